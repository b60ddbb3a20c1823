package com.solrevex.tools;

import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

/**
 * Stand-in of the SolreVex host (not the host itself): temporary files.
 */
public final class TempFileTools {

	private TempFileTools() {
	}

	/**
	 * Deletes the folder, with all it holds, when the JVM exits.
	 */
	public static void registerCleanup(Path folder) {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(folder.toFile())));
	}
}
