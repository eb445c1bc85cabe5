/*
 * Holds typed references to the views of the drawerNavigation layout, whose root is a DrawerLayout
 * containing an app bar with a toolbar, content frames, a bottom navigation bar and a
 * MaterialDrawer slider. inflate creates the tree and passes the root to bind. bind checks eight
 * required children in order and casts the root to DrawerLayout. It picks up an optional
 * coordinator last, so that coordinator's absence never stops binding. The root is exposed both
 * through getRoot and as drawerLayout.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class DrawerNavigationBinding implements ViewBinding {
    /**
     * The same object as drawerLayout.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Typed as plain View, so any widget carrying ViewIds.divider satisfies the lookup.
     */
    @NonNull
    public final View divider;

    /**
     * Here contentLayout is a child found by ID, not the root cast to ConstraintLayout as in the
     * other ConstraintLayout-rooted bindings.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final MaterialDrawerSliderView drawerSlider;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final FrameLayout frame;

    /**
     * Null when the layout has no ViewIds.coordinatorLayout view; check before use.
     */
    @Nullable
    public final CoordinatorLayout coordinator;

    /**
     * Parameter order matches the field declaration order, and bind passes its arguments in the
     * same order; keep all three in step when adding views.
     */
    private DrawerNavigationBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull MaterialToolbar toolbar, @NonNull FrameLayout contentFrame,
            @NonNull View divider, @NonNull ConstraintLayout contentLayout,
            @NonNull DrawerLayout drawerLayout, @NonNull MaterialDrawerSliderView drawerSlider,
            @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout frame,
            @Nullable CoordinatorLayout coordinator) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.contentFrame = contentFrame;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.drawerLayout = drawerLayout;
        this.drawerSlider = drawerSlider;
        this.bottomNavigation = bottomNavigation;
        this.frame = frame;
        this.coordinator = coordinator;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerNavigationBinding bind(@NonNull View rootView) {
        // Assigned before each required lookup, so a break leaves the missing view's ID here.
        int id;
        missingId: {
            // The AppBarLayout is found under ViewIds.appBarLayout, while ViewIds.appBar is used
            // just below for the MaterialToolbar. The two constants are not interchangeable here.
            id = ViewIds.appBarLayout;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.appBar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The root is cast, not looked up. If it is not a DrawerLayout, ClassCastException
            // occurs here, but only after the five lookups above pass.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = ViewIds.drawerSlider;
            MaterialDrawerSliderView drawerSlider = ViewBindings.findChildViewById(rootView, id);
            if (drawerSlider == null) {
                break missingId;
            }

            // The bottom navigation bar is found under ViewIds.navigationTabs, the same constant
            // TabPagerBinding uses for its TabLayout.
            id = ViewIds.navigationTabs;
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            // frame is looked up under ViewIds.container.
            id = ViewIds.container;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // Not required; may be null.
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, ViewIds.coordinatorLayout);

            return new DrawerNavigationBinding((DrawerLayout) rootView, appBar, toolbar,
                    contentFrame, divider, contentLayout, drawerLayout, drawerSlider,
                    bottomNavigation, frame, coordinator);
        }
        // Reached only through a break. The message carries the resource name of the first
        // required ID that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DrawerNavigationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DrawerNavigationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates from LayoutIds.drawerNavigation without attaching; parent only supplies layout
        // params.
        View root = inflater.inflate(LayoutIds.drawerNavigation, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
