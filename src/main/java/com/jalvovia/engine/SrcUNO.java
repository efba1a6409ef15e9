package com.jalvovia.engine;

import java.util.Map;

public class SrcUNO {
	public String latitude;
	public String longitude;
	/** Names by language code. */
	public Map<String, String> names;
}
