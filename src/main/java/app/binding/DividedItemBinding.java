/*
 * Binds the divided-item layout, whose RelativeLayout root holds two icons, a divider and a label.
 * bind checks all four children in a fixed order and throws a NullPointerException for the first
 * one missing; only when every one is present does it build the binding. The two inflate overloads
 * create the layout and route its root through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class DividedItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView dividedFirstIcon;

    @NonNull
    public final TextView dividedLabel;

    @NonNull
    public final MaterialDivider divider;

    @NonNull
    public final ImageView firstIcon;

    /**
     * Parameters follow field order, which differs from the lookup order in bind; the call there
     * passes them to match this signature.
     */
    private DividedItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView dividedFirstIcon,
                               @NonNull TextView dividedLabel, @NonNull MaterialDivider divider,
                               @NonNull ImageView firstIcon) {
        this.rootView = rootView;
        this.dividedFirstIcon = dividedFirstIcon;
        this.dividedLabel = dividedLabel;
        this.divider = divider;
        this.firstIcon = firstIcon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * All four views are required, and the order of checks only decides which ID the message names
     * when several are missing: with both divider and divided_label absent, the message names
     * divider.
     */
    @NonNull
    public static DividedItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ViewIds.divided_first_icon;
            ImageView dividedFirstIcon = ViewBindings.findChildViewById(rootView, id);
            if (dividedFirstIcon == null) {
                break missingId;
            }

            id = ViewIds.first_icon;
            ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
            if (firstIcon == null) {
                break missingId;
            }

            id = ViewIds.divider;
            MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.divided_label;
            TextView dividedLabel = ViewBindings.findChildViewById(rootView, id);
            if (dividedLabel == null) {
                break missingId;
            }

            // The root cast happens last, so a root that is not a RelativeLayout fails with
            // ClassCastException only after every child was found.
            return new DividedItemBinding((RelativeLayout) rootView, dividedFirstIcon, dividedLabel,
                    divider, firstIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DividedItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches, so the binding always wraps the item itself; a true attachToParent
     * needs a non-null parent for addView.
     */
    @NonNull
    public static DividedItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.dividedItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
