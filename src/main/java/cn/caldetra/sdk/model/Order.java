/*
 * Holds one order for a product as public fields with matching getters and setters, so it can be
 * passed around or serialized. The constructor fills every field except merOrderTime, which stays
 * null until setMerOrderTime is called. equals and hashCode read the same nine fields, so orders
 * that are equal share a hash as long as the callback object's own equals and hashCode agree.
 */
package cn.caldetra.sdk.model;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 
 * 商城商品对象
 * 
 */
public class Order implements Serializable{
	public static final long serialVersionUID = -8798308691524706885L;
	public String mOrderId;
	/**
	 * 盟商代码
	 */
	public String mMerchantCode;

	/**
	 * 盟商订单提交时间
	 */
	public String merOrderTime;
	
	/**
	 * 
	 * 商品名称
	 */
	public String mProductName;
	/**
	 * 商品代码
	 */
	public String mProductCode;
	/**
	 * 商品数量
	 */
	public int mCount;
	/**
	 * 订单总额(6.00 元)
	 */
	public String mTotal;

	/**
	 * 支付成功后服务器通知商户的URL
	 */
	public String mCallBackURL;

	/**
	 * 回调时返回的数据对象：注意该对象必须实现Serializable接口
	 */
	public Object mCallBackObj;

	/**
	 * Stores the price as text in mTotal rather than as a double: the "#.##" pattern keeps at most
	 * two decimals and drops trailing zeros, so 6.0 becomes "6" and 9.5 becomes "9.5". The decimal
	 * separator follows the default locale.
	 */
	public Order(String orderId, String merchantCode, String productName,
			String productCode, int count, double price, String callBackURL,
			Object callBackObj) {
		super();
		mOrderId = orderId;
		mMerchantCode = merchantCode;
		mProductName = productName;
		mProductCode = productCode;
		mCount = count;
		DecimalFormat df = new DecimalFormat("#.##");
		mTotal = df.format(price);
		mCallBackURL = callBackURL;
		mCallBackObj = callBackObj;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class rather than using instanceof, so an instance of a subclass
		// never equals an Order, even when every field matches.
		if (Order.class != obj.getClass())
			return false;
		Order other = (Order) obj;
		// Each reference field follows this null-safe pattern: two nulls match, a single null does
		// not, and otherwise the field's own equals decides. For mCallBackObj that means equality
		// depends on how the callback object defines it.
		if (mCallBackObj == null) {
			if (other.mCallBackObj != null)
				return false;
		} else if (!mCallBackObj.equals(other.mCallBackObj))
			return false;
		if (mCallBackURL == null) {
			if (other.mCallBackURL != null)
				return false;
		} else if (!mCallBackURL.equals(other.mCallBackURL))
			return false;
		if (mCount != other.mCount)
			return false;
		if (mMerchantCode == null) {
			if (other.mMerchantCode != null)
				return false;
		} else if (!mMerchantCode.equals(other.mMerchantCode))
			return false;
		if (mOrderId == null) {
			if (other.mOrderId != null)
				return false;
		} else if (!mOrderId.equals(other.mOrderId))
			return false;
		if (mProductCode == null) {
			if (other.mProductCode != null)
				return false;
		} else if (!mProductCode.equals(other.mProductCode))
			return false;
		if (mProductName == null) {
			if (other.mProductName != null)
				return false;
		} else if (!mProductName.equals(other.mProductName))
			return false;
		// Totals are compared as text, so an order built with price 6.0 (stored as "6") differs
		// from one given setmTotal("6.00").
		if (mTotal == null) {
			if (other.mTotal != null)
				return false;
		} else if (!mTotal.equals(other.mTotal))
			return false;
		if (merOrderTime == null) {
			if (other.merOrderTime != null)
				return false;
		} else if (!merOrderTime.equals(other.merOrderTime))
			return false;

		return true;
	}

	public String getMerOrderTime() {
		return merOrderTime;
	}

	public Object getmCallBackObj() {
		return mCallBackObj;
	}

	public String getmCallBackURL() {
		return mCallBackURL;
	}

	public int getmCount() {
		return mCount;
	}

	public String getmMerchantCode() {
		return mMerchantCode;
	}

	public String getmOrderId() {
		return mOrderId;
	}

	public String getmProductCode() {
		return mProductCode;
	}

	public String getmProductName() {
		return mProductName;
	}

	public String getmTotal() {
		return mTotal;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Multiplies by 31 before adding each field, in the same field order as equals, with 0
		// standing in for a null. The int arithmetic wraps silently on overflow.
		result = prime * result
				+ ((mCallBackObj == null) ? 0 : mCallBackObj.hashCode());
		result = prime * result
				+ ((mCallBackURL == null) ? 0 : mCallBackURL.hashCode());
		result = prime * result + mCount;
		result = prime * result
				+ ((mMerchantCode == null) ? 0 : mMerchantCode.hashCode());
		result = prime * result
				+ ((mOrderId == null) ? 0 : mOrderId.hashCode());
		result = prime * result
				+ ((mProductCode == null) ? 0 : mProductCode.hashCode());
		result = prime * result
				+ ((mProductName == null) ? 0 : mProductName.hashCode());
		result = prime * result + ((mTotal == null) ? 0 : mTotal.hashCode());
		result = prime * result
				+ ((merOrderTime == null) ? 0 : merOrderTime.hashCode());
		return result;
	}

	public void setMerOrderTime(String merOrderTime) {
		this.merOrderTime = merOrderTime;
	}

	public void setmCallBackObj(Object mCallBackObj) {
		this.mCallBackObj = mCallBackObj;
	}

	public void setmCallBackURL(String mCallBackURL) {
		this.mCallBackURL = mCallBackURL;
	}

	public void setmCount(int mCount) {
		this.mCount = mCount;
	}

	public void setmMerchantCode(String mMerchantCode) {
		this.mMerchantCode = mMerchantCode;
	}

	public void setmOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public void setmProductCode(String mProductCode) {
		this.mProductCode = mProductCode;
	}

	public void setmProductName(String mProductName) {
		this.mProductName = mProductName;
	}

	/**
	 * Stores the text exactly as given, with none of the formatting the constructor applies to the
	 * price.
	 */
	public void setmTotal(String mTotal) {
		this.mTotal = mTotal;
	}

	@Override
	public String toString() {
		// Lists eight of the fields and leaves out merOrderTime; mCallBackObj is printed through
		// its own toString.
		return "Order [mOrderId=" + mOrderId + ", mMerchantCode="
				+ mMerchantCode + ", mProductName=" + mProductName
				+ ", mProductCode=" + mProductCode + ", mCount=" + mCount
				+ ", mTotal=" + mTotal + ", mCallBackURL=" + mCallBackURL
				+ ", mCallBackObj=" + mCallBackObj + "]";
	}

}
