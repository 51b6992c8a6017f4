/*
 * Serializable bean for a bank card: type, number, bank name and the user's phone, all as strings
 * with getters and setters. No setter checks its value, so anything, null included, is stored as
 * given.
 */
package sdk.core.payment.data;

import java.io.Serializable;

public class CardInfo implements Serializable {
    private String cardType;
    private String cardNo;
    private String bankName;
    private String userPhone;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
