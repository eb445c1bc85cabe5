/*
 * Binds the form screen, a RelativeLayout root holding an app bar, a toolbar, a header with an
 * icon, three text inputs, three buttons, three labels, a banner area and a footer. bind runs
 * fifteen required child lookups in order and leaves through a NullPointerException that names the
 * first missing one. The root itself is cast rather than looked up and is stored twice, as
 * rootView and rootLayout. inflate creates the layout, optionally attaches it and delegates to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class FormScreenBinding implements ViewBinding {
    /**
     * Returned by getRoot; the same object as rootLayout, since bind fills both from the one
     * rootView argument.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout bannerLayout;

    @NonNull
    public final RelativeLayout footerLayout;

    @NonNull
    public final RelativeLayout headerLayout;

    /**
     * Filled from ViewIds.first_icon, not from an ID named icon, so the layout must keep
     * first_icon under the root for bind to succeed.
     */
    @NonNull
    public final ImageView icon;

    /**
     * An alias of the root, not a child: this field and getRoot reach the same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final MaterialButton firstButton;

    @NonNull
    public final TextInputEditText firstInput;

    @NonNull
    public final TextView label;

    @NonNull
    public final MaterialButton secondButton;

    @NonNull
    public final TextInputEditText secondInput;

    /**
     * label, label1 and label2 are numbered independently of the inputs and buttons; nothing in
     * bind ties a label to a particular input.
     */
    @NonNull
    public final TextView label1;

    @NonNull
    public final MaterialButton thirdButton;

    @NonNull
    public final TextInputEditText thirdInput;

    @NonNull
    public final TextView label2;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * The call in bind must follow this parameter order, not the lookup order: sixteen views plus
     * the root, all non-null.
     */
    private FormScreenBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBar,
                              @NonNull FrameLayout bannerLayout, @NonNull RelativeLayout footerLayout,
                              @NonNull RelativeLayout headerLayout, @NonNull ImageView icon,
                              @NonNull RelativeLayout rootLayout, @NonNull MaterialButton firstButton,
                              @NonNull TextInputEditText firstInput, @NonNull TextView label,
                              @NonNull MaterialButton secondButton, @NonNull TextInputEditText secondInput,
                              @NonNull TextView label1, @NonNull MaterialButton thirdButton,
                              @NonNull TextInputEditText thirdInput, @NonNull TextView label2,
                              @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.bannerLayout = bannerLayout;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.icon = icon;
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.firstInput = firstInput;
        this.label = label;
        this.secondButton = secondButton;
        this.secondInput = secondInput;
        this.label1 = label1;
        this.thirdButton = thirdButton;
        this.thirdInput = thirdInput;
        this.label2 = label2;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Every view is required, and lookups stop at the first null, so with both toolbar and
     * footer_layout missing only toolbar is reported.
     */
    @NonNull
    public static FormScreenBinding bind(@NonNull View rootView) {
        // Set before each lookup that can break, so the exception below names exactly the ID that
        // failed.
        int id;
        missingId:
        {
            id = ViewIds.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.first_icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.header_layout;
            RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            // The root is cast here, before the input lookups run, so a root that is not a
            // RelativeLayout throws ClassCastException even if later children are missing.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = ViewIds.first_input;
            TextInputEditText firstInput = ViewBindings.findChildViewById(rootView, id);
            if (firstInput == null) {
                break missingId;
            }

            id = ViewIds.second_input;
            TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
            if (secondInput == null) {
                break missingId;
            }

            id = ViewIds.third_input;
            TextInputEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
            if (thirdInput == null) {
                break missingId;
            }

            id = ViewIds.first_button;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = ViewIds.second_button;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIds.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = ViewIds.label1;
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ViewIds.label2;
            TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            // third_button is looked up after the labels, apart from the other two buttons; this
            // order only changes which ID is reported when views are missing.
            id = ViewIds.third_button;
            MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.banner_layout;
            FrameLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
            if (bannerLayout == null) {
                break missingId;
            }

            id = ViewIds.footer_layout;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // rootView is cast again for the constructor; it is the same object already held in
            // rootLayout.
            return new FormScreenBinding((RelativeLayout) rootView, appBar, bannerLayout, footerLayout,
                    headerLayout, icon, rootLayout, firstButton, firstInput, label, secondButton,
                    secondInput, label1, thirdButton, thirdInput, label2, toolbar);
        }
        // Example: a layout without banner_layout leaves id equal to ViewIds.banner_layout, and
        // the message ends with that ID's package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FormScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so the returned root is the form itself; when attachToParent is
     * true, parent must be non-null for addView.
     */
    @NonNull
    public static FormScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.formScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
