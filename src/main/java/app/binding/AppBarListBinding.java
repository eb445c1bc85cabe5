/*
 * Holds typed references to the views of the appBarList layout: an app bar, a toolbar, a
 * RecyclerView and a frame container under a ConstraintLayout root. inflate builds the tree and
 * passes its root to bind. bind checks four required children in order and also records an
 * optional coordinator, then either constructs the binding or throws, naming the first missing
 * child. contentLayout and getRoot refer to the same root object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class AppBarListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    /**
     * Null when the layout has no view with ViewIds.coordinator; callers must check it before use.
     */
    @Nullable
    public final CoordinatorLayout coordinator;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarListBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
            @Nullable CoordinatorLayout coordinator, @NonNull ConstraintLayout contentLayout,
            @NonNull RecyclerView recyclerView, @NonNull MaterialToolbar toolbar,
            @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.toolbar = toolbar;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarListBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so the exception below can name the view that
        // was missing.
        int id;
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // Not required; may be null.
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, ViewIds.coordinator);

            // The root doubles as contentLayout. A root that is not a ConstraintLayout fails this
            // cast with ClassCastException, after the appBar lookup has already passed.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The list is looked up under ViewIds.recyclerView.
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, which is not the field order;
            // container comes last.
            return new AppBarListBinding((ConstraintLayout) rootView, appBar, coordinator,
                    contentLayout, recyclerView, toolbar, container);
        }
        // Reached only by a break. id then holds the first required ID whose lookup returned null,
        // and its resource name goes into the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppBarListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; parent, when given, only supplies layout params for the
        // root.
        View root = inflater.inflate(LayoutIds.appBarList, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null.
            parent.addView(root);
        }
        return bind(root);
    }
}
