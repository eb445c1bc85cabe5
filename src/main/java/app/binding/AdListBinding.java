/*
 * Holds typed references to every view of the adList layout, so callers reach them through fields
 * instead of repeated ID lookups. inflate builds the view tree from LayoutIds.adList and hands its
 * root to bind. bind looks up each required child by its ViewIds constant, in a fixed order, and
 * either constructs the binding or throws, naming the first child it could not find. The root must
 * be a ConstraintLayout; getRoot returns it, and it is also exposed as contentLayout. All fields
 * are final, so a binding never changes once built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class AdListBinding implements ViewBinding {
    /**
     * The same object as contentLayout; getRoot returns it under the ConstraintLayout type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AdView adView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fifthText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Parameter order differs from field order: fourthText comes before secondText. bind passes
     * its arguments in this constructor order. Reordering either side would silently swap
     * TextViews of the same type with no compile error.
     */
    private AdListBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
            @NonNull AppBarLayout appBar, @NonNull RecyclerView recyclerView,
            @NonNull ConstraintLayout contentLayout, @NonNull TextView firstText,
            @NonNull TextView fourthText, @NonNull TextView secondText, @NonNull TextView thirdText,
            @NonNull TextView fifthText, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.adView = adView;
        this.appBar = appBar;
        this.recyclerView = recyclerView;
        this.contentLayout = contentLayout;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdListBinding bind(@NonNull View rootView) {
        // Assigned just before each lookup, so when a lookup returns null and control breaks out
        // of the block, id still holds the ID of the missing view.
        int id;
        // Any failed lookup breaks out of this labeled block to the exception below; only a run in
        // which every lookup succeeds reaches the return.
        missingId: {
            id = ViewIds.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // The RecyclerView is looked up under ViewIds.contentRecycler.
            id = ViewIds.contentRecycler;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root is the content layout itself, so it is cast rather than looked up. A root
            // that is not a ConstraintLayout fails here with ClassCastException, but only after
            // the three lookups above have succeeded.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ViewIds.firstText;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = ViewIds.fourthText;
            TextView fourthText = ViewBindings.findChildViewById(rootView, id);
            if (fourthText == null) {
                break missingId;
            }

            id = ViewIds.secondText;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = ViewIds.thirdText;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            id = ViewIds.fifthText;
            TextView fifthText = ViewBindings.findChildViewById(rootView, id);
            if (fifthText == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new AdListBinding((ConstraintLayout) rootView, adView, appBar, recyclerView,
                    contentLayout, firstText, fourthText, secondText, thirdText, fifthText, toolbar);
        }
        // Turns the int ID into its resource name, in package:type/entry form, so the message
        // names the missing view rather than a raw number. getResourceName throws
        // Resources.NotFoundException if the ID has no resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AdListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching; without a parent, the root's own layout_*
        // attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false. The parent is passed only so the root gets
        // layout params suited to it; attaching is done separately below.
        View root = inflater.inflate(LayoutIds.adList, parent, false);
        if (attachToParent) {
            // parent is annotated nullable, but it must be non-null when attachToParent is true,
            // or this throws NullPointerException.
            parent.addView(root);
        }
        // Binding runs after attaching, so if a view is missing, the exception is thrown while the
        // root is already inside parent.
        return bind(root);
    }
}
