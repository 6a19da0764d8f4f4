/*
 * Shows the tips text from a pay result passed as JSON in the "data" extra. It offers two next
 * steps: opening the application record list or calling the service number. If CALL_PHONE is
 * already granted, the call starts at once. Otherwise the permission is requested with code 1, and
 * onRequestPermissionsResult starts the call once it is granted. Back press sets
 * ApplyOilCardRecordActivity.shouldFinish so that a record list underneath closes when it
 * restarts.
 */
package com.mitebex.mitebex.activity.applyoilcard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.activity.CommonTitleActivity;
import com.mitebex.mitebex.bean.OilCardPayResultBean;
import com.mitebex.mitebex.utils.IntentUtil;
import com.mitebex.mitebex.utils.JsonUtil;

public class OilCardPayResultActivity extends CommonTitleActivity {
    TextView reasonView;
    OilCardPayResultBean resultBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_card_pay_result);
        titleText.setText(getString(R.string.oil_card_pay_result_title));
        reasonView = (TextView) findViewById(R.id.tv_reason);
        Intent intent = getIntent();
        resultBean = JsonUtil.fromJson(IntentUtil.getStringExtraSafe(intent, "data"), OilCardPayResultBean.class);
        // If fromJson gives null, the reason view keeps the text from its layout.
        if (resultBean != null) {
            reasonView.setText(resultBean.tips);
        }
    }

    public void goRecord(View view) {
        startActivity(new Intent(this, ApplyOilCardRecordActivity.class));
        // Finishing here means back from the new record list skips this result screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The static flag is read in ApplyOilCardRecordActivity.onRestart, so a record list
        // stopped under this screen finishes as soon as it restarts.
        ApplyOilCardRecordActivity.shouldFinish = true;
        super.onBackPressed();
    }

    public void callService(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super first passes the results through PermissionUtils in BaseActivity; the switch below
        // then handles request code 1 from callService.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // CALL_PHONE is checked again right before ACTION_CALL is started; a denied or
                    // empty result places no call.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
                        startActivity(intent);
                    }
                }
            }
        }
    }
}
