// Stand-in for the listener interface io.presage.utils.IADHandler of the Presage (Ogury) ad SDK:
// onAdFound(), onAdNotFound(), onAdClosed().
package io.presage.utils;

public interface IADHandler {

	void onAdFound();

	void onAdNotFound();

	void onAdClosed();
}
