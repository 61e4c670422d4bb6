/*
 * Robolectric tests of app-wide startup: the uni mini program SDK's init config and analytics
 * channel, the consent gate before the analytics SDK fully starts, the exported WeChat callback
 * screens that finish at once, and the status-bar setup of the main and splash screens. Consent is
 * the integer stored under ISPROTOCOL in SPStaticUtils, 1 meaning agreed; tests set it before
 * driving Application.onCreate or building activities.
 */
package com.milavia.hegee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPStaticUtils;
import com.milavia.hegee.activity.MainActivity;
import com.milavia.hegee.activity.SplashActivity;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartInitialisesUniMPAndStartsUmengOnlyAfterConsent() {
        DCSDKInitConfig config = DCUniMPSDK.getInstance().getInitConfig();
        // Robolectric has already created the application before the test body, so these read what
        // startup configured.
        assertEquals("关于", config.getMenuActionSheetItems().get(0).title);
        assertFalse(config.isCapsule());
        assertEquals("vivo", UMConfigure.channel);

        // 未同意时只预初始化
        SPStaticUtils.put("ISPROTOCOL", 0);
        // onCreate is called again by hand so startup reruns under each stored consent value; with
        // 0 only the pre-init path may run, which leaves initialized false, and with 1 the full
        // start must run.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(UMConfigure.initialized);
        SPStaticUtils.put("ISPROTOCOL", 1);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(UMConfigure.initialized);
    }

    @Test
    public void weChatCallbackScreensStartFromManifestAndClose() throws Exception {
        for (String name : new String[]{"WXEntryActivity", "WXPayEntryActivity"}) {
            ComponentName component = new ComponentName("com.milavia.hegee", "com.milavia.hegee.wxapi." + name);
            // Reads each screen as the manifest declares it, so the test also fails if either is
            // not exported or not declared.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
            assertTrue(info.exported);
            Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, new Intent().setComponent(component)).setup().get();
            // Each screen is expected to have finished by the end of setup, that is during create,
            // start and resume.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void statusBarIsTranslucentAndSplashClearsLightFlag() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int flags = main.getWindow().getDecorView().getSystemUiVisibility();
        assertTrue((flags & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0);
        // The light-status-bar bit means dark icons; the main screen keeps it, while the splash
        // below is expected to clear it.
        assertTrue((flags & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0).getFitsSystemWindows());

        // Consent 0 makes the splash take its first-launch path.
        SPStaticUtils.put("ISPROTOCOL", 0);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
