/*
 * Builds the configuration objects for a one-key phone-number login or binding dialog, in a
 * portrait-sized and a landscape-sized variant, and wires the click handlers of the custom overlay
 * layout shown inside it. Each public builder picks the consent prefix and inflates a hidden
 * loading view and an overlay layout. It hands the overlay to otherLogin to set visibility and
 * forward clicks to the WXOnekeyCallback, resolves drawables and a text color by resource name
 * through getResId, and returns a TongDunUIConfig built from its Builder. The two login builders
 * also install an ActionListener on the OneKeyLoginManager singleton that keeps the static
 * checkboxStatus in step with the dialog's consent checkbox, and the visitor button reads that
 * flag when clicked. Because the flag is static, the most recent login builder call decides its
 * starting value for every dialog.
 */
package com.wx.onekey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tongdun.quicklogin.OneKeyLoginManager;
import cn.tongdun.quicklogin.listener.ActionListener;
import cn.tongdun.quicklogin.tool.TongDunUIConfig;

import com.wx.platform.callback.WXOnekeyCallback;

public class WXConfigUtils {
    /**
     * Mirrors whether the consent checkbox is ticked: the login builders set its starting value,
     * their listener updates it, and the visitor click handler in otherLogin refuses to go on
     * while it is false. It is static, so all dialogs built here share one value, and the binding
     * builders never assign it and leave whatever the last login builder stored.
     */
    private static boolean checkboxStatus;

    /**
     * Builds the portrait dialog config for one-key login. The privacy name/url pairs fill the
     * three custom agreement slots. showKefu, showAccount and hideVisitor decide which overlay
     * entries are visible and also pick the height, and checkBoxShow decides whether the consent
     * checkbox is shown and whether it starts unticked. Each call sets a new action listener on
     * the manager and resets checkboxStatus before building.
     */
    public static TongDunUIConfig getDialogUiConfig(final Context context,
                                                    final WXOnekeyCallback wxOnekeyCallback,
                                                    String privacyOneName,
                                                    String privacyOneUrl,
                                                    String privacyTwoName,
                                                    String privacyTwoUrl,
                                                    String privacyThreeName,
                                                    String privacyThreeUrl,
                                                    boolean showKefu,
                                                    boolean checkBoxShow,
                                                    boolean hideVisitor,
                                                    boolean showAccount) {
        //协议初始勾选状态
        if (!checkBoxShow){
            // With the checkbox hidden there is nothing for the user to tick, so consent counts as
            // given; this matches setPrivacyState(!checkBoxShow) further down, which starts the
            // dialog's checkbox ticked in the same case.
            checkboxStatus = true;
        }else{
            // A visible checkbox starts unticked, so the visitor button stays blocked until the
            // listener reports code 1.
            checkboxStatus = false;
        }

        //协议状态改变监听
        if (TextUtils.isEmpty(privacyOneName) && TextUtils.isEmpty(privacyOneUrl)) {
            // When the first agreement has neither name nor url, a listener that ignores every
            // event is set instead of the updating one below, so no dialog event changes
            // checkboxStatus in this case.
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(int type, int code, String body) {
                }
            });
            // This overrides the value chosen from checkBoxShow: with no first agreement the flag
            // is forced true even when the checkbox is shown. Example: checkBoxShow true with
            // privacyOneName and privacyOneUrl both empty leaves checkboxStatus true, while the
            // dialog's own checkbox still starts unticked through setPrivacyState(false).
            checkboxStatus = true;//默认勾选
        } else {
            // Otherwise the listener tracks the dialog's consent checkbox, so checkboxStatus
            // follows what the user ticks after the dialog opens.
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(final int type, int code, final String body) {
                    // Every event is logged with its type, code and body before any branch is
                    // taken.
                    Log.e("wx_onekey", "type:code:message ===> " + type + ":" + code + ":" + body);
                    // Only type 2 events change state; type 1 and every other type are logged and
                    // otherwise ignored.
                    if (type == 1) {//一键登录拉起授权页成功或失败的回调

                    } else if (type == 2) {//授权页隐私协议状态回调
                        // Code 0 clears the flag and code 1 sets it; any other code leaves it as
                        // it was.
                        if (code == 0) {
                            Log.i("wx_onekey", "未选中");
                            checkboxStatus = false;
                        } else if (code == 1) {
                            Log.i("wx_onekey", "选中");
                            checkboxStatus = true;

                        }
                    }
                }
            });
        }

        //协议前缀文字
        // The prefix matches the checkbox: an explicit-consent wording when the box is shown, and
        // an implied-consent wording when it is hidden.
        String preText = checkBoxShow ? "我已详细阅读并同意":"登录即代表同意";

        // middleText and appText fill the fourth and fifth slots of setPrivacyText, after preText
        // and two empty strings.
        String middleText = "和";
        String appText = "并授权本游戏获取本机号码";
        final TextView textView = new TextView(context);
        textView.setText("其他方式登录");
        // 加载中视图
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_login_demo_dialog_layout"), null);
        // The loading view is inflated with no parent, centred in whatever RelativeLayout holds
        // it, and starts GONE; it reaches the config through setLoadingView.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);

        // The overlay is inflated here and fully configured by otherLogin before addCustomView
        // receives it, so its visibility and click listeners are already in place when the config
        // is built. The ids otherLogin looks up without a null check must exist in this layout.
        final RelativeLayout customView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_other_login"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Horizontal centring with zero margins and no vertical rule puts the overlay at the top
        // centre of its RelativeLayout parent; the binding builders push it down by 90 dp instead.
        customView.setLayoutParams(layoutParams);

        //帮助点击、其他登录方式点击、游客登录点击、切换账号点击、客服点击
        otherLogin(context, TextUtils.isEmpty(privacyOneName) && TextUtils.isEmpty(privacyOneUrl)
                && TextUtils.isEmpty(privacyTwoName) && TextUtils.isEmpty(privacyTwoUrl), hideVisitor, showKefu, showAccount, customView, wxOnekeyCallback);
        // These drawables are looked up by name in the app package; getResId returns 0 for a
        // missing name and getDrawable is not inside a try here, so these resources must exist in
        // the package.
        Drawable authBgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        // The button text color is the only value resolved with a fallback: it starts as black,
        // and the try block keeps black when the color resource cannot be read.
        int colorId = getResId(context, "color", "p_onekey_btn_text");
        int btnColor = Color.parseColor("#000000");
        // Context.getColor exists only from API 23 (M), so older devices use the deprecated
        // Resources.getColor; a missing name yields id 0, whose lookup throws
        // Resources.NotFoundException and lands in the catch.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnColor = context.getColor(colorId);
            } else {
                btnColor = context.getResources().getColor(colorId);
            }
        } catch (Exception e) {
            btnColor = Color.parseColor("#000000");
        }
        // logoWidth and logoHeight are passed as the second and third arguments of setDialogTheme;
        // the portrait login config uses 310 for the first.
        int logoWidth = 310;
        int logoHeight;
        int sloganOffsetY = -100;
        // The shorter value is used exactly when otherLogin hides the whole entry row: no account
        // switch, no customer service and the visitor entry hidden. Example: showAccount false,
        // showKefu false, hideVisitor true gives 230; turning on only showKefu gives 290.
        if (!showAccount && !showKefu && hideVisitor){
            logoHeight = 230;
        }else {
            logoHeight = 290;
        }
        // The checkbox is hidden when checkBoxShow is false, and setPrivacyState(!checkBoxShow)
        // starts it in the same state checkboxStatus was given above, except in the
        // no-first-agreement case where the flag was forced true. The text size of 12 is in dp
        // because setTextSizeIsdp(true) is set.
        return new TongDunUIConfig.Builder()
                .setDialogTheme(true, logoWidth, logoHeight, 0, 0, false)
                .setAuthBGImgPath(authBgDrawable)//背景图片

                //授权页导航栏的隐藏和样式设置
                .setAuthNavHidden(true)//授权页导航栏的隐藏
                .setNavReturnImgHidden(true)//授权页返回按钮的隐藏

                .setNavText("")//授权页导航栏标题
                .setNavReturnImgPath(navReturnImgDrawable)//授权页返回按钮图片
                .setNavReturnBtnWidth(18)//授权页返回按钮的宽
                .setNavReturnBtnHeight(18)//授权页返回按钮的高
                .setNavReturnBtnOffsetRightX(15)//授权页返回按钮相对于右侧的偏移

                //号码栏样式设置
                .setLogoHidden(true)//图标的隐藏
                .setNumberColor(btnColor)//号码的颜色
                .setNumFieldOffsetY(35)//号码相对于顶部的偏移
                .setNumberSize(18)//号码大小
                .setNumberBold(true)//号码是否加粗

                //登录按钮样式设置
                .setLogBtnText("手机号一键登录")//登录按钮的文字
                .setLogBtnOffsetY(75)//登录按钮相对于顶部的偏移
                .setLogBtnTextSize(16)//登录按钮文字大小
                .setLogBtnWidth(250)//登录按钮宽
                .setLogBtnHeight(40)//登录按钮高
                .setLogBtnImgPath(logBtnImgDrawable)//登录按钮背景图片

                //协议栏样式设置
                .setPrivacyText(preText, "", "", middleText, appText)//隐私条款文字
                .setAppPrivacyOne(privacyOneName, privacyOneUrl)//第一个自定义条款
                .setAppPrivacyTwo(privacyTwoName, privacyTwoUrl)//第二个自定义条款
                .setAppPrivacyThree(privacyThreeName, privacyThreeUrl)//第三个自定义条款
                .setPrivacyTextSize(12)//隐私条款文字的大小
                .setTextSizeIsdp(true)//隐私条款文字大小单位dp或者sp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))//隐私条款字体颜色
                .setPrivacyOffsetY(155)//隐私条款相对于底部的中心
                .setPrivacyOffsetGravityLeft(true)//隐私条款相对x轴居左
                .setOperatorPrivacyAtLast(true) //运营商条款放在最后
                .setPrivacyOffsetX(30)//隐私条款相对于页面左右两侧的margin左右间距一致

                //复选框样式设置
                .setcheckBoxOffsetXY(0,0)//勾选框相对于隐私条款的偏移
                .setCheckBoxHidden(!checkBoxShow)//勾选框是否隐藏
                .setCheckBoxWH(20, 20)//勾选框大小
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))//设置未选中的图标
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))//设置选中的图标
                .setPrivacyState(!checkBoxShow)//隐私协议默认是否选中

                //动态权益文案样式设置
                .setSloganOffsetY(sloganOffsetY)//slogan文字相对页面顶部的偏移
                // 设置loading view
                .setLoadingView(loadingView)

                // 添加自定义悬浮布局
                .addCustomView(customView, false, false, null)
                .build();
    }
    /**
     * Landscape counterpart of getDialogUiConfig with the same parameters, listener handling and
     * checkboxStatus rules; only the dialog width and the login button width differ.
     */
    public static TongDunUIConfig getLandscapeUiConfig(final Context context,
                                                       final WXOnekeyCallback wxOnekeyCallback,
                                                       String privacyOneName,
                                                       String privacyOneUrl,
                                                       String privacyTwoName,
                                                       String privacyTwoUrl,
                                                       String privacyThreeName,
                                                       String privacyThreeUrl,
                                                       boolean showKefu,
                                                       boolean checkBoxShow,
                                                       boolean hideVisitor,
                                                       boolean showAccount){
        //协议初始勾选状态
        if (!checkBoxShow){
            // Same rule as the portrait builder: a hidden checkbox means consent is taken as
            // given.
            checkboxStatus = true;
        }else{
            checkboxStatus = false;
        }

        //协议状态改变监听
        if (TextUtils.isEmpty(privacyOneName) && TextUtils.isEmpty(privacyOneUrl)) {
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(int type, int code, String body) {
                }
            });
            // As in the portrait builder, an empty first agreement forces the flag true whatever
            // checkBoxShow says.
            checkboxStatus = true;//默认勾选
        } else {
            // Same type 2 handling as the portrait builder: code 0 clears checkboxStatus and code
            // 1 sets it.
            OneKeyLoginManager.getInstance().setActionListener(new ActionListener() {
                @Override
                public void ActionListner(final int type, int code, final String body) {
                    Log.e("wx_onekey", "type:code:message ===> " + type + ":" + code + ":" + body);
                    if (type == 1) {//一键登录拉起授权页成功或失败的回调

                    } else if (type == 2) {//授权页隐私协议状态回调
                        if (code == 0) {
                            Log.i("wx_onekey", "未选中");
                            checkboxStatus = false;
                        } else if (code == 1) {
                            Log.i("wx_onekey", "选中");
                            checkboxStatus = true;

                        }
                    }
                }
            });
        }

        //协议前缀文字
        String preText = checkBoxShow ? "我已详细阅读并同意":"登录即代表同意";

        String middleText = "和";
        String appText = "并授权本游戏获取本机号码";
        final TextView textView = new TextView(context);
        textView.setText("其他方式登录");
        // 加载中视图
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_login_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);

        final RelativeLayout customView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_other_login"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customView.setLayoutParams(layoutParams);

        //帮助点击、其他登录方式点击、游客登录点击、切换账号点击、客服点击
        otherLogin(context, TextUtils.isEmpty(privacyOneName) && TextUtils.isEmpty(privacyOneUrl)
                && TextUtils.isEmpty(privacyTwoName) && TextUtils.isEmpty(privacyTwoUrl), hideVisitor, showKefu, showAccount, customView, wxOnekeyCallback);
        Drawable authBgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        int colorId = getResId(context, "color", "p_onekey_btn_text");
        int btnColor = Color.parseColor("#000000");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnColor = context.getColor(colorId);
            } else {
                btnColor = context.getResources().getColor(colorId);
            }
        } catch (Exception e) {
            btnColor = Color.parseColor("#000000");
        }
        // The landscape width is 333 + 15 = 348 against 310 in portrait, and the login button
        // further down grows by 38 to 250 + 38 = 288.
        int logoWidth = 333+15;
        int logoHeight;
        int sloganOffsetY = -100;
        // Same height rule as portrait: 230 when the entry row is hidden, otherwise 290.
        if (!showAccount && !showKefu && hideVisitor){
            logoHeight = 230;
        }else {
            logoHeight = 290;
        }
        // Apart from the two widths, every builder call here carries the same values as the
        // portrait login config.
        return new TongDunUIConfig.Builder()
                .setDialogTheme(true, logoWidth, logoHeight, 0, 0, false)
                .setAuthBGImgPath(authBgDrawable)//背景图片

                //授权页导航栏的隐藏和样式设置
                .setAuthNavHidden(true)//授权页导航栏的隐藏
                .setNavReturnImgHidden(true)//授权页返回按钮的隐藏

                .setNavText("")//授权页导航栏标题
                .setNavReturnImgPath(navReturnImgDrawable)//授权页返回按钮图片
                .setNavReturnBtnWidth(18)//授权页返回按钮的宽
                .setNavReturnBtnHeight(18)//授权页返回按钮的高
                .setNavReturnBtnOffsetRightX(15)//授权页返回按钮相对于右侧的偏移

                //号码栏样式设置
                .setLogoHidden(true)//图标的隐藏
                .setNumberColor(btnColor)//号码的颜色
                .setNumFieldOffsetY(35)//号码相对于顶部的偏移
                .setNumberSize(18)//号码大小
                .setNumberBold(true)//号码是否加粗

                //登录按钮样式设置
                .setLogBtnText("手机号一键登录")//登录按钮的文字
                .setLogBtnOffsetY(75)//登录按钮相对于顶部的偏移
                .setLogBtnTextSize(16)//登录按钮文字大小
                .setLogBtnWidth(250+38)//登录按钮宽
                .setLogBtnHeight(40)//登录按钮高
                .setLogBtnImgPath(logBtnImgDrawable)//登录按钮背景图片

                //协议栏样式设置
                .setPrivacyText(preText, "", "", middleText, appText)//隐私条款文字
                .setAppPrivacyOne(privacyOneName, privacyOneUrl)//第一个自定义条款
                .setAppPrivacyTwo(privacyTwoName, privacyTwoUrl)//第二个自定义条款
                .setAppPrivacyThree(privacyThreeName, privacyThreeUrl)//第三个自定义条款
                .setPrivacyTextSize(12)//隐私条款文字的大小
                .setTextSizeIsdp(true)//隐私条款文字大小单位dp或者sp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))//隐私条款字体颜色
                .setPrivacyOffsetY(155)//隐私条款相对于底部的中心
                .setPrivacyOffsetGravityLeft(true)//隐私条款相对x轴居左
                .setOperatorPrivacyAtLast(true) //运营商条款放在最后
                .setPrivacyOffsetX(30)//隐私条款相对于页面左右两侧的margin左右间距一致

                //复选框样式设置
                .setcheckBoxOffsetXY(0,0)//勾选框相对于隐私条款的偏移
                .setCheckBoxHidden(!checkBoxShow)//勾选框是否隐藏
                .setCheckBoxWH(20, 20)//勾选框大小
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))//设置未选中的图标
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))//设置选中的图标
                .setPrivacyState(!checkBoxShow)//隐私协议默认是否选中

                //动态权益文案样式设置
                .setSloganOffsetY(sloganOffsetY)//slogan文字相对页面顶部的偏移
                // 设置loading view
                .setLoadingView(loadingView)

                // 添加自定义悬浮布局
                .addCustomView(customView, false, false, null)
                .build();
    }

    /**
     * Builds the portrait config for binding the device's number. Unlike the login builders it
     * sets no action listener and never touches checkboxStatus, and it uses the binding overlay
     * layout. Its otherLogin call hides the help, visitor, account and customer-service entries,
     * so only the other-phone click still reaches wxOnekeyCallback.
     */
    public static TongDunUIConfig getBindingDialogUiConfig(final Context context,
                                                          final WXOnekeyCallback wxOnekeyCallback,
                                                          String privacyOneName,
                                                          String privacyOneUrl,
                                                          String privacyTwoName,
                                                          String privacyTwoUrl,
                                                          String privacyThreeName,
                                                          String privacyThreeUrl,
                                                          boolean checkBoxShow,
                                                          String bindingText) {


        //协议前缀文字
        String preText = checkBoxShow ? "我已详细阅读并同意":"登录即代表同意";

        // A non-empty bindingText replaces the whole consent prefix whether or not the checkbox is
        // shown; null or empty keeps the prefix chosen from checkBoxShow.
        if(!TextUtils.isEmpty(bindingText)){
            preText=bindingText;
        }
        String middleText = "和";
        String appText = "并授权本游戏获取本机号码";
        final TextView textView = new TextView(context);
        textView.setText("其他方式登录");
        // 加载中视图
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_login_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);

        // The binding overlay is a different layout from the login overlay, but otherLogin looks
        // up the same ids in it, so the other-phone button and visitor entry must be present here
        // too, as must the entry row, which the fixed arguments always hide.
        final RelativeLayout customView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_other_binding"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so the 90 dp top offset goes through dp2px; at
        // density 2.0 that is 90 × 2.0 + 0.5 = 180.5, cast to 180 px.
        layoutParams.setMargins(0, dp2px(context, 90), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customView.setLayoutParams(layoutParams);

        //帮助点击、其他登录方式点击、游客登录点击、切换账号点击、客服点击
        otherLogin(context, false, true, false, false, customView, wxOnekeyCallback);
        // The otherLogin call just above passes help off, visitor hidden and account and customer
        // service off, so the whole entry row ends up GONE.
        Drawable authBgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        int colorId = getResId(context, "color", "p_onekey_btn_text");
        int btnColor = Color.parseColor("#000000");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnColor = context.getColor(colorId);
            } else {
                btnColor = context.getResources().getColor(colorId);
            }
        } catch (Exception e) {
            btnColor = Color.parseColor("#000000");
        }
        // Binding dialogs use a fixed 250 as the third setDialogTheme argument, whatever the
        // flags, with the same 310 as portrait login for the second.
        int logoWidth = 310;
        int logoHeight = 250;
        int sloganOffsetY = -100;
        // Compared with the login builders, no setAuthNavHidden or setNavReturnImgHidden call is
        // made here, the number sits at offset 1 instead of 35, the button shows a binding label
        // at offset 40 instead of 75, and the privacy block sits at 120 instead of 155.
        return new TongDunUIConfig.Builder()
                .setDialogTheme(true, logoWidth, logoHeight, 0, 0, false)
                .setAuthBGImgPath(authBgDrawable)//背景图片

                //授权页导航栏的隐藏和样式设置
                .setNavText("")//授权页导航栏标题
                .setNavReturnImgPath(navReturnImgDrawable)//授权页返回按钮图片
                .setNavReturnBtnWidth(18)//授权页返回按钮的宽
                .setNavReturnBtnHeight(18)//授权页返回按钮的高
                .setNavReturnBtnOffsetRightX(15)//授权页返回按钮相对于右侧的偏移

                //号码栏样式设置
                .setLogoHidden(true)//图标的隐藏
                .setNumberColor(btnColor)//号码的颜色
                .setNumFieldOffsetY(1)//号码相对于顶部的偏移
                .setNumberSize(18)//号码大小
                .setNumberBold(true)//号码是否加粗

                //登录按钮样式设置
                .setLogBtnText("绑定本手机号")//登录按钮的文字
                .setLogBtnOffsetY(40)//登录按钮相对于顶部的偏移
                .setLogBtnTextSize(16)//登录按钮文字大小
                .setLogBtnWidth(250)//登录按钮宽
                .setLogBtnHeight(40)//登录按钮高
                .setLogBtnImgPath(logBtnImgDrawable)//登录按钮背景图片

                //协议栏样式设置
                .setPrivacyText(preText, "", "", middleText, appText)//隐私条款文字
                .setAppPrivacyOne(privacyOneName, privacyOneUrl)//第一个自定义条款
                .setAppPrivacyTwo(privacyTwoName, privacyTwoUrl)//第二个自定义条款
                .setAppPrivacyThree(privacyThreeName, privacyThreeUrl)//第三个自定义条款
                .setPrivacyTextSize(12)//隐私条款文字的大小
                .setTextSizeIsdp(true)//隐私条款文字大小单位dp或者sp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))//隐私条款字体颜色
                .setPrivacyOffsetY(120)//隐私条款相对于底部的中心
                .setPrivacyOffsetGravityLeft(true)//隐私条款相对x轴居左
                .setOperatorPrivacyAtLast(true) //运营商条款放在最后
                .setPrivacyOffsetX(30)//隐私条款相对于页面左右两侧的margin左右间距一致

                //复选框样式设置
                .setcheckBoxOffsetXY(0,0)//勾选框相对于隐私条款的偏移
                .setCheckBoxHidden(!checkBoxShow)//勾选框是否隐藏
                .setCheckBoxWH(20, 20)//勾选框大小
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))//设置未选中的图标
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))//设置选中的图标
                .setPrivacyState(!checkBoxShow)//隐私协议默认是否选中

                //动态权益文案样式设置
                .setSloganOffsetY(sloganOffsetY)//slogan文字相对页面顶部的偏移
                // 设置loading view
                .setLoadingView(loadingView)

                // 添加自定义悬浮布局
                .addCustomView(customView, false, false, null)
                .build();
    }
    /**
     * Landscape counterpart of getBindingDialogUiConfig, with the same bindingText, listener-free
     * and overlay behaviour; only the widths change, to 333 + 15 = 348 for the dialog and 250 + 38
     * = 288 for the button.
     */
    public static TongDunUIConfig getBindingLandscapeUiConfig(final Context context,
                                                          final WXOnekeyCallback wxOnekeyCallback,
                                                          String privacyOneName,
                                                          String privacyOneUrl,
                                                          String privacyTwoName,
                                                          String privacyTwoUrl,
                                                          String privacyThreeName,
                                                          String privacyThreeUrl,
                                                          boolean checkBoxShow,
                                                              String bindingText){
        //协议前缀文字
        String preText = checkBoxShow ? "我已详细阅读并同意":"登录即代表同意";

        // As in the portrait binding builder, any non-empty bindingText replaces the prefix chosen
        // from checkBoxShow.
        if(!TextUtils.isEmpty(bindingText)){
            preText=bindingText;
        }
        String middleText = "和";
        String appText = "并授权本游戏获取本机号码";
        final TextView textView = new TextView(context);
        textView.setText("其他方式登录");
        // 加载中视图
        RelativeLayout loadingView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_login_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params);
        loadingView.setVisibility(View.GONE);

        final RelativeLayout customView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, "layout", "p_onekey_other_binding"), null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Same 90 dp offset; at density 3.0 it becomes 90 × 3.0 + 0.5 = 270.5, cast to 270 px.
        layoutParams.setMargins(0, dp2px(context, 90), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customView.setLayoutParams(layoutParams);

        //帮助点击、其他登录方式点击、游客登录点击、切换账号点击、客服点击
        otherLogin(context, false, true, false, false, customView, wxOnekeyCallback);
        Drawable authBgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_shape_bg_white"));
        Drawable navReturnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_close"));
        Drawable logBtnImgDrawable = context.getResources().getDrawable(getResId(context, "drawable", "p_shape_graint_btn"));
        int colorId = getResId(context, "color", "p_onekey_btn_text");
        int btnColor = Color.parseColor("#000000");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnColor = context.getColor(colorId);
            } else {
                btnColor = context.getResources().getColor(colorId);
            }
        } catch (Exception e) {
            btnColor = Color.parseColor("#000000");
        }
        // Width 348 as in the landscape login config, with the binding config's fixed 250 as the
        // height argument.
        int logoWidth = 333+15;
        int logoHeight = 250;
        int sloganOffsetY = -100;
        return new TongDunUIConfig.Builder()
                .setDialogTheme(true, logoWidth, logoHeight, 0, 0, false)
                .setAuthBGImgPath(authBgDrawable)//背景图片

                //授权页导航栏的隐藏和样式设置
                .setNavText("")//授权页导航栏标题
                .setNavReturnImgPath(navReturnImgDrawable)//授权页返回按钮图片
                .setNavReturnBtnWidth(18)//授权页返回按钮的宽
                .setNavReturnBtnHeight(18)//授权页返回按钮的高
                .setNavReturnBtnOffsetRightX(15)//授权页返回按钮相对于右侧的偏移

                //号码栏样式设置
                .setLogoHidden(true)//图标的隐藏
                .setNumberColor(btnColor)//号码的颜色
                .setNumFieldOffsetY(1)//号码相对于顶部的偏移
                .setNumberSize(18)//号码大小
                .setNumberBold(true)//号码是否加粗

                //登录按钮样式设置
                .setLogBtnText("绑定本手机号")//登录按钮的文字
                .setLogBtnOffsetY(40)//登录按钮相对于顶部的偏移
                .setLogBtnTextSize(16)//登录按钮文字大小
                .setLogBtnWidth(250+38)//登录按钮宽
                .setLogBtnHeight(40)//登录按钮高
                .setLogBtnImgPath(logBtnImgDrawable)//登录按钮背景图片

                //协议栏样式设置
                .setPrivacyText(preText, "", "", middleText, appText)//隐私条款文字
                .setAppPrivacyOne(privacyOneName, privacyOneUrl)//第一个自定义条款
                .setAppPrivacyTwo(privacyTwoName, privacyTwoUrl)//第二个自定义条款
                .setAppPrivacyThree(privacyThreeName, privacyThreeUrl)//第三个自定义条款
                .setPrivacyTextSize(12)//隐私条款文字的大小
                .setTextSizeIsdp(true)//隐私条款文字大小单位dp或者sp
                .setAppPrivacyColor(Color.parseColor("#a0a0a0"), Color.parseColor("#fa772d"))//隐私条款字体颜色
                .setPrivacyOffsetY(120)//隐私条款相对于底部的中心
                .setPrivacyOffsetGravityLeft(true)//隐私条款相对x轴居左
                .setOperatorPrivacyAtLast(true) //运营商条款放在最后
                .setPrivacyOffsetX(30)//隐私条款相对于页面左右两侧的margin左右间距一致

                //复选框样式设置
                .setcheckBoxOffsetXY(0,0)//勾选框相对于隐私条款的偏移
                .setCheckBoxHidden(!checkBoxShow)//勾选框是否隐藏
                .setCheckBoxWH(20, 20)//勾选框大小
                .setUncheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_unchecked")))//设置未选中的图标
                .setCheckedImgPath(context.getResources().getDrawable(getResId(context, "drawable", "p_onekey_checkbox_checked")))//设置选中的图标
                .setPrivacyState(!checkBoxShow)//隐私协议默认是否选中

                //动态权益文案样式设置
                .setSloganOffsetY(sloganOffsetY)//slogan文字相对页面顶部的偏移
                // 设置loading view
                .setLoadingView(loadingView)

                // 添加自定义悬浮布局
                .addCustomView(customView, false, false, null)
                .build();
    }
    /**
     * Applies visibility to the overlay's entries and forwards their clicks to wxOnekeyCallback.
     * The login builders pass showHelper true only when both the first and second agreements have
     * an empty name and url, and pass showKefu as showCustomer and showAccount as showChange.
     * Example: privacyOne empty but privacyTwoName set gives showHelper false, so the help icon is
     * GONE. Help, entry row and visitor views are only ever hidden here, while account and
     * customer-service views are set explicitly both ways.
     */
    private static void otherLogin(final Context context, boolean showHelper, boolean hideVisitor,
                                   boolean showCustomer, boolean showChange, final RelativeLayout customView,
                                   final WXOnekeyCallback wxOnekeyCallback) {
        // The help icon is optional: when no view with this id is found the whole block is
        // skipped.
        View iv_help = customView.findViewById(getResId(context, "id", "p_onekey_iv_help"));
        if (iv_help != null){
            // With showHelper false the icon is hidden, but its listener is still attached below.
            if (!showHelper) {
                iv_help.setVisibility(View.GONE);
            }
            iv_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      // This is the only handler that checks the callback for null; the others
                      // call it directly, so callers must pass a non-null callback whenever those
                      // views can be clicked.
                      if (wxOnekeyCallback!=null){
                          wxOnekeyCallback.onClickHelp();
                      }
                }
            });
        }

        //游客隐藏
        View entryRow = customView.findViewById(getResId(context, "id", "login_dmeo_relative"));
        // The entry row is hidden only when the visitor entry is hidden and neither customer
        // service nor account switching is shown, the same condition the login builders use to
        // pick the 230 height; when this branch runs, the row must exist in the layout.
        if (hideVisitor) {
            if (!showCustomer && !showChange){
                entryRow.setVisibility(View.GONE);
            }
        }

        // The other-phone button is wired whatever the flags and is looked up without a null
        // check, so every overlay layout passed here must contain it.
        customView.findViewById(getResId(context, "id", "p_onekey_bt_other_phone_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxOnekeyCallback.onClickOtherPhone();
            }
        });
        // The visitor entry is also used without a null check and gets its listener even when
        // hidden, so the layout must contain it.
        final View llLoginYouke = customView.findViewById(getResId(context, "id", "p_onekey_ll_youke"));
        // Hiding the visitor entry here is independent of the entry row rule above; it applies
        // whenever hideVisitor is true.
        if (hideVisitor) {
            llLoginYouke.setVisibility(View.GONE);
        }
        llLoginYouke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without consent the click only shows a toast and returns, leaving the view
                // clickable; checkboxStatus is the static flag kept by the login builders'
                // listener.
                if(!checkboxStatus){
                    Toast.makeText(context, "请先同意协议" , Toast.LENGTH_SHORT).show();
                    return;
                }
                // 避免短时间点击多次老是弹出授权页
                llLoginYouke.setClickable(false);
                // 延时2秒释放
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper 2000 ms after an accepted tap to re-enable
                        // clicks; until then setClickable(false) keeps repeat taps from reaching
                        // onClickVisitor again.
                        llLoginYouke.setClickable(true);
                    }
                }, 2000);
                // The callback fires after the view is locked and the re-enable is already posted,
                // so an exception thrown by onClickVisitor still leaves the unlock scheduled.
                wxOnekeyCallback.onClickVisitor();
            }
        });
        // A missing account view ends the method here, so the customer-service view below is then
        // neither shown, hidden nor wired.
        final View llAccount = customView.findViewById(getResId(context, "id", "p_onekey_ll_account"));
        if (llAccount == null) {
            return;
        }
        // Unlike the views above, account visibility is set in both directions from showChange,
        // overriding whatever the layout declares.
        llAccount.setVisibility(showChange ? View.VISIBLE : View.GONE);
        llAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxOnekeyCallback.onClickAccount();
            }
        });
        final View llKefu = customView.findViewById(getResId(context, "id", "p_onekey_ll_kefu"));
        // Same early return for a missing customer-service view; as this is the last step, only
        // this view is affected.
        if (llKefu == null) {
            return;
        }
        // Customer-service visibility is likewise set both ways, from showCustomer.
        llKefu.setVisibility(showCustomer ? View.VISIBLE : View.GONE);
        llKefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxOnekeyCallback.onClickKefu();
            }
        });
    }

    /**
     * Converts dp to pixels with the display density, adding 0.5 before the int cast so positive
     * values round to nearest instead of truncating. Example: 90 dp at density 2.75 is 247.5, plus
     * 0.5 is 248.0, giving 248.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    /**
     * Looks up a resource id by name, with folder giving the resource type such as "layout",
     * "drawable", "color" or "id", in the app's own package; Resources.getIdentifier returns 0
     * when nothing matches, and callers receive that 0 unchanged.
     */
    public static int getResId(Context context, String folder, String pic) {
        Resources res = context.getResources();
        return res.getIdentifier(pic,folder,context.getPackageName());
    }

}
