package cn.tongdun.quicklogin.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the one-key login service's SDK: the login page's look. The page that
 * OneKeyLoginManager shows uses the fields here; the other settings are only accepted.
 */
public class TongDunUIConfig {

    public final Drawable authBackground;
    public final String logBtnText;
    public final Drawable logBtnBackground;
    public final String privacyText;
    public final boolean checkBoxHidden;
    public final boolean privacyState;
    public final View loadingView;
    public final View customView;

    private TongDunUIConfig(Builder builder) {
        authBackground = builder.authBackground;
        logBtnText = builder.logBtnText;
        logBtnBackground = builder.logBtnBackground;
        privacyText = builder.privacyText;
        checkBoxHidden = builder.checkBoxHidden;
        privacyState = builder.privacyState;
        loadingView = builder.loadingView;
        customView = builder.customView;
    }

    public static class Builder {

        private Drawable authBackground;
        private String logBtnText;
        private Drawable logBtnBackground;
        private String privacyText;
        private boolean checkBoxHidden;
        private boolean privacyState;
        private View loadingView;
        private View customView;

        public Builder setAuthBGImgPath(Drawable drawable) {
            authBackground = drawable;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            logBtnBackground = drawable;
            return this;
        }

        public Builder setPrivacyText(String prefix, String operatorPrefix, String operatorSuffix, String middle, String suffix) {
            privacyText = prefix + middle + suffix;
            return this;
        }

        public Builder setCheckBoxHidden(boolean hidden) {
            checkBoxHidden = hidden;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder setLoadingView(View view) {
            loadingView = view;
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean landscape, View.OnClickListener listener) {
            customView = view;
            return this;
        }

        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetX, int offsetY, boolean bottom) {
            return this;
        }

        public Builder setAuthNavHidden(boolean hidden) {
            return this;
        }

        public Builder setNavReturnImgHidden(boolean hidden) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavReturnImgPath(Drawable drawable) {
            return this;
        }

        public Builder setNavReturnBtnWidth(int width) {
            return this;
        }

        public Builder setNavReturnBtnHeight(int height) {
            return this;
        }

        public Builder setNavReturnBtnOffsetRightX(int offset) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offset) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNumberBold(boolean bold) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offset) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return this;
        }

        public Builder setAppPrivacyThree(String name, String url) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setTextSizeIsdp(boolean dp) {
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offset) {
            return this;
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return this;
        }

        public Builder setOperatorPrivacyAtLast(boolean last) {
            return this;
        }

        public Builder setPrivacyOffsetX(int offset) {
            return this;
        }

        public Builder setcheckBoxOffsetXY(int offsetX, int offsetY) {
            return this;
        }

        public Builder setCheckBoxWH(int width, int height) {
            return this;
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            return this;
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            return this;
        }

        public Builder setSloganOffsetY(int offset) {
            return this;
        }

        public TongDunUIConfig build() {
            return new TongDunUIConfig(this);
        }
    }
}
