/*
 * Binds a ConstraintLayout with two required TextViews to typed fields. The one-argument inflate
 * delegates with no parent and no attach. The three-argument form inflates detached, optionally
 * adds the root to the parent, then calls bind, which throws a NullPointerException naming the
 * first of the two IDs it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class TwoTextBinding implements ViewBinding {
    @NonNull private final ConstraintLayout rootView;

    @NonNull public final TextView firstText;

    @NonNull public final TextView secondText;

    private TwoTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TwoTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no layout params are generated for the root until the caller adds it to
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TwoTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Never attaching during inflation keeps bind working on the layout's own root, instead of
        // the parent the inflater would otherwise return.
        View root = inflater.inflate(LayoutIds.two_text, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static TwoTextBinding bind(@NonNull View rootView) {
        // This lookup runs first, so if both views are absent only the pair_first_text ID is
        // reported.
        int id = ViewIds.pair_first_text;
        TextView firstText = ViewBindings.findChildViewById(rootView, id);
        if (firstText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = ViewIds.pair_second_text;
        TextView secondText = ViewBindings.findChildViewById(rootView, id);
        if (secondText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        return new TwoTextBinding((ConstraintLayout) rootView, firstText, secondText);
    }
}
