package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for style resources: each name points at the R.style of its text appearance. */
public final class StyleRes {
    public static final int toolbarTitle = R.style.ToolbarTitleText;
    public static final int menuTitle = R.style.MenuTitleText;
    public static final int menuTextAppearance = R.style.MenuTextAppearance;
}
