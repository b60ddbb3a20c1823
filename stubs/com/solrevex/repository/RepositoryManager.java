package com.solrevex.repository;

import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.nio.file.BinaryEntryFileObject;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/**
 * Stand-in of the SolreVex host (not the host itself): stores IOObjects in folder repositories. A {@link BinaryEntryFileObject} is stored as a copy of its
 * file, keeping the file's extension; any other IOObject as {@code <name>.ioo}, by Java serialization.
 */
public final class RepositoryManager {

	private static final RepositoryManager INSTANCE = new RepositoryManager();

	public static RepositoryManager getInstance(Object repositoryAccessor) {
		return INSTANCE;
	}

	public void store(IOObject ioo, RepositoryLocation location, Operator operator) throws RepositoryException {
		try {
			if (ioo instanceof BinaryEntryFileObject) {
				Path file = ((BinaryEntryFileObject) ioo).getFile().toPath();
				String extension = FilenameUtils.getExtension(file.getFileName().toString());
				Files.copy(file, Path.of(location.getPath() + (extension.isEmpty() ? "" : "." + extension)));
			} else {
				try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(Path.of(location.getPath() + ".ioo")))) {
					out.writeObject(ioo);
				}
			}
		} catch (IOException e) {
			throw new RepositoryException(String.format("Cannot store at %s: %s", location.getPath(), e.getMessage()), e);
		}
	}
}
