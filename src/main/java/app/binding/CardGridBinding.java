/*
 * Binds a grid layout with a ConstraintLayout root, four material cards, four images and one label
 * text. inflate creates the view from the cardGrid layout and passes it to bind. bind finds each
 * child by id in a fixed order and throws, naming the first missing one. The root is cast and
 * stored only once all nine children are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;

import app.login.LayoutIds;
import app.login.ViewIds;

/**
 * Only bind constructs it, so all nine public fields refer to views that exist in the layout.
 */
public final class CardGridBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final MaterialCardView firstCard;

    public final MaterialCardView secondCard;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final ImageView imageThird;

    public final ImageView imageFourth;

    public final MaterialCardView thirdCard;

    public final TextView labelText;

    public final MaterialCardView fourthCard;

    private CardGridBinding(ConstraintLayout rootLayout, MaterialCardView firstCard,
            MaterialCardView secondCard, ImageView imageFirst, ImageView imageSecond,
            ImageView imageThird, ImageView imageFourth, MaterialCardView thirdCard,
            TextView labelText, MaterialCardView fourthCard) {
        this.rootLayout = rootLayout;
        this.firstCard = firstCard;
        this.secondCard = secondCard;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
        this.thirdCard = thirdCard;
        this.labelText = labelText;
        this.fourthCard = fourthCard;
    }

    /**
     * The search order is the first and second cards, the four images, the third card, the label,
     * then the fourth card. id always holds the id being searched, so the failure path can name
     * it.
     */
    public static CardGridBinding bind(View view) {
        int id = ViewIds.firstCard;
        MaterialCardView firstCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
        if (firstCard != null) {
            id = ViewIds.secondCard;
            MaterialCardView secondCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
            if (secondCard != null) {
                id = ViewIds.firstImage;
                ImageView imageFirst = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageFirst != null) {
                    id = ViewIds.secondImage;
                    ImageView imageSecond = (ImageView) ViewBindings.findChildViewById(view, id);
                    if (imageSecond != null) {
                        id = ViewIds.thirdImage;
                        ImageView imageThird = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageThird != null) {
                            id = ViewIds.fourthImage;
                            ImageView imageFourth = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (imageFourth != null) {
                                id = ViewIds.thirdCard;
                                MaterialCardView thirdCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
                                if (thirdCard != null) {
                                    // The label is bound from the shared headerText id, which
                                    // ButtonListBinding and ListHeaderBinding also use.
                                    id = ViewIds.headerText;
                                    TextView labelText = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (labelText != null) {
                                        id = ViewIds.fourthCard;
                                        MaterialCardView fourthCard = (MaterialCardView) ViewBindings.findChildViewById(view, id);
                                        if (fourthCard != null) {
                                            // The root cast runs last, so an incomplete layout
                                            // reports the missing child before any
                                            // ClassCastException from a wrong root type.
                                            return new CardGridBinding((ConstraintLayout) view, firstCard, secondCard, imageFirst, imageSecond, imageThird, imageFourth, thirdCard, labelText, fourthCard);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if only the fourth card is absent, every earlier lookup succeeds, id is
        // ViewIds.fourthCard, and the message names it.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static CardGridBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params without attaching; attaching on request calls addView and
        // therefore needs a non-null parent.
        View view = inflater.inflate(LayoutIds.cardGrid, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // The returned binding's root is the same view inflated here.
        return bind(view);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
