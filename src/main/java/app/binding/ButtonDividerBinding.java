/*
 * Holds typed references to the seven child views of the buttonDivider layout: an action button,
 * three text views, two dividers and an icon. bind looks each one up by its ViewIds constant in a
 * fixed order and throws on the first one that is absent. The root is cast to ConstraintLayout
 * only after all seven are found. inflate creates the tree from LayoutIds.buttonDivider,
 * optionally attaches it to a parent, then delegates to bind.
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

import com.google.android.material.divider.MaterialDivider;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class ButtonDividerBinding implements ViewBinding {
    /**
     * The root is not exposed as a public field; getRoot is the only way to reach it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView titleText;

    /**
     * Both dividers are MaterialDivider and are found by separate IDs. Swapping ViewIds.topDivider
     * and ViewIds.bottomDivider in bind would still compile and would silently exchange the two
     * fields.
     */
    @NonNull
    public final MaterialDivider topDivider;

    @NonNull
    public final MaterialDivider bottomDivider;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final ImageView iconImage;

    private ButtonDividerBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
            @NonNull TextView titleText, @NonNull MaterialDivider topDivider,
            @NonNull MaterialDivider bottomDivider, @NonNull TextView labelText,
            @NonNull TextView subtitleText, @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.labelText = labelText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonDividerBinding bind(@NonNull View rootView) {
        // Set before each lookup, so a break leaves the ID of the missing view here for the
        // message below.
        int id;
        // All seven lookups are required; the first null breaks out of this block and skips the
        // constructor.
        missingId: {
            id = ViewIds.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.topDivider;
            MaterialDivider topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }

            id = ViewIds.bottomDivider;
            MaterialDivider bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = ViewIds.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // The cast is reached only after all seven lookups succeed. A root of another type
            // that still has all the children fails here with ClassCastException, not with the
            // missing-view exception.
            return new ButtonDividerBinding((ConstraintLayout) rootView, actionButton, titleText,
                    topDivider, bottomDivider, labelText, subtitleText, iconImage);
        }
        // getResourceName gives the package:type/entry form. An ID with no matching resource makes
        // it throw Resources.NotFoundException instead of the intended message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ButtonDividerBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attaching, so the root's own layout_* attributes
        // are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonDividerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params here. Attaching happens next, so the root is
        // already in parent before bind checks its children.
        View root = inflater.inflate(LayoutIds.buttonDivider, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
