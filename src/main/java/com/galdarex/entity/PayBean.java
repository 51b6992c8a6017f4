/*
 * Carries one payment order's fields as strings and can travel between Android components as a
 * Parcelable. buildPayParams turns the order into a string of quoted key="value" pairs joined by
 * &, taking the order number as a parameter rather than from the orderSn field. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.galdarex.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * currency and rate start with defaults only for objects made by the no-argument constructor.
 */
public class PayBean implements Parcelable {

    //支付类型
    public String type;
    //支付金额
    public String amount;
    //购买数量
    public String quantity;
    //指定货币类型
    public String currency = "rmb";
    //汇率
    public String rate = "10";
    //服务提供商的产品/道具id
    public String productId;
    //购买的商品名称
    public String productName;
    //购买的商品描述
    public String productDesc;
    //购买的虚拟币数量,如1000钻石
    public String virtualQuantity;
    //玩家所属的服务器
    public String serverId;
    //玩家自定义信息
    public String extra;
    //异步通知地址
    public String notifyUrl;
    //H5支付地址
    public String h5PayUrl;
    //订单号
    public String orderSn;

    /**
     * 构建支付默认参数
     */
    public String buildPayParams(String orderSn) {
        // Each pair is appended as &key="value", the first one without a leading &.
        String orderInfo = "service=\"mobile.securitypay.pay\"";
        String sPartner = "YOUR_PARTNER_ID";
        orderInfo += ("&partner=" + "\"" + sPartner + "\"");
        orderInfo += ("&_input_charset=\"utf-8\"");
        orderInfo += ("&notify_url=" + "\"" + this.notifyUrl + "\"");
        // The order number gets _1 appended, e.g. A100 becomes A100_1, and the same value is
        // reused for extern_token.
        orderInfo += ("&out_trade_no=\"" + orderSn.concat("_1") + "\"");
        // concat throws NullPointerException when productName is null, while a null notifyUrl or
        // amount is written as the text null through + concatenation; productName fills both
        // subject and body.
        orderInfo += ("&subject=\"".concat(this.productName) + "\"");
        orderInfo += ("&payment_type=\"1\"");
        orderInfo += ("&seller_id=\"seller@shop.example\"");
        // amount is inserted exactly as stored, with no formatting or conversion.
        orderInfo += ("&total_fee=" + "\"" + this.amount + "\"");
        orderInfo += ("&body=\"".concat(this.productName) + "\"");
        orderInfo += ("&it_b_pay=\"30m\"");
        orderInfo += ("&extern_token=\"" + orderSn.concat("_1") + "\"");
        return orderInfo;
    }

    public PayBean() {
    }

    @Override
    public String toString() {
        return "PayBean{" +
                "type='" + type + '\'' +
                ", amount='" + amount + '\'' +
                ", virtualQuantity='" + virtualQuantity + '\'' +
                ", quantity='" + quantity + '\'' +
                ", currency='" + currency + '\'' +
                ", rate='" + rate + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", orderSn='" + orderSn + '\'' +
                ", serverId='" + serverId + '\'' +
                ", extra='" + extra + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen strings in a fixed order; adding a field means adding it here and in the parcel
        // constructor at the same position.
        dest.writeString(this.type);
        dest.writeString(this.amount);
        dest.writeString(this.quantity);
        dest.writeString(this.currency);
        dest.writeString(this.rate);
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeString(this.virtualQuantity);
        dest.writeString(this.serverId);
        dest.writeString(this.extra);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.h5PayUrl);
        dest.writeString(this.orderSn);
    }

    public PayBean(Parcel in) {
        this.type = in.readString();
        this.amount = in.readString();
        this.quantity = in.readString();
        // Reading overwrites the field defaults, so a null currency or rate written to the parcel
        // comes back null.
        this.currency = in.readString();
        this.rate = in.readString();
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.virtualQuantity = in.readString();
        this.serverId = in.readString();
        this.extra = in.readString();
        this.notifyUrl = in.readString();
        this.h5PayUrl = in.readString();
        this.orderSn = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild PayBean objects and arrays from a
     * parcel.
     */
    public static final Creator<PayBean> CREATOR = new Creator<PayBean>() {
        @Override
        public PayBean createFromParcel(Parcel source) {
            return new PayBean(source);
        }

        @Override
        public PayBean[] newArray(int size) {
            return new PayBean[size];
        }
    };
}
