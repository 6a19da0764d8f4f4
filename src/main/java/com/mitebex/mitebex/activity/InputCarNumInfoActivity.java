/*
 * Collects a licence plate as a one-character province label plus a typed remainder, then starts
 * InputOilNumInfoActivity with the joined plate and the same jump target. A plate passed in the
 * intent is split and locked. Otherwise the label comes from the cached "province" preference, or
 * the Beijing code when that is empty, and every LOCATION broadcast refills it through
 * fillProvinceCode until provinceChosen is set. The complete button's selected state, kept by the
 * text watcher, gates the hand-off. When jump_to is "main", the right text and the back key lead
 * to MainActivity, and only then does the return button get this listener.
 */
package com.mitebex.mitebex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.dialog.ProvinceCodeDialog;
import com.mitebex.mitebex.utils.AssetUtil;
import com.mitebex.mitebex.utils.BroadcastUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.LocationUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Map;

// 输入车牌号
public class InputCarNumInfoActivity extends TitleActivity
        implements View.OnClickListener
{
    /**
     * Its selected state, not its enabled state, marks a remainder long enough; taps still arrive
     * when unselected, and onClick ignores them.
     */
    Button completeButton;
    EditText carNumberEdit;
    TextView provinceCodeText;
    private ImageView provinceSelectIcon;

    private String jumpTarget; // 跳转目标，如 main 为 MainActivity
    private String carNumber;
    private String oilNumber;
    private boolean provinceChosen; // 传入车牌或用户已选省份时，定位不再改写省份

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_carnum_info);

        Intent intent = getIntent();
        jumpTarget = intent.getStringExtra("jump_to");
        carNumber = intent.getStringExtra("car_number");
        oilNumber = intent.getStringExtra("oil_number");

        rootLayout.setBackgroundResource(R.mipmap.ic_data_banner_b);
        titleText.setText(R.string.title_complete_info);
        // TextUtils.equals returns false for a null extra, so a missing jump_to hides the right
        // text just as any other value does.
        rightText.setVisibility(TextUtils.equals("main", jumpTarget) ? View.VISIBLE : View.GONE);
        rightText.setText(R.string.fill_in_later);
        rightText.setOnClickListener(this);

        if (TextUtils.equals("main", jumpTarget))
            returnButton.setOnClickListener(this);

        provinceCodeText = (TextView) findViewById(R.id.tv_province_code);
        provinceSelectIcon = (ImageView) findViewById(R.id.iv_province_select);

        carNumberEdit = (EditText) findViewById(R.id.et_car_num);

        completeButton = (Button) findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);

        // With the six-character cap here and the watcher's ">= 6" test, the button is selected
        // only when the trimmed remainder has exactly six characters. Typed letters are
        // upper-cased, so "a12345" is stored as "A12345" and selects it.
        carNumberEdit.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(6),
                new InputFilter.AllCaps() }); // 转换为全大写
        carNumberEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {
            }

            // The watcher is attached before the passed-in plate is set below, so that setText
            // also runs this check. A plate whose remainder has six characters arrives with the
            // button already selected.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // 车牌号必须 6 位及以上
                completeButton.setSelected(
                        VdsAgent.trackEditTextSilent(carNumberEdit).toString().trim().length() >= 6);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        provinceSelectIcon.setOnClickListener(this);

        new StringBuilder(" mCarNumber: ").append(carNumber);
        // Covers both a missing extra (null) and an empty one.
        if (TextUtils.isEmpty(carNumber))
        {
            // 没有车牌号，尝试读缓存，或者由定位求省份简称
            String oldProvince = ConfigPreferences.getInstance(this.context).getString("province", "");
            if (TextUtils.isEmpty(oldProvince))
                provinceCodeText.setText(R.string.beijing_code); // 默认北京
            else
                fillProvinceCode(oldProvince);
        }
        else
        {
            // The plate is fixed. The icon no longer opens the dialog, location broadcasts are
            // ignored, and TYPE_NULL stops keyboard entry.
            provinceSelectIcon.setClickable(false);
            provinceChosen = true;
            carNumberEdit.setInputType(InputType.TYPE_NULL); // 禁止键入

            // 首字为省份简称，其余为号码
            String provinceCode = carNumber.substring(0, 1);
            String carNum = carNumber.substring(1);
            provinceCodeText.setText(provinceCode);
            carNumberEdit.setText(carNum);
        }

        // Paired with the unregister in onDestroy. Each LOCATION broadcast refills the province
        // label until a plate was passed in or the user picked a province.
        BroadcastUtil.registerReceiver(context, locationReceiver,
                "com.mitebex.mitebex.LOCATION");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register in onCreate, so the receiver does not outlive the screen.
        BroadcastUtil.unregisterReceiver(this.context, locationReceiver);
    }

    // 根据省份名称填充省份简称
    private void fillProvinceCode(String provinceName)
    {
        // Reads and parses the asset on every call, as a map from short code to province name. It
        // shows the first key whose value equals the given name. With no match, the label keeps
        // its current text.
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> provinceCodes = (Map<String, String>)
                JsonUtil.fromJson(AssetUtil.readAssetText(context, "province_abbr.json"), type);
        for (Map.Entry<String, String> entry : provinceCodes.entrySet())
        {
            if (TextUtils.equals(entry.getValue(), provinceName))
            {
                provinceCodeText.setText(entry.getKey());
                break;
            }
        }
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();

        if (id == completeButton.getId())
        {
            // When the button is unselected, the tap does nothing and gives no message.
            if (completeButton.isSelected())
            {
                String province = provinceCodeText.getText().toString().trim();
                String carNum = VdsAgent.trackEditTextSilent(carNumberEdit).toString().trim();
                // Checks the trimmed label and the trimmed remainder separately. If either is
                // empty, a toast is shown and nothing is started.
                if (TextUtils.isEmpty(province) || TextUtils.isEmpty(carNum)) {
                    ToastUtils.showToast(this.context, R.string.please_complete_car_info);
                    return;
                }
                Intent intent = new Intent(this.context, InputOilNumInfoActivity.class);
                // The plate is the label text, not trimmed, followed by the trimmed remainder.
                intent.putExtra("car_number",
                        provinceCodeText.getText().toString()
                                + VdsAgent.trackEditTextSilent(carNumberEdit).toString().trim());
                // Passes the jump target on, so the next screen decides where to go after saving.
                intent.putExtra("jump_to", jumpTarget);
                startActivity(intent);
            }
        }
        else if (id == provinceSelectIcon.getId())
        {
            String provinceCode =
                    provinceCodeText.getText().toString().trim();
            ProvinceCodeDialog provinceCodeDialog =
                    new ProvinceCodeDialog(this);
            provinceCodeDialog.listener = new ProvinceCodeDialog.OnProvinceSelectListener()
            {
                @Override
                public void onProvinceSelected(String province)
                {
                    provinceCodeText.setText(province);
                    provinceChosen = true;
                }
            };
            // The dialog opens with the current code. A pick overwrites the label and sets
            // provinceChosen, so later location fixes leave it alone.
            provinceCodeDialog.showWithCode(provinceCode);
        }
        else if (id == rightText.getId()
                || id == returnButton.getId())
        {
            // Both buttons open MainActivity without finishing this screen.
            Intent intent = new Intent(this.context, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // The back key is consumed only for "main" jumps. Returning true skips the default
        // handling, so this screen is not closed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && TextUtils.equals("main", jumpTarget))
        {
            startActivity(new Intent(this.context, MainActivity.class));
            result = true;
        }
        else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    @Override
    public void onAllPermissionsGranted(int requestCode)
    {
        super.onAllPermissionsGranted(requestCode);

        // Location starts only after every requested permission is granted. The receiver below
        // handles LOCATION broadcasts.
        LocationUtil.getInstance().startLocation();
    }

    /**
     * Ignores the broadcast's own extras and reads the province from preferences instead.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 定位到了，取缓存的省份，再显示省份简称
            String oldProvince =
                    ConfigPreferences.getInstance(InputCarNumInfoActivity.this.context).getString("province", "");
            // Skipped once a plate was passed in or the user has picked a province.
            if (!provinceChosen)
                fillProvinceCode(oldProvince);
        }
    };
}
