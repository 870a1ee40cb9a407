package it.belneza.autovelox.android.model;

import java.io.Serializable;

/**
 * Serializable pair of a display title and a text. Both stay null until set.
 */
public class AddressInfo implements Serializable {
    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
