// Google Maps SDK stand-in: draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(new CameraPosition(latLng, zoom, 0, 0));
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position);
	}

	// The bounds' centre, at the zoom where they fit the size less the padding; the world is 256 px wide at zoom 0.
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
		LatLng sw = bounds.southwest;
		LatLng ne = bounds.northeast;
		double x = (ne.longitude - sw.longitude) / 360;
		double y = (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI);
		// Zoom is capped at a fixed 21 here, where the real SDK caps it at the map's own maximum.
		double zoom = Math.log(Math.min((width - 2 * padding) / x, (height - 2 * padding) / y) / 256) / Math.log(2);
		return newLatLngZoom(
			new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
			(float) Math.min(zoom, 21));
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
