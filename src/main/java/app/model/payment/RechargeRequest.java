/*
 * Holds a single id string that can only be set; the class has no getter.
 */
package app.model.payment;

public class RechargeRequest {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
