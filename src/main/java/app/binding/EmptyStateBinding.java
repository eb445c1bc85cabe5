/*
 * Wraps an inflated empty-state layout so callers reach its root and its one image child without
 * looking them up. Both inflate overloads inflate detached and, if asked, add the root to the
 * parent by hand, then hand off to bind, which finds the image by id and checks that it is present
 * before building the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

/**
 * Binds the emptyState layout: a LinearLayout root holding the emptyView picture above its
 * message.
 */
public final class EmptyStateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView emptyView;

    private EmptyStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView emptyView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyStateBinding bind(@NonNull View rootView) {
        int id = ViewIds.emptyView;
        // A lookup that finds nothing returns null and is reported below instead of producing a
        // binding with a missing view.
        ImageView emptyView = ViewBindings.findChildViewById(rootView, id);
        if (emptyView == null) {
            // The resource name goes in the message rather than the bare number, so the missing
            // view can be matched to the layout.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast to LinearLayout, so binding any other kind of view throws
        // ClassCastException.
        return new EmptyStateBinding((LinearLayout) rootView, emptyView);
    }

    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null.
     */
    @NonNull
    public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflating with attachToParent false still applies the parent's layout params to the
        // root; adding it by hand below has the same effect as attaching.
        View root = inflater.inflate(LayoutIds.emptyState, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
