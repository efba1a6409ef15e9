// Google Maps SDK stand-in: draws nothing.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	public LatLng position;
	public String title;
	public String snippet;

	/**
	 * Setters return nothing here, unlike the real chainable ones.
	 */
	public void position(LatLng position) {
		this.position = position;
	}

	public void title(String title) {
		this.title = title;
	}

	public void snippet(String snippet) {
		this.snippet = snippet;
	}
}
