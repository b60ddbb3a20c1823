package com.solrevex.repository.versioned;

import com.solrevex.operator.IOObject;
import com.solrevex.repository.BinaryEntry;
import com.solrevex.repository.DataEntry;
import com.solrevex.repository.IOObjectEntry;
import com.solrevex.repository.RepositoryException;
import com.solrevex.repository.RepositoryLocation;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in of the SolreVex host (not the host itself): a folder as a repository. Its files are its data entries: a {@code .ioo} file an {@link IOObjectEntry},
 * any other a {@link BinaryEntry}.
 */
public class FilesystemRepositoryAdapter {

	private final Path root;

	public FilesystemRepositoryAdapter(String name, String path, boolean createFolder, boolean versioned, String encryptionContext) throws FileNotFoundException {
		root = Path.of(path);
		if (createFolder) {
			root.toFile().mkdirs();
		}
		if (!Files.isDirectory(root)) {
			throw new FileNotFoundException(String.format("Repository folder '%s' does not exist", path));
		}
	}

	public RepositoryLocation getLocation() {
		return new RepositoryLocation(root);
	}

	public List<DataEntry> getDataEntries() throws RepositoryException {
		try (Stream<Path> files = Files.list(root)) {
			return files.filter(Files::isRegularFile).sorted().map(FilesystemRepositoryAdapter::toEntry).collect(Collectors.toList());
		} catch (IOException e) {
			throw new RepositoryException(String.format("Cannot list '%s': %s", root, e.getMessage()), e);
		}
	}

	public Path getRealPath(BasicEntry entry) {
		return entry.getLocation().getPath();
	}

	private static DataEntry toEntry(Path file) {
		RepositoryLocation location = new RepositoryLocation(file);
		return file.toString().endsWith(".ioo") ? new IOObjectFileEntry(location) : new BinaryFileEntry(location);
	}

	private static final class IOObjectFileEntry extends BasicEntry implements IOObjectEntry {

		private IOObjectFileEntry(RepositoryLocation location) {
			super(location);
		}

		@Override
		public IOObject retrieveData(Object progressListener) throws RepositoryException {
			Path file = getLocation().getPath();
			try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
				return (IOObject) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				throw new RepositoryException(String.format("Cannot read '%s': %s", file, e.getMessage()), e);
			}
		}
	}

	private static final class BinaryFileEntry extends BasicEntry implements BinaryEntry {

		private BinaryFileEntry(RepositoryLocation location) {
			super(location);
		}
	}
}
