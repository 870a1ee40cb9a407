package it.belneza.autovelox.android.listener;

/**
 * Called when a task has finished.
 */
public interface CompletionCallback {

	void onFinished();

}
