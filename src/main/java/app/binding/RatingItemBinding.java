/*
 * Binds a ConstraintLayout list item to typed fields: name, subtitle and price texts, an action
 * button, a divider, a thumbnail, and a rating bar from the materialratingbar library. inflate
 * inflates detached, optionally adds the root to the parent, then calls bind. bind looks up seven
 * children in a fixed order and throws a NullPointerException naming the first missing ID. The
 * content layout is not looked up: it is the root itself, so rootView and contentLayout refer to
 * the same object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class RatingItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final Button actionButton;

    /**
     * Typed as plain View, so any view type under the divider ID satisfies the binding.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final MaterialRatingBar ratingBar;

    @NonNull
    public final ImageView thumbnail;

    @NonNull
    public final TextView priceText;

    private RatingItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView nameText,
            @NonNull TextView subtitleText,
            @NonNull Button actionButton,
            @NonNull View divider,
            @NonNull ConstraintLayout contentLayout,
            @NonNull MaterialRatingBar ratingBar,
            @NonNull ImageView thumbnail,
            @NonNull TextView priceText
    ) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
        this.actionButton = actionButton;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.ratingBar = ratingBar;
        this.thumbnail = thumbnail;
        this.priceText = priceText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RatingItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflation never attaches here, so bind gets the item root. attachToParent true requires
        // a non-null parent.
        View root = inflater.inflate(LayoutIds.rating_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RatingItemBinding bind(@NonNull View view) {
        // id carries the ID of the current lookup, so missingId can name it in the message.
        int id = ViewIds.name_text;
        TextView nameText = ViewBindings.findChildViewById(view, id);
        if (nameText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.rating_subtitle_text;
        TextView subtitleText = ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.action_button;
        Button actionButton = ViewBindings.findChildViewById(view, id);
        if (actionButton == null) {
            throw missingId(view, id);
        }

        id = ViewIds.divider;
        View divider = ViewBindings.findChildViewById(view, id);
        if (divider == null) {
            throw missingId(view, id);
        }

        // The root view doubles as the content layout.
        ConstraintLayout contentLayout = (ConstraintLayout) view;

        id = ViewIds.rating_bar;
        // The ID must resolve to a MaterialRatingBar at the assignment; a view of another type
        // under this ID throws ClassCastException.
        MaterialRatingBar ratingBar = ViewBindings.findChildViewById(view, id);
        if (ratingBar == null) {
            throw missingId(view, id);
        }

        id = ViewIds.thumbnail;
        ImageView thumbnail = ViewBindings.findChildViewById(view, id);
        if (thumbnail == null) {
            throw missingId(view, id);
        }

        id = ViewIds.price_text;
        TextView priceText = ViewBindings.findChildViewById(view, id);
        if (priceText == null) {
            throw missingId(view, id);
        }

        // The cast root is passed twice, as rootView and as contentLayout. Because the cast sits
        // between lookups, a wrong root type throws ClassCastException before the rating bar,
        // thumbnail and price are checked.
        return new RatingItemBinding(
                contentLayout,
                nameText,
                subtitleText,
                actionButton,
                divider,
                contentLayout,
                ratingBar,
                thumbnail,
                priceText
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        // getResourceName needs the id to exist in the view's Resources to produce the name used
        // in the message.
        return new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
