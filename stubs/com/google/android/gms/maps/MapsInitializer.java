// Google Maps SDK stand-in: draws nothing.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	/**
	 * Empty here; the real call prepares the SDK's factories before they are used.
	 */
	public static void initialize(Context context) {}
}
