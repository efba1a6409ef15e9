/*
 * Receives a fetched body, or null when the fetch failed.
 */
package com.jalvovia.async;

public interface UrlInterface {
	void callback(String jsonStr);
}
