package com.solrevex.connection.gui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the SolreVex host (not the host itself): the registry of connection GUI providers, by key.
 */
public enum ConnectionGUIRegistry {
	INSTANCE;

	private final Map<String, ConnectionGUIProvider> providers = new ConcurrentHashMap<>();

	public void registerGUIProvider(ConnectionGUIProvider provider, String key) {
		providers.put(key, provider);
	}

	public void unregisterGUIProvider(ConnectionGUIProvider provider, String key) {
		providers.remove(key, provider);
	}

	public ConnectionGUIProvider getGUIProvider(String key) {
		return providers.get(key);
	}
}
