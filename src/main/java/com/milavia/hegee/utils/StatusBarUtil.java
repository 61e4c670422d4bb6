/*
 * Static, stateless helpers that each change one status-bar aspect of an activity's window:
 * whether the root layout pads for system bars, drawing content under a transparent bar, light or
 * dark icons, and the bar colour from a resource. Callers combine them, and the flags set here
 * stay on the decor view, so a later call builds on an earlier one.
 */
package com.milavia.hegee.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 状态栏工具类
 */
public class StatusBarUtil {

    // 设置根布局是否为状态栏留出空间
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Does nothing when the content frame is missing or has no child yet, so it must run after
        // setContentView; only the first child is changed.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
    }

    // 透明状态栏，布局延伸到状态栏下方
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // setStatusBarColor only takes effect while the window paints the bar background itself,
        // which this flag turns on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    // 状态栏文字和图标深色(dark)或浅色，系统不支持(6.0 以下)时返回 false
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Starts from the current flags so other bits, such as the layout flags from
        // setTranslucentStatus, are kept and only the light-status-bar bit changes.
        int vis = decorView.getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        // colorId is a color resource id, resolved through ContextCompat, not a colour value.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
    }
}
