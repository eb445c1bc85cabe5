package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for dimen resources: each name points at the R.dimen of the same name. */
public final class DimenRes {
    public static final int bannerHeight = R.dimen.max_banner_height;
    public static final int recipeImageRadius = R.dimen.recipeImageRadius;
    public static final int recipeImage = R.dimen.recipeImageRadius;
    public static final int recipeImageSize = R.dimen.recipeImageRadius;
}
