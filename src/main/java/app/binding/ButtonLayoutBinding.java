/*
 * Wraps the button layout: bind finds the single required button under the given root and pairs it
 * with the root cast to ConstraintLayout, and inflate creates the layout and hands its root to
 * bind. A missing button ends in a NullPointerException naming its resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class ButtonLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button button;

    private ButtonLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Button button) {
        this.rootView = rootView;
        this.button = button;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be a ConstraintLayout; the cast runs only after the button is found, so a
     * missing button is reported before a wrong root type.
     */
    @NonNull
    public static ButtonLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ViewIds.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                return new ButtonLayoutBinding((ConstraintLayout) rootView, button);
            }
            // Reached only when the lookup returned null; leaves the block so the exception below
            // reports ViewIds.button.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.buttonLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
