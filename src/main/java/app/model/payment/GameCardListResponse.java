/*
 * Serializable wrapper whose content field holds the GameCard array exactly as set; it is null
 * until setContent is called.
 */
package app.model.payment;

import java.io.Serializable;

public class GameCardListResponse implements Serializable {
    private GameCard[] content;

    public GameCard[] getContent() {
        return content;
    }

    public void setContent(GameCard[] content) {
        this.content = content;
    }
}
