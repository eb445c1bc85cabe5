/*
 * Binds the rating_form layout: an app bar with a toolbar, a MaterialRatingBar, a text input, a
 * label and a frame, all under a ConstraintLayout root. inflate inflates the layout and passes its
 * root to bind. bind looks up each child by id in order and constructs the binding only after
 * every lookup succeeds; otherwise it throws a NullPointerException naming the first missing id.
 * The rating bar type comes from the materialratingbar library, which therefore has to be on the
 * classpath.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import app.login.ViewIds;
import app.login.LayoutIds;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class RatingFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * container is the root view itself, typed as ConstraintLayout, not a separate child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialRatingBar ratingBar;

  @NonNull
  public final TextInputEditText textInput;

  @NonNull
  public final TextView label;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final FrameLayout frame;

  private RatingFormBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ConstraintLayout container, @NonNull MaterialRatingBar ratingBar,
      @NonNull TextInputEditText textInput, @NonNull TextView label,
      @NonNull MaterialToolbar toolbar, @NonNull FrameLayout frame) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.ratingBar = ratingBar;
    this.textInput = textInput;
    this.label = label;
    this.toolbar = toolbar;
    this.frame = frame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root; parent must be non-null when
    // attachToParent is true, because of the addView call.
    View root = inflater.inflate(LayoutIds.rating_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingFormBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = ViewIds.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // This cast sits between lookups: a root that is not a ConstraintLayout throws
      // ClassCastException only if app_bar was found, and otherwise the missing app_bar is
      // reported instead.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = ViewIds.rating_bar;
      MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      // textInput and label use the ids rating_input and rating_label, not the input_text and
      // label ids used by the other bindings here.
      id = ViewIds.rating_input;
      TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = ViewIds.rating_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      return new RatingFormBinding((ConstraintLayout) rootView, appBar, container, ratingBar,
          textInput, label, toolbar, frame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
