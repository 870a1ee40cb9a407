package it.belneza.autovelox.android.listener;

import it.belneza.autovelox.android.api.Autovelox;

import java.util.List;

/**
 * Receives the cameras a task has loaded.
 */
public interface ResultsListener {

	void onResults(List<Autovelox> results);

}
