/*
 * Inflates a two-button share panel and, on a tap, builds a WeChat web-page message from the
 * stored title, description, thumbnail URL and link. The message is assembled on the shared pool,
 * where the thumbnail is downloaded and compressed. It is then sent through the app-wide WeChat
 * API, with the scene chosen by which button was tapped.
 */
package com.mitebex.mitebex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mitebex.mitebex.OilApplication;
import com.mitebex.mitebex.R;
import com.mitebex.mitebex.executor.ExecutorHolder;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Share panel: shares the page set by setShareInfo to a WeChat chat or to Moments, through
 * OilApplication.wxApi. Taps before setShareInfo do nothing.
 */
public class ShareView extends LinearLayout implements View.OnClickListener {

    /**
     * These fields are read by the background task at send time, so a setShareInfo call made while
     * a share is being built can change what that share sends.
     */
    private String title, describe, pictureUrl, url;

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_share_panel, this, true);
        findViewById(R.id.tv_share_wechat_session).setOnClickListener(this);
        findViewById(R.id.tv_share_wechat_timeline).setOnClickListener(this);
    }

    public void setShareInfo(String title, String describe, String pictureUrl, String url) {
        this.title = title;
        this.describe = describe;
        this.pictureUrl = pictureUrl;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (url == null) {
            return;
        }
        // Any id other than the Moments button falls back to a chat share.
        final int scene = v.getId() == R.id.tv_share_wechat_timeline
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The thumbnail is fetched off the main thread; a failed fetch shares without one.
        ExecutorHolder.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject page = new WXWebpageObject();
                page.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(page);
                message.title = title;
                message.description = describe;
                try {
                    // Picasso's get blocks, which is why this runs on the pool; the image is
                    // resized to 120 by 120 px.
                    Bitmap thumb = Picasso.with(getContext()).load(pictureUrl).resize(120, 120).get();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The thumbnail is compressed as JPEG at quality 80 into the bytes of
                    // thumbData.
                    thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    message.thumbData = out.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Adding the current time makes the transaction tag differ between shares.
                req.transaction = "share" + System.currentTimeMillis();
                req.message = message;
                req.scene = scene;
                // The request is sent from the pool thread, not from the main thread.
                OilApplication.wxApi.sendReq(req);
            }
        });
    }
}
