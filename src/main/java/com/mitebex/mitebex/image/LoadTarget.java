/*
 * Adapts Picasso's Target callbacks to three abstract hooks: a loaded Bitmap goes to handleBitmap,
 * a failure calls handleFailure, and the start of a load calls handlePrepare. The overrides are
 * final, so subclasses implement only the hooks, and the load source and both drawables are
 * dropped.
 */
package com.mitebex.mitebex.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 图片加载结果的Target
 */
@SuppressWarnings("unused")
public abstract class LoadTarget implements Target {

    /**
     * 加载图片成功
     *
     * @param bitmap 下载到的图片
     */
    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        handleBitmap(bitmap);
    }

    /**
     * 图片加载失败
     */
    @Override
    public final void onBitmapFailed(Drawable errorDrawable) {
        handleFailure();
    }

    /**
     * 图片加载准备
     */
    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
        handlePrepare();
    }

    /**
     * 加载成功处理图片
     *
     * @param bitmap 下载到的图片
     */
    public abstract void handleBitmap(Bitmap bitmap);

    /**
     * 失败处理
     */
    public abstract void handleFailure();

    /**
     * 准备处理
     */
    public abstract void handlePrepare();
}
