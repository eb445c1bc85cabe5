/*
 * Binds a ConstraintLayout holding four MaterialCardViews, a LinearLayout, an inner
 * ConstraintLayout, an image and a label to typed fields, all of them required. inflate inflates
 * detached, optionally adds the root to the parent, then calls bind. bind looks up the eight
 * children in a fixed order and throws a NullPointerException with the resource name of the first
 * missing ID, so no binding exists with a null field. The lookups search below the root, so views
 * nested at any depth are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class MaterialCardsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView firstCard;

    @NonNull
    public final LinearLayout linearContainer;

    @NonNull
    public final MaterialCardView secondCard;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final MaterialCardView thirdCard;

    /**
     * An inner ConstraintLayout found by ID; it is distinct from rootView even though both have
     * the same type.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialCardView fourthCard;

    @NonNull
    public final TextView label;

    private MaterialCardsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView firstCard,
            @NonNull LinearLayout linearContainer,
            @NonNull MaterialCardView secondCard,
            @NonNull ImageView imageView,
            @NonNull MaterialCardView thirdCard,
            @NonNull ConstraintLayout contentLayout,
            @NonNull MaterialCardView fourthCard,
            @NonNull TextView label
    ) {
        this.rootView = rootView;
        this.firstCard = firstCard;
        this.linearContainer = linearContainer;
        this.secondCard = secondCard;
        this.imageView = imageView;
        this.thirdCard = thirdCard;
        this.contentLayout = contentLayout;
        this.fourthCard = fourthCard;
        this.label = label;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialCardsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent, if any, only supplies layout params. attachToParent true with a null parent
        // fails in addView.
        View root = inflater.inflate(LayoutIds.material_cards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MaterialCardsBinding bind(@NonNull View view) {
        // id is reassigned before each lookup, so the error message always names the ID that just
        // came back null.
        int id = ViewIds.first_material_card;
        MaterialCardView firstCard = ViewBindings.findChildViewById(view, id);
        if (firstCard == null) {
            throw missingId(view, id);
        }

        id = ViewIds.linear_container;
        LinearLayout linearContainer = ViewBindings.findChildViewById(view, id);
        if (linearContainer == null) {
            throw missingId(view, id);
        }

        id = ViewIds.second_material_card;
        MaterialCardView secondCard = ViewBindings.findChildViewById(view, id);
        if (secondCard == null) {
            throw missingId(view, id);
        }

        // Typed as ImageView at the assignment, so a view of another type under this ID throws
        // ClassCastException here rather than returning null.
        id = ViewIds.main_image;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView == null) {
            throw missingId(view, id);
        }

        id = ViewIds.third_material_card;
        MaterialCardView thirdCard = ViewBindings.findChildViewById(view, id);
        if (thirdCard == null) {
            throw missingId(view, id);
        }

        id = ViewIds.inner_layout;
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout == null) {
            throw missingId(view, id);
        }

        id = ViewIds.fourth_material_card;
        MaterialCardView fourthCard = ViewBindings.findChildViewById(view, id);
        if (fourthCard == null) {
            throw missingId(view, id);
        }

        // The same label_text ID is also bound by CardImageBinding, where it is looked up under a
        // card root.
        id = ViewIds.label_text;
        TextView label = ViewBindings.findChildViewById(view, id);
        if (label == null) {
            throw missingId(view, id);
        }

        // The root is cast last, so a root that is not a ConstraintLayout throws
        // ClassCastException only after all eight lookups pass.
        return new MaterialCardsBinding(
                (ConstraintLayout) view,
                firstCard,
                linearContainer,
                secondCard,
                imageView,
                thirdCard,
                contentLayout,
                fourthCard,
                label
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        // Builds the exception without throwing it; callers throw it, so the compiler sees every
        // failing branch end.
        return new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
