/*
 * Checks login and registration input against fixed patterns and shows a toast that names the
 * problem. Each method returns true when the input is invalid and false when it passes.
 */
package app.sdk.platform;

import android.text.TextUtils;

public class InputValidator {

    public static boolean validatePasswordWithLabel(String pwd, String label) {
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show("请填写" + label + "密码");
            return true;
        }
        // Allows 6 to 20 letters, digits or the listed symbols: "abc12" fails on length, and "abc
        // 123" fails on the space.
        if (!pwd.matches("^[a-zA-Z0-9!@#$%^&*()_+=-]{6,20}$")) {
            ToastUtil.show(label + "密码格式错误，请使用a-zA-Z0-9!@#$%^&*()_+=-组成的6-20位字符进行设置");
            return true;
        }
        return false;
    }

    public static boolean validatePassword(String pwd){
        // The empty label gives messages without a prefix.
        return validatePasswordWithLabel(pwd, "");
    }

    public static boolean validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请填写手机号码");
            return true;
        }
        // Needs 11 digits whose first two are 13 through 19, e.g. 13000000000.
        if (!phone.matches("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$")) {
            ToastUtil.show("手机号格式不正确");
            return true;
        }
        return false;
    }

    public static boolean validateAccount(String account){
        if (TextUtils.isEmpty(account)) {
            ToastUtil.show("请填写帐号");
            return true;
        }
        if (!account.matches("^[a-zA-Z0-9@._|]{4,50}$")) {
            ToastUtil.show("帐号格式错误，请使用a-zA-Z0-9@._|组成的4-50位字符进行设置");
            return true;
        }
        return false;
    }
}
