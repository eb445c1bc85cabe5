/*
 * Binds the text-input layout, a ConstraintLayout root with one required TextInputEditText. bind
 * casts the root first, then looks up the input by ViewIds.input and throws a NullPointerException
 * naming it if absent; inflate creates the layout and routes its root through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class TextInputBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same object as rootView, exposed publicly because getRoot is the only other way to reach
     * it.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextInputEditText input;

    private TextInputBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
                             @NonNull TextInputEditText input) {
        this.rootView = rootView;
        this.container = container;
        this.input = input;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextInputBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Cast before any lookup, so a root of another type fails with ClassCastException even
            // when the input exists.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = ViewIds.input;
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            return new TextInputBinding((ConstraintLayout) rootView, container, input);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TextInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns a binding for the new layout whether or not it is attached; attaching requires a
     * non-null parent.
     */
    @NonNull
    public static TextInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.textInput, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
