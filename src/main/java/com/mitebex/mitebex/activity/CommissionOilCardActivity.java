/*
 * Collects an applicant's name, phone, ID number, address, delivery city and detail, plus front
 * and back ID photos, then hands them to the presenter's createCard. A success callback opens the
 * order detail screen for a result. Each click stores the tapped view's id in clickedViewId, and
 * that id later decides which photo slot an image returned to onActivityResult fills. Photo slots
 * are filled through previewImage, which asks for camera and storage permission, then shows an
 * existing photo or opens the picker dialog. When the detail screen returns with request code 356
 * and any result other than 13, the form is reset for a new application.
 */
package com.mitebex.mitebex.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.applyoilcard.ApplyOilCardRecordActivity;
import com.mitebex.mitebex.activity.applyoilcard.OilCardDetailActivity;
import com.mitebex.mitebex.bean.CreateCardBean;
import com.mitebex.mitebex.contract.CreateCardContract;
import com.mitebex.mitebex.dialog.ImageDeleteDialog;
import com.mitebex.mitebex.dialog.PhotoPickDialog;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.presenter.CreateCardPresenter;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.FileUris;
import com.mitebex.mitebex.utils.LoginUtil;
import com.mitebex.mitebex.utils.permission.BasePermissionCallback;
import com.mitebex.mitebex.utils.permission.PermissionUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 我要办卡.
 */
public class CommissionOilCardActivity extends CommonTitleActivity implements View.OnClickListener,
        CreateCardContract.Screen{

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText cardIdEdit;
    private EditText addressEdit;
    private ImageView frontImage;
    private ImageView cardBehindImage;
    TextView receiveCityText;
    private ImageView cityArrowImage;
    private EditText receiveAddressEdit;
    private Button commissionButton;

    /**
     * Null until a photo is picked and empty after clearFrontImage; previewImage treats both as
     * "no photo" and opens the picker instead of the viewer. Passed unchanged to createCard.
     */
    private String frontImagePath;
    private ImageView frontCancelImage;
    /**
     * Same rules as frontImagePath, for the back photo slot.
     */
    private String behindImagePath;
    private ImageView behindCancelImage;
    /**
     * Overwritten by every click in onClick, including the cancel icons and the submit button.
     * onActivityResult compares it with the two photo views, so a result fills a slot only if that
     * photo view was the last thing clicked.
     */
    private int clickedViewId;
    /**
     * Set only through setPresenter; onClick calls createCard on it, so it must have been supplied
     * before the submit button is used.
     */
    private CreateCardContract.Presenter presenter;
    private com.lljjcoder.citypickerview.widget.a cityPicker;
    TextView lossReportDescText;
    private NestedScrollView scrollView;

    @Override
    public final void setPresenter(Object presenter) {
        // Unchecked cast: an object that does not implement CreateCardContract.Presenter throws
        // ClassCastException here.
        this.presenter = (CreateCardContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_oil_card);

        titleText.setText(R.string.title_oilcard_commission);
        rightText.setTextSize(12);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.commission_card_record);

        scrollView = (NestedScrollView) findViewById(R.id.sv_scroll);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        cardIdEdit = (EditText) findViewById(R.id.et_cardid);
        addressEdit = (EditText) findViewById(R.id.et_address);
        frontImage = (ImageView) findViewById(R.id.iv_cardid_front);
        cardBehindImage = (ImageView) findViewById(R.id.iv_cardid_behind);
        receiveCityText = (TextView) findViewById(R.id.tv_receive_city);
        cityArrowImage = (ImageView) findViewById(R.id.iv_open_citys);
        receiveAddressEdit = (EditText) findViewById(R.id.et_receive_address);
        commissionButton = (Button) findViewById(R.id.btn_quick_commission);
        frontCancelImage = (ImageView) findViewById(R.id.iv_front_cancle);
        behindCancelImage = (ImageView) findViewById(R.id.iv_behind_cancle);
        lossReportDescText = (TextView) findViewById(R.id.tv_create_desc);

        // 输入框长度限制
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Each LengthFilter cuts typed or pasted input at its cap; for example, pasting a
        // 14-character string into the phone field keeps only the first 11.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        cardIdEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
        addressEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        receiveAddressEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});

        // All clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        frontImage.setOnClickListener(this);
        cardBehindImage.setOnClickListener(this);
        frontCancelImage.setOnClickListener(this);
        behindCancelImage.setOnClickListener(this);
        cityArrowImage.setOnClickListener(this);
        receiveCityText.setOnClickListener(this);
        commissionButton.setOnClickListener(this);
        rightText.setOnClickListener(this);

        // 填充登陆手机号
        if (ConfigPreferences.getInstance(context).getBoolean("isLoginAndJumpLogin")) {
            // Prefilled only when the preference flag is true; otherwise the phone field starts
            // empty, and request code 759 in onActivityResult can refill it later.
            phoneEdit.setText(ConfigPreferences.getInstance(context).getString(
                    "phone", ""));
        }

        // 创建 Presenter
        new CreateCardPresenter(this);

        // 初始化城市选择CityPicker控件
        com.lljjcoder.citypickerview.widget.a.a_2 pickerBuilder = new com.lljjcoder.citypickerview.widget.a.a_2(this);
        pickerBuilder.ţħ = 16;
        pickerBuilder.ī = "#51586A";
        pickerBuilder.Ħ = "#FFA302";
        pickerBuilder.ҧ = getResources().getColor(R.color.titlebar_text);
        pickerBuilder.ŷ = 7;
        pickerBuilder.ĺ = 10;

        // The configured builder is handed to the picker, and the listener set below writes the
        // chosen values into receiveCityText.
        cityPicker = new com.lljjcoder.citypickerview.widget.a(pickerBuilder);
        cityPicker.Ϸ = new com.lljjcoder.citypickerview.widget.a.b() {
            @Override
            public void ҧ(String... cityArray) {
                // Joins the first three selected values with spaces and leaves a trailing space,
                // so X, Y, Z become "X Y Z "; that trailing space later separates city from detail
                // in DeliveryAddress.
                receiveCityText.setText(cityArray[0] + " " + cityArray[1] + " " + cityArray[2] + " ");
            }
        };

        // 处理描述
        lossReportDescText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Rewraps the description itself: each source line is measured with the
                        // view's own Paint and, when too wide, is broken into rows at the exact
                        // character that would overflow.
                        TextView textView = lossReportDescText;
                        String oriText = getString(R.string.oil_card_loss_report_desc);
                        Paint paint = textView.getPaint();
                        // Available width excludes horizontal padding; for example, width 300 with
                        // padding 10 and 10 leaves 280.
                        float viewWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();

                        // Carriage returns are dropped so CRLF text splits the same as LF text.
                        // split also drops trailing empty strings, which the endsWith check below
                        // makes up for.
                        String[] textLines = oriText.replaceAll("\r", "").split("\n");
                        StringBuilder newTextBuilder = new StringBuilder();

                        for (String textLine : textLines) {
                            // A line that fits is copied whole, with no per-character measuring.
                            if (paint.measureText(textLine) <= viewWidth) {
                                newTextBuilder.append(textLine);
                            }
                            else {
                                float lineWidth = 0;

                                for (int i = 0; i != textLine.length(); ++i) {
                                    char character = textLine.charAt(i);
                                    float charWidth = paint.measureText(String.valueOf(character));

                                    // Greedy fill example: with 100 px available and each
                                    // character 30 px, "ABCD" gives A(30) B(60) C(90). D would
                                    // reach 120, so a newline is added, the width resets and the
                                    // index steps back so D starts the next row, giving "ABC\nD".
                                    if (lineWidth + charWidth <= viewWidth) {
                                        lineWidth += charWidth;
                                        newTextBuilder.append(character);
                                    }
                                    else {
                                        lineWidth = 0;
                                        newTextBuilder.append("\n");
                                        // Without this decrement the character that overflowed
                                        // would be skipped, not moved to the next row.
                                        --i;
                                    }
                                }
                            }
                            // Each source line ends with a newline, restoring the breaks that
                            // split removed.
                            newTextBuilder.append("\n");
                        }

                        // The loop adds one newline too many unless the source itself ended with
                        // one; for example, "a\nb" builds "a\nb\n" and is trimmed back to "a\nb".
                        // An empty source builds "\n" and trims to "".
                        if (!oriText.endsWith("\n")) {
                            newTextBuilder.deleteCharAt(newTextBuilder.length() - 1);
                        }

                        final String newText = newTextBuilder.toString();
                        // An empty result leaves the TextView's current text in place.
                        if (!TextUtils.isEmpty(newText)) {
                            lossReportDescText.setText(newText);
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // Stored before branching because onActivityResult later needs to know which photo view
        // started the pick.
        clickedViewId = view.getId();

        if (clickedViewId == frontImage.getId()) {
            // Shows the existing front photo, or opens the picker when none is set.
            previewImage(frontImagePath);
        } else if (clickedViewId == cardBehindImage.getId()) {
            previewImage(behindImagePath);
        } else if (clickedViewId == frontCancelImage.getId()) {
            // Removal needs confirmation: the first listener only dismisses, and the second clears
            // the front slot, then dismisses.
            final ImageDeleteDialog dialog = new ImageDeleteDialog(this);
            dialog.show();
            dialog.setButtonListeners(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearFrontImage();
                    dialog.dismiss();
                }
            });
        } else if (clickedViewId == behindCancelImage.getId()) {
            // Same confirm-then-clear flow for the back slot.
            final ImageDeleteDialog dialog = new ImageDeleteDialog(this);
            dialog.show();
            dialog.setButtonListeners(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearBehindImage();
                    dialog.dismiss();
                }
            });
        } else if (clickedViewId == cityArrowImage.getId() || clickedViewId == receiveCityText.getId()) {
            if (!cityPicker.Ħ.isShowing()) {
                cityPicker.ҧ();
                cityPicker.Ħ.show();
            }
        } else if (clickedViewId == commissionButton.getId()) {
            final String name = nameEdit.getText().toString();
            final String phone = phoneEdit.getText().toString();
            final String idNumber = cardIdEdit.getText().toString();
            final String hostAddress = addressEdit.getText().toString();
            // The delivery city comes from the picker-filled TextView, not an EditText, and still
            // carries the picker's trailing space.
            final String receivingAddress = receiveCityText.getText().toString();
            final String receivingAddressDetail = receiveAddressEdit.getText().toString();

            // Submission goes ahead only when checkLoginOrRedirect returns true. No field checks
            // happen here, so empty fields and null or empty photo paths reach createCard as they
            // are.
            if (LoginUtil.checkLoginOrRedirect(this)) {
                presenter.createCard(this, name, phone, idNumber, hostAddress, receivingAddress, receivingAddressDetail,
                        frontImagePath, behindImagePath);
            }
        } else if (clickedViewId == rightText.getId()) {
            // The record list behind the title's right text also requires login.
            if (LoginUtil.checkLoginOrRedirect(this)) {
                startActivity(new Intent(context, ApplyOilCardRecordActivity.class));
            }
        }
    }

    private void previewImage(String imagePath) {
        // Continues only when requestPermissions returns true; otherwise this tap does nothing
        // more, and any follow-up comes through onRequestPermissionsResult.
        if (PermissionUtils.requestPermissions(this, 1, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,})) {
            if (!TextUtils.isEmpty(imagePath)) {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this,
                            getPackageName() + ".fileprovider", new File(imagePath));
                    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Older versions accept a plain file URI built from the absolute path.
                    uri = Uri.parse("file://" + imagePath);
                }

                new StringBuilder(" uri: ").append(uri.toString());
                viewIntent.setDataAndType(uri, "image/*");
                startActivity(viewIntent);
            }
            else {
                // With no photo yet, the tap means "pick one".
                showPhotoPickDialog();
            }
        }
    }

    private void showPhotoPickDialog() {
        new PhotoPickDialog(this).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routed here only (not again through BaseActivity), so a denial shows its dialog once.
        // Once every requested permission is granted, the callback opens the picker regardless of
        // which image was tapped.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new BasePermissionCallback(this) {
            @Override
            public void onAllPermissionsGranted(int requestCode) {
                showPhotoPickDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set only by request code 2. It stays null when the returned URI has neither a content
        // nor a file scheme, or when the query yields no row.
        String path = null;
        switch (requestCode){
            // Request code 1 reads the image from the shared FileUris.photoFile rather than from
            // the result intent.
            case 1:
                if(resultCode == RESULT_OK){
                    if(null != FileUris.photoFile) {
                        // From KitKat on, the file is inserted into the MediaStore and a scan
                        // broadcast is sent for that file. Before KitKat, a media-mounted
                        // broadcast for the external storage root is sent instead.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            // 其次把文件插入到系统图库
                            try {
                                MediaStore.Images.Media.insertImage(getContentResolver(),
                                        FileUris.photoFile.getAbsolutePath(), FileUris.photoFile.getName(), null);
                                // 最后通知图库更新
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(FileUris.photoFile)));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }

                    // Both slots are decoded to the front view's size, so the back slot also gets
                    // a bitmap sampled for frontImage's dimensions.
                    Bitmap photo = ImageLoader.decodeSampled(FileUris.photoFile.getPath(),
                            frontImage.getWidth(), frontImage.getHeight());

                    // Only the last clicked photo view receives the image, and the stored path is
                    // the file's own path.
                    if(clickedViewId == frontImage.getId()) {
                        frontCancelImage.setVisibility(View.VISIBLE);
                        frontImage.setImageBitmap(photo);
                        frontImagePath = FileUris.photoFile.getPath();
                    } else if(clickedViewId == cardBehindImage.getId()) {
                        behindCancelImage.setVisibility(View.VISIBLE);
                        cardBehindImage.setImageBitmap(photo);
                        behindImagePath = FileUris.photoFile.getPath();
                    }
                    }
                }
                break;

            case 2:
                if(resultCode == RESULT_OK){
                    Uri uri = data.getData();

                    new StringBuilder("uri: ").append(uri.toString());
                    // Content URIs are resolved through the MediaStore DATA column, and the cursor
                    // is closed whether or not a row was found.
                    if (TextUtils.equals(uri.getScheme().toLowerCase(), "content")) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri,
                                filePathColumn, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            // A missing column gives index -1 and an empty cursor fails
                            // moveToFirst; either case leaves path null.
                            if (cursor.moveToFirst() && columnIndex >= 0) {
                                path = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                    }
                    else if (TextUtils.equals(uri.getScheme().toLowerCase(), "file")) {
                        path = uri.getPath();
                    }

                    // Unlike request code 1, each slot here is decoded to its own view's size.
                    if(clickedViewId == frontImage.getId()) {
                        frontCancelImage.setVisibility(View.VISIBLE);

                        Bitmap photo = ImageLoader.decodeSampled(path, frontImage.getWidth(), frontImage.getHeight());
                        frontImage.setImageBitmap(photo);
                        frontImagePath = path;
                    } else if(clickedViewId == cardBehindImage.getId()) {
                        behindCancelImage.setVisibility(View.VISIBLE);

                        Bitmap photo = ImageLoader.decodeSampled(path, cardBehindImage.getWidth(), cardBehindImage.getHeight());
                        cardBehindImage.setImageBitmap(photo);
                        behindImagePath = path;
                    }
                }
                break;

            case 759:
                // On RESULT_OK the phone field is reloaded from the stored "phone" preference,
                // replacing whatever was typed.
                if(resultCode == RESULT_OK){
                    phoneEdit.setText(ConfigPreferences.getInstance(context).getString(
                            "phone", ""));
                }
                break;

            case 356:
                // 重新提交申请，手动滚到顶部
                if (resultCode != 13) {
                    // Any result except 13, RESULT_OK and RESULT_CANCELED included, resets the
                    // form. The phone field is left as it is, and both photo slots return to the
                    // placeholder with empty paths.
                    scrollView.fullScroll(View.FOCUS_UP);
                    nameEdit.setText("");
                    cardIdEdit.setText("");
                    addressEdit.setText("");
                    receiveAddressEdit.setText("");
                    receiveCityText.setText("");
                    clearFrontImage();
                    clearBehindImage();
                }
                break;

            default:
                break;
        }
    }

    private void clearFrontImage() {   // 清空正面照数据
        // INVISIBLE rather than GONE keeps the cancel icon's space, so the layout does not shift.
        frontCancelImage.setVisibility(View.INVISIBLE);
        frontImage.setImageResource(R.mipmap.ic_card_add);
        frontImagePath = "";
    }

    private void clearBehindImage() {   // 清空背面照数据
        behindCancelImage.setVisibility(View.INVISIBLE);
        cardBehindImage.setImageResource(R.mipmap.ic_card_add);
        behindImagePath = "";
    }

    /**
     * Copies the form values as they stand when the callback runs, plus order number, pay amount
     * and order time from createCardBean.data. DeliveryAddress joins city and detail with no
     * separator and relies on the city text's trailing space; for example, "X Y Z " + "No. 5"
     * gives "X Y Z No. 5".
     */
    @Override
    public final void showCreateResult(CreateCardBean createCardBean) {
        // 申请成功，页面跳转
        Intent intent = new Intent(context, OilCardDetailActivity.class);
        intent.putExtra("OrderNumber", createCardBean.data.order_num);
        intent.putExtra("Name", nameEdit.getText().toString());
        intent.putExtra("Phone", phoneEdit.getText().toString());
        intent.putExtra("IdCard", cardIdEdit.getText().toString());
        intent.putExtra("IdAddress", addressEdit.getText().toString());
        intent.putExtra("DeliveryAddress", receiveCityText.getText().toString()
                + receiveAddressEdit.getText().toString());
        intent.putExtra("PayPrice", createCardBean.data.pay_amount);
        intent.putExtra("OrderTime", createCardBean.data.order_ctime);

        // 带回结果此处宿主Activity
        startActivityForResult(intent, 356);
    }

    /**
     * Returns the application context, not this activity, so it outlives the screen but cannot be
     * used for activity-only work such as showing dialogs.
     */
    @Override
    public final Context getContext() {
        return getApplicationContext();
    }

}
