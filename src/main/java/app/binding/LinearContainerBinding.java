/*
 * Binds a layout whose root is a LinearLayout with no required children. bind only null-checks and
 * casts the root, storing it as both rootView and layout. inflate inflates detached, adds the root
 * to the parent when attach is true, then binds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.login.LayoutIds;

public final class LinearContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layout;

    private LinearContainerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout) {
        this.rootView = rootView;
        this.layout = layout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // A true attach requires a non-null parent, since addView is called on it directly.
        View root = inflater.inflate(LayoutIds.linear_container, parent, false);
        if (attach) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearContainerBinding bind(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        LinearLayout layout = (LinearLayout) view;
        return new LinearContainerBinding(layout, layout);
    }
}
