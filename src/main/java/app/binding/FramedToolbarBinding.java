/*
 * Holds typed references to the views of the framedToolbar layout: an app bar, a toolbar and two
 * FrameLayouts under a ConstraintLayout root. inflate builds the tree and passes the root to bind.
 * bind requires all four children and throws, naming the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class FramedToolbarBinding implements ViewBinding {
    /**
     * Not exposed as a public field; getRoot is the only access to the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Found under ViewIds.container.
     */
    @NonNull
    public final FrameLayout footerFrame;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Parameter order (contentFrame, toolbar, footerFrame) differs from field order. contentFrame
     * and footerFrame are both FrameLayout, so swapping their arguments would compile unnoticed.
     */
    private FramedToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull FrameLayout contentFrame, @NonNull MaterialToolbar toolbar,
            @NonNull FrameLayout footerFrame) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
        this.footerFrame = footerFrame;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FramedToolbarBinding bind(@NonNull View rootView) {
        // Set before each lookup, so a failed one leaves its ID here for the message below.
        int id;
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.container;
            FrameLayout footerFrame = ViewBindings.findChildViewById(rootView, id);
            if (footerFrame == null) {
                break missingId;
            }

            // The root cast comes only after all four lookups. A non-ConstraintLayout root fails
            // with ClassCastException rather than with the missing-view exception.
            return new FramedToolbarBinding((ConstraintLayout) rootView, appBar, contentFrame,
                    toolbar, footerFrame);
        }
        // id holds the first required ID whose lookup returned null; it is reported by resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FramedToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FramedToolbarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates from LayoutIds.framedToolbar without attaching, then attaches manually if
        // asked.
        View root = inflater.inflate(LayoutIds.framedToolbar, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }
}
