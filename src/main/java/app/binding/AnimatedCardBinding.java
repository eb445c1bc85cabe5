/*
 * Wraps an already-inflated card layout and holds direct references to its Lottie animation, two
 * material cards, two images, a footer layout and five text views, so callers reach them without
 * repeated lookups. inflate builds the view from the animatedCard layout, optionally adds it to a
 * parent, and hands it to bind. bind resolves every child by id in a fixed order and fails on the
 * first one that is absent. The root view serves both as getRoot's value and as contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Only bind creates instances, so every public field is non-null once one exists.
 */
public final class AnimatedCardBinding implements ViewBinding {
    /**
     * Same object as contentLayout; getRoot returns it.
     */
    private final ConstraintLayout rootLayout;

    public final LottieAnimationView animationView;

    public final ConstraintLayout contentLayout;

    public final MaterialCardView headerCard;

    public final ImageView headerImage;

    public final MaterialCardView footerCard;

    public final ConstraintLayout footerLayout;

    public final ImageView badgeImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;

    public final TextView statusText;

    public final TextView noteText;

    private AnimatedCardBinding(ConstraintLayout rootLayout, LottieAnimationView animationView,
            ConstraintLayout contentLayout, MaterialCardView headerCard, ImageView headerImage,
            MaterialCardView footerCard, ConstraintLayout footerLayout, ImageView badgeImage,
            TextView titleText, TextView subtitleText, TextView valueText, TextView statusText,
            TextView noteText) {
        this.rootLayout = rootLayout;
        this.animationView = animationView;
        this.contentLayout = contentLayout;
        this.headerCard = headerCard;
        this.headerImage = headerImage;
        this.footerCard = footerCard;
        this.footerLayout = footerLayout;
        this.badgeImage = badgeImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.statusText = statusText;
        this.noteText = noteText;
    }

    /**
     * Each lookup stores its id in id before searching, so when a branch fails, id still names the
     * view that was missing. No later view is searched once an earlier one is absent. For example,
     * with the animation and header card present but no leftImage child, the chain stops there and
     * the exception names leftImage.
     */
    public static AnimatedCardBinding bind(View view) {
        int id = ViewIds.animationView;
        LottieAnimationView animationView = (LottieAnimationView) ViewBindings.findChildViewById(view, id);
        if (animationView != null) {
            // The root is cast only after the animation is found, so a root that is not a
            // ConstraintLayout throws ClassCastException here instead of the missing-view error.
            ConstraintLayout contentLayout = (ConstraintLayout) view;
            id = ViewIds.headerCard;
            MaterialCardView headerCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
            if (headerCard != null) {
                // The header image is bound from the shared leftImage id and the badge from
                // rightImage; other bindings in this package use these same ids.
                id = ViewIds.leftImage;
                ImageView headerImage = (ImageView) ViewBindings.findChildViewById(view, id);
                if (headerImage != null) {
                    id = ViewIds.footerCard;
                    MaterialCardView footerCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
                    if (footerCard != null) {
                        id = ViewIds.footerLayout;
                        ConstraintLayout footerLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (footerLayout != null) {
                            id = ViewIds.rightImage;
                            ImageView badgeImage = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (badgeImage != null) {
                                id = ViewIds.firstText;
                                TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                                if (titleText != null) {
                                    id = ViewIds.secondText;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (subtitleText != null) {
                                        id = ViewIds.thirdText;
                                        TextView valueText = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (valueText != null) {
                                            id = ViewIds.fourthText;
                                            TextView statusText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (statusText != null) {
                                                id = ViewIds.noteText;
                                                TextView noteText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (noteText != null) {
                                                    // The root is passed twice, filling both rootLayout
                                                    // and contentLayout.
                                                    return new AnimatedCardBinding(contentLayout, animationView, contentLayout, headerCard, headerImage, footerCard, footerLayout, badgeImage, titleText, subtitleText, valueText, statusText, noteText);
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
        // Reached only when some lookup returned null; getResourceName turns that numeric id into
        // its package:type/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * parent is given to inflate with attach set to false, so the root gets layout params from
     * parent without being added; addView then attaches it if requested. parent may be null only
     * when attachToParent is false, since addView is called on it otherwise.
     */
    public static AnimatedCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.animatedCard, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after any addView, so a layout missing a required child throws with the view
        // already attached.
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
