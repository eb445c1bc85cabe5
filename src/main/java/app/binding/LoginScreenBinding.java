/*
 * Binds a ScrollView-rooted screen to typed fields: two buttons, a Facebook SDK LoginButton, two
 * cards and several texts. inflate inflates detached, optionally adds the root to the parent, then
 * calls bind. bind looks up each child in a fixed order and throws a NullPointerException naming
 * the first required ID it cannot find. The only exception is the icon image, which may be absent
 * and is then stored as null. Callers must therefore null-check iconImage but can use every other
 * field directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.login.widget.LoginButton;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class LoginScreenBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final LoginButton loginButton;

    @NonNull
    public final CardView firstCard;

    @NonNull
    public final CardView secondCard;

    @NonNull
    public final TextView headerText;

    @NonNull
    public final Button secondButton;

    /**
     * Null when the inflated layout has no view with the first_image ID, because bind does not
     * treat it as required.
     */
    @Nullable
    public final ImageView iconImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView footerText;

    private LoginScreenBinding(@NonNull ScrollView rootView, @NonNull Button firstButton,
                               @NonNull LoginButton loginButton, @NonNull CardView firstCard,
                               @NonNull CardView secondCard, @NonNull TextView headerText,
                               @NonNull Button secondButton, @Nullable ImageView iconImage,
                               @NonNull TextView titleText, @NonNull TextView subtitleText,
                               @NonNull TextView footerText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.loginButton = loginButton;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.headerText = headerText;
        this.secondButton = secondButton;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflation itself never attaches, so bind receives the ScrollView root rather than the
        // parent. attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.login_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginScreenBinding bind(@NonNull View view) {
        // Reusing id for every lookup keeps missingId pointed at the ID that just failed.
        int id = ViewIds.first_button;
        Button firstButton = ViewBindings.findChildViewById(view, id);
        if (firstButton == null) {
            throw missingId(view, id);
        }

        id = ViewIds.login_button;
        // findChildViewById is generic, so its result is assigned straight to LoginButton. If the
        // view with this ID has another type, a ClassCastException is thrown at this assignment.
        LoginButton loginButton = ViewBindings.findChildViewById(view, id);
        if (loginButton == null) {
            throw missingId(view, id);
        }

        id = ViewIds.first_card;
        CardView firstCard = ViewBindings.findChildViewById(view, id);
        if (firstCard == null) {
            throw missingId(view, id);
        }

        id = ViewIds.second_card;
        CardView secondCard = ViewBindings.findChildViewById(view, id);
        if (secondCard == null) {
            throw missingId(view, id);
        }

        id = ViewIds.header_text;
        TextView headerText = ViewBindings.findChildViewById(view, id);
        if (headerText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.second_button;
        Button secondButton = ViewBindings.findChildViewById(view, id);
        if (secondButton == null) {
            throw missingId(view, id);
        }

        id = ViewIds.first_image;
        // There is no null check: this optional view is passed on as null if it is absent.
        ImageView iconImage = ViewBindings.findChildViewById(view, id);

        id = ViewIds.login_title_text;
        TextView titleText = ViewBindings.findChildViewById(view, id);
        if (titleText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.login_subtitle_text;
        TextView subtitleText = ViewBindings.findChildViewById(view, id);
        if (subtitleText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.login_footer_text;
        TextView footerText = ViewBindings.findChildViewById(view, id);
        if (footerText == null) {
            throw missingId(view, id);
        }

        // Throws ClassCastException if the layout root is not a ScrollView, and only after all
        // required lookups have passed.
        return new LoginScreenBinding((ScrollView) view, firstButton, loginButton,
                firstCard, secondCard, headerText, secondButton, iconImage,
                titleText, subtitleText, footerText);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        // The id must be a resource known to the view's Resources for getResourceName to produce a
        // name for the message.
        return new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
