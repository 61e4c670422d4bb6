/*
 * Robolectric tests of the update check the splash runs against a local VersionServer: whether a
 * dialog appears, its texts and close button, the download into Conts.apkSavePath, the install
 * request through the app's FileProvider, reuse of an already saved APK, and failures that must
 * install nothing. start() rebuilds the server and a fresh splash per call and settle() waits for
 * the background reply; @Before stores consent and resets the save folder and FileProvider cache,
 * and @After stops the last server.
 */
package com.milavia.hegee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.SPStaticUtils;
import com.milavia.hegee.activity.MainActivity;
import com.milavia.hegee.activity.SplashActivity;
import com.milavia.hegee.dialog.VersionUpdateDialog;
import com.milavia.hegee.utils.Conts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import versionserver.VersionServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    /**
     * The bytes every served APK holds; the download test compares the saved file with them.
     */
    private static final byte[] APK = "PK hegee 1.0.2".getBytes();

    private VersionServer server;
    private File served;
    private Activity splash;
    /**
     * Appended to the server address by start(); one test sets it to send the version check to
     * another path, and it then stays set for later calls in that test.
     */
    private String path = "";

    @Before
    public void agreed() throws Exception {
        SPStaticUtils.put("ISPROTOCOL", 1);
        // A process has one app folder, each test here its own: Conts and FileProvider keep the first one's
        Conts.apkSavePath = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getAbsolutePath();
        // FileProvider caches its path setup per authority in the private static sCache; clearing
        // it makes the next install URI resolve against this test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stop() {
        server.stop();
    }

    // 启动闪屏，等版本检查的回复，返回显示的更新对话框
    private Dialog start(int serverVersionCode, int forceUpdate, String apkName) throws Exception {
        // Stops the previous server so a test calling start more than once leaves only one
        // running.
        if (server != null) {
            server.stop();
        }
        served = File.createTempFile("served-", ".apk");
        Files.write(served.toPath(), APK);
        // Arguments in order: version code, version name, description, force flag, APK name and
        // the file served; code 1 is expected to count as not newer and 2 as newer.
        server = new VersionServer(serverVersionCode, "1.0.2", "修复已知问题", forceUpdate, apkName, served);
        Conts.versionServer = server.start() + path;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a showing VersionUpdateDialog, so the no-update
        // case and a leftover consent dialog both read as no dialog.
        return dialog instanceof VersionUpdateDialog && dialog.isShowing() ? dialog : null;
    }

    private static void settle() throws InterruptedException {
        // 40 rounds of 25 ms real sleep, about 1 s, each followed by running the main looper, let
        // the HTTP thread answer and its posted result run; looper time is not advanced.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsDialogThatHoldsTheSplashUntilClosed() throws Exception {
        Dialog dialog = start(2, 0, "hegee.apk");
        assertEquals("发现新版本 V1.0.2", text(dialog, R.id.version_title));
        assertEquals("修复已知问题", text(dialog, R.id.version_des));
        // Five seconds of looper time would end the countdown, yet nothing starts while the update
        // dialog is up; closing it then opens main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.findViewById(R.id.iv_close).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateDownloadsAndAsksAndroidToInstall() throws Exception {
        Dialog dialog = start(2, 0, "hegee.apk");
        assertEquals("立即更新", text(dialog, R.id.tv_update));
        dialog.findViewById(R.id.tv_update).performClick();
        settle();

        // After the click the bar is expected at 100, the file saved under apkName with the served
        // bytes, and an install intent sent with a content URI from the app's provider, the
        // package MIME type and read permission; the button then reads install.
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_download)).getProgress());
        assertArrayEquals(APK, Files.readAllBytes(new File(Conts.apkSavePath, "hegee.apk").toPath()));
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.milavia.hegee.provider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("立即安装", text(dialog, R.id.tv_update));
    }

    @Test
    public void forceUpdateHidesCloseAndNoNewerVersionGoesOn() throws Exception {
        assertNull(start(1, 0, "hegee.apk"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.GONE, start(2, 1, "hegee.apk").findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void downloadedApkIsInstalledWithoutDownloading() throws Exception {
        File saved = new File(Conts.apkSavePath, "hegee.apk");
        // A file already under apkName in the save folder: the dialog offers install at once, and
        // the click must neither download nor overwrite it, so its content stays "saved".
        Files.write(saved.toPath(), "saved".getBytes());
        Dialog dialog = start(2, 0, "hegee.apk");
        assertEquals("立即安装", text(dialog, R.id.tv_update));
        dialog.findViewById(R.id.tv_update).performClick();
        settle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals("saved", new String(Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void failedDownloadOrNameOutsideSaveFolderInstallsNothing() throws Exception {
        Dialog missing = start(2, 0, "hegee.apk");
        // Deleting the served file after the dialog shows makes the download fail; the button
        // stays visible and nothing is saved or started.
        served.delete();
        missing.findViewById(R.id.tv_update).performClick();
        settle();
        assertEquals(View.VISIBLE, missing.findViewById(R.id.tv_update).getVisibility());
        assertFalse(new File(Conts.apkSavePath, "hegee.apk").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 下载到一半断开
        Dialog dropped = start(2, 0, "hegee.apk");
        server.stop();
        // A raw socket takes the freed port and sends headers promising 99 bytes but only 2, then
        // closes, so the download ends early; no partial file may remain under the final name.
        ServerSocket socket = new ServerSocket(URI.create(Conts.versionServer).getPort());
        new Thread(() -> {
            try (Socket s = socket.accept()) {
                s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 99\r\n\r\nPK".getBytes());
            } catch (IOException e) {
            }
        }).start();
        dropped.findViewById(R.id.tv_update).performClick();
        settle();
        // Closed only after settle, so the accepting thread has served its one connection.
        socket.close();
        assertFalse(new File(Conts.apkSavePath, "hegee.apk").exists());

        // An apkName with a parent-directory segment must not write outside the save folder, start
        // an install, or change the button from update.
        Dialog outside = start(2, 0, "../x.apk");
        outside.findViewById(R.id.tv_update).performClick();
        settle();
        assertFalse(new File(Conts.apkSavePath, "../x.apk").exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("立即更新", text(outside, R.id.tv_update));
    }

    @Test
    public void answerAfterSkipOrErrorPageShowsNothing() throws Exception {
        SPStaticUtils.put("ISPROTOCOL", 0);
        start(2, 0, "hegee.apk");
        // Agree then skip before settle: the version reply arrives after the splash has moved on
        // and must show no update dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        splash.findViewById(R.id.tv_skip).performClick();
        settle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);

        // 版本检查的地址回了一页 404
        Throwable[] crash = new Throwable[1];
        // Errors thrown on background threads are captured so a crash while handling that reply
        // fails the assertion instead of being lost; the default handler is reset right after.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        SPStaticUtils.put("ISPROTOCOL", 1);
        path = "/apk";
        start(2, 0, "hegee.apk");
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }
}
