package com.solrevex.repository;

import java.nio.file.Path;

/**
 * Stand-in of the SolreVex host (not the host itself): a place in a folder repository.
 */
public class RepositoryLocation {

	private final Path path;

	public RepositoryLocation(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
