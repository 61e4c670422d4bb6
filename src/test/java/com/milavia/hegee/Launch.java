/*
 * A driver run rather than an assertion test: start() serves a newer version, launches the
 * package's launcher activity, then replays the comma-separated ids from the taps property, and
 * show() prints what is on screen after each step. The field top tracks the current activity;
 * show() replaces it whenever an activity asks to start another, and shownDialog() reports only a
 * dialog whose base context is top, so a tap reaches that dialog first and top otherwise.
 */
package com.milavia.hegee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavia.hegee.utils.Conts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import versionserver.VersionServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * 启动：宿主这一侧。起替身版本服务器（比应用新的版本和一个小 APK），按 Android 的方式启动应用，
 * 走过用户要等的时间，每一步后打印显示的界面和对话框。-Dtaps=tv_agree,tv_update 依次点这些 id 的控件。
 * mvn -B test -Dtest=Launch -Dtaps=tv_agree,tv_update
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * The activity treated as on screen; set by open and read by the tap loop, show and
     * shownDialog.
     */
    private Activity top;

    @Test
    public void start() throws Exception {
        File apk = File.createTempFile("hegee-", ".apk");
        Files.write(apk.toPath(), "PK hegee 1.0.2".getBytes());
        VersionServer server = new VersionServer(2, "1.0.2", "修复已知问题", 0, "hegee-1.0.2.apk", apk);
        // Must be set before the launch so the splash's version check asks this server.
        Conts.versionServer = server.start();
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show("启动");
        // With no taps property the split yields one empty string, skipped below, so only the
        // launch step is printed.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            // Tap names must be id resource names of the app's own package.
            int id = app.getResources().getIdentifier(tap, "id", app.getPackageName());
            Dialog dialog = shownDialog();
            View view = dialog != null ? dialog.findViewById(id) : null;
            (view != null ? view : top.findViewById(id)).performClick();
            show("点击 " + tap);
        }
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        // Builds the named activity through setup to resumed and makes it top; callers pass only
        // intents that carry a component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        top = Robolectric.buildActivity(cls, intent).setup().get();
    }

    // 走过用户要等的时间（约 6 秒），然后打印显示的内容
    private void show(String step) throws Exception {
        // 60 rounds of 50 ms real sleep and 100 ms of looper time: about 3 s of wall time lets
        // background threads such as the HTTP call answer, while 6 s of main-looper time runs
        // posted delays such as a countdown.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + step);
        // Takes the next intent top started; an explicit one becomes the new top and is shown
        // recursively, following a chain of screens, while one without a component, such as an
        // install request, is only printed.
        Intent next = shadowOf(top).getNextStartedActivity();
        if (next != null) {
            System.out.println("请求打开: " + next);
            if (next.getComponent() != null) {
                open(next);
                show("打开 " + top.getClass().getSimpleName());
                return;
            }
        }
        System.out.println("界面: " + top.getClass().getSimpleName() + (top.isFinishing() ? "（已关闭）" : ""));
        texts(top.getWindow().getDecorView());
        Dialog dialog = shownDialog();
        if (dialog != null) {
            System.out.println("对话框:");
            texts(dialog.getWindow().getDecorView());
        }
    }

    private Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps the latest dialog across activities; comparing the dialog's wrapped
        // base context with top ignores one left over from an earlier screen.
        return dialog != null && dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == top ? dialog : null;
    }

    private static void texts(View view) {
        // Prints visible TextViews, subclasses such as Button included, depth first; a TextView is
        // never descended into.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
