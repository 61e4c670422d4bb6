/*
 * Base for the app's screens. onCreate locks portrait, drops the title bar, inflates the subclass
 * layout and styles the status bar. It then calls the subclass hooks initView and bindView in that
 * order. The status bar and toast helpers are public for subclasses to call.
 */
package com.milavia.hegee.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.milavia.hegee.R;
import com.milavia.hegee.utils.StatusBarUtil;

public abstract class BaseActivity extends Activity {

    /**
     * Read once by setStatus during onCreate. A subclass must set it to false before
     * super.onCreate runs, for example in a field initializer, to skip the translucent dark-text
     * styling.
     */
    public boolean isStatus = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        setStatus();
        // Views exist only after setContentView, so initView can look them up and bindView can
        // then wire them.
        initView();
        bindView();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void bindView();

    public void setStatus() {
        // Called regardless of isStatus; only the translucent and dark-text steps below depend on
        // it.
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        if (isStatus) {
            //设置状态栏透明
            StatusBarUtil.setTranslucentStatus(this);
            //设置状态栏文字和图标为深色
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                //不支持深色风格时改用白色状态栏
                StatusBarUtil.setStatusBarColor(this, R.color.white);
            }
        }
    }


    /**
     * Same steps as setStatus, but it ignores isStatus and falls back to the theme colour instead
     * of white when dark text is not supported.
     */
    public void setStatusBlack() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态栏文字和图标为深色
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //不支持深色风格时改用主题色状态栏
            StatusBarUtil.setStatusBarColor(this, R.color.theme);
        }
    }


    public void setLayoutStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //去掉顶部的系统窗口边距，让内容延伸到透明状态栏下方
            decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    // Lets the view apply the insets normally first, then returns a copy with the
                    // top inset set to 0 and left, right and bottom kept, so nothing pads for the
                    // status bar.
                    WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                    return defaultInsets.replaceSystemWindowInsets(
                            defaultInsets.getSystemWindowInsetLeft(),
                            0,
                            defaultInsets.getSystemWindowInsetRight(),
                            defaultInsets.getSystemWindowInsetBottom());
                }
            });
            // Forces a new inset pass so the listener takes effect now rather than on the next
            // layout change.
            ViewCompat.requestApplyInsets(decorView);
            // Transparent so the content drawn underneath shows through the bar.
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
        }
    }


    //字体设置白色或者黑色
    public void setStatusFont() {
        // Passes false for the non-dark style; when the helper reports it cannot apply it, a white
        // bar is used instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, false)) {
            StatusBarUtil.setStatusBarColor(this, R.color.white);
        }
    }

    public void toast(String msg) {
        Toast toast = Toast.makeText(BaseActivity.this, "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }


    public void toastNotNetwork() {
        Toast toast = Toast.makeText(BaseActivity.this, null, Toast.LENGTH_SHORT);
        toast.setText("当前网络不可用，请检查网络情况");
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
