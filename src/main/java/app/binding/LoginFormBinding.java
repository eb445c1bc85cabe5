/*
 * Exposes the login_form layout's views as typed fields: a label, a submit button, email, password
 * and confirmation inputs, and the password field's TextInputLayout, all under a LinearLayout
 * root. inflate builds the tree and delegates to bind. bind checks six ids in order and only then
 * constructs the binding, so callers can read any field without null checks. A layout missing any
 * of these ids makes bind throw a NullPointerException that names the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * container is the same object as the root, held under a second name and typed as LinearLayout.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView label;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText confirmInput;

  private LoginFormBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull TextView label, @NonNull MaterialButton button,
      @NonNull TextInputEditText emailInput, @NonNull TextInputEditText passwordInput,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText confirmInput) {
    this.rootView = rootView;
    this.container = container;
    this.label = label;
    this.button = button;
    this.emailInput = emailInput;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
    this.confirmInput = confirmInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the layout params; attaching is done separately below and
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.login_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException before any id is checked.
      LinearLayout container = (LinearLayout) rootView;

      id = ViewIds.form_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.button_submit;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.email_input;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = ViewIds.input_text;
      // passwordInput and passwordLayout come from the ids input_text and input_layout, the same
      // ids InputFormBinding binds to textInput and inputLayout.
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ViewIds.input_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = ViewIds.confirm_input;
      TextInputEditText confirmInput = ViewBindings.findChildViewById(rootView, id);
      if (confirmInput == null) {
        break missingId;
      }

      return new LoginFormBinding((LinearLayout) rootView, container, label, button, emailInput,
          passwordInput, passwordLayout, confirmInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
