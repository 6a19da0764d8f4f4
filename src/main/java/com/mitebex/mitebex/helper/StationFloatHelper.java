package com.mitebex.mitebex.helper;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitebex.mitebex.bean.FloatingActivityBean;
import com.mitebex.mitebex.image.ImageLoader;
import com.mitebex.mitebex.net.HttpRequest;
import com.mitebex.mitebex.net.MessageEntity;
import com.mitebex.mitebex.utils.GsonUtil;
import com.mitebex.mitebex.utils.PageJumpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listener of the station's floating activity (getFloatActivityApp): shows the activity's icon just
 * below targetImage, over the screen; a tap opens its jump_url. Without an activity nothing shows.
 */
public class StationFloatHelper implements HttpRequest.ResponseListener {

    public ImageView targetImage;
    private ImageView floatImage;

    @Override
    public void onSuccess(JSONObject jsonObject, JSONArray jsonArray, int requestCode) {
        final FloatingActivityBean bean = jsonObject == null ? null
                : GsonUtil.fromJson(jsonObject.toString(), FloatingActivityBean.class);
        if (floatImage != null) {
            floatImage.setVisibility(View.GONE);
        }
        if (bean == null || bean.message == null || TextUtils.isEmpty(bean.message.app_pic_name)
                || targetImage == null) {
            return;
        }
        if (floatImage == null) {
            floatImage = new ImageView(targetImage.getContext());
            ViewGroup content = (ViewGroup) targetImage.getRootView().findViewById(android.R.id.content);
            content.addView(floatImage, new FrameLayout.LayoutParams(targetImage.getWidth(), targetImage.getHeight()));
        }
        int[] target = new int[2], parent = new int[2];
        targetImage.getLocationInWindow(target);
        ((View) floatImage.getParent()).getLocationInWindow(parent);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floatImage.getLayoutParams();
        lp.leftMargin = target[0] - parent[0];
        lp.topMargin = target[1] - parent[1] + targetImage.getHeight();
        floatImage.setLayoutParams(lp);
        floatImage.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(floatImage.getContext(), bean.message.app_pic_name, floatImage);
        floatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumpUtil.startWebView(v.getContext(), bean.message.jump_url);
            }
        });
    }

    @Override
    public void onFailure(MessageEntity message, int requestCode) {
    }

    @Override
    public void onError(int requestCode) {
    }
}
