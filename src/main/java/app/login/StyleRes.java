package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for style resources: each name points at the R.style of the same name. */
public final class StyleRes {
    public static final int toolbar_title = R.style.ToolbarTitleText;
    public static final int toolbarTitle = R.style.ToolbarTitleText;
    public static final int menuTitle = R.style.MenuTitleText;
}
