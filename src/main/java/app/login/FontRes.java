package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for font resources: each name points at the R.font of its lower snake_case name. */
public final class FontRes {
    public static final int searchFont = R.font.search_font;
    public static final int appFont = R.font.search_font;
}
