package com.solrevex.connection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the SolreVex host (not the host itself): the registry of connection handlers, by type.
 */
public final class ConnectionHandlerRegistry {

	private static final ConnectionHandlerRegistry INSTANCE = new ConnectionHandlerRegistry();

	private final Map<String, ConnectionHandler> handlers = new ConcurrentHashMap<>();

	public static ConnectionHandlerRegistry getInstance() {
		return INSTANCE;
	}

	public void registerHandler(ConnectionHandler handler) {
		handlers.put(handler.getType(), handler);
	}

	public void unregisterHandler(ConnectionHandler handler) {
		handlers.remove(handler.getType(), handler);
	}

	public ConnectionHandler getHandler(String type) {
		return handlers.get(type);
	}
}
