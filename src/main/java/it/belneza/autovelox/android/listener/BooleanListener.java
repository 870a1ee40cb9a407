package it.belneza.autovelox.android.listener;

/**
 * Receives whether a task succeeded.
 */
public interface BooleanListener {

	void onResult(Boolean result);

}
