/*
 * Binds the linear-button layout, a LinearLayout root holding one required button. bind looks the
 * button up under ViewIds.linear_button and throws a NullPointerException naming that ID if it is
 * absent; otherwise it stores the root both as rootView and as the public container field. inflate
 * creates the layout and passes its root through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class LinearButtonBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final LinearLayout container;

    private LinearButtonBinding(@NonNull LinearLayout rootView, @NonNull Button button,
                                @NonNull LinearLayout container) {
        this.rootView = rootView;
        this.button = button;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ViewIds.linear_button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // container is the root itself, cast rather than searched for, so it is the same
            // object getRoot returns.
            LinearLayout container = (LinearLayout) rootView;

            return new LinearButtonBinding((LinearLayout) rootView, button, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LinearButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches; the optional addView afterwards needs a non-null parent when
     * attachToParent is true.
     */
    @NonNull
    public static LinearButtonBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.linearButton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
