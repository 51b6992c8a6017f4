/*
 * Holds the fields of a card payment request, all as strings. Getters exist for amount, card
 * number, expiry, cvv2, holder name, holder id and phone. idType, payBatch, savePciFlag and
 * validCode can only be set here. Both static default methods have empty bodies, so calling either
 * leaves the request exactly as it was.
 */
package app.model.payment;

public class PayRequest {
    /**
     * Every field starts null and keeps whatever string a setter is given; no setter checks format
     * or length.
     */
    private String amount;
    private String cardNo;
    private String expiredDate;
    private String cvv2;
    private String cardHolderName;
    private String cardHolderId;
    private String phone;
    /**
     * This field and the three after it have setters but no getter in this class.
     */
    private String idType;
    private String payBatch;
    private String savePciFlag;
    private String validCode;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public String getCvv2() {
        return cvv2;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardHolderId() {
        return cardHolderId;
    }

    public void setCardHolderId(String cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setPayBatch(String payBatch) {
        this.payBatch = payBatch;
    }

    public void setSavePciFlag(String savePciFlag) {
        this.savePciFlag = savePciFlag;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    /**
     * Defaults for a new-card request: every field starts empty, so nothing is filled in.
     */
    public static void setDefaultData(PayRequest request) {
    }

    /**
     * Defaults for a bound-card request: the screen fills every field it sends itself.
     */
    public static void setPayBindCardData(PayRequest request) {
    }

}
