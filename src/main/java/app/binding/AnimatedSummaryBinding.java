/*
 * Caches the children of a summary card whose root is a MaterialCardView: a Lottie animation, two
 * images and four text views. inflate builds it from the animatedSummary layout and calls bind.
 * bind resolves each child through its own summary-prefixed id in a fixed order and throws on the
 * first one absent, reporting that id's resource name. The root backs both getRoot and
 * contentCard.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import app.login.LayoutIds;
import app.login.ViewIds;

/**
 * Constructed only through bind, so every field is a found, non-null view.
 */
public final class AnimatedSummaryBinding implements ViewBinding {
    /**
     * Same object as contentCard.
     */
    private final MaterialCardView cardRoot;

    public final LottieAnimationView animationView;

    public final MaterialCardView contentCard;

    public final ImageView leftImage;

    public final ImageView rightImage;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    public final TextView fourthText;

    private AnimatedSummaryBinding(MaterialCardView cardRoot, LottieAnimationView animationView,
            MaterialCardView contentCard, ImageView leftImage, ImageView rightImage,
            TextView firstText, TextView secondText, TextView thirdText, TextView fourthText) {
        this.cardRoot = cardRoot;
        this.animationView = animationView;
        this.contentCard = contentCard;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
    }

    /**
     * The summary ids used here differ from the generic animationView, leftImage and similar ids
     * that the other card bindings use, so this layout's children must carry the summary-prefixed
     * ids.
     */
    public static AnimatedSummaryBinding bind(View view) {
        int id = ViewIds.summaryAnimation;
        LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
        if (animationView != null) {
            // The cast runs only after the animation lookup succeeds; a root that is not a
            // MaterialCardView throws ClassCastException instead of the missing-view error.
            MaterialCardView cardRoot = (MaterialCardView) view;
            id = ViewIds.summaryLeftImage;
            ImageView leftImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (leftImage != null) {
                id = ViewIds.summaryRightImage;
                ImageView rightImage = (ImageView) ViewBindings.findChildViewById(view, id);
                if (rightImage != null) {
                    id = ViewIds.summaryFirstText;
                    TextView firstText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (firstText != null) {
                        id = ViewIds.summarySecondText;
                        TextView secondText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (secondText != null) {
                            id = ViewIds.summaryThirdText;
                            TextView thirdText = (TextView) ViewBindings.findChildViewById(view, id);
                            if (thirdText != null) {
                                id = ViewIds.summaryFourthText;
                                TextView fourthText = (TextView) ViewBindings.findChildViewById(view, id);
                                if (fourthText != null) {
                                    // The root is passed twice, as cardRoot and contentCard.
                                    return new AnimatedSummaryBinding(cardRoot, animationView, cardRoot, leftImage, rightImage, firstText, secondText, thirdText, fourthText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id still holds that lookup's id. For
        // example, it is ViewIds.summaryThirdText if the animation, both images and the first two
        // texts exist but the third text does not.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AnimatedSummaryBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated without attaching, so parent only supplies layout params; addView attaches it
        // on request and then requires parent to be non-null.
        View view = inflater.inflate(LayoutIds.animatedSummary, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public MaterialCardView getRoot() {
        return cardRoot;
    }
}
