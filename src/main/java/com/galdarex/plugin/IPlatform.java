/*
 * Groups the string keys and integer result codes used across the platform into nested constant
 * interfaces: app configuration keys, payment keys, role keys, login data keys and callback codes.
 */
package com.galdarex.plugin;

public class IPlatform {

    /**
     * 应用参数
     */
    public interface IApp {
        String APP_ID = "app_id";
        String APP_SECRET = "app_secret";
        String SHOW_LOG = "show_log";
        String NORMAL_SERVER = "normal_server";
        String SERVER_URL = "server_url";
        String TIMER_UPLOAD = "timer_upload";
    }

    /**
     * 支付参数
     */
    public interface IPay {
        String AMOUNT = "amount";
        String QUANTITY = "quantity";
        String VIRTUAL_QUANTITY = "virtual_quantity";
        String CODE_URL = "CODE_url";
        String CURRENCY = "currency";
        String PRODUCT_ID = "product_id";
        String PRODUCT_NAME = "product_name";
        String PRODUCT_DESC = "product_desc";
        String RATE = "rate";
        String EXTRA = "extra";
        String SERVER_ID = "server_id";
    }

    /**
     * 角色参数
     */
    public interface IRole {
        String ROLE_ID = "role_id";
        String ROLE_NAME = "role_name";
        String ROLE_LEVEL = "role_level";
        String SERVER_NAME = "server_name";
        /**
         * Same text as IPay.SERVER_ID, so either constant reads the same map entry.
         */
        String SERVER_ID = "server_id";
        String CREATE_TIME = "create_time";
        String LEVEL_TIME = "level_time";
        String EXTEND = "extend";
    }

    /**
     * 登录数据
     */
    public interface IUser {
        String U9GC_UUID = "uuid";
        String U9GC_DEVICE_TYPE = "plat";
        String U9GC_CHANNEL = "channel";
        String U9GC_USER_ID = "id";
        String U9GC_USER_TOKEN = "t";
        String U9GC_SUB_CHANNEL = "sub_channel";
        String U9GC_USER_EXPIRY = "l";
    }

    /**
     * 平台自定义Code
     */
    public interface ICode {
        /**
         * 初始化 start 10000
         */
        int CODE_INIT_FAIL = 10001;
        /**
         * Within each block of ten, init, register, login and logout put failure first and success
         * second.
         */
        int CODE_INIT_SUCCESS = 10002;
        int CODE_NOT_FIND_METHOD = 10003;

        /**
         * 注册 start 10010
         */
        int CODE_REGISTER_FAIL = 10011;
        int CODE_REGISTER_SUCCESS = 10012;

        /**
         * 登入 start 10020
         */
        int CODE_LOGIN_FAIL = 10021;
        int CODE_LOGIN_SUCCESS = 10022;
        /**
         * Login and init each have a third code beyond fail and success.
         */
        int CODE_LOGIN_TOKEN_INVALID = 10023;

        /**
         * 注销 start 10030
         */
        int CODE_LOGOUT_FAIL = 10031;
        int CODE_LOGOUT_SUCCESS = 10032;

        /**
         * 支付 start 10050
         */
        int CODE_PAY_FAIL = 10052;
        /**
         * Payment reverses that order: success is 10051 and failure 10052, so compare against the
         * constants, not by position in the block.
         */
        int CODE_PAY_SUCCESS = 10051;

        /**
         * 绑定手机 start 10040
         */
        int CODE_BIND_PHONE_FAIL = 10042;
        /**
         * Phone binding also gives success the lower number, 10041, and failure 10042.
         */
        int CODE_BIND_PHONE_SUCCESS = 10041;
    }
}
