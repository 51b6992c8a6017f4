/*
 * Starts WeChat login after checking that the WeChat app is installed and supports at least the
 * pay API level. Both steps register config.wxAppId, which PayUtils.wxPayFromJson also writes.
 */
package app.sdk.platform;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdarex.util.U9Log;

import app.net.SdkSettings;

/**
 * 微信登录
 */
public class WeChatAuth implements SdkSettings {

    public static boolean isWeChatReady(Context c) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(c, null);
        wxApi.registerApp(config.wxAppId);
        boolean installed = wxApi.isWXAppInstalled();
        boolean support = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        U9Log.d("SdkLogin", "installed=" + installed
                        + ", support=" + support
                        + ", wxApi=" + wxApi.getWXAppSupportAPI()
                        + ", payApi=" + Build.PAY_SUPPORTED_SDK_INT
        );
        // On failure the package check only changes the log line, telling a missing app apart from
        // one the SDK could not use; the user sees the same toast either way.
        if (!installed || !support) {
            if (isPackageInstalled(c, "com.tencent.mm")) {
                U9Log.e("SdkLogin", "安装了微信App");
            } else {
                U9Log.e("SdkLogin", "没有安装微信App");
            }
            ToastUtil.show("请先安装微信客户端");
            return false;
        }
        return true;
    }

    public static void login(Context c) {
        if (!isWeChatReady(c)) {
            return;
        }

        // Unlike isWeChatReady, this API is created with the app id as well as registered with it.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(c, config.wxAppId);
        wxApi.registerApp(config.wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域
        req.scope = "snsapi_userinfo";
        //授权请求后原样带回的状态值
        req.state = "axlzy";
        wxApi.sendReq(req);
    }

    /**
     * getPackageInfo throws when the package is absent, which lands in the catch and returns
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            return pi != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
