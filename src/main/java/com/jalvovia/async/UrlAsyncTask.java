package com.jalvovia.async;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class UrlAsyncTask extends AsyncTask<String, Void, String> {
	private UrlInterface listener;

	public UrlAsyncTask(UrlInterface listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		// No server or an HTTP error hands on null.
		try (InputStream in = new URL(urls[0]).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (IOException ex) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		listener.callback(result);
	}
}
