/*
 * Shows a web page in an in-app WebView, using the address that start passes as the URL extra.
 * Both the toolbar back icon and the hardware back key step back through the WebView history. They
 * close the screen only when there is no earlier page. Links using http or https stay inside the
 * WebView, and any other scheme is handed to the system as a view intent.
 */
package com.milavia.hegee.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.milavia.hegee.R;
import com.milavia.hegee.base.BaseActivity;

public class LinkActivity extends BaseActivity {
    ImageView ivBack;
    WebView wvLink;

    private Context mContext = this;

    private String url = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_link;
    }

    @Override
    public void initView() {
        setStatusFont();
        ivBack = findViewById(R.id.iv_back);
        wvLink = findViewById(R.id.wv_link);
        // The key must match the one written in start. A missing extra yields null here.
        url = getIntent().getStringExtra("URL");
        WebSettings settings = wvLink.getSettings();
        settings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        wvLink.setWebViewClient(new MyWebViewClient());
        wvLink.loadUrl(url);
    }

    @Override
    public void bindView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvLink.canGoBack()) {
                    wvLink.goBack();//返回上一页面
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled entirely here, by going back in history or finishing, and never
        // reaches the superclass. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wvLink.canGoBack()) {
                wvLink.goBack();//返回上一页面
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //非 http/https 的链接交给系统处理，其余用webview打开
            try {
                // Example: a tel: or mailto: link is opened by whatever app handles it. If
                // starting that activity throws, returning false lets the WebView handle the link
                // itself.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            //用webview打开
            view.loadUrl(url);
            // http and https links are loaded into this same view. Returning true stops the
            // WebView from also handling the original navigation.
            return true;//返回来拦截页面跳转事件
        }
    }

    /**
     * Packs the address under the URL key, which initView reads back.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, LinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
