/*
 * Loads remote images into ImageView widgets through Picasso, and decodes or compresses local
 * image files as Bitmaps. loadImage passes a fixed drawable to loadImageWithPlaceholder, which
 * uses it for both the placeholder and the error image. The decode helpers downsample while
 * decoding to cut memory use, and compressToBytes re-encodes a Bitmap as JPEG bytes.
 */
package com.mitebex.mitebex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.mitebex.mitebex.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 图片加载器实现
 */
public final class ImageLoader {

    /**
     * 加载网络图片
     *
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标ImageView
     */
    public static void loadImage(
            final Context context,
            final String url,
            final ImageView imageView) {
        loadImageWithPlaceholder(context, url, imageView, R.mipmap.ic_popup_mitebex);
    }

    /**
     * 加载网络图片（带占位图）
     *
     * @param context 上下文
     * @param url 图片地址
     * @param imageView 目标ImageView
     * @param errorId 占位图及错误图资源ID，-1 表示不设置
     */
    public static void loadImageWithPlaceholder(
            final Context context,
            final String url,
            final ImageView imageView,
            final int errorId) {
        // A null or empty url starts no request and leaves the ImageView as it is.
        if (!TextUtils.isEmpty(url)) {
            RequestCreator creator = Picasso.with(context).load(url);
            creator.priority(Picasso.Priority.HIGH);
            if (errorId != -1) {
                // 占位图与错误图使用同一资源
                // A zero resource ID is rejected (IllegalArgumentException) before any field is written.
                creator.placeholder(errorId);
                creator.error(errorId);
            }
            // A resize is applied only once the view has been measured; before layout both sizes
            // are 0, so the image loads at its own size. A measured 200x100 view gets the image
            // resized and center-cropped to 200x100.
            if (imageView.getMeasuredWidth() != 0
                    && imageView.getMeasuredHeight() != 0) {
                // 按控件已测量的尺寸缩放并居中裁剪
                RequestCreator resized = creator.resize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                resized.centerCrop();
                resized.into(imageView, null);
            } else {
                creator.into(imageView, null);
            }
        }
    }

    /**
     * 解析文件为Bitmap
     *
     * @param pathName 文件路径
     * @return 解析得到的图片Bitmap
     */
    public static Bitmap decodeBitmap(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // A sample size of 2 halves each side, so a 4000x3000 file decodes to 2000x1500, a quarter
        // of the pixels.
        options.inSampleSize = 2;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 将图片压缩成字节数组
     *
     * @param bitmap 待压缩的图片
     * @return 压缩后的图片字节数据
     */
    public static byte[] compressToBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The JPEG quality here is 60 on a scale of 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        try {
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the written
        // bytes.
        return stream.toByteArray();
    }

    /**
     * 解析图片并缩放大小
     *
     * @param pathName 图片路径
     * @param reqWidth 新的宽度
     * @param reqHeight 新高度
     * @return 解析、缩放得到的图片
     */
    public static Bitmap decodeSampled(String pathName, int reqWidth, int reqHeight) {
        // A zero request size would make the ratio divisions below divide by zero, so the method
        // returns null first.
        if (reqWidth == 0 || reqHeight == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight and allocates no pixels, so the real
        // decode below can pick a sample size.
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds = false;
        int originHeight = options.outHeight;
        int originWidth = options.outWidth;
        int sampleSize = 1;
        int heightRatio = originHeight / reqHeight;
        int widthRatio = originWidth / reqWidth;
        // The smaller ratio is kept so that neither side falls below the request. For a 4000x3000
        // file and a 1000x1000 request, the ratios are 4 and 3, so the sample size is 3.
        sampleSize = heightRatio > widthRatio ? widthRatio : heightRatio;
        // A file smaller than the request gives a ratio of 0. An unreadable file leaves the bounds
        // at -1, which also divides to 0. Either case falls back to 1.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(pathName, options);
    }
}
