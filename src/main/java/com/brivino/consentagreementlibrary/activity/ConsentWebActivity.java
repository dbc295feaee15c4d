/*
 * Shows a web page inside the app with a title bar. Callers go through the static Launcher, which
 * puts the title and URL into the intent under ConsentChecker's keys; onCreate sets the title from
 * the intent and loadWebView configures the WebView and loads the URL. The back key walks the page
 * history before closing, and any exception during setup finishes the activity at once.
 */
package com.brivino.consentagreementlibrary.activity;

import resources.consentlib.values.IdRes;
import resources.consentlib.values.LayoutRes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.brivino.consentagreementlibrary.ConsentChecker;

import java.util.HashMap;

import consentlib.core.ui.activity.ConsentWebChromeClient;
import consentlib.core.ui.activity.ConsentWebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public final class ConsentWebActivity extends AppCompatActivity {
    /**
     * Single shared launcher, so callers start this screen as
     * ConsentWebActivity.launcher.launch(activity, title, url).
     */
    public static final Launcher launcher = new Launcher();
    public HashMap viewCache;
    public ProgressBar progressBar;
    /**
     * Assigned in loadWebView and read again in onBackPressed to step back through page history.
     */
    public WebView webView;

    public static final class Launcher {
        public final void launch(Activity activity, String title, String url) {
            Intent intent = new Intent(activity, ConsentWebActivity.class);
            intent.putExtra(ConsentChecker.SCREEN_TITLE, title);
            intent.putExtra(ConsentChecker.LINK_TO_OPEN, url);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(LayoutRes.activity_consent_web);
            ImageButton backButton = (AppCompatImageButton) findCachedView(IdRes.back_button);
            // The null check lets the screen open even when the layout has no back button.
            if (backButton != null) {
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ConsentWebActivity.this.finish();
                    }
                });
            }
            this.progressBar = (ProgressBar) findCachedView(IdRes.pb);
            AppCompatTextView screenTitle = (AppCompatTextView) findCachedView(IdRes.screen_title);
            screenTitle.setText(getIntent().getStringExtra(ConsentChecker.SCREEN_TITLE));
            loadWebView();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView = this.webView;
        // The back key first moves to the previous web page; the screen only closes once the
        // WebView has no earlier page.
        if (webView.canGoBack()) {
            webView = this.webView;
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    // Looks up a view by id once and caches it
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), view);
        return view;
    }

    public final void loadWebView() {
        WebView webView = (WebView) findCachedView(IdRes.consent_web_view);
        this.webView = webView;
        webView = this.webView;
        WebSettings settings = webView.getSettings();
        // Replaces the WebView's default user agent with this fixed string for every request it
        // makes.
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        webView = this.webView;
        settings = webView.getSettings();
        // Together with the wide viewport setting, the page is laid out at its wide width and then
        // zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        webView = this.webView;
        settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        webView = this.webView;
        settings = webView.getSettings();
        // Scripts run, and pages that open new windows are handed to the chrome client set below.
        settings.setJavaScriptEnabled(true);
        webView = this.webView;
        webView.getSettings().setSupportMultipleWindows(true);
        webView = this.webView;
        webView.setWebViewClient(new ConsentWebViewClient(this));
        webView = this.webView;
        webView.setWebChromeClient(new ConsentWebChromeClient(this));
        // The URL comes from the intent extra that Launcher.launch stored under LINK_TO_OPEN.
        String urlToLoad = getIntent().getStringExtra(ConsentChecker.LINK_TO_OPEN);
        webView = this.webView;
        webView.loadUrl(urlToLoad);
    }
}
