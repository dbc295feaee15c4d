// Stand-in for the RipplePulseLayout view library (not served here): a layout that pulses a ripple circle behind its
// children while its animation runs.
package com.gauravbhola.ripplepulsebackground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RipplePulseLayout extends FrameLayout {
    private static final long PULSE_MS = 1500, FRAME_MS = 33;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = -1;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public RipplePulseLayout(Context context) {
        this(context, null);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // The colour is fixed and XML attributes reach only the FrameLayout, unlike the library,
        // which reads its ripple colour, radii and duration from layout attributes.
        paint.setColor(0xFF26A69A);
    }

    public void startRippleAnimation() {
        if (startTime >= 0) return;
        startTime = SystemClock.uptimeMillis();
        post(frame);
    }

    public void stopRippleAnimation() {
        startTime = -1;
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) return;
        float fraction = (SystemClock.uptimeMillis() - startTime) % PULSE_MS / (float) PULSE_MS;
        paint.setAlpha((int) (160 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(getWidth(), getHeight()) / 2f * fraction, paint);
    }
}
