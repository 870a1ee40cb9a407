package it.belneza.autovelox.android.model;

import java.io.Serializable;

/**
 * Serializable pair of a display title and an address. Both stay null until set.
 */
public class AddressInfo implements Serializable {
    private String title;
    private String address;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
