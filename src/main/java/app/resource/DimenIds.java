/*
 * Holds a flat table of public int identifiers, one per named dimension entry, with no methods and
 * no mutable state. Most fields are compile-time constants set where they are declared, while
 * twelve are blank finals that the static block at the end assigns. Taken together in declaration
 * order, the values rise strictly, so no two fields share a number. The static assignments fill
 * the holes left between the initialized ones.
 */
package app.resource;

/**
 * Final, so it cannot be subclassed; callers read the fields statically and need no instance.
 */
public final class DimenIds {

    /**
     * A field with an initializer like this one is a constant variable. Code in other classes that
     * reads it gets the number copied in at compile time, so changing it here only reaches those
     * classes once they are recompiled, and such reads do not trigger initialization of this
     * class.
     */
    public static final int abc_action_bar_content_inset_material = 2131165945;

    public static final int abc_action_bar_content_inset_with_nav = 2131165946;

    public static final int abc_action_bar_default_height_material = 2131165947;

    public static final int abc_action_bar_default_padding_end_material = 2131165948;

    public static final int abc_action_bar_default_padding_start_material = 2131165949;

    public static final int abc_action_bar_elevation_material = 2131165950;

    public static final int abc_action_bar_icon_vertical_padding_material = 2131165951;

    public static final int abc_action_bar_overflow_padding_end_material = 2131165952;

    public static final int abc_action_bar_overflow_padding_start_material = 2131165953;

    /**
     * Blank final with no initializer: its value, 2131165954, is set in the static block, between
     * 2131165953 above and 2131165956 below. Because it is not a constant expression, it cannot
     * serve as a switch case label or annotation value, and reading it from another class runs
     * this class's static initializer first.
     */
    public static final int abc_action_bar_stacked_max_height;

    /**
     * Also assigned in the static block, to 2131165955, the last value before the initialized run
     * resumes at 2131165956.
     */
    public static final int abc_action_bar_stacked_tab_max_width;

    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165956;

    public static final int abc_action_bar_subtitle_top_margin_material = 2131165957;

    public static final int abc_action_button_min_height_material = 2131165958;

    public static final int abc_action_button_min_width_material = 2131165959;

    public static final int abc_action_button_min_width_overflow_material = 2131165960;

    public static final int abc_alert_dialog_button_bar_height = 2131165961;

    public static final int abc_alert_dialog_button_dimen = 2131165962;

    public static final int abc_button_inset_horizontal_material = 2131165963;

    public static final int abc_button_inset_vertical_material = 2131165964;

    public static final int abc_button_padding_horizontal_material = 2131165965;

    public static final int abc_button_padding_vertical_material = 2131165966;

    /**
     * Blank final set to 2131165967 in the static block; together with abc_config_prefDialogWidth
     * at 2131165968 it fills the two values skipped between 2131165966 and 2131165969.
     */
    public static final int abc_cascading_menus_min_smallest_width;

    public static final int abc_config_prefDialogWidth;

    public static final int abc_control_corner_material = 2131165969;

    public static final int abc_control_inset_material = 2131165970;

    public static final int abc_control_padding_material = 2131165971;

    public static final int abc_dialog_corner_radius_material = 2131165972;

    public static final int abc_dialog_fixed_height_major = 2131165973;

    public static final int abc_dialog_fixed_height_minor = 2131165974;

    public static final int abc_dialog_fixed_width_major = 2131165975;

    public static final int abc_dialog_fixed_width_minor = 2131165976;

    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165977;

    public static final int abc_dialog_list_padding_top_no_title = 2131165978;

    public static final int abc_dialog_min_width_major = 2131165979;

    public static final int abc_dialog_min_width_minor = 2131165980;

    public static final int abc_dialog_padding_material = 2131165981;

    public static final int abc_dialog_padding_top_material = 2131165982;

    public static final int abc_dialog_title_divider_material = 2131165983;

    public static final int abc_disabled_alpha_material_dark = 2131165984;

    public static final int abc_disabled_alpha_material_light = 2131165985;

    /**
     * This field and abc_dropdownitem_text_padding_left get 2131165986 and 2131165987 from the
     * static block, closing the gap between 2131165985 and 2131165988.
     */
    public static final int abc_dropdownitem_icon_width;

    public static final int abc_dropdownitem_text_padding_left;

    public static final int abc_dropdownitem_text_padding_right = 2131165988;

    public static final int abc_edit_text_inset_bottom_material = 2131165989;

    public static final int abc_edit_text_inset_horizontal_material = 2131165990;

    public static final int abc_edit_text_inset_top_material = 2131165991;

    public static final int abc_floating_window_z = 2131165992;

    public static final int abc_list_item_height_large_material = 2131165993;

    public static final int abc_list_item_height_material = 2131165994;

    public static final int abc_list_item_height_small_material = 2131165995;

    public static final int abc_list_item_padding_horizontal_material = 2131165996;

    public static final int abc_panel_menu_list_width = 2131165997;

    public static final int abc_progress_bar_height_material = 2131165998;

    /**
     * This field and abc_search_view_preferred_width are blank finals assigned 2131165999 and
     * 2131166000, the two values between 2131165998 and 2131166001.
     */
    public static final int abc_search_view_preferred_height;

    public static final int abc_search_view_preferred_width;

    public static final int abc_seekbar_track_background_height_material = 2131166001;

    public static final int abc_seekbar_track_progress_height_material = 2131166002;

    public static final int abc_select_dialog_padding_start_material = 2131166003;

    public static final int abc_switch_padding = 2131166004;

    public static final int abc_text_size_body_1_material = 2131166005;

    public static final int abc_text_size_body_2_material = 2131166006;

    public static final int abc_text_size_button_material = 2131166007;

    public static final int abc_text_size_caption_material = 2131166008;

    public static final int abc_text_size_display_1_material = 2131166009;

    public static final int abc_text_size_display_2_material = 2131166010;

    public static final int abc_text_size_display_3_material = 2131166011;

    public static final int abc_text_size_display_4_material = 2131166012;

    public static final int abc_text_size_headline_material = 2131166013;

    public static final int abc_text_size_large_material = 2131166014;

    public static final int abc_text_size_medium_material = 2131166015;

    public static final int abc_text_size_menu_header_material = 2131166016;

    public static final int abc_text_size_menu_material = 2131166017;

    public static final int abc_text_size_small_material = 2131166018;

    public static final int abc_text_size_subhead_material = 2131166019;

    public static final int abc_text_size_subtitle_material_toolbar = 2131166020;

    public static final int abc_text_size_title_material = 2131166021;

    public static final int abc_text_size_title_material_toolbar = 2131166022;

    /**
     * The numbering jumps here from 2131166022 to 2131166041; no field in this class takes any of
     * the 18 values in between.
     */
    public static final int compat_button_inset_horizontal_material = 2131166041;

    public static final int compat_button_inset_vertical_material = 2131166042;

    public static final int compat_button_padding_horizontal_material = 2131166043;

    public static final int compat_button_padding_vertical_material = 2131166044;

    public static final int compat_control_corner_material = 2131166045;

    public static final int compat_notification_large_icon_max_height = 2131166046;

    public static final int compat_notification_large_icon_max_width = 2131166047;

    /**
     * Another jump, from 2131166047 to 2131166093, leaves 45 values with no field here.
     */
    public static final int disabled_alpha_material_dark = 2131166093;

    public static final int disabled_alpha_material_light = 2131166094;

    public static final int highlight_alpha_material_colored = 2131166104;

    public static final int highlight_alpha_material_dark = 2131166105;

    public static final int highlight_alpha_material_light = 2131166106;

    public static final int hint_alpha_material_dark = 2131166107;

    public static final int hint_alpha_material_light = 2131166108;

    public static final int hint_pressed_alpha_material_dark = 2131166109;

    public static final int hint_pressed_alpha_material_light = 2131166110;

    /**
     * The sequence skips from 2131166110 to 2131166203, so 92 values in between belong to no field
     * of this class.
     */
    public static final int notification_action_icon_size = 2131166203;

    public static final int notification_action_text_size = 2131166204;

    public static final int notification_big_circle_margin = 2131166205;

    public static final int notification_content_margin_start = 2131166206;

    public static final int notification_large_icon_height = 2131166207;

    public static final int notification_large_icon_width = 2131166208;

    public static final int notification_main_column_padding_top = 2131166209;

    public static final int notification_media_narrow_margin = 2131166210;

    public static final int notification_right_icon_size = 2131166211;

    public static final int notification_right_side_padding_top = 2131166212;

    public static final int notification_small_icon_background_padding = 2131166213;

    public static final int notification_small_icon_size_as_large = 2131166214;

    public static final int notification_subtext_size = 2131166215;

    public static final int notification_top_pad = 2131166216;

    public static final int notification_top_pad_large_text = 2131166217;

    /**
     * After the jump from 2131166217 to 2131166248, skipping 30 values, the tooltip fields run
     * without gaps to the end.
     */
    public static final int tooltip_corner_radius = 2131166248;

    public static final int tooltip_horizontal_padding = 2131166249;

    public static final int tooltip_margin = 2131166250;

    /**
     * Four of the tooltip fields are blank finals; the static block gives them 2131166251,
     * 2131166252, 2131166254 and 2131166255, around the initialized tooltip_vertical_padding at
     * 2131166253.
     */
    public static final int tooltip_precise_anchor_extra_offset;

    public static final int tooltip_precise_anchor_threshold;

    public static final int tooltip_vertical_padding = 2131166253;

    public static final int tooltip_y_offset_non_touch;

    public static final int tooltip_y_offset_touch;

    static {
        // Each blank final declared above is assigned exactly once here, which the compiler
        // requires. The assignments run once, in the order written, when the class is first
        // initialized, and a read of any of these twelve fields from another class triggers that
        // initialization.
        abc_action_bar_stacked_max_height = 2131165954;
        abc_action_bar_stacked_tab_max_width = 2131165955;
        abc_cascading_menus_min_smallest_width = 2131165967;
        abc_config_prefDialogWidth = 2131165968;
        abc_dropdownitem_icon_width = 2131165986;
        abc_dropdownitem_text_padding_left = 2131165987;
        abc_search_view_preferred_height = 2131165999;
        abc_search_view_preferred_width = 2131166000;
        tooltip_precise_anchor_extra_offset = 2131166251;
        tooltip_precise_anchor_threshold = 2131166252;
        tooltip_y_offset_non_touch = 2131166254;
        tooltip_y_offset_touch = 2131166255;
    }
}
