/*
 * Holds view id resources as int constants with no methods, read by RatingDialog through
 * findViewById and by comparing view.getId() in its click handler. Every value in the class is
 * distinct, so no two of these ids can match the same view. Most fields are compile-time constants
 * copied into the reading code. Eleven, including all the dialog_rating ids and the fifth star,
 * are blank finals assigned in a static block, so they are read from this class at run time and
 * can't be switch case labels.
 */
package app.rating;

/**
 * Id resources
 */
public final class IdRes {
    /**
     * From action_bar to wrap_content the values rise strictly in declaration order; the
     * static-block ids fill gaps in this run, for example rating_click_point just below
     * rating_gesture.
     */
    public static final int action_bar = 2131361833;
    public static final int action_bar_activity_content = 2131361834;
    public static final int action_bar_container = 2131361835;
    public static final int action_bar_root = 2131361836;
    public static final int action_bar_spinner = 2131361837;
    public static final int action_bar_subtitle = 2131361838;
    public static final int action_bar_title = 2131361839;
    public static final int action_container = 2131361841;
    public static final int action_context_bar = 2131361842;
    public static final int action_divider = 2131361843;
    public static final int action_image = 2131361844;
    public static final int action_menu_divider = 2131361845;
    public static final int action_menu_presenter = 2131361846;
    public static final int action_mode_bar = 2131361847;
    public static final int action_mode_bar_stub = 2131361848;
    public static final int action_mode_close_button = 2131361849;
    public static final int action_text = 2131361850;
    public static final int actions = 2131361851;
    public static final int activity_chooser_view_content = 2131361853;
    public static final int add = 2131361861;
    public static final int alertTitle = 2131361864;
    public static final int async = 2131361867;
    public static final int blocking = 2131361880;
    public static final int bottom = 2131361889;
    public static final int buttonPanel = 2131361898;
    public static final int checkbox = 2131361910;
    public static final int chronometer = 2131361913;
    public static final int content = 2131361925;
    public static final int contentPanel = 2131361926;
    public static final int custom = 2131361932;
    public static final int customPanel = 2131361933;
    public static final int custom_toast_layout = 2131361934;
    public static final int decor_content_parent = 2131361937;
    public static final int default_activity_button = 2131361938;
    public static final int edit_query = 2131361962;
    public static final int end = 2131361966;
    public static final int expand_activities_button = 2131361971;
    public static final int expanded_menu = 2131361972;
    public static final int forever = 2131361985;
    public static final int group_divider = 2131361993;
    public static final int home = 2131361998;
    public static final int icon = 2131362004;
    public static final int icon_group = 2131362008;
    public static final int image = 2131362012;
    public static final int info = 2131362019;
    public static final int italic = 2131362028;
    public static final int left = 2131362037;
    public static final int line1 = 2131362039;
    public static final int line3 = 2131362040;
    public static final int listMode = 2131362044;
    public static final int list_item = 2131362045;
    public static final int message = 2131362054;
    public static final int multiply = 2131362067;
    public static final int none = 2131362077;
    public static final int normal = 2131362078;
    public static final int notification_background = 2131362079;
    public static final int notification_main_column = 2131362080;
    public static final int notification_main_column_container = 2131362081;
    public static final int parentPanel = 2131362090;
    public static final int progress_circular = 2131362103;
    public static final int progress_horizontal = 2131362105;
    public static final int radio = 2131362110;
    /**
     * RatingDialog sets up all stars through the children of layout_rating_stars, not through
     * these ids; only the fifth star is also looked up by id.
     */
    public static final int rating_gesture = 2131362113;
    public static final int rating_iv_star_1 = 2131362114;
    public static final int rating_iv_star_2 = 2131362115;
    public static final int rating_iv_star_3 = 2131362116;
    public static final int rating_iv_star_4 = 2131362117;
    public static final int rating_rel_layout = 2131362119;
    public static final int rating_stars_layout = 2131362120;
    public static final int right = 2131362130;
    public static final int right_icon = 2131362131;
    public static final int right_side = 2131362132;
    public static final int screen = 2131362137;
    public static final int scrollIndicatorDown = 2131362140;
    public static final int scrollIndicatorUp = 2131362141;
    public static final int scrollView = 2131362142;
    public static final int search_badge = 2131362144;
    public static final int search_bar = 2131362145;
    public static final int search_button = 2131362146;
    public static final int search_close_btn = 2131362147;
    public static final int search_edit_frame = 2131362148;
    public static final int search_go_btn = 2131362149;
    public static final int search_mag_icon = 2131362150;
    public static final int search_plate = 2131362151;
    public static final int search_src_text = 2131362153;
    public static final int search_voice_btn = 2131362157;
    public static final int select_dialog_listview = 2131362161;
    public static final int shortcut = 2131362166;
    public static final int spacer = 2131362175;
    public static final int split_action_bar = 2131362177;
    public static final int src_atop = 2131362180;
    public static final int src_in = 2131362181;
    public static final int src_over = 2131362182;
    public static final int start = 2131362184;
    public static final int submenuarrow = 2131362189;
    public static final int submit_area = 2131362190;
    public static final int tabMode = 2131362196;
    public static final int tag_transition_group = 2131362210;
    public static final int tag_unhandled_key_event_manager = 2131362211;
    public static final int tag_unhandled_key_listeners = 2131362212;
    public static final int text = 2131362213;
    public static final int text2 = 2131362215;
    public static final int textSpacerNoButtons = 2131362216;
    public static final int textSpacerNoTitle = 2131362217;
    public static final int time = 2131362226;
    public static final int title = 2131362228;
    public static final int titleDividerNoCustom = 2131362229;
    public static final int title_template = 2131362231;
    public static final int top = 2131362234;
    public static final int topPanel = 2131362235;
    public static final int translation_circle = 2131362245;
    public static final int translation_mask = 2131362247;
    public static final int uniform = 2131362249;
    public static final int up = 2131362251;
    public static final int wrap_content = 2131362262;
    /**
     * onClick compares a clicked view's id with this value to choose the dismiss-and-never-show
     * path; as a blank final it could not be a switch case label, which fits the if-else chain
     * there.
     */
    public static final int dialog_rating_button_negative;
    /**
     * Matches the button whose click only dismisses the dialog.
     */
    public static final int dialog_rating_button_positive;
    /**
     * onCreate assigns the view under this id to a LinearLayout, so it must be one or the cast
     * fails.
     */
    public static final int dialog_rating_buttons;
    /**
     * Names the ImageView that shows options.appIcon or, when that is null, the application icon.
     */
    public static final int dialog_rating_icon;
    /**
     * Names the message text view, which onCreate hides when the message is empty.
     */
    public static final int dialog_rating_text_2;
    /**
     * Names the title view; StartAnimationTask also posts its second animation run to this view.
     */
    public static final int dialog_rating_title;
    /**
     * Names the group whose children are the star views, each cast to ImageView in onCreate.
     */
    public static final int layout_rating_stars;
    /**
     * Names the tap image that animateClickPoint moves between its start position and the fifth
     * star.
     */
    public static final int rating_click_point;
    /**
     * animateClickPoint reads this star's x and y on each run, so the layout must hold a view with
     * this id or the lookup returns null.
     */
    public static final int rating_iv_star_5;
    public static final int rating_text;
    public static final int translation_layout;

    static {
        // Runs once at class initialization; each blank final above must be assigned exactly once
        // here.
        dialog_rating_button_negative = 2131361950;
        dialog_rating_button_positive = 2131361951;
        dialog_rating_buttons = 2131361952;
        dialog_rating_icon = 2131361953;
        dialog_rating_text_2 = 2131361954;
        dialog_rating_title = 2131361955;
        layout_rating_stars = 2131362035;
        rating_click_point = 2131362112;
        rating_iv_star_5 = 2131362118;
        rating_text = 2131362121;
        translation_layout = 2131362246;
    }
}
