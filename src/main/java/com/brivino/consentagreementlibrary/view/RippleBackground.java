/*
 * A RelativeLayout that adds three centred, translucent white circles beneath its children and can
 * animate them growing and fading in a staggered loop. The constructor creates the circles hidden.
 * startRippleAnimation shows them and starts a single set of infinitely repeating scale and fade
 * animators.
 */
package com.brivino.consentagreementlibrary.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout that draws circles spreading out from its centre behind its children.
 */
public class RippleBackground extends RelativeLayout {
    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;
    private final List<View> ripples = new ArrayList<>();

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The circles are 64 dp across, converted to pixels; for example, at density 2.0 that is
        // 128 px.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0x44FFFFFF);
            View ripple = new View(context);
            ripple.setBackground(circle);
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(size, size);
            params.addRule(CENTER_IN_PARENT);
            // Inserting at index 0 keeps each circle behind the layout's other children, including
            // those inflated from XML, which are added after the constructor runs.
            addView(ripple, 0, params);
            ripples.add(ripple);
        }
    }

    public void startRippleAnimation() {
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < ripples.size(); i++) {
            View ripple = ripples.get(i);
            ripple.setVisibility(VISIBLE);
            // Each circle grows to three times its size while its alpha falls from 1 to 0, over
            // the same duration.
            animators.add(repeated(ObjectAnimator.ofFloat(ripple, SCALE_X, 1f, 3f), i));
            animators.add(repeated(ObjectAnimator.ofFloat(ripple, SCALE_Y, 1f, 3f), i));
            animators.add(repeated(ObjectAnimator.ofFloat(ripple, ALPHA, 1f, 0f), i));
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    private static ObjectAnimator repeated(ObjectAnimator animator, int index) {
        animator.setDuration(DURATION);
        // Start delays are spread evenly over one cycle. With 3 circles and 3000 ms, they start at
        // 0, 1000 and 2000 ms, so a new circle begins every second.
        animator.setStartDelay(index * DURATION / RIPPLE_COUNT);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }
}
