/*
 * Binds the views of the animated-cards layout into one object whose fields give typed access to
 * them. Callers either inflate the layout through inflate, which passes the new root to bind, or
 * hand an already inflated root straight to bind. bind looks up each child by ID and stops at the
 * first missing required view with a NullPointerException naming that view's resource; otherwise
 * it passes all views to the private constructor. Views come in groups of four, where the first
 * two slots are required and the last two may be null, so callers must null-check those fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;

import app.login.LayoutIds;
import app.login.ViewIds;

/**
 * Holds one reference per view, each final and set once in the constructor, so the binding shows
 * the view tree as it stood when bind ran and does not follow views added or removed later.
 */
public final class AnimatedCardsBinding implements ViewBinding {
    /**
     * The root passed to bind and returned by getRoot; kept as a plain View because bind never
     * casts it.
     */
    @NonNull
    private final View rootView;

    /**
     * Required: bind throws before construction if no first_animation child exists, and the
     * constructor is reached only from bind, so this field is never null.
     */
    @NonNull
    public final LottieAnimationView firstAnimation;

    @NonNull
    public final MaterialCardView firstCard;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final TextView firstLabel;

    @Nullable
    public final LottieAnimationView fourthAnimation;

    @Nullable
    public final MaterialCardView fourthCard;

    @Nullable
    public final ImageView fourthIcon;

    @Nullable
    public final TextView fourthLabel;

    @Nullable
    public final ImageView eighthIcon;

    @Nullable
    public final TextView eighthLabel;

    @Nullable
    public final TextView eleventhLabel;

    @Nullable
    public final TextView fifteenthLabel;

    @NonNull
    public final ImageView fifthIcon;

    @NonNull
    public final TextView fifthLabel;

    @NonNull
    public final TextView fourteenthLabel;

    @NonNull
    public final TextView ninthLabel;

    @Nullable
    public final ImageView seventhIcon;

    @Nullable
    public final TextView seventhLabel;

    @NonNull
    public final LottieAnimationView secondAnimation;

    @NonNull
    public final MaterialCardView secondCard;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final TextView secondLabel;

    @Nullable
    public final TextView sixteenthLabel;

    @NonNull
    public final ImageView sixthIcon;

    @NonNull
    public final TextView sixthLabel;

    @NonNull
    public final TextView tenthLabel;

    @Nullable
    public final LottieAnimationView thirdAnimation;

    @Nullable
    public final MaterialCardView thirdCard;

    @Nullable
    public final ImageView thirdIcon;

    @Nullable
    public final TextView thirdLabel;

    @NonNull
    public final TextView thirteenthLabel;

    @Nullable
    public final TextView twelfthLabel;

    /**
     * Takes the views in field declaration order, which is not numeric order, and bind passes them
     * in exactly this order, so adding a view means editing the parameter list, the assignments
     * and the bind call together.
     */
    private AnimatedCardsBinding(@NonNull View rootView, @NonNull LottieAnimationView firstAnimation,
                                 @NonNull MaterialCardView firstCard, @NonNull ImageView firstIcon,
                                 @NonNull TextView firstLabel, @Nullable LottieAnimationView fourthAnimation,
                                 @Nullable MaterialCardView fourthCard, @Nullable ImageView fourthIcon,
                                 @Nullable TextView fourthLabel, @Nullable ImageView eighthIcon,
                                 @Nullable TextView eighthLabel, @Nullable TextView eleventhLabel,
                                 @Nullable TextView fifteenthLabel, @NonNull ImageView fifthIcon,
                                 @NonNull TextView fifthLabel, @NonNull TextView fourteenthLabel,
                                 @NonNull TextView ninthLabel, @Nullable ImageView seventhIcon,
                                 @Nullable TextView seventhLabel, @NonNull LottieAnimationView secondAnimation,
                                 @NonNull MaterialCardView secondCard, @NonNull ImageView secondIcon,
                                 @NonNull TextView secondLabel, @Nullable TextView sixteenthLabel,
                                 @NonNull ImageView sixthIcon, @NonNull TextView sixthLabel, @NonNull TextView tenthLabel,
                                 @Nullable LottieAnimationView thirdAnimation, @Nullable MaterialCardView thirdCard,
                                 @Nullable ImageView thirdIcon, @Nullable TextView thirdLabel,
                                 @NonNull TextView thirteenthLabel, @Nullable TextView twelfthLabel) {
        this.rootView = rootView;
        this.firstAnimation = firstAnimation;
        this.firstCard = firstCard;
        this.firstIcon = firstIcon;
        this.firstLabel = firstLabel;
        this.fourthAnimation = fourthAnimation;
        this.fourthCard = fourthCard;
        this.fourthIcon = fourthIcon;
        this.fourthLabel = fourthLabel;
        this.eighthIcon = eighthIcon;
        this.eighthLabel = eighthLabel;
        this.eleventhLabel = eleventhLabel;
        this.fifteenthLabel = fifteenthLabel;
        this.fifthIcon = fifthIcon;
        this.fifthLabel = fifthLabel;
        this.fourteenthLabel = fourteenthLabel;
        this.ninthLabel = ninthLabel;
        this.seventhIcon = seventhIcon;
        this.seventhLabel = seventhLabel;
        this.secondAnimation = secondAnimation;
        this.secondCard = secondCard;
        this.secondIcon = secondIcon;
        this.secondLabel = secondLabel;
        this.sixteenthLabel = sixteenthLabel;
        this.sixthIcon = sixthIcon;
        this.sixthLabel = sixthLabel;
        this.tenthLabel = tenthLabel;
        this.thirdAnimation = thirdAnimation;
        this.thirdCard = thirdCard;
        this.thirdIcon = thirdIcon;
        this.thirdLabel = thirdLabel;
        this.thirteenthLabel = thirteenthLabel;
        this.twelfthLabel = twelfthLabel;
    }

    /**
     * Returns the view that was given to bind; after inflate this is the freshly inflated layout
     * root, never the parent.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Resolves each child by ID beneath rootView and builds the binding; lookups run top to
     * bottom, and the first null required view ends the search, so views after it are not looked
     * up at all.
     */
    @NonNull
    public static AnimatedCardsBinding bind(@NonNull View rootView) {
        // Holds the ID of the most recent required lookup; optional lookups pass their ID inline
        // and leave it untouched, so after a break it always names the required view that was
        // missing.
        int id;
        // A break out of this labeled block skips the return and falls through to the exception
        // below; leaving the block normally is impossible because it ends in return.
        missingId:
        {
            id = ViewIds.first_animation;
            // findChildViewById returns null when no child has the ID; its return type is inferred
            // from the variable, so a view of another class under this ID fails here with
            // ClassCastException rather than yielding null.
            LottieAnimationView firstAnimation = ViewBindings.findChildViewById(rootView, id);
            if (firstAnimation == null) {
                break missingId;
            }

            id = ViewIds.second_animation;
            LottieAnimationView secondAnimation = ViewBindings.findChildViewById(rootView, id);
            if (secondAnimation == null) {
                break missingId;
            }

            // The third and fourth view of each group may be absent and are not checked.
            LottieAnimationView thirdAnimation = ViewBindings.findChildViewById(rootView, ViewIds.third_animation);
            LottieAnimationView fourthAnimation = ViewBindings.findChildViewById(rootView, ViewIds.fourth_animation);

            id = ViewIds.first_card;
            MaterialCardView firstCard = ViewBindings.findChildViewById(rootView, id);
            if (firstCard == null) {
                break missingId;
            }

            id = ViewIds.second_card;
            MaterialCardView secondCard = ViewBindings.findChildViewById(rootView, id);
            if (secondCard == null) {
                break missingId;
            }

            MaterialCardView thirdCard = ViewBindings.findChildViewById(rootView, ViewIds.third_card);
            MaterialCardView fourthCard = ViewBindings.findChildViewById(rootView, ViewIds.fourth_card);

            id = ViewIds.first_icon;
            ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }

            id = ViewIds.second_icon;
            ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
            if (secondIcon == null) {
                break missingId;
            }

            ImageView thirdIcon = ViewBindings.findChildViewById(rootView, ViewIds.third_icon);
            ImageView fourthIcon = ViewBindings.findChildViewById(rootView, ViewIds.fourth_icon);

            // The fifth and sixth icons are checked even though they follow two optional ones,
            // because the required-then-optional pattern repeats per group of four, not per view
            // type.
            id = ViewIds.fifth_icon;
            ImageView fifthIcon = ViewBindings.findChildViewById(rootView, id);
            if (fifthIcon == null) {
                break missingId;
            }

            id = ViewIds.sixth_icon;
            ImageView sixthIcon = ViewBindings.findChildViewById(rootView, id);
            if (sixthIcon == null) {
                break missingId;
            }

            ImageView seventhIcon = ViewBindings.findChildViewById(rootView, ViewIds.seventh_icon);
            ImageView eighthIcon = ViewBindings.findChildViewById(rootView, ViewIds.eighth_icon);

            id = ViewIds.first_label;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }

            id = ViewIds.second_label;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }

            TextView thirdLabel = ViewBindings.findChildViewById(rootView, ViewIds.third_label);
            TextView fourthLabel = ViewBindings.findChildViewById(rootView, ViewIds.fourth_label);

            id = ViewIds.fifth_label;
            TextView fifthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fifthLabel == null) {
                break missingId;
            }

            id = ViewIds.sixth_label;
            TextView sixthLabel = ViewBindings.findChildViewById(rootView, id);
            if (sixthLabel == null) {
                break missingId;
            }

            TextView seventhLabel = ViewBindings.findChildViewById(rootView, ViewIds.seventh_label);
            TextView eighthLabel = ViewBindings.findChildViewById(rootView, ViewIds.eighth_label);

            id = ViewIds.ninth_label;
            TextView ninthLabel = ViewBindings.findChildViewById(rootView, id);
            if (ninthLabel == null) {
                break missingId;
            }

            id = ViewIds.tenth_label;
            TextView tenthLabel = ViewBindings.findChildViewById(rootView, id);
            if (tenthLabel == null) {
                break missingId;
            }

            TextView eleventhLabel = ViewBindings.findChildViewById(rootView, ViewIds.eleventh_label);
            TextView twelfthLabel = ViewBindings.findChildViewById(rootView, ViewIds.twelfth_label);

            id = ViewIds.thirteenth_label;
            TextView thirteenthLabel = ViewBindings.findChildViewById(rootView, id);
            if (thirteenthLabel == null) {
                break missingId;
            }

            id = ViewIds.fourteenth_label;
            TextView fourteenthLabel = ViewBindings.findChildViewById(rootView, id);
            if (fourteenthLabel == null) {
                break missingId;
            }

            TextView fifteenthLabel = ViewBindings.findChildViewById(rootView, ViewIds.fifteenth_label);
            TextView sixteenthLabel = ViewBindings.findChildViewById(rootView, ViewIds.sixteenth_label);

            // Argument order matches the constructor, not the lookup order; optional views that
            // were absent are passed as null.
            return new AnimatedCardsBinding(rootView, firstAnimation, firstCard, firstIcon,
                    firstLabel, fourthAnimation, fourthCard, fourthIcon, fourthLabel, eighthIcon,
                    eighthLabel, eleventhLabel, fifteenthLabel, fifthIcon, fifthLabel, fourteenthLabel,
                    ninthLabel, seventhIcon, seventhLabel, secondAnimation, secondCard, secondIcon, secondLabel,
                    sixteenthLabel, sixthIcon, sixthLabel, tenthLabel, thirdAnimation, thirdCard,
                    thirdIcon, thirdLabel, thirteenthLabel, twelfthLabel);
        }
        // Example: if the layout lacks fifth_label, id was set to ViewIds.fifth_label just before
        // that lookup failed, so getResourceName yields that ID's package:type/entry name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null lets callers of bind and both inflate overloads rely
        // on a non-null result.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static AnimatedCardsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because parent.addView is then called on it.
     */
    @NonNull
    public static AnimatedCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout's own root, which bind
        // needs; attaching is then done by hand, and a given parent still supplies layout params.
        View root = inflater.inflate(LayoutIds.animatedCards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
