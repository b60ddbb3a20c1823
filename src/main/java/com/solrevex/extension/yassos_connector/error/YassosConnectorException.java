package com.solrevex.extension.yassos_connector.error;

/**
 * Thrown by the YASSOS connector when an object cannot be stored, read or retrieved.
 */
public class YassosConnectorException extends Exception {

	public YassosConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
