/*
 * Binds a ConstraintLayout row layout holding five TextViews to typed fields. inflate inflates the
 * layout detached, optionally adds it to the parent, then calls bind. bind looks up the five
 * children in a fixed order and throws a NullPointerException naming the first ID it cannot find,
 * so a binding is never built with a missing view. The root must be a ConstraintLayout, or the
 * cast at construction throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.login.LayoutIds;
import app.login.ViewIds;

public final class FiveTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    @NonNull
    public final TextView fourthText;

    @NonNull
    public final TextView fifthText;

    private FiveTextBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView firstText,
            @NonNull TextView secondText,
            @NonNull TextView thirdText,
            @NonNull TextView fourthText,
            @NonNull TextView fifthText
    ) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.fifthText = fifthText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FiveTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The parent only supplies layout params here. Since addView is called on it directly,
        // attachToParent true with a null parent fails there.
        View root = inflater.inflate(LayoutIds.five_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FiveTextBinding bind(@NonNull View view) {
        // Each lookup reuses id, so missingId reports exactly the ID that failed.
        // findChildViewById searches the root's children, not the root itself, and returns null
        // when nothing matches.
        int id = ViewIds.row_first_text;
        TextView firstText = ViewBindings.findChildViewById(view, id);
        if (firstText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.row_second_text;
        TextView secondText = ViewBindings.findChildViewById(view, id);
        if (secondText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.row_third_text;
        TextView thirdText = ViewBindings.findChildViewById(view, id);
        if (thirdText == null) {
            throw missingId(view, id);
        }

        // The fourth field is bound to the info_second_text ID, the same ID that ImageTextsBinding
        // binds as its second text.
        id = ViewIds.info_second_text;
        TextView fourthText = ViewBindings.findChildViewById(view, id);
        if (fourthText == null) {
            throw missingId(view, id);
        }

        id = ViewIds.row_fifth_text;
        TextView fifthText = ViewBindings.findChildViewById(view, id);
        if (fifthText == null) {
            throw missingId(view, id);
        }

        // The cast happens only after all five lookups succeed. A wrong root type therefore
        // surfaces as ClassCastException rather than as a missing-ID error.
        return new FiveTextBinding(
                (ConstraintLayout) view,
                firstText,
                secondText,
                thirdText,
                fourthText,
                fifthText
        );
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View view, int id) {
        return new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
