/*
 * Offers three choices from the bottom of the screen: take a photo, pick one from the gallery, or
 * cancel. Taking a photo picks a timestamped target file and stores both the file and a matching
 * Uri in the static fields of FileUris. It then starts the camera with request code 1. Picking
 * from the gallery starts ACTION_PICK with request code 2. The calling activity gets either result
 * through onActivityResult. FileUris holds the location the camera was told to write to. Every
 * click ends with dismiss.
 */
package com.mitebex.mitebex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.b.BaseDialog;
import com.mitebex.mitebex.utils.FileUris;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择图片弹出框，启动相机或显示相册图片
 */
public final class PhotoPickDialog extends BaseDialog implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 拍照按钮
     */
    private TextView takePhotoView;

    /**
     * 相册按钮
     */
    private TextView albumView;

    /**
     * 取消按钮
     */
    private TextView cancelView;

    /**
     * The context is kept because onClick casts it to Activity; it must be one, or the first tap
     * on either photo row fails.
     */
    public PhotoPickDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_photo_list, null);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);

        setWindowStyle(DialogSize.MATCH_WIDTH, Gravity.BOTTOM, R.style.AnimBottom);

        takePhotoView = (TextView) findViewById(R.id.tv_take_photo);
        albumView = (TextView) findViewById(R.id.tv_photo_album);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        takePhotoView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override@Instrumented
    public void onClick(View v ) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == takePhotoView.getId()) {
            // 拍照
            Activity activity = (Activity) context;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String state = Environment.getExternalStorageState();
            // Files are named IMG_yyyyMMdd_HHmmss.jpg, so two shots taken within the same second
            // get the same name.
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA)
                    .format(new Date());
            File photoFile;
            // With external storage mounted, the photo goes to the public DCIM folder. If that
            // folder is missing and can't be created, the cache directory is used, as without
            // storage.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                File path = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM);
                if (!path.exists() && !path.mkdirs()) {
                    photoFile = new File(activity.getCacheDir(), File.separator + "IMG_" + date + ".jpg");
                } else {
                    photoFile = new File(path, File.separator + "IMG_" + date + ".jpg");
                }
            } else {
                // 没有储存卡
                // No external storage, so the app's cache directory is used instead.
                photoFile = new File(activity.getCacheDir(), File.separator + "IMG_" + date + ".jpg");
            }

            // Kept in a static field so the result handler can find the file after the camera
            // returns; each new shot overwrites it.
            FileUris.photoFile = photoFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileUris.photoUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", FileUris.photoFile);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                FileUris.photoUri = Uri.fromFile(FileUris.photoFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.photoUri);

            // Request code 1 marks a camera result; the gallery branch below uses 2.
            activity.startActivityForResult(intent, 1);
        } else if (id == albumView.getId()) {
            // 相册
            Activity activity = (Activity) context;
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 2);
        }

        // Also reached for the cancel button, which has no branch of its own.
        dismiss();
    }
}
