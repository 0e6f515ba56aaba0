/*
 * Holds named integer resource ids as public static fields, so other code can refer to them by
 * name instead of by number. The class has no behaviour beyond these fields.
 */
package res;

public final class StringIds {
    /**
     * A private constructor means StringIds is used only through its static fields.
     */
    private StringIds() {}

    /**
     * The fields are not final, so every read fetches the current value, and an assignment
     * anywhere changes it for every reader.
     */
    public static int abc_action_bar_home_description    = 2131951678;
    public static int abc_action_bar_up_description      = 2131951679;
    public static int abc_action_menu_overflow_description = 2131951680;
    public static int abc_action_mode_done               = 2131951681;
    public static int abc_activity_chooser_view_see_all  = 2131951682;
    public static int abc_activitychooserview_choose_application = 2131951683;
    public static int abc_capital_off                    = 2131951684;
    public static int abc_capital_on                     = 2131951685;
    public static int abc_menu_alt_shortcut_label        = 2131951686;
    public static int abc_menu_ctrl_shortcut_label       = 2131951687;
    public static int abc_menu_delete_shortcut_label     = 2131951688;
    public static int abc_menu_enter_shortcut_label      = 2131951689;
    public static int abc_menu_function_shortcut_label   = 2131951690;
    public static int abc_menu_meta_shortcut_label       = 2131951691;
    public static int abc_menu_shift_shortcut_label      = 2131951692;
    public static int abc_menu_space_shortcut_label      = 2131951693;
    public static int abc_menu_sym_shortcut_label        = 2131951694;
    public static int abc_prepend_shortcut_label         = 2131951695;
    public static int abc_search_hint                    = 2131951696;
    public static int abc_searchview_description_clear   = 2131951697;
    public static int abc_searchview_description_query   = 2131951698;
    public static int abc_searchview_description_search  = 2131951699;
    public static int abc_searchview_description_submit  = 2131951700;
    public static int abc_searchview_description_voice   = 2131951701;
    public static int abc_shareactionprovider_share_with = 2131951702;
    public static int abc_shareactionprovider_share_with_application = 2131951703;
    public static int abc_toolbar_collapse_description   = 2131951704;
    /**
     * The abc_ entries above run in consecutive ascending order. The permission and search entries
     * that follow keep ascending order but with gaps between groups.
     */
    public static int permission_not_available_message   = 2131952628;
    public static int permission_not_available_open_settings_option = 2131952629;
    public static int permission_not_available_title     = 2131952630;
    public static int search_menu_title                  = 2131952796;
    public static int status_bar_notification_info_overflow = 2131952921;
}
