package com.galdarex.plugin;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface IU9ThirdSdk {

    /**
     * sdk初始化
     *
     * @param application
     */
    void init(Application application);

    /**
     * 调试开关
     */
    void openDebug(boolean debug);

    /**
     * 切到后台调用
     *
     * @param mContext
     */
    void doPause(Context mContext);

    /**
     * 从后台切换回来时调用
     *
     * @param mContext
     */
    void doResume(Context mContext);

    /**
     * 登录成功上报
     *
     * @param pm 上报参数
     */
    void loginSuccess(Map<String, Object> pm);

    /**
     * 注册成功上报
     *
     * @param pm 上报参数
     */
    void registerSuccess(Map<String, Object> pm);

    /**
     * 创建角色上报
     *
     * @param pm 角色参数
     */
    void createRole(Map<String, String> pm);

    /**
     * 支付成功上报
     *
     * @param pm 上报参数：
     *           uid 用户ID
     *           pay_type 支付方式
     *           order_sn 订单号
     *           product_name 商品名
     *           amount 支付金额
     */
    void paySuccess(Map<String, Object> pm);
}
