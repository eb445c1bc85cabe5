/*
 * Binds a layout whose root is a FrameLayout with no required children, so bind needs no ID
 * lookups and only checks the root. inflate inflates detached, optionally adds the root to the
 * parent, then binds; the same FrameLayout is stored as both rootView and layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.login.LayoutIds;

public final class FrameLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout layout;

    private FrameLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layout) {
        this.rootView = rootView;
        this.layout = layout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        View root = inflater.inflate(LayoutIds.frame_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameLayoutBinding bind(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        // The root view also serves as the bound layout.
        FrameLayout layout = (FrameLayout) view;
        return new FrameLayoutBinding(layout, layout);
    }
}
