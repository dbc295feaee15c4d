package app.rating;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the rating hint once the store has had time to open over the app
 */
public final class StoreMessage {

    public static void show(final Context context, final String message, int delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }, delay);
    }
}
