/*
 * Serializable bean holding a card's id, name and parFlag as strings, which GameCardListResponse
 * carries as an array.
 */
package app.model.payment;

import java.io.Serializable;

public class GameCard implements Serializable {
    private String id;
    private String name;
    private String parFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParFlag() {
        return parFlag;
    }

    public void setParFlag(String parFlag) {
        this.parFlag = parFlag;
    }
}
