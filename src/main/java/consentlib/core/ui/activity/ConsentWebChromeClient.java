/*
 * Feeds each progress value the WebView reports, from 0 to 100, straight into the progress bar it
 * reads from the activity's field.
 */
package consentlib.core.ui.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivino.consentagreementlibrary.activity.ConsentWebActivity;

/**
 * Moves the web screen's progress bar with the page's loading progress.
 */
public final class ConsentWebChromeClient extends WebChromeClient {
    private final ConsentWebActivity activity;

    public ConsentWebChromeClient(ConsentWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
