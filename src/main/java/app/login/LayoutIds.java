package app.login;

import com.seltaria.easyrecipes.R;

/** Resource holder for layouts: each name points at its R.layout file (lower snake_case). */
public final class LayoutIds {
    public static final int activity_list = R.layout.activity_list;
    public static final int adList = R.layout.ad_list;
    public static final int animatedCard = R.layout.animated_card;
    public static final int animatedCards = R.layout.animated_cards;
    public static final int animatedIconCard = R.layout.animated_icon_card;
    public static final int animatedSummary = R.layout.animated_summary;
    public static final int appBarList = R.layout.app_bar_list;
    public static final int button_bar = R.layout.button_bar;
    public static final int button_label = R.layout.button_label;
    public static final int button_text = R.layout.button_text;
    public static final int buttonDivider = R.layout.button_divider;
    public static final int buttonLayout = R.layout.button_layout;
    public static final int buttonList = R.layout.button_list;
    public static final int card_image = R.layout.card_image;
    public static final int cardDetail = R.layout.card_detail;
    public static final int cardGrid = R.layout.card_grid;
    public static final int coordinatorList = R.layout.coordinator_list;
    public static final int dividedItem = R.layout.divided_item;
    public static final int dividedPanel = R.layout.divided_panel;
    public static final int drawerNavigation = R.layout.drawer_navigation;
    public static final int dual_text = R.layout.dual_text;
    public static final int five_text = R.layout.five_text;
    public static final int formScreen = R.layout.form_screen;
    public static final int frame_layout = R.layout.frame_layout;
    public static final int framedToolbar = R.layout.framed_toolbar;
    public static final int iconText = R.layout.icon_text;
    public static final int image_texts = R.layout.image_texts;
    public static final int input_form = R.layout.input_form;
    public static final int linear_container = R.layout.linear_container;
    public static final int linearButton = R.layout.linear_button;
    public static final int listHeader = R.layout.list_header;
    public static final int login_form = R.layout.login_form;
    public static final int login_screen = R.layout.login_screen;
    public static final int material_cards = R.layout.material_cards;
    public static final int radio_group = R.layout.radio_group;
    public static final int radio_options = R.layout.radio_options;
    public static final int rating_form = R.layout.rating_form;
    public static final int rating_item = R.layout.rating_item;
    public static final int recipe_detail = R.layout.recipe_detail;
    public static final int recipe_list = R.layout.recipe_list;
    public static final int recycler = R.layout.recycler;
    public static final int relativeAppBar = R.layout.relative_app_bar;
    public static final int seekbar = R.layout.seekbar;
    public static final int tabPager = R.layout.tab_pager;
    public static final int textInput = R.layout.text_input;
    public static final int two_text = R.layout.two_text;
}
