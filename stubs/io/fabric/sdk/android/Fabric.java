// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK): starts no kit; it keeps the kits it was
// given.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private final Object[] kits;

	private Fabric(Object[] kits) {
		this.kits = kits;
	}

	public static Fabric with(Context context, Object... kits) {
		return new Fabric(kits);
	}
}
