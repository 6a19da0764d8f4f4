/*
 * Shares one photo File and its Uri through mutable static fields.
 */
package com.mitebex.mitebex.utils;

import android.net.Uri;

import java.io.File;

public final class FileUris {

    /** 最终的图片路径记录 */
    public static File photoFile;

    /** 最终的图片路径记录 */
    public static Uri photoUri;

}
