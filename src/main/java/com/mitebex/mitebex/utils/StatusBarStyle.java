/*
 * Gives the status bar dark icons on a light background by choosing a path per ROM type. The ROM
 * type is detected once, using SystemPropUtils.isMiui and then Build.DISPLAY. It is cached as the
 * int "romType" in the ConfigPreferences file, so later calls skip detection. Type 1 sets a window
 * extra flag by reflection. Type 2 sets a bit in a vendor field of the window LayoutParams by
 * reflection. Any other type uses the standard light-status-bar flag.
 */
package com.mitebex.mitebex.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 设置全局状态栏样式
 */
public final class StatusBarStyle {

    /**
     * 全局状态栏黑色字磨白色底样式
     */
    public static void applyDarkStatusBar(Activity activity) {
        //自定义文件参数中获取系统rom类型
        ConfigPreferences preferences = ConfigPreferences.getInstance(activity);
        // The field is read directly because ConfigPreferences has no int getter; -1 marks that
        // detection has not run yet.
        int romType = preferences.preferences.getInt("romType", -1);

        if (romType == -1) {
            // 0 is the generic type, used when neither vendor check succeeds.
            romType = 0;
            //判断该手机所属的rom类型
            if (SystemPropUtils.isMiui()) {
                romType = 1;
            } else {
                String SYS_DISPLAYROM = Build.DISPLAY;
                boolean isMZUI;
                if (TextUtils.isEmpty(SYS_DISPLAYROM)) {
                    isMZUI = false;
                } else {
                    isMZUI = SYS_DISPLAYROM.contains("Flyme");
                    if (isMZUI) {
                        String[] sysArray = SYS_DISPLAYROM.split(" ");
                        // Containing the marker is not enough: a space-separated token must also
                        // look like a version of 4 or higher.
                        isMZUI = false; // 先设定为false
                        for (String sysItem : sysArray) {
                            // For example, "5.1.2" matches ("5." then "1." then "2"), and "6.0.1A"
                            // matches. "3.2.1" fails on its first digit, and "5.1" fails because
                            // at least one digit group ending in a dot must follow the first dot.
                            if (sysItem.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                                isMZUI = true;
                                break;
                            }
                        }
                    }
                }

                if (isMZUI) {
                    romType = 2;
                }
            }
            //将信息保存到自定义文件中
            preferences = ConfigPreferences.getInstance(activity.getApplicationContext());
            SharedPreferences.Editor editor = preferences.preferences.edit();
            editor.putInt("romType", romType);
            // The result, including 0, is stored so every later call goes straight to the branch
            // below.
            editor.commit();
        }

        if (romType == 1) {
            //小米系统
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //开启透明状态栏
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Below Lollipop the status bar colour cannot be set, so the bar is made
                // translucent before its icons are darkened.
                attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attributes);
            }

            //更改状态栏线形与颜色
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The flag is static, so the class object passed to getInt is ignored. The same
                // value is passed as both value and mask to set just that bit.
                int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);

                java.lang.reflect.Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                setExtraFlags.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                // A missing class, field or method is logged and the bar is left as it is.
                e.printStackTrace();
            }
        } else if (romType == 2) {
            //魅族系统
            try {
                if (activity != null) {
                    //更改状态栏线形与颜色
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The flag constant is static, so it is read with a null instance. It is then
                    // OR-ed into the per-window meizuFlags without clearing other bits.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    value |= bit;
                    meizuFlags.setInt(lp, value);
                    // The modified LayoutParams take effect only once they are set back on the
                    // window.
                    activity.getWindow().setAttributes(lp);
                }
            } catch (Exception e) {
            }
        } else {
            // Dark icons exist only from API 23, so the white background is paired with the
            // light-status-bar flag. Other visibility flags are kept by OR-ing into the current
            // value.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                int flags = decorView.getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(flags);
                activity.getWindow().setStatusBarColor(Color.WHITE);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        }
    }

}
