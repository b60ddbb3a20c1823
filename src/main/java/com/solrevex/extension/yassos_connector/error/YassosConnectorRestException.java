package com.solrevex.extension.yassos_connector.error;

/**
 * Thrown by the YASSOS connector when the call to the YASSOS server fails.
 */
public class YassosConnectorRestException extends YassosConnectorException {

	public YassosConnectorRestException(String message, Throwable cause) {
		super(message, cause);
	}
}
