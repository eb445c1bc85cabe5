/*
 * Holds typed references to the views of the relativeAppBar layout, whose root is a
 * RelativeLayout. bind first records an optional app bar. It then requires a LinearLayout, a
 * toolbar and a container, casting the root partway through. The first missing required view ends
 * in an exception naming its ID. inflate builds the tree from LayoutIds.relativeAppBar and
 * delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class RelativeAppBarBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Null when the layout lacks ViewIds.appBar; the toolbar and the other views are still bound
     * without it.
     */
    @Nullable
    public final AppBarLayout appBar;

    /**
     * The root itself, cast to RelativeLayout, not a child view.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final FrameLayout container;

    /**
     * Found under ViewIds.contentLayout, even though the field named contentLayout holds the root.
     */
    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    private RelativeAppBarBinding(@NonNull RelativeLayout rootView, @Nullable AppBarLayout appBar,
            @NonNull LinearLayout linearLayout, @NonNull RelativeLayout contentLayout,
            @NonNull MaterialToolbar toolbar, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.linearLayout = linearLayout;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.container = container;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RelativeAppBarBinding bind(@NonNull View rootView) {
        // Not assigned for the optional app bar lookup, which never breaks. The first assignment
        // is for the LinearLayout, so id is always set on the exception path.
        int id;
        missingId: {
            // Not required; may be null.
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, ViewIds.appBar);

            id = ViewIds.contentLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            // Cast of the root. A root that is not a RelativeLayout throws ClassCastException
            // here, after the LinearLayout has been found.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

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

            return new RelativeAppBarBinding((RelativeLayout) rootView, appBar, linearLayout,
                    contentLayout, toolbar, container);
        }
        // Reached only via a break; it names the first required view, among the LinearLayout,
        // toolbar and container, that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RelativeAppBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeAppBarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; parent, if given, only shapes the root's layout params.
        View root = inflater.inflate(LayoutIds.relativeAppBar, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
