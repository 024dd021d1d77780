package cn.tongdun.quicklogin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.tongdun.quicklogin.listener.ActionListener;
import cn.tongdun.quicklogin.listener.GetPhoneInfoListener;
import cn.tongdun.quicklogin.listener.InitListener;
import cn.tongdun.quicklogin.listener.OneKeyLoginListener;
import cn.tongdun.quicklogin.listener.OpenLoginAuthListener;
import cn.tongdun.quicklogin.tool.TongDunUIConfig;

import java.util.UUID;

/**
 * Stand-in for the one-key login service's SDK (a sign-in service, not rebuilt): init and the
 * number pre-fetch report their status; the login page is a plain dialog holding the config's
 * loading view, custom view, privacy box and login button, and a tap on the button signs in
 * with a token made here. Codes: init 1022 ok, 1023 not; page 1000 shown; login 1000 with
 * {"token":…}, 1011 cancelled; action type 2, code 1 or 0: the privacy box ticked or not.
 */
public class OneKeyLoginManager {

    private static final String TAG = "OneKeyLoginManager";

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    private boolean initialised;
    private boolean loadingVisible;
    private TongDunUIConfig portraitConfig;
    private TongDunUIConfig landscapeConfig;
    private ActionListener actionListener;
    private Dialog authPage;
    private View loadingView;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appKey, InitListener listener) {
        initialised = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        Log.i(TAG, "init " + appId + " " + initialised);
        listener.getInitStatus(initialised ? 1022 : 1023, initialised ? "初始化成功" : "appId或appKey为空");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(initialised ? 1022 : 1023, initialised ? "预取号成功" : "未初始化");
    }

    public void setLoadingVisibility(boolean visible) {
        loadingVisible = visible;
        if (loadingView != null && !visible) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setAuthThemeConfig(TongDunUIConfig portrait, TongDunUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        Context context = portraitConfig.customView.getContext();
        final TongDunUIConfig config = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? landscapeConfig : portraitConfig;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackground(config.authBackground);
        loadingView = config.loadingView;
        page.addView(config.loadingView);
        page.addView(config.customView);
        if (!config.checkBoxHidden) {
            CheckBox privacyBox = new CheckBox(context);
            privacyBox.setText(config.privacyText);
            privacyBox.setChecked(config.privacyState);
            privacyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    actionListener.ActionListner(2, isChecked ? 1 : 0, isChecked ? "选中" : "未选中");
                }
            });
            page.addView(privacyBox);
        }
        Button loginButton = new Button(context);
        loginButton.setText(config.logBtnText);
        loginButton.setBackground(config.logBtnBackground);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingVisible) {
                    config.loadingView.setVisibility(View.VISIBLE);
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
            }
        });
        page.addView(loginButton);
        authPage = new Dialog(context);
        authPage.setContentView(page);
        authPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginListener.getOneKeyLoginStatus(1011, "用户取消登录");
            }
        });
        authPage.show();
        Log.i(TAG, "openLoginAuth " + config.logBtnText);
        openListener.getOpenLoginAuthStatus(1000, "授权页拉起成功");
    }

    public void finishAuthActivity() {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
            loadingView = null;
        }
    }
}
