package com.solrevex.connection;

/**
 * Stand-in of the SolreVex host (not the host itself): a handler of connections of one type.
 */
public interface ConnectionHandler {

	String getType();
}
