/*
 * Validates an ID-card application form and, once every field passes, posts it with both card
 * photos to the card endpoint. createCard checks the fields in a fixed order and stops at the
 * first failure with a toast for that field. It then builds the request map, turns each photo into
 * Base64 text and sends it under request code 79. The HTTP layer answers through the listener
 * methods, and onSuccess passes the parsed CreateCardBean to the screen given to the constructor.
 */
package com.mitebex.mitebex.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mitebex.mitebex.R;
import com.mitebex.mitebex.bean.CreateCardBean;
import com.mitebex.mitebex.crypto.Base64Util;
import com.mitebex.mitebex.config.ApiUrls;
import com.mitebex.mitebex.contract.CreateCardContract;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.JsonUtil;
import com.mitebex.mitebex.utils.PatternUtils;
import com.mitebex.mitebex.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CreateCardPresenter implements CreateCardContract.Presenter, HttpRequest.ResponseListener {

    private CreateCardContract.Screen view;

    public CreateCardPresenter(CreateCardContract.Screen view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void createCard(Activity activity, String userRealName, String cellphone, String cardId,
                           String address, String receiveCity, String receiveAddress,
                           String frontPath, String backPath) {
        // The name must be all CJK ideographs: two or more of them, or, when a middle dot is
        // present, one or more before a single "·" or "•" and at least two after it. A single
        // character, or a dot at either end, fails.
        boolean isRight;
        if (userRealName.contains("·") || userRealName.contains("•")) {
            isRight = PatternUtils.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]{2,}+$", userRealName);
        } else {
            isRight = PatternUtils.matches("^[\\u4e00-\\u9fa5]{2,}+$", userRealName);
        }
        if (!isRight) {
            ToastUtils.showToast(activity, R.string.notice_input_name_error);
            return;
        }

        // Needs 11 digits starting with 1, such as 13800000000; 12 digits or a leading 2 fails.
        if (!(PatternUtils.matches("^[1]\\d{10}$", cellphone))) {
            ToastUtils.showToast(activity, R.string.notice_input_phonenum_error);
            return;
        }

        // Accepts 15 digits, or 17 digits followed by a digit or x/X; a letter in any other
        // position fails.
        if (!PatternUtils.matches("(^\\d{15}$)|(^\\d{17}([0-9]|[xX])$)", cardId)) {
            ToastUtils.showToast(activity, R.string.notice_input_cardid_error);
            return;
        }

        // The trimmed address needs at least 10 characters. The text fields must not be null,
        // since trim and contains are called on them directly.
        if (TextUtils.isEmpty(address.trim()) || address.trim().length() < 10) {
            ToastUtils.showToast(activity, R.string.notice_input_address_error);
            return;
        }

        if (TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
            ToastUtils.showToast(activity, R.string.notice_input_card_photo_error);
            return;
        }

        if (TextUtils.isEmpty(receiveCity.trim())) {
            ToastUtils.showToast(activity, R.string.notice_input_receive_city_error);
            return;
        }

        if (TextUtils.isEmpty(receiveAddress.trim())) {
            ToastUtils.showToast(activity, R.string.notice_input_receive_address_error);
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", userRealName);
        map.put("user_phone", cellphone);
        map.put("id_address", address);
        // Upper-casing turns a final x into X, so both spellings reach the server the same way.
        map.put("id_number", cardId.toUpperCase());
        map.put("collect_address", receiveCity);
        map.put("collect_street", receiveAddress);

        // Each photo is decoded from its path and compressed to bytes before encoding, so the
        // request carries image data rather than file paths.
        Bitmap icFrontBitmap = ImageLoader.decodeBitmap(frontPath);
        byte[] frontBytes = ImageLoader.compressToBytes(icFrontBitmap);
        Bitmap icBackBitmap = ImageLoader.decodeBitmap(backPath);
        byte[] backBytes = ImageLoader.compressToBytes(icBackBitmap);

        map.put("front_img", Base64Util.encode(frontBytes));
        map.put("back_img", Base64Util.encode(backBytes));

        map.put("time", System.currentTimeMillis());
        map.put("sign", "");
        new HttpRequest(activity, ApiUrls.conductCardUrl, "handleCard",
                "jsonObject", 79, map, true, this).send();
    }

    @Override
    public void onError(int requestCode) {
    }

    @Override
    public void onSuccess(JSONObject data, JSONArray array, int requestCode) {
        switch (requestCode) {
            case 79:
                view.showCreateResult(JsonUtil.fromJson(data.toString(), CreateCardBean.class));
                break;
        }
    }

    @Override
    public void onFailure(MessageEntity entity, int requestCode) {
        // The toast uses the screen's context, since createCard does not keep the activity.
        ToastUtils.showToast(view.getContext(), entity.getMessage());
    }
}
