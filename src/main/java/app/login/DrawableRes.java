/*
 * Maps drawable names used in code to resource ids, with many aliases. Five names resolve to
 * R.drawable.placeholder and three to remove_icon, so changing one of those drawables changes
 * every screen that uses any of its names.
 */
package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for drawable resources: each name points at the R.drawable of its lower snake_case name. */
public final class DrawableRes {
    public static final int avatar_placeholder = R.drawable.placeholder;
    public static final int placeholder = R.drawable.placeholder;
    public static final int searchPlateBackground = R.drawable.search_plate_background;
    public static final int searchPlate = R.drawable.search_plate_background;
    public static final int removeIcon = R.drawable.remove_icon;
    public static final int ic_delete = R.drawable.remove_icon;
    public static final int checkedBox = R.drawable.checked_box;
    public static final int uncheckedBox = R.drawable.unchecked_box;
    public static final int notificationIcon = R.drawable.notification_icon;
    /**
     * sheet_background and bottomSheetBackground give the same id.
     */
    public static final int sheet_background = R.drawable.sheet_background;
    public static final int bottomSheetBackground = R.drawable.sheet_background;
    public static final int userPhotoPlaceholder = R.drawable.placeholder;
    public static final int userPlaceholder = R.drawable.placeholder;
    public static final int avatarPlaceholder = R.drawable.placeholder;
    public static final int deleteIcon = R.drawable.remove_icon;
}
