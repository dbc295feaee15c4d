/*
 * Shows the web screen's progress bar when a page starts loading and hides it when the page
 * finishes.
 */
package consentlib.core.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivino.consentagreementlibrary.activity.ConsentWebActivity;

/**
 * Keeps links inside the web screen and shows its progress bar while a page loads.
 */
public final class ConsentWebViewClient extends WebViewClient {
    private final ConsentWebActivity activity;

    public ConsentWebViewClient(ConsentWebActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the bar's visibility changes here; its progress value is left as it is.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
