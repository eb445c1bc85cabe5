/*
 * Binds a ConstraintLayout list screen to typed fields. A RecyclerView, an inner ConstraintLayout
 * container and a title text are required; an image, a subtitle and a description may be null.
 * inflate inflates detached, optionally adds the root to the parent, then calls bind. bind throws
 * a NullPointerException naming the first required ID it cannot find, and it stores absent
 * optional views as null, so callers must null-check those three fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class RecipeListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @Nullable
    public final ImageView image;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView titleText;

    @Nullable
    public final TextView subtitleText;

    @Nullable
    public final TextView descriptionText;

    private RecipeListBinding(@NonNull ConstraintLayout rootView, @Nullable ImageView image,
                              @NonNull ConstraintLayout container, @NonNull RecyclerView recyclerView,
                              @NonNull TextView titleText, @Nullable TextView subtitleText,
                              @Nullable TextView descriptionText) {
        this.rootView = rootView;
        this.image = image;
        this.container = container;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecipeListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach and addView is called here instead, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(LayoutIds.recipe_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecipeListBinding bind(@NonNull View view) {
        // Optional: the image comes from the second_image ID and is kept even when null.
        int id = ViewIds.second_image;
        ImageView image = ViewBindings.findChildViewById(view, id);

        id = ViewIds.content_layout;
        // Searched among the root's descendants, so the container is never the root itself.
        ConstraintLayout container = ViewBindings.findChildViewById(view, id);
        if (container == null) {
            throw missingId(view, id);
        }

        id = ViewIds.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView == null) {
            throw missingId(view, id);
        }

        id = ViewIds.title_text;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.subtitle_text;
        // The subtitle and the description below are taken without a null check and may be null.
        TextView subtitleText = ViewBindings.findChildViewById(view, id);

        id = ViewIds.description_text;
        TextView descriptionText = ViewBindings.findChildViewById(view, id);

        // Casting the root last means a root that is not a ConstraintLayout throws
        // ClassCastException only after the required lookups pass.
        return new RecipeListBinding((ConstraintLayout) view, image, container, recyclerView,
                titleText, subtitleText, descriptionText);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        return new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
