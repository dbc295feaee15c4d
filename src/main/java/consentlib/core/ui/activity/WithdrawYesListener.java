/*
 * Hands a yes tap to ConsentChecker with two callbacks: the first sets RESULT_OK and finishes the
 * screen, the second shows the given message as a long toast and keeps the screen open.
 */
package consentlib.core.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.brivino.consentagreementlibrary.ConsentChecker;

import kotlin.Unit;

/**
 * Yes on the withdrawal screen: cancels personalisation, then closes it with RESULT_OK.
 */
public final class WithdrawYesListener implements View.OnClickListener {
    private final Activity activity;

    public WithdrawYesListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConsentChecker.INSTANCE.cancelPersonalization(activity, () -> {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            // Unit.INSTANCE is returned because Kotlin function types that return Unit need a
            // value when implemented from Java.
            return Unit.INSTANCE;
        }, message -> {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            return Unit.INSTANCE;
        });
    }
}
