package app.config;

/**
 * One recharge record; each field stays null until assigned.
 */
public class LoginInfo {

    /**
     支付时间
     */
    public String payTime;

    /**
     订单状态
     */
    public String status;

    public String amount;

    /**
     订单号
     */
    public String orderSn;
}
