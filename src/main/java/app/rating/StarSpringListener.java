/*
 * Scales one star along both axes to its spring's current value on each update, so a value of 1 is
 * normal size and 0.5 half size.
 */
package app.rating;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

/**
 * Scales one star with its spring of the chain
 */
public class StarSpringListener extends SimpleSpringListener {

    public final RatingDialog owner;
    public final View star;

    public StarSpringListener(RatingDialog owner, View star) {
        this.owner = owner;
        this.star = star;
    }

    @Override
    public void onSpringUpdate(Spring spring) {
        float value = (float) spring.getCurrentValue();
        star.setScaleX(value);
        star.setScaleY(value);
    }
}
