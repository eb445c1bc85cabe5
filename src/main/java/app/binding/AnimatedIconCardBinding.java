/*
 * Binds a card layout whose root is a MaterialCardView, caching its Lottie animation, three images
 * and four text views. inflate creates the view from the animatedIconCard layout and passes it to
 * bind. bind looks up each child by id in a fixed order and throws, naming the first one not
 * found. On success the root fills both cardRoot and contentCard.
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
 * Only bind constructs it, so all fields refer to views that were found.
 */
public final class AnimatedIconCardBinding implements ViewBinding {
    private final MaterialCardView cardRoot;

    public final LottieAnimationView animationView;

    public final MaterialCardView contentCard;

    public final ImageView imageOne;

    public final ImageView imageTwo;

    public final TextView textOne;

    public final TextView textTwo;

    public final TextView textThree;

    public final TextView textFour;

    public final ImageView iconImage;

    private AnimatedIconCardBinding(MaterialCardView cardRoot, LottieAnimationView animationView,
            MaterialCardView contentCard, ImageView imageOne, ImageView imageTwo, TextView textOne,
            TextView textTwo, TextView textThree, TextView textFour, ImageView iconImage) {
        this.cardRoot = cardRoot;
        this.animationView = animationView;
        this.contentCard = contentCard;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.textFour = textFour;
        this.iconImage = iconImage;
    }

    /**
     * id is updated before each search so the failure path can name the missing view. The order is
     * the animation, leftImage, rightImage, the four texts, then iconImage; this order decides
     * which id is reported when several are absent.
     */
    public static AnimatedIconCardBinding bind(View view) {
        int id = ViewIds.animationView;
        LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
        if (animationView != null) {
            // The cast happens only once the animation child exists; a root of another type raises
            // ClassCastException rather than the missing-view message.
            MaterialCardView cardRoot = (MaterialCardView) view;
            // imageOne and imageTwo reuse the generic leftImage and rightImage ids rather than
            // dedicated ones.
            id = ViewIds.leftImage;
            ImageView imageOne = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageOne != null) {
                id = ViewIds.rightImage;
                ImageView imageTwo = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageTwo != null) {
                    id = ViewIds.firstText;
                    TextView textOne = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textOne != null) {
                        id = ViewIds.secondText;
                        TextView textTwo = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textTwo != null) {
                            id = ViewIds.thirdText;
                            TextView textThree = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textThree != null) {
                                id = ViewIds.fourthText;
                                TextView textFour = (TextView) ViewBindings.findChildViewById(view, id);
                                if (textFour != null) {
                                    id = ViewIds.iconImage;
                                    ImageView iconImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                    if (iconImage != null) {
                                        // The card root is passed as both cardRoot and
                                        // contentCard, so the two fields refer to one view.
                                        return new AnimatedIconCardBinding(cardRoot, animationView, cardRoot, imageOne, imageTwo, textOne, textTwo, textThree, textFour, iconImage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if every view but iconImage is found, id still holds ViewIds.iconImage here
        // and the message ends with that id's resource name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static AnimatedIconCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated detached, using parent only for layout params, and addView attaches
        // it when requested, which needs a non-null parent.
        View view = inflater.inflate(LayoutIds.animatedIconCard, parent, false);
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
