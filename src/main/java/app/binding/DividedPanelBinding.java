/*
 * Binds the divided-panel layout, a ConstraintLayout root with a panel, an icon, a label and two
 * dividers. bind looks up each of the five children, breaking to a NullPointerException that names
 * the first missing one, and otherwise builds the binding with the root cast to ConstraintLayout.
 * inflate creates the layout without attaching during inflation, optionally adds it to the parent,
 * and then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class DividedPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialDivider firstDivider;

    /**
     * Filled from ViewIds.panel_icon, and label likewise from ViewIds.panel_label, so these field
     * names do not match their IDs.
     */
    @NonNull
    public final ImageView icon;

    @NonNull
    public final LinearLayout panel;

    @NonNull
    public final TextView label;

    @NonNull
    public final MaterialDivider secondDivider;

    private DividedPanelBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialDivider firstDivider,
                                @NonNull ImageView icon, @NonNull LinearLayout panel,
                                @NonNull TextView label, @NonNull MaterialDivider secondDivider) {
        this.rootView = rootView;
        this.firstDivider = firstDivider;
        this.icon = icon;
        this.panel = panel;
        this.label = label;
        this.secondDivider = secondDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Every view is required, so a successful return guarantees five non-null fields; the lookup
     * order of panel, icon, first divider, second divider and label decides which ID the exception
     * names when several are missing.
     */
    @NonNull
    public static DividedPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = ViewIds.panel;
            LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = ViewIds.panel_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.first_divider;
            MaterialDivider firstDivider = ViewBindings.findChildViewById(rootView, id);
            if (firstDivider == null) {
                break missingId;
            }

            id = ViewIds.second_divider;
            MaterialDivider secondDivider = ViewBindings.findChildViewById(rootView, id);
            if (secondDivider == null) {
                break missingId;
            }

            id = ViewIds.panel_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The arguments follow the constructor's parameter order, not the lookup order above.
            return new DividedPanelBinding((ConstraintLayout) rootView, firstDivider, icon, panel,
                    label, secondDivider);
        }
        // getResourceName turns the failing ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DividedPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the binding for the new layout even when attached, because bind receives the
     * inflated root, not the parent.
     */
    @NonNull
    public static DividedPanelBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.dividedPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
