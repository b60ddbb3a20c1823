package com.solrevex.operator.nio.file;

import com.solrevex.operator.Annotations;
import com.solrevex.operator.IOObject;
import com.solrevex.repository.RepositoryLocation;

import java.io.File;

/**
 * Stand-in of the SolreVex host (not the host itself): the file object of a binary entry at a repository location.
 */
public class BinaryEntryFileObject implements IOObject {

	private final RepositoryLocation location;
	private final Annotations annotations = new Annotations();

	public BinaryEntryFileObject(RepositoryLocation location) {
		this.location = location;
	}

	public File getFile() {
		return location.getPath().toFile();
	}

	@Override
	public Annotations getAnnotations() {
		return annotations;
	}
}
