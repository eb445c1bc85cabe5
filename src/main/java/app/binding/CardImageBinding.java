/*
 * Wraps an inflated card layout whose root is itself a MaterialCardView, and exposes one image
 * child and one text child as fields. inflate builds the view tree and hands it to bind. bind
 * looks up each required child by ID and throws a NullPointerException naming the first one it
 * cannot find. The root card is stored twice, as rootView and as card, so both references always
 * point to the same object.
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

import com.google.android.material.card.MaterialCardView;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class CardImageBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView titleText;

    private CardImageBinding(
            @NonNull MaterialCardView rootView,
            @NonNull MaterialCardView card,
            @NonNull ImageView imageView,
            @NonNull TextView titleText
    ) {
        this.rootView = rootView;
        this.card = card;
        this.imageView = imageView;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardImageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent is passed only so the inflater can build matching layout params, and
        // attaching is left to the next step. Because addView is called on the parent directly,
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.card_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardImageBinding bind(@NonNull View view) {
        // Throws ClassCastException if the layout root is not a MaterialCardView, before any child
        // lookup runs.
        MaterialCardView card = (MaterialCardView) view;

        int id = ViewIds.card_image;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView == null) {
            throw missingId(view, id);
        }

        id = ViewIds.label_text;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw missingId(view, id);
        }

        return new CardImageBinding(card, card, imageView, titleText);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        // Builds the exception without throwing it, so bind throws it and each failing branch
        // visibly ends there.
        return new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
