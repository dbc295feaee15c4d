package app.rating;

import android.view.View;
import android.widget.ImageView;

/**
 * Fills the stars up to the clicked one. A rating of at least the threshold opens the store,
 * a lower one the feedback mail.
 */
public class StarClickListener implements View.OnClickListener {

    public final RatingDialog owner;
    public final ImageView star;

    public StarClickListener(RatingDialog owner, ImageView star) {
        this.owner = owner;
        this.star = star;
    }

    @Override
    public void onClick(View view) {
        int rating = owner.starsLayout.indexOfChild(star) + 1;
        for (int i = 0; i < owner.starsLayout.getChildCount(); i++) {
            ((ImageView) owner.starsLayout.getChildAt(i)).setImageResource(i < rating ? DrawableRes.ic_rating_star_full : DrawableRes.ic_rating_star_empty);
        }
        if (rating >= owner.storeThreshold) {
            RatingDialog.openStore(owner, owner.context);
            owner.dismiss();
        } else {
            RatingDialog.sendFeedbackEmail(owner);
        }
    }
}
