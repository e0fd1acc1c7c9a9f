// Stand-in for JiGuang verification's JVerifyUIConfig (cn.jiguang.verifysdk.api), which no
// registry serves: the look of the one-click login page, kept as named values. The stand-in never
// opens that page (one-click login is unavailable), so nothing draws them.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * Every Builder setter puts its argument into a HashMap under a fixed key and returns the builder,
 * so calls chain. Setters with several arguments store each one under a key made of the setter and
 * parameter names, such as appPrivacyColor.baseColor. Calling a setter again replaces its earlier
 * value. build copies the map into the config, so values set on the builder afterwards leave
 * configs already built unchanged.
 */
public class JVerifyUIConfig {

    private final Map<String, Object> values;

    private JVerifyUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {

        private final Map<String, Object> values = new HashMap<>();

        public Builder setLogBtnHeight(int value) {
            values.put("logBtnHeight", value);
            return this;
        }

        public Builder setLogBtnOffsetY(int value) {
            values.put("logBtnOffsetY", value);
            return this;
        }

        public Builder setLogBtnTextColor(int value) {
            values.put("logBtnTextColor", value);
            return this;
        }

        public Builder setLogBtnWidth(int value) {
            values.put("logBtnWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            values.put("logoHeight", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            values.put("logoOffsetY", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            values.put("logoWidth", value);
            return this;
        }

        public Builder setNavColor(int value) {
            values.put("navColor", value);
            return this;
        }

        public Builder setNumFieldOffsetY(int value) {
            values.put("numFieldOffsetY", value);
            return this;
        }

        public Builder setNumberColor(int value) {
            values.put("numberColor", value);
            return this;
        }

        public Builder setNumberSize(int value) {
            values.put("numberSize", value);
            return this;
        }

        public Builder setPrivacyCheckboxSize(int value) {
            values.put("privacyCheckboxSize", value);
            return this;
        }

        public Builder setPrivacyOffsetY(int value) {
            values.put("privacyOffsetY", value);
            return this;
        }

        public Builder setPrivacyTextSize(int value) {
            values.put("privacyTextSize", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("sloganOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("sloganTextColor", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("logoHidden", value);
            return this;
        }

        public Builder setNavHidden(boolean value) {
            values.put("navHidden", value);
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            values.put("navTransparent", value);
            return this;
        }

        public Builder setPrivacyCheckboxHidden(boolean value) {
            values.put("privacyCheckboxHidden", value);
            return this;
        }

        public Builder setPrivacyState(boolean value) {
            values.put("privacyState", value);
            return this;
        }

        public Builder setStatusBarHidden(boolean value) {
            values.put("statusBarHidden", value);
            return this;
        }

        public Builder setCheckedImgPath(String value) {
            values.put("checkedImgPath", value);
            return this;
        }

        public Builder setLogBtnImgPath(String value) {
            values.put("logBtnImgPath", value);
            return this;
        }

        public Builder setLogBtnText(String value) {
            values.put("logBtnText", value);
            return this;
        }

        public Builder setLogoImgPath(String value) {
            values.put("logoImgPath", value);
            return this;
        }

        public Builder setNavReturnImgPath(String value) {
            values.put("navReturnImgPath", value);
            return this;
        }

        public Builder setUncheckedImgPath(String value) {
            values.put("uncheckedImgPath", value);
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int clauseColor) {
            values.put("appPrivacyColor.baseColor", baseColor);
            values.put("appPrivacyColor.clauseColor", clauseColor);
            return this;
        }

        public Builder setPrivacyText(String beforeText, String and1, String and2, String afterText) {
            values.put("privacyText.beforeText", beforeText);
            values.put("privacyText.and1", and1);
            values.put("privacyText.and2", and2);
            values.put("privacyText.afterText", afterText);
            return this;
        }

        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean isBottom) {
            values.put("dialogTheme.width", width);
            values.put("dialogTheme.height", height);
            values.put("dialogTheme.offsetX", offsetX);
            values.put("dialogTheme.offsetY", offsetY);
            values.put("dialogTheme.isBottom", isBottom);
            return this;
        }

        public Builder enableHintToast(boolean enable, Toast toast) {
            values.put("enableHintToast.enable", enable);
            values.put("enableHintToast.toast", toast);
            return this;
        }

        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            values.put("addCustomView.view", view);
            values.put("addCustomView.finishFlag", finishFlag);
            values.put("addCustomView.callback", callback);
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(new HashMap<>(values));
        }
    }
}
