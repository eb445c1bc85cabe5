package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for menu resources: each name points at the R.menu of its lower snake_case name. */
public final class MenuRes {
    public static final int b = R.style.ToolbarTitleText;
    public static final int reviewMenu = R.menu.review_menu;
    public static final int homeNavigation = R.menu.home_navigation;
    public static final int sortMenu = R.menu.sort_menu;
    public static final int searchMenu = R.menu.search_toolbar;
    /** A text appearance (a style) that the list screens read through MenuRes. */
    public static final int toolbarTitle = R.style.ToolbarTitleText;
    public static final int homeToolbar = R.menu.home_toolbar;
    /** Text appearances (styles) that the account screens read through MenuRes. */
    public static final int menuTextAppearance = R.style.MenuTextAppearance;
    public static final int toolbarTitleAppearance = R.style.ToolbarTitleText;
    public static final int toolbarMenu = R.style.ToolbarTitleText;
}
