/*
 * Gives typed handles to the radio_options layout: two material buttons, a RadioGroup, three radio
 * buttons and a title under a ConstraintLayout root. inflate builds the layout and forwards its
 * root to bind. bind resolves seven children in order and returns a binding holding all of them,
 * or throws a NullPointerException with the resource name of the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.login.ViewIds;
import app.login.LayoutIds;

public final class RadioOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonPrimary;

  @NonNull
  public final MaterialButton buttonSecondary;

  /**
   * Field order does not match the id names: radioFirst, radioSecond and radioThird hold the views
   * with ids radio_two, radio_three and radio_four.
   */
  @NonNull
  public final RadioButton radioFirst;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioSecond;

  @NonNull
  public final RadioButton radioThird;

  @NonNull
  public final TextView title;

  private RadioOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonPrimary, @NonNull MaterialButton buttonSecondary,
      @NonNull RadioButton radioFirst, @NonNull RadioGroup radioGroup,
      @NonNull RadioButton radioSecond, @NonNull RadioButton radioThird, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonPrimary = buttonPrimary;
    this.buttonSecondary = buttonSecondary;
    this.radioFirst = radioFirst;
    this.radioGroup = radioGroup;
    this.radioSecond = radioSecond;
    this.radioThird = radioThird;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout root is returned; a true attachToParent requires a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.radio_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Example: a layout with both buttons and radio_two but no radio_group leaves the block at the
    // fourth lookup, and the message names radio_group.
    missingId: {
      id = ViewIds.button_primary;
      MaterialButton buttonPrimary = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrimary == null) {
        break missingId;
      }

      id = ViewIds.button_secondary;
      MaterialButton buttonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecondary == null) {
        break missingId;
      }

      id = ViewIds.radio_two;
      RadioButton radioFirst = ViewBindings.findChildViewById(rootView, id);
      if (radioFirst == null) {
        break missingId;
      }

      id = ViewIds.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = ViewIds.radio_three;
      RadioButton radioSecond = ViewBindings.findChildViewById(rootView, id);
      if (radioSecond == null) {
        break missingId;
      }

      id = ViewIds.radio_four;
      RadioButton radioThird = ViewBindings.findChildViewById(rootView, id);
      if (radioThird == null) {
        break missingId;
      }

      id = ViewIds.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root is not a ConstraintLayout.
      return new RadioOptionsBinding((ConstraintLayout) rootView, buttonPrimary, buttonSecondary,
          radioFirst, radioGroup, radioSecond, radioThird, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
