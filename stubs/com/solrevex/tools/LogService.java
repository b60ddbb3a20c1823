package com.solrevex.tools;

import java.util.logging.Logger;

/**
 * Stand-in of the SolreVex host (not the host itself): the host's logging.
 */
public final class LogService {

	private LogService() {
	}

	public static Logger getRoot() {
		return Logger.getLogger("com.solrevex");
	}
}
