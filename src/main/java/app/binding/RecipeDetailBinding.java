/*
 * Binds a ConstraintLayout recipe detail screen to typed fields: an extended floating action
 * button, a NestedScrollView, an inner ConstraintLayout, a NonScrollExpandableListView, title and
 * subtitle texts, and three optional views. inflate inflates detached, optionally adds the root to
 * the parent, then calls bind. bind looks up children in a fixed order. Required views throw a
 * NullPointerException naming the first missing ID, while the two images and the footer text are
 * stored as null when absent. Callers must null-check those three fields.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltaria.easyrecipes.NonScrollExpandableListView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class RecipeDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ExtendedFloatingActionButton fab;

    /**
     * Null when the layout has no first_image view, because bind applies no check to it.
     */
    @Nullable
    public final ImageView firstImage;

    @Nullable
    public final ImageView secondImage;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final NonScrollExpandableListView expandableList;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * Bound from the description_text ID, and null when that view is absent.
     */
    @Nullable
    public final TextView footerText;

    private RecipeDetailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ExtendedFloatingActionButton fab,
            @Nullable ImageView firstImage,
            @Nullable ImageView secondImage,
            @NonNull ConstraintLayout contentLayout,
            @NonNull NonScrollExpandableListView expandableList,
            @NonNull NestedScrollView scrollView,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @Nullable TextView footerText
    ) {
        this.rootView = rootView;
        this.fab = fab;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.contentLayout = contentLayout;
        this.expandableList = expandableList;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecipeDetailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params. attachToParent true with a null parent fails in
        // addView.
        View root = inflater.inflate(LayoutIds.recipe_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecipeDetailBinding bind(@NonNull View view) {
        // Reassigning id before each lookup keeps missingId pointed at the ID that just failed.
        int id = ViewIds.fab;
        ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(view, id);
        if (fab == null) {
            throw missingId(view, id);
        }

        // Optional lookups: each result is kept as is, null included, and passed to the
        // constructor.
        id = ViewIds.first_image;
        ImageView firstImage = ViewBindings.findChildViewById(view, id);

        id = ViewIds.second_image;
        ImageView secondImage = ViewBindings.findChildViewById(view, id);

        // Found by ID among the root's descendants rather than taken from the root, so
        // contentLayout is a child layout distinct from rootView.
        id = ViewIds.content_layout;
        ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout == null) {
            throw missingId(view, id);
        }

        id = ViewIds.expandable_list;
        // The generic lookup casts to NonScrollExpandableListView at this assignment, so a view of
        // another type under this ID throws ClassCastException.
        NonScrollExpandableListView expandableList = ViewBindings.findChildViewById(view, id);
        if (expandableList == null) {
            throw missingId(view, id);
        }

        id = ViewIds.scroll_view;
        NestedScrollView scrollView = ViewBindings.findChildViewById(view, id);
        if (scrollView == null) {
            throw missingId(view, id);
        }

        id = ViewIds.title_text;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.subtitle_text;
        TextView subtitleText = ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.description_text;
        // Like the two images, this view has no null check and may be null.
        TextView footerText = ViewBindings.findChildViewById(view, id);

        // The root is cast last and throws ClassCastException if it is not a ConstraintLayout.
        return new RecipeDetailBinding(
                (ConstraintLayout) view,
                fab,
                firstImage,
                secondImage,
                contentLayout,
                expandableList,
                scrollView,
                titleText,
                subtitleText,
                footerText
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        return new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
