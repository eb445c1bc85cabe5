/*
 * Holds typed references to the views of the coordinatorList layout: an app bar, a toolbar, a list
 * and a frame container under a ConstraintLayout root, plus an optional CoordinatorLayout. inflate
 * builds the tree and passes the root to bind. bind verifies the four required children in order,
 * accepts a missing coordinator, and throws naming the first required view it cannot find. The
 * root serves as both getRoot and contentLayout.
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

public final class CoordinatorListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    /**
     * Stays null when no ViewIds.coordinator view exists; its absence never stops binding.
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

    private CoordinatorListBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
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
    public static CoordinatorListBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up, so the exception path can report which view was absent.
        int id;
        // A null from any required lookup breaks out of this block; falling through to the return
        // means every required view was found.
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // Not required; may be null.
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, ViewIds.coordinator);

            // The root is cast, not searched for. A non-ConstraintLayout root throws
            // ClassCastException here, once appBar has been found.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            // The list uses ViewIds.listRecycler, the only lookup ID that differs from those in
            // AppBarListBinding.
            id = ViewIds.listRecycler;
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

            return new CoordinatorListBinding((ConstraintLayout) rootView, appBar, coordinator,
                    contentLayout, recyclerView, toolbar, container);
        }
        // id holds the first required ID that failed. Its resource name, in package:type/entry
        // form, is put into the NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CoordinatorListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates from LayoutIds.coordinatorList without attaching; any attaching is done
        // manually below, before binding.
        View root = inflater.inflate(LayoutIds.coordinatorList, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }
}
