// Stand-in for the RipplePulseLayout view library (not served here): a layout that pulses a ripple circle behind its
// children while its animation runs.
package com.gauravbhola.ripplepulsebackground;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RipplePulseLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float fraction;

    public RipplePulseLayout(Context context) {
        this(context, null);
    }

    public RipplePulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(0xFF26A69A);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            fraction = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void startRippleAnimation() {
        if (!animator.isStarted()) animator.start();
    }

    public void stopRippleAnimation() {
        animator.cancel();
        fraction = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction <= 0f) return;
        paint.setAlpha((int) (160 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(getWidth(), getHeight()) / 2f * fraction, paint);
    }
}
