/*
 * Shows a settings web page chosen by the injected content value, with a toolbar back arrow and a
 * progress bar. initViews picks the URL and title and may swap in a localized file name from a
 * configured language list. It then applies the domain rule, installs the clients and loads the
 * page. Links to the app's own hosts stay in the WebView, while other links, and mailto links via
 * the feedback screen, leave it. Pause and resume are forwarded to the WebView.
 */
package com.torsavia.aorecorder.home.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torsavia.aorecorder.common.utils.Utils;
import com.torsavia.aorecorder.common.utils.sp.SPUtils;

import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.ConfigStore;
import unnamed.DomainConfig;
import unnamed.DrawableRes;
import unnamed.RecorderLayouts;
import unnamed.ResourceIds;
import unnamed.StringRes;

@Route(path = "/home/webpage")
public class SettingWebViewActivity extends BaseActivity {

    private String url;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Set by ARouter injection from the "content" extra; initViews turns null into "Help" and
     * chooses the page and title from this value.
     */
    @Autowired(name = "content")
    public String content;

    private static boolean externalOpenPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(RecorderLayouts.activity_setting_webview);
        initViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the screen instead of stepping back through the WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false while finishing. The home arrow closes the screen, and the item is still
        // passed to the superclass.
        if (isFinishing()) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding the activity's pause and resume lets the WebView pause and resume its own
        // work.
        WebView view = webView;
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebView view = webView;
        if (view != null) {
            view.onResume();
        }
    }

    public void openUrlExternally(String url) {
        // mailto links open the in-app feedback screen. Any other URL goes to the system as a view
        // intent in a new task, and a failure to start it is caught.
        if (url != null && url.startsWith("mailto")) {
            ARouter.getInstance().build("/home/feedback").navigation();
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    public void initViews() {
        progressBar = (ProgressBar) findViewById(ResourceIds.progress_bar);
        webView = (WebView) findViewById(ResourceIds.web_view);

        if (content == null) {
            content = "Help";
        }

        Toolbar toolbar = (Toolbar) findViewById(ResourceIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(DrawableRes.ic_back);
        String langSetting = null;
        // Only Policy and Legal set a page URL and title, and only Policy has a default language
        // list.
        if (content.equals("Policy")) {
            url = "https://appvendor.example/ax/policy.html";
            actionBar.setTitle(StringRes.privacy_policy);
            langSetting = "ja,ko";
        } else if (content.equals("Legal")) {
            url = "https://appvendor.example/ax/terms.html";
            actionBar.setTitle(StringRes.terms_of_service);
        }

        // Switch to a localized page (name_lang.ext) when the current language is listed.
        String langs = ConfigStore.getInstance().getString("lang_" + content, langSetting);
        // The stored lang_ value for this content overrides the default list. Example: list
        // "ja,ko", locale ja_JP, page ending policy.html; "ja" matches the language, so the page
        // becomes policy_ja.html. The first match wins, and a URL without a dot stays unchanged.
        if (!TextUtils.isEmpty(langs)) {
            String[] langArray = langs.split(",");
            Locale locale = Utils.getLocale(this, SPUtils.getLanguage());
            if (langArray.length > 0 && locale != null) {
                String lang = locale.getLanguage();
                String langCountry = lang + "_" + locale.getCountry();
                for (String s : langArray) {
                    if (lang.equalsIgnoreCase(s) || langCountry.equalsIgnoreCase(s)) {
                        int index = url.lastIndexOf('.');
                        if (index >= 0) {
                            url = url.substring(0, index) + "_" + s + url.substring(index);
                        }
                        break;
                    }
                }
            }
        }
        // The domain rule runs after localization, so it sees the final page name.
        url = DomainConfig.applyDomain(url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100; partial progress leaves it visible.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Own pages stay in the WebView, everything else is opened externally.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the scheme test ignores case; the host tests are case-sensitive substring
                // matches on the raw URL. Both branches return true, so the WebView does not load
                // a clicked link on its own.
                if (url != null && url.toLowerCase(Locale.ENGLISH).startsWith("http")
                        && (url.contains("videoapp") || url.contains("photoapp") || url.contains("appvendor"))) {
                    view.loadUrl(url);
                } else {
                    SettingWebViewActivity.this.openUrlExternally(url);
                }
                return true;
            }
        });
        // Saving passwords and form data is turned off, while JavaScript and zoom are on for the
        // loaded pages.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
        if (externalOpenPending) {
            openUrlExternally(url);
            externalOpenPending = false;
        }
    }
}
