/*
 * Binds a layout holding a button, a title text and a RecyclerView under a ConstraintLayout root.
 * bind finds the three children in order and throws, naming the first missing id. inflate creates
 * the view from the buttonList layout and routes it through bind.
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

import com.google.android.material.button.MaterialButton;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class ButtonListBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final MaterialButton actionButton;

    public final TextView titleText;

    public final RecyclerView itemList;

    private ButtonListBinding(ConstraintLayout rootLayout, MaterialButton actionButton,
            TextView titleText, RecyclerView itemList) {
        this.rootLayout = rootLayout;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.itemList = itemList;
    }

    /**
     * The button is looked up by listButton and the title by the shared headerText id; id tracks
     * the current lookup for the error message.
     */
    public static ButtonListBinding bind(View view) {
        int id = ViewIds.listButton;
        MaterialButton actionButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
        if (actionButton != null) {
            id = ViewIds.headerText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = ViewIds.itemList;
                RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (itemList != null) {
                    // The root cast happens only after all three children are found, so a root of
                    // the wrong type surfaces as ClassCastException only for otherwise complete
                    // layouts.
                    return new ButtonListBinding((ConstraintLayout) view, actionButton, titleText, itemList);
                }
            }
        }
        // For example, with the button present but no headerText child, id is ViewIds.headerText
        // and the message names it.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ButtonListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params without attaching; passing attachToParent as true requires
        // a non-null parent.
        View view = inflater.inflate(LayoutIds.buttonList, parent, false);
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
