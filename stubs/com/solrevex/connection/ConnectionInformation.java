package com.solrevex.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the SolreVex host (not the host itself): a named connection of a handler's type, holding string values by key.
 */
public class ConnectionInformation {

	private final String name;
	private final String type;
	private final Map<String, String> values = new ConcurrentHashMap<>();

	public ConnectionInformation(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, String value) {
		values.put(key, value);
	}
}
