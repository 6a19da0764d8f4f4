/*
 * Lets the user add a vehicle or view, edit and delete an existing one, with edit mode chosen by
 * whether the intent carries a carInfo extra. onCreate sends the oil-type request and sets mode.
 * clickSave, clickDelete and the pickers in onClick drive the rest, and every server reply comes
 * back through onSuccess or onFailure keyed by request code: 1 loads oil types, 2 deletes, 3 adds
 * and 4 edits. The plate is held as an abbreviation in provinceText plus six characters in
 * plateEdit, and the two are joined only on save.
 */
package com.mitebex.mitebex.activity.carinfo;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.TitleActivity;
import com.mitebex.mitebex.bean.CarInfoBean;
import com.mitebex.mitebex.bean.OilNumListBean;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.dialog.OilNumDialog;
import com.mitebex.mitebex.dialog.ProvinceCodeDialog;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.AssetUtil;
import com.mitebex.mitebex.utils.ConfigPreferences;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarInfoEditActivity extends TitleActivity implements View.OnClickListener, HttpRequest.ResponseListener {

    /**
     * Intent extra key. Its presence alone switches the screen to edit mode, and its value is read
     * as a serialized CarInfoBean.DataBean.
     */
    private static final String KEY_CAR_INFO = "carInfo";

    private TextView provinceText;
    private TextView oilNumText;
    private EditText plateEdit;
    private Button saveButton;
    private LinearLayout actionLayout;

    /**
     * Set once in onCreate, after the oil request is sent. The request-1 reply and clickSave both
     * branch on it.
     */
    private int mode; // 1表示新增，2表示编辑

    /**
     * Filled by the request-1 reply and null until that reply arrives. It is handed to
     * OilNumDialog when the dialog is first built.
     */
    OilNumListBean oilNumList;
    /**
     * The car being edited, read from the intent and null in add mode. clickDelete and the edit
     * branch of clickSave send nothing while it is null.
     */
    CarInfoBean.DataBean carInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info_edit);
        setTitleText(getResources().getString(R.string.title_car_list));
        rootLayout.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ic_car_banner));

        provinceText = (TextView) findViewById(R.id.tv_province);
        oilNumText = (TextView) findViewById(R.id.tv_oil_number);
        actionLayout = (LinearLayout) findViewById(R.id.ll_edit);
        plateEdit = (EditText) findViewById(R.id.et_hphm);
        // The length filter stops typing at six characters, matching the exact-length check in
        // clickSave. AllCaps turns letters upper case as they are entered.
        InputFilter[] filters = {new InputFilter.LengthFilter(6), new InputFilter.AllCaps()};
        plateEdit.setFilters(filters);
        saveButton = (Button) findViewById(R.id.btn_save);
        // Only the two picker views are routed to onClick here.
        setClickListeners(this, provinceText, oilNumText);

        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("time", System.currentTimeMillis());
        mapParams.put("sign", "");
        // Request code 1 loads the oil types. onSuccess reads mode, which is assigned below, to
        // decide whether to fill a default.
        HttpRequest request = new HttpRequest(this, ApiUrls.oilTypeUrl, "getAllOil",
                "jsonObject", 1, mapParams, true, this);
        request.send();

        if (getIntent().hasExtra(KEY_CAR_INFO)) {
            // 编辑模式
            mode = 2;
            saveButton.setVisibility(View.GONE);
            actionLayout.setVisibility(View.VISIBLE);
            carInfo = (CarInfoBean.DataBean) getIntent().getSerializableExtra(KEY_CAR_INFO);
            if (carInfo != null) {
                // Splits the stored plate so the first character becomes the abbreviation and the
                // rest goes into the edit box; a seven-character plate shows as 1 plus 6.
                provinceText.setText(carInfo.hphm.substring(0, 1));
                plateEdit.setText(carInfo.hphm.substring(1));
                oilNumText.setText(carInfo.oil_number);
                // The fields stay read-only until clickEdit re-enables them.
                oilNumText.setEnabled(false);
                provinceText.setEnabled(false);
                plateEdit.setEnabled(false);
            }
        } else {
            // 新增模式
            mode = 1;
            saveButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            oilNumText.setEnabled(true);
            provinceText.setEnabled(true);
            plateEdit.setEnabled(true);

            // A saved province name is mapped back to its abbreviation. With no saved name, a
            // fixed default abbreviation is shown.
            String province = ConfigPreferences.getInstance(context).getString("province", "");
            if (TextUtils.isEmpty(province)) {
                provinceText.setText("京");
            } else {
                fillProvinceCode(province);
            }
        }
    }

    /**
     * Shows the first key in province_abbr.json whose value equals provinceName. If no entry
     * matches, the text is left unchanged. If several keys share that value, map iteration order
     * picks one.
     */
    private void fillProvinceCode(String provinceName) {
        Map<String, String> provinceMap = (Map<String, String>) JsonUtil.fromJson(
                AssetUtil.readAssetText(context, "province_abbr.json"), new TypeToken<Map<String, String>>() {
        }.getType());
        for (Map.Entry<String, String> entry : provinceMap.entrySet()) {
            if (TextUtils.equals(entry.getValue(), provinceName)) {
                provinceText.setText(entry.getKey());
                return;
            }
        }
    }

    /**
     * Sends request 2 to delete the car by user id and plate. The reply handler closes the screen
     * only on code 200; otherwise it just shows the message.
     */
    public void clickDelete(View view) {
        if (carInfo != null) {
            String userId = ConfigPreferences.getInstance(this).getString("user_id", "");
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", userId);
            map.put("hphm", carInfo.hphm);
            HttpRequest request = new HttpRequest(this, ApiUrls.vehicleUrl, "delCar", "jsonObject", 2, map, true, this);
            request.send();
        }
    }

    /**
     * Unlocks the three fields and swaps the edit/delete bar for the save button. Because mode
     * stays 2, a following clickSave sends an edit request.
     */
    public void clickEdit(View view) {
        oilNumText.setEnabled(true);
        provinceText.setEnabled(true);
        plateEdit.setEnabled(true);
        saveButton.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.GONE);
    }

    public void clickSave(View view) {
        // 校验
        if (VdsAgent.trackEditTextSilent(plateEdit).toString().length() != 6) {
            ToastUtils.showToast(this, "车牌号信息不完整"); // 车牌号编辑框中必须输入6位数
            return;
        }
        // The saved plate is the abbreviation followed by the six typed characters, so a
        // one-character abbreviation gives seven characters in total.
        String hphm = provinceText.getText().toString() + VdsAgent.trackEditTextSilent(plateEdit).toString();
        String oilNum = oilNumText.getText().toString();
        // An empty oil selection is rejected before any request is built.
        if (TextUtils.isEmpty(hphm) || TextUtils.isEmpty(VdsAgent.trackEditTextSilent(plateEdit).toString())
                || TextUtils.isEmpty(oilNum)) {
            ToastUtils.showToast(this, "信息不能为空"); // 车牌号和油品不能为空
            return;
        }

        // Mode 1 sends addCar as request 3 without an id. Mode 2 sends editCar as request 4 with
        // the car's id, so the server updates that record. In mode 2 without carInfo, nothing is
        // sent.
        if (mode == 1) {
            String userId = ConfigPreferences.getInstance(this).getString("user_id", "");
            HashMap<String, Object> map = new HashMap<>();
            map.put("uid", userId);
            map.put("hphm", hphm);
            map.put("oil_number", oilNum);
            HttpRequest request = new HttpRequest(this, ApiUrls.vehicleUrl, "addCar", "jsonObject", 3, map, true, this);
            request.send();
        } else if (mode == 2 && carInfo != null) {
            String userId = ConfigPreferences.getInstance(this).getString("user_id", "");
            HashMap<String, Object> map = new HashMap<>();
            map.put("id", carInfo.id);
            map.put("uid", userId);
            map.put("hphm", hphm);
            map.put("oil_number", oilNum);
            HttpRequest request = new HttpRequest(this, ApiUrls.vehicleUrl, "editCar", "jsonObject", 4, map, true, this);
            request.send();
        }

    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        // Null or empty replies are ignored for every request code.
        if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) return;
        if (requestCode == 1) {
            oilNumList = JsonUtil.fromJson(jsonObject.toString(), OilNumListBean.class);
            // In add mode the first oil type in the list is preselected. In edit mode the value
            // taken from carInfo is kept.
            if (mode == 1) {
                oilNumText.setText(oilNumList.lists.get(0).oil_name);
            }
        } else if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
            MessageEntity messageEntity = GsonUtil.fromJson(jsonObject.toString(), MessageEntity.class);
            if (messageEntity != null) {
                ToastUtils.showToast(this, messageEntity.getMessage());
                // Only code 200 closes the screen; any other code leaves the user on it with the
                // server's message shown.
                if (messageEntity.getCode() == 200) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onFailure(MessageEntity messageEntity, int requestCode) {
        // A failed oil-type request shows nothing. Failed delete, add and edit requests show the
        // server message when one came back.
        if (requestCode == 2 || requestCode == 3 || requestCode == 4) {
            if (messageEntity != null) {
                ToastUtils.showToast(this, messageEntity.getMessage());
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == provinceText.getId()) {
            // 选择省份
            String provinceCode = this.provinceText.getText().toString();
            ProvinceCodeDialog dialog = new ProvinceCodeDialog(this);
            dialog.listener = new ProvinceCodeDialog.OnProvinceSelectListener() {
                @Override
                public void onProvinceSelected(String abbr) {
                    CarInfoEditActivity.this.provinceText.setText(abbr);
                }
            };
            dialog.showWithCode(provinceCode);
        } else if (v.getId() == oilNumText.getId()) {
            // 选择油品
            if (oilNumDialog == null) {
                oilNumDialog = new OilNumDialog(this, oilNumList, new OilNumSelectListener() {
                    @Override
                    public void onOilNumSelected(String oilNumber) {
                        oilNumText.setText(oilNumber);
                        oilNumDialog.dismiss();
                    }
                });
            }
            oilNumDialog.show();
        }
    }

    /**
     * Callback through which OilNumDialog hands back the chosen oil number. The listener in
     * onClick writes it to oilNumText and dismisses the dialog.
     */
    public interface OilNumSelectListener {
        void onOilNumSelected(String oilNumber);
    }

    /**
     * Created lazily in onClick, so it is null until the oil picker is first tapped.
     */
    OilNumDialog oilNumDialog;
}
