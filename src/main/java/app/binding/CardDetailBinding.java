/*
 * Holds direct references to the fourteen views of a detail layout: a ConstraintLayout root, two
 * material cards, a Lottie animation, a button, two images and seven text views. inflate builds
 * the view from the cardDetail layout and passes it to bind. bind searches thirteen children by id
 * in a fixed order and throws on the first one absent, naming it by resource name. getRoot returns
 * the root view, which bind casts only after every child is found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import app.login.LayoutIds;
import app.login.ViewIds;

/**
 * Only bind creates it, so all thirteen public fields are non-null.
 */
public final class CardDetailBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final MaterialCardView primaryCard;

    public final TextView titleText;

    public final LottieAnimationView animationView;

    public final Button actionButton;

    public final MaterialCardView secondaryCard;

    public final ImageView leftImage;

    public final ImageView rightImage;

    public final TextView infoText;

    public final TextView subtitleText;

    public final TextView valueText;

    public final TextView footerText;

    public final TextView captionText;

    public final TextView detailText;

    private CardDetailBinding(ConstraintLayout rootLayout, MaterialCardView primaryCard,
            TextView titleText, LottieAnimationView animationView, Button actionButton,
            MaterialCardView secondaryCard, ImageView leftImage, ImageView rightImage,
            TextView infoText, TextView subtitleText, TextView valueText, TextView footerText,
            TextView captionText, TextView detailText) {
        this.rootLayout = rootLayout;
        this.primaryCard = primaryCard;
        this.titleText = titleText;
        this.animationView = animationView;
        this.actionButton = actionButton;
        this.secondaryCard = secondaryCard;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.infoText = infoText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.footerText = footerText;
        this.captionText = captionText;
        this.detailText = detailText;
    }

    /**
     * The order of lookups decides which id a failure reports: when several children are missing,
     * only the first in this sequence is named, and later ones are never searched.
     */
    public static CardDetailBinding bind(View view) {
        int id = ViewIds.primaryCard;
        MaterialCardView primaryCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
        if (primaryCard != null) {
            id = ViewIds.titleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = ViewIds.animationView;
                LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
                if (animationView != null) {
                    id = ViewIds.actionButton;
                    Button actionButton = (Button) ViewBindings.findChildViewById(view, id);
                    if (actionButton != null) {
                        id = ViewIds.secondaryCard;
                        MaterialCardView secondaryCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
                        if (secondaryCard != null) {
                            id = ViewIds.leftImage;
                            ImageView leftImage = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (leftImage != null) {
                                id = ViewIds.rightImage;
                                ImageView rightImage = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (rightImage != null) {
                                    // The text field names do not match their ids: infoText comes
                                    // from firstText, valueText from secondText, footerText from
                                    // thirdText and captionText from fourthText, while
                                    // subtitleText sits between them in the search order.
                                    id = ViewIds.firstText;
                                    TextView infoText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (infoText != null) {
                                        id = ViewIds.subtitleText;
                                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (subtitleText != null) {
                                            id = ViewIds.secondText;
                                            TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (valueText != null) {
                                                id = ViewIds.thirdText;
                                                TextView footerText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (footerText != null) {
                                                    id = ViewIds.fourthText;
                                                    TextView captionText = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (captionText != null) {
                                                        id = ViewIds.detailText;
                                                        TextView detailText = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (detailText != null) {
                                                            // The root is cast here, after all lookups, so a
                                                            // layout missing a child reports that child even if
                                                            // the root is not a ConstraintLayout.
                                                            return new CardDetailBinding((ConstraintLayout) view, primaryCard, titleText, animationView, actionButton, secondaryCard, leftImage, rightImage, infoText, subtitleText, valueText, footerText, captionText, detailText);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if the first eight children exist but no subtitleText view does, id is
        // ViewIds.subtitleText and the message ends with its package:type/entry name.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CardDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, so parent only provides layout params; addView attaches it when
        // asked, and then parent must not be null.
        View view = inflater.inflate(LayoutIds.cardDetail, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after the optional addView, so a failing bind leaves the view already in
        // parent.
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
