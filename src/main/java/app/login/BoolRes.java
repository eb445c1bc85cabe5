package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for bool resources: each name points at the R.bool of the same name. */
public final class BoolRes {
    public static final int noBannerAd = R.bool.noBannerAd;
    public static final int largeScreen = R.bool.is_tablet;
    public static final int isTablet = R.bool.is_tablet;
    public static final int is_tablet = R.bool.is_tablet;
    public static final int hideRemoveButton = R.bool.hideRemoveButton;
    public static final int hideAnimation = R.bool.hideAnimation;
    public static final int hideMadeButton = R.bool.hideMadeButton;
}
