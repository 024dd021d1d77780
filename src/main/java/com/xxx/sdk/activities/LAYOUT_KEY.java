/*
 * Resource names in the "R.type.name" form, which ResourceUtils.getResourceID splits on dots. Each
 * value therefore needs at least three dot-separated parts. The value is what gets looked up, not
 * the field name.
 */
package com.xxx.sdk.activities;

/**
 * The views of x_user_login that LoginActivity switches between, and its animations.
 */
public class LAYOUT_KEY {

    public static final String x_login_view = "R.id.x_login_view";
    public static final String x_register_user_view = "R.id.x_register_user_view";
    public static final String x_register_phone_view = "R.id.x_register_phone_view";
    public static final String x_findpwd_select_view = "R.id.x_findpwd_select_view";
    public static final String x_findpwd_help_view = "R.id.x_findpwd_help_view";
    public static final String x_findpwd_phone_viewone = "R.id.x_findpwd_phone_viewone";
    public static final String x_findpwd_phone_viewtwo = "R.id.x_findpwd_phone_viewtwo";
    public static final String x_bindphone_view = "R.id.x_bindphone_view";
    public static final String x_realname_auth = "R.id.x_realname_auth";

    /**
     * The animation values carry an x_ prefix that the field names lack, and only the values are
     * resolved.
     */
    public static final String anim_appear_to_left = "R.anim.x_appear_to_left";
    public static final String anim_disappear_to_left = "R.anim.x_disappear_to_left";
    public static final String anim_appear_to_right = "R.anim.x_appear_to_right";
    public static final String anim_disappear_to_right = "R.anim.x_disappear_to_right";
}
