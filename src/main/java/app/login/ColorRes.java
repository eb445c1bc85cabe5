/*
 * Gives colour resource ids short field names, with several names resolving to the same colour.
 * The status-bar, favourite/made/tint, background and search-hint aliases each reuse one R.color
 * entry, so code can pick the name that fits its use and get the same id.
 */
package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for color resources: each name points at the R.color of the same name. */
public final class ColorRes {
    public static final int status_bar = R.color.status_bar_color;
    public static final int wishlist_active = R.color.wishlist_active;
    public static final int wishlist_inactive = R.color.wishlist_inactive;
    public static final int alternateRow = R.color.alternateRow;
    public static final int adBackground = R.color.adBackground;
    /**
     * background is the same id as adBackground, so changing that colour changes both.
     */
    public static final int background = R.color.adBackground;
    public static final int searchHintText = R.color.searchHintText;
    public static final int searchHint = R.color.searchHintText;
    public static final int searchText = R.color.searchText;
    public static final int statusBar = R.color.status_bar_color;
    /**
     * tint, favoriteActive and madeColor all share wishlist_active; favoriteInactive and
     * unmadeColor share wishlist_inactive.
     */
    public static final int tint = R.color.wishlist_active;
    public static final int statusBarColor = R.color.status_bar_color;
    public static final int favoriteActive = R.color.wishlist_active;
    public static final int favoriteInactive = R.color.wishlist_inactive;
    public static final int madeColor = R.color.wishlist_active;
    public static final int unmadeColor = R.color.wishlist_inactive;
    public static final int deleteColor = R.color.deleteColor;
}
