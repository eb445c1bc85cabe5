/*
 * Holds typed references to the views of the tabPager layout: an app bar, a toolbar, a TabLayout,
 * a ViewPager and a MaterialButton under a ConstraintLayout root. inflate builds the tree from
 * LayoutIds.tabPager and passes the root to bind. bind requires every child in a fixed order and
 * throws, naming the first one it cannot find. The root is exposed both through getRoot and as
 * contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Found under ViewIds.navigationTabs, not a tab-specific ID.
     */
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameter order puts appBar before button, unlike the field order; bind passes arguments in
     * this constructor order.
     */
    private TabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull MaterialButton button, @NonNull ConstraintLayout contentLayout,
            @NonNull TabLayout tabLayout, @NonNull MaterialToolbar toolbar,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.button = button;
        this.contentLayout = contentLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // Assigned before each lookup, so a break leaves the ID of the missing view for the
        // message.
        int id;
        missingId: {
            // The AppBarLayout uses ViewIds.appBarLayout, while the toolbar below uses
            // ViewIds.toolbar.
            id = ViewIds.appBarLayout;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.button;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The root doubles as contentLayout. A non-ConstraintLayout root throws
            // ClassCastException here, after appBar and button have been found.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ViewIds.navigationTabs;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The last required lookup; only if it succeeds is the binding constructed.
            id = ViewIds.viewPager;
            ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            return new TabPagerBinding((ConstraintLayout) rootView, appBar, button, contentLayout,
                    tabLayout, toolbar, viewPager);
        }
        // id holds the first required ID that was not found; its resource name goes into the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; parent only supplies layout params here.
        View root = inflater.inflate(LayoutIds.tabPager, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
