/*
 * Binds a layout of a title text and a RecyclerView inside a ConstraintLayout root. inflate builds
 * it from the listHeader layout and calls bind, which finds both children and throws, naming the
 * first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class ListHeaderBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final TextView titleText;

    public final RecyclerView itemList;

    private ListHeaderBinding(ConstraintLayout rootLayout, TextView titleText,
            RecyclerView itemList) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.itemList = itemList;
    }

    /**
     * headerText is searched before itemList, so if both are missing only headerText is reported;
     * the root cast happens only after both are found.
     */
    public static ListHeaderBinding bind(View view) {
        int id = ViewIds.headerText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleText != null) {
            id = ViewIds.itemList;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (itemList != null) {
                return new ListHeaderBinding((ConstraintLayout) view, titleText, itemList);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, with parent giving layout params; addView attaches it on request and
        // needs a non-null parent.
        View view = inflater.inflate(LayoutIds.listHeader, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
