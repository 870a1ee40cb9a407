/*
 * Serializable wrapper that carries a list of Autovelox plus one selected Autovelox as a single
 * object, the form ListUpdateReceiver reads from the "LIST_AUTOVELOX" extra.
 */
package it.belneza.autovelox.android.model;

import java.io.Serializable;
import java.util.List;

import it.belneza.autovelox.android.api.Autovelox;

public class AutoveloxListHolder implements Serializable {

    private List<Autovelox> autoveloxes;
    private Autovelox selectedAutovelox;

    /**
     * Returns the stored list itself, which is null until setAutoveloxes runs.
     */
    public List<Autovelox> getAutoveloxes() {
        return autoveloxes;
    }

    public void setAutoveloxes(List<Autovelox> autoveloxes) {
        this.autoveloxes = autoveloxes;
    }

    public Autovelox getSelectedAutovelox() {
        return selectedAutovelox;
    }

    public void setSelectedAutovelox(Autovelox selectedAutovelox) {
        this.selectedAutovelox = selectedAutovelox;
    }
}
