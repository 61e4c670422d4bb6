/*
 * Robolectric tests of MainActivity's bridge between the uni mini program SDK and WeChat. Before
 * each test the WeChat package is installed with the signature the WeChat open SDK checks, and
 * WeChatProvider is registered under the authority that SDK queries, so each launch request
 * becomes a recorded row of query arguments. The tests feed events through the callback the SDK
 * holds after MainActivity starts, then check which events reach the provider, the log output and
 * the screen's timed close.
 */
package com.milavia.hegee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.milavia.hegee.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramTest {

    /** WeChat's side, in the test alone: its provider keeps each request to launch a mini program. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Static so the test can read what the provider instance recorded; static data can outlive
         * a single test, so the setup clears it before each one.
         */
        static final List<String[]> launches = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the launch path is recorded, as its selection arguments in order; null is
            // always returned as the cursor.
            if (uri.getPath().equals("/launchWXMiniprogram")) {
                launches.add(args);
            }
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Activity main;
    private IOnUniMPEventCallBack events;

    @Before
    public void installWeChatAndStart() throws Exception {
        // The expected signature is read by reflection from the SDK's own private constant, so the
        // installed package passes the SDK's check without repeating that value here.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Registered before MainActivity is built, so any launch request made during or after
        // setup reaches the provider.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        WeChatProvider.launches.clear();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read after setup, since the callback is expected to be registered while MainActivity
        // starts.
        events = DCUniMPSDK.getInstance().getEventCallBack();
    }

    @Test
    public void opensUniMiniProgramAndItsEventOpensWeChatMiniProgram() {
        List<String> opened = DCUniMPSDK.getInstance().getOpenedAppIds();
        // Only the last opened id is checked, so earlier openings held by the same SDK instance do
        // not matter.
        assertEquals("__UNI__APPID", opened.get(opened.size() - 1));

        events.onUniMPEventReceive("__UNI__APPID", "openMiniProgram", "{\"userName\":\"gh_123\",\"path\":\"pages/index\"}", null);
        assertEquals(1, WeChatProvider.launches.size());
        // Only the first four arguments are compared: the app's WeChat app id, the event's
        // userName and path, then 0; any further arguments are ignored.
        assertArrayEquals(new String[]{"WX_APP_ID_PLACEHOLDER", "gh_123", "pages/index", "0"},
                Arrays.copyOf(WeChatProvider.launches.get(0), 4));
    }

    @Test
    public void logEventIsLoggedOthersSendNothingAndScreenClosesAfterFiveSeconds() {
        events.onUniMPEventReceive("__UNI__APPID", "log", "hello", null);
        // The log event's payload is expected as the message under the Hegee-LOG tag.
        assertEquals("hello", ShadowLog.getLogsForTag("Hegee-LOG").get(0).msg);

        events.onUniMPEventReceive("__UNI__APPID", "openMiniProgram", "{\"path\":\"pages/index\"}", null);
        events.onUniMPEventReceive("__UNI__APPID", "share", "{\"userName\":\"gh_123\"}", null);
        // Neither an openMiniProgram event without userName nor an event of another name may reach
        // the provider.
        assertTrue(WeChatProvider.launches.isEmpty());

        // Looper time counts from setup: at 4.9 s the screen is still open and at 5.0 s it
        // finishes, pinning the delay to five seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(main.isFinishing());
    }
}
