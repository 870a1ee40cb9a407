package it.belneza.autovelox.android.listener;

/**
 * Receives the result of a task.
 */
public interface NullableBooleanListener {

	void onResult(Boolean result);

}
