package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for menu resources: each name points at the R.menu of its lower snake_case name. */
public final class MenuRes {
    public static final int reviewMenu = R.menu.review_menu;
    public static final int homeNavigation = R.menu.home_navigation;
    public static final int sortMenu = R.menu.sort_menu;
    public static final int searchMenu = R.menu.search_toolbar;
    public static final int homeToolbar = R.menu.home_toolbar;
}
