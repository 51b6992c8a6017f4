/*
 * Serializable holder of card and holder details (card number, holder name and id, id type, phone,
 * pay batch). Values are written only through setters and are stored as given, null included. The
 * class has no getters.
 */
package app.model.payment;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    private String cardNo;
    private String cardHolderName;
    private String cardHolderId;
    private String idType;
    private String phone;
    private String payBatch;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public void setCardHolderId(String cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPayBatch(String payBatch) {
        this.payBatch = payBatch;
    }
}
