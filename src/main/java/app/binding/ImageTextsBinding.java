/*
 * Binds a ConstraintLayout with two ImageViews and three TextViews to typed fields. The
 * one-argument inflate delegates with no parent and no attach, so its result is detached. The
 * three-argument form inflates detached, optionally adds the root to the parent, and passes it to
 * bind. bind looks up the five children in field order and throws a NullPointerException carrying
 * the resource name of the first missing ID, so a constructed binding has every field non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class ImageTextsBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final ImageView firstImage;

    @NonNull public final ImageView secondImage;

    @NonNull public final TextView firstText;

    @NonNull public final TextView secondText;

    @NonNull public final TextView thirdText;

    private ImageTextsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent no layout params are generated for the root, so its layout attributes
        // do not apply until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTextsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflation never attaches; attaching is done by hand below, so bind always receives the
        // layout's own root rather than the parent.
        View root = inflater.inflate(LayoutIds.image_texts, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static ImageTextsBinding bind(@NonNull View rootView) {
        int id = ViewIds.first_icon;
        ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
        if (firstImage == null) {
            // getResourceName turns the numeric id into its resource name, so the message
            // identifies which view is absent.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = ViewIds.second_icon;
        ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
        if (secondImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = ViewIds.info_first_text;
        TextView firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = ViewIds.info_second_text;
        TextView secondText = ViewBindings.findChildViewById(rootView, id);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = ViewIds.info_third_text;
        TextView thirdText = ViewBindings.findChildViewById(rootView, id);
        if (thirdText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The root cast throws ClassCastException if the layout root is not a ConstraintLayout.
        return new ImageTextsBinding((ConstraintLayout) rootView, firstImage, secondImage, firstText, secondText, thirdText);
    }
}
