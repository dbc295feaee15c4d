/*
 * Holds color resource ids as int constants in one final class with no methods. RatingDialog
 * passes black and grey_500 to ContextCompat.getColor as fallbacks for the title and
 * negative-button text, so these values are resource ids to resolve, not color values to paint
 * with. Every value in the class is distinct. Most fields are compile-time constants that Java
 * copies into the code that reads them. accent sits out of order, and black and grey_500 are blank
 * finals set in a static block, so reading them is an ordinary runtime field read.
 */
package app.rating;

/**
 * Color resources
 */
public final class ColorRes {
    /**
     * From here through white the values rise in declaration order, mostly by one, with gaps
     * between groups; the three fields after white are the ones that fall outside this order.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    public static final int abc_btn_colored_text_material = 2131099651;
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_hint_foreground_material_dark = 2131099653;
    public static final int abc_hint_foreground_material_light = 2131099654;
    public static final int abc_input_method_navigation_guard = 2131099655;
    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099657;
    public static final int abc_primary_text_material_dark = 2131099658;
    public static final int abc_primary_text_material_light = 2131099659;
    public static final int abc_search_url_text = 2131099660;
    public static final int abc_search_url_text_normal = 2131099661;
    public static final int abc_search_url_text_pressed = 2131099662;
    public static final int abc_search_url_text_selected = 2131099663;
    public static final int abc_secondary_text_material_dark = 2131099664;
    public static final int abc_secondary_text_material_light = 2131099665;
    public static final int abc_tint_btn_checkable = 2131099666;
    public static final int abc_tint_default = 2131099667;
    public static final int abc_tint_edittext = 2131099668;
    public static final int abc_tint_seek_thumb = 2131099669;
    public static final int abc_tint_spinner = 2131099670;
    public static final int abc_tint_switch_track = 2131099671;
    public static final int accent_material_dark = 2131099673;
    public static final int accent_material_light = 2131099674;
    public static final int background_floating_material_dark = 2131099675;
    public static final int background_floating_material_light = 2131099676;
    public static final int background_material_dark = 2131099677;
    public static final int background_material_light = 2131099678;
    public static final int bright_foreground_disabled_material_dark = 2131099693;
    public static final int bright_foreground_disabled_material_light = 2131099694;
    public static final int bright_foreground_inverse_material_dark = 2131099695;
    public static final int bright_foreground_inverse_material_light = 2131099696;
    public static final int bright_foreground_material_dark = 2131099697;
    public static final int bright_foreground_material_light = 2131099698;
    public static final int button_material_dark = 2131099703;
    public static final int button_material_light = 2131099704;
    public static final int dim_foreground_disabled_material_dark = 2131099737;
    public static final int dim_foreground_disabled_material_light = 2131099738;
    public static final int dim_foreground_material_dark = 2131099739;
    public static final int dim_foreground_material_light = 2131099740;
    public static final int error_color_material_dark = 2131099741;
    public static final int error_color_material_light = 2131099742;
    public static final int foreground_material_dark = 2131099744;
    public static final int foreground_material_light = 2131099745;
    public static final int grey_200 = 2131099747;
    public static final int grey_400 = 2131099748;
    public static final int highlighted_text_material_dark = 2131099750;
    public static final int highlighted_text_material_light = 2131099751;
    public static final int material_blue_grey_800 = 2131099753;
    public static final int material_blue_grey_900 = 2131099754;
    public static final int material_blue_grey_950 = 2131099755;
    public static final int material_deep_teal_200 = 2131099756;
    public static final int material_deep_teal_500 = 2131099757;
    public static final int material_grey_100 = 2131099758;
    public static final int material_grey_300 = 2131099759;
    public static final int material_grey_50 = 2131099760;
    public static final int material_grey_600 = 2131099761;
    public static final int material_grey_800 = 2131099762;
    public static final int material_grey_850 = 2131099763;
    public static final int material_grey_900 = 2131099764;
    public static final int notification_action_color_filter = 2131099791;
    public static final int notification_icon_bg_color = 2131099792;
    public static final int primary_dark_material_dark = 2131099796;
    public static final int primary_dark_material_light = 2131099797;
    public static final int primary_material_dark = 2131099798;
    public static final int primary_material_light = 2131099799;
    public static final int primary_text_default_material_dark = 2131099800;
    public static final int primary_text_default_material_light = 2131099801;
    public static final int primary_text_disabled_material_dark = 2131099802;
    public static final int primary_text_disabled_material_light = 2131099803;
    public static final int ripple_material_dark = 2131099805;
    public static final int ripple_material_light = 2131099806;
    public static final int secondary_text_default_material_dark = 2131099808;
    public static final int secondary_text_default_material_light = 2131099809;
    public static final int secondary_text_disabled_material_dark = 2131099810;
    public static final int secondary_text_disabled_material_light = 2131099811;
    public static final int switch_thumb_disabled_material_dark = 2131099814;
    public static final int switch_thumb_disabled_material_light = 2131099815;
    public static final int switch_thumb_material_dark = 2131099816;
    public static final int switch_thumb_material_light = 2131099817;
    public static final int switch_thumb_normal_material_dark = 2131099818;
    public static final int switch_thumb_normal_material_light = 2131099819;
    public static final int tooltip_background_dark = 2131099820;
    public static final int tooltip_background_light = 2131099821;
    /**
     * white closes the sorted run; every field declared after it breaks the ascending order.
     */
    public static final int white = 2131099822;
    /**
     * accent is a constant like those above but out of order: its value falls between
     * abc_tint_switch_track and accent_material_dark.
     */
    public static final int accent = 2131099672;
    /**
     * A blank final like black is not a constant variable, so callers read it at run time, and its
     * first use from another class triggers ColorRes initialization; it also can't serve as a
     * switch case label. RatingDialog resolves it for the title text when titleColor is 0.
     */
    public static final int black;
    /**
     * grey_500 follows the same rule as black; RatingDialog resolves it for the negative button
     * text when negativeColor is 0.
     */
    public static final int grey_500;

    static {
        // Each blank final must be assigned exactly once in this block, or the class fails to
        // compile; the assignments run once, during class initialization.
        black = 2131099679;
        // Its value lies between grey_400 and highlighted_text_material_dark, inside the range of
        // the sorted list above.
        grey_500 = 2131099749;
    }
}
