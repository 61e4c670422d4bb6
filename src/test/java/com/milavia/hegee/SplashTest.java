/*
 * Robolectric tests of the splash screen: the consent dialog on first launch and its two links,
 * the five-second skip countdown, the back key, and the in-app web page the agreement link opens.
 * Every test starts as a first launch with a version check that cannot succeed, so the only dialog
 * is the consent one; tests that need stored consent put ISPROTOCOL 1 themselves.
 */
package com.milavia.hegee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.milavia.hegee.activity.LinkActivity;
import com.milavia.hegee.activity.MainActivity;
import com.milavia.hegee.activity.SplashActivity;
import com.milavia.hegee.utils.Conts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void firstLaunch() {
        // Clears the stored consent so every test begins as a first launch.
        SPStaticUtils.clear();
        // 本机上没有监听的端口：版本检查失败，不显示更新
        Conts.versionServer = "http://127.0.0.1:1";
    }

    private static Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static String skip(Activity splash) {
        // Runs pending main-thread work first so the countdown label is current when read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) splash.findViewById(R.id.tv_skip)).getText().toString();
    }

    private static void assertOpenedMain(Activity splash) {
        // getNextStartedActivity consumes the intent it returns, so each call sees the next one or
        // null.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeGoesOn() {
        Activity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Back is pressed on the dialog itself; it is expected to stay up and ignore touches
        // outside, so only a choice closes it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        dialog.findViewById(R.id.tv_protocol).performClick();
        // Each link is expected to start a screen with the page address as its URL extra; each
        // call takes one started intent.
        assertEquals(splash.getString(R.string.http_protocol), shadowOf(splash).getNextStartedActivity().getStringExtra("URL"));
        dialog.findViewById(R.id.tv_privacy).performClick();
        assertEquals(splash.getString(R.string.http_privacy), shadowOf(splash).getNextStartedActivity().getStringExtra("URL"));

        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(1, SPStaticUtils.getInt("ISPROTOCOL"));
        assertFalse(dialog.isShowing());
        // The countdown starts only once consent is given and reads 5 s right away.
        assertEquals("跳过 5s", skip(splash));
    }

    @Test
    public void countdownOpensMainAfterFiveSeconds() {
        Activity splash = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree).performClick();
        assertEquals("跳过 5s", skip(splash));
        // After 1.5 s of looper time the label is expected to read 4 s with the splash still open;
        // 3.5 s more, 5 s in total, opens main.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("跳过 4s", skip(splash));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertOpenedMain(splash);
    }

    @Test
    public void backBeforeCountdownEndsOpensNothing() {
        // Consent is stored up front, so setup shows no dialog and the countdown starts at once.
        SPStaticUtils.put("ISPROTOCOL", 1);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // Destroying the screen before five seconds pass checks that the pending countdown opens
        // nothing afterwards.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void disagreeClosesAgreedSkipsDialogAndSkipOpensMainAtOnce() {
        Activity first = splash();
        // Disagree is expected to finish the splash; the next splash, built with consent stored,
        // shows no dialog, so the shown-dialog count stays at the first splash's one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(first.isFinishing());

        SPStaticUtils.put("ISPROTOCOL", 1);
        Activity agreed = splash();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Skip opens main at once, without waiting out the countdown.
        agreed.findViewById(R.id.tv_skip).performClick();
        assertOpenedMain(agreed);
    }

    @Test
    public void webPageRunsJavaScriptSendsOtherLinksToSystemAndBackStepsThroughHistory() {
        // 《用户协议》打开的网页
        Activity splash = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_protocol).performClick();
        // The intent the protocol link started is handed to LinkActivity by hand, since
        // Robolectric does not start activities by itself.
        Activity link = Robolectric.buildActivity(LinkActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView web = link.findViewById(R.id.wv_link);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The tel: link is expected to be taken by the app (true), sent on as ACTION_VIEW, and
        // leave the agreement page loaded.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent system = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("tel:10086", system.getDataString());
        assertEquals(link.getString(R.string.http_protocol), shadowOf(web).getLastLoadedUrl());

        // An https link is expected to load in the same WebView instead.
        client.shouldOverrideUrlLoading(web, "https://example.com/b");
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
        // 网页历史由 WebView 内核记录
        shadowOf(web).pushEntryToHistory(link.getString(R.string.http_protocol));
        shadowOf(web).pushEntryToHistory("https://example.com/b");
        link.findViewById(R.id.iv_back).performClick();
        assertFalse(link.isFinishing());
        link.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(link.isFinishing());
    }
}
