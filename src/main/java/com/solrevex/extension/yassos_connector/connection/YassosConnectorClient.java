package com.solrevex.extension.yassos_connector.connection;

import com.lanveto.yassos.client.YassosAccountAuthProvider;
import com.lanveto.yassos.client.YassosHttpClient;
import com.lanveto.yassos.client.error.ClientException;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.extension.yassos_connector.error.YassosConnectorRestException;
import com.solrevex.extension.yassos_connector.util.AssertUtility;
import com.solrevex.operator.Annotations;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.nio.file.BinaryEntryFileObject;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.repository.BinaryEntry;
import com.solrevex.repository.DataEntry;
import com.solrevex.repository.IOObjectEntry;
import com.solrevex.repository.MalformedRepositoryLocationException;
import com.solrevex.repository.RepositoryException;
import com.solrevex.repository.RepositoryLocation;
import com.solrevex.repository.RepositoryLocationBuilder;
import com.solrevex.repository.RepositoryLocationType;
import com.solrevex.repository.RepositoryManager;
import com.solrevex.repository.versioned.BasicEntry;
import com.solrevex.repository.versioned.FilesystemRepositoryAdapter;
import com.solrevex.tools.LogService;
import com.solrevex.tools.TempFileTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Provides a {@link #retrieveIOO(ConnectionInformation, Operator, String, String, String) retrieve} mechanism for
 * SolreVex {@link IOObject IOObjects} that have previously been {@link #storeIOO(ConnectionInformation, Operator,
 * String, String, Long, Long, IOObject) stored} in a YASSOS-Connector instance. Clients must be released with {@link
 * #close()}.
 *
 */
public class YassosConnectorClient extends YassosHttpClient {

	private static final String CONNECTION_CANNOT_BE_NULL = "'connection' cannot be null";
	private static final String OPERATOR_CANNOT_BE_NULL = "'operator' cannot be null";
	private static final String NAME_CANNOT_BE_BLANK = "'name' cannot be blank";
	private static final String CONTAINER_NAME_CANNOT_BE_BLANK = "'containerName' cannot be blank";
	private static final String OBJECT_METADATA_RM_CLASS = "Rm-Class";
	private static final String OBJECT_METADATA_RM_FILE_EXTENSION = "Rm-File-Extension";
	private static final String OBJECT_METADATA_RM_ANNOTATION_PREFIX = "Rm-File-Annotation-";

	/**
	 * The same context is passed to both temporary repository adapters, for storing and for
	 * reading.
	 */
	private String encryptionContext = "default-local-context";

	public YassosConnectorClient(String url) {
		super(url);
	}

	public YassosConnectorClient(String url, int connectTimeout, int readTimeout, int writeTimeout) {
		super(url, connectTimeout, readTimeout, writeTimeout);
	}

	/**
	 * Obtains an IOObject from the YassosConnector REST API.
	 *
	 * @param connection
	 * 		the connection that holds the container reference
	 * @param operator
	 * 		the operator used by security handlers to request secrets and credentials
	 * @param name
	 * 		the <b>relative</b> name (not the full path) of the IOObject, without the file extension
	 * @param containerName
	 * 		the name of the container the object is stored under
	 * @param version
	 * 		the version of the object or {@code null} if not a versioned upload
	 * @return the retrieved IOObject or {@code null} if nothing was found based on the given criteria
	 * @throws YassosConnectorException
	 * 		when a REST exception occurs on the server side, or if there is an IO/Container/Persistence/Data exception
	 * @see DataEntry
	 * @see BinaryEntry
	 * @see IOObjectEntry
	 */
	public IOObject retrieveIOO(ConnectionInformation connection, Operator operator, String name, String containerName, String version) throws YassosConnectorException {
		AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
		AssertUtility.notNull(connection, OPERATOR_CANNOT_BE_NULL);
		AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);
		AssertUtility.hasText(containerName, CONTAINER_NAME_CANNOT_BE_BLANK);

		File file = retrieveFile(connection, operator, name, containerName, version);
		if (!file.exists()) {
			return null;
		}

		// The parent is the temporary download directory, since resolveInside never returns the
		// directory itself.
		File dir = file.getParentFile();
		if (dir == null) {
			return null;
		}

		// the downloaded file's directory is opened as a temporary repository to read the entry
		try {
			// The directory holds only the downloaded file, so the first data entry found is taken
			// to be that object. A random UUID gives each temporary repository its own name.
			FilesystemRepositoryAdapter fra = new FilesystemRepositoryAdapter(UUID.randomUUID().toString(), dir.getAbsolutePath(), false, true, encryptionContext);
			List<DataEntry> dataEntries = fra.getDataEntries();
			if (dataEntries.isEmpty()) {
				return null;
			} else {
				DataEntry dataEntry = dataEntries.get(0);
				if (dataEntry instanceof IOObjectEntry) {
					LogService.getRoot().fine(() -> String.format("'%s' is an IOObjectEntry", name));
					return ((IOObjectEntry) dataEntry).retrieveData(null);
				} else if (dataEntry instanceof BinaryEntry) {
					LogService.getRoot().fine(() -> String.format("'%s' is an BinaryEntry", name));
					return new BinaryEntryFileObject(dataEntry.getLocation());
				} else {
					LogService.getRoot().severe(() -> String.format("'%s' cannot be mapped to any known DataEntry", name));
					return null;
				}
			}
		} catch (FileNotFoundException e) {
			throw new YassosConnectorException(String.format("Cannot create filesystem repository adapter for '%s'. Reason: %s", name, e.getMessage()), e);
		} catch (RepositoryException e) {
			throw new YassosConnectorException(String.format("Cannot convert to IOO for '%s'. Reason: %S", name, e.getMessage()), e);
		}
	}

	/**
	 * Retrieves the meta data for an IOObject from the YassosConnector REST API.
	 *
	 * @param connection
	 * 		the connection that holds the container reference
	 * @param operator
	 * 		the operator used by security handlers to request secrets and credentials
	 * @param containerName
	 * 		the name of the container the object is stored under
	 * @param name
	 * 		the <b>relative</b> name (not the full path) of the IOObject, without the file extension
	 * @param version
	 * 		the version of the object or {@code null} if not a versioned upload
	 * @return the meta data of the IOObject, or empty meta data if it could not be retrieved
	 * @throws YassosConnectorException
	 * 		if the account information cannot be obtained from the connection
	 */
	public MetaData retrieveMetadata(ConnectionInformation connection, Operator operator, String containerName, String name, String version) throws YassosConnectorException {
		AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
		AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
		AssertUtility.hasText(containerName, CONTAINER_NAME_CANNOT_BE_BLANK);
		AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);

		String accountName = YassosAccountHandler.getAccountName(connection, operator);
		YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, operator);
		Integer objectVersion = null;
		if (StringUtils.isNotBlank(version)) {
			// A version that is not an integer throws NumberFormatException, which is not
			// converted into a YassosConnectorException.
			objectVersion = Integer.parseInt(version);
		}
		try {
			Map<String, List<String>> retrievedMetaData = objectMetaDataRetrieval(accountName, containerName, authProvider, name, objectVersion);

			// Keys are lowercased so the lookups below do not depend on the server's header
			// casing. Multiple values for one header are concatenated with no separator.
			// Collectors.toMap throws IllegalStateException if two keys become equal after
			// lowercasing.
			Map<String, String> transformedRetrievedMetaData =
					retrievedMetaData.entrySet()
							.stream()
							.collect(Collectors.toMap(e -> e.getKey().toLowerCase(), e -> e.getValue().stream().reduce("", String::concat)));

			transformedRetrievedMetaData.forEach((k, v) -> LogService.getRoot().fine(String.format("Found the following meta data from HTTP call for '%s': (%s, %s)", name, k, v)));

			MetaData metaData = new MetaData();
			String fullObjectMetaDataHeaderForRmClass = String.format("%s%s", "X-Object-Meta-", OBJECT_METADATA_RM_CLASS)
					.toLowerCase(Locale.ENGLISH);
			String fullObjectMetaDataHeaderForRmAnnotation = String.format("%s%s", "X-Object-Meta-", OBJECT_METADATA_RM_ANNOTATION_PREFIX).toLowerCase(Locale.ENGLISH);

			if (transformedRetrievedMetaData.containsKey(fullObjectMetaDataHeaderForRmClass)) {
				String clazz = transformedRetrievedMetaData.get(fullObjectMetaDataHeaderForRmClass);
				// The class name comes from the server's meta data. If it is not on the classpath,
				// the ClassNotFoundException below makes the method return plain, empty MetaData.
				Class<? extends IOObject> ioObjectClazz = (Class<? extends IOObject>) Class.forName(clazz);
				LogService.getRoot().fine(String.format("Found the following IOObject clazz meta data from HTTP call for '%s': %s", name, clazz));
				metaData = new MetaData(ioObjectClazz);
			}

			Annotations annotations = new Annotations();
			for (Map.Entry<String, String> e : transformedRetrievedMetaData.entrySet()) {
				if (StringUtils.startsWithIgnoreCase(e.getKey(), fullObjectMetaDataHeaderForRmAnnotation)) {
					// The annotation key is whatever follows the prefix, in lowercase. For
					// example, "x-object-meta-rm-file-annotation-source" gives the key "source".
					String key = StringUtils.removeStartIgnoreCase(e.getKey(), fullObjectMetaDataHeaderForRmAnnotation);
					LogService.getRoot().fine(String.format("Found the following annotation meta data from HTTP call for '%s': (%s, %s)", name, key, e.getValue()));
					annotations.put(key, e.getValue());
				}
			}
			metaData.setAnnotations(annotations);

			return metaData;
		} catch (ClientException e) {
			LogService.getRoot().severe(String.format("Failed to retrieve meta data for '%s': %s", name, e.getMessage()));
			// suppressed, falls back to empty meta data
		} catch (ClassNotFoundException e) {
			LogService.getRoot().severe(String.format("Failed to retrieve IO class for meta data for '%s': %s", name, e.getMessage()));
			// suppressed, falls back to empty meta data
		}
		return new MetaData();
	}

	/**
	 * Stores IOObject remotely on the YassosConnector REST API.
	 *
	 * @param connection
	 * 		the connection that holds the container reference
	 * @param operator
	 * 		the operator used by security handlers to request secrets and credentials
	 * @param name
	 * 		the <b>relative</b> name (not the full path) of the IOObject, without the file extension
	 * @param containerName
	 * 		the name of the container the object is stored under
	 * @param deleteAfter
	 * 		the number of seconds after which the object is deleted from the implementing backend service
	 * @param deleteAt
	 * 		the number of seconds since Epoch at which the object will be deleted from the implementing backend service
	 * @param ioo
	 * 		the IOObject to store
	 * @throws YassosConnectorException
	 * 		when a REST exception occurs on the server side, or if there is an IO/Container/Persistence/Data exception
	 */
	public void storeIOO(ConnectionInformation connection, Operator operator, String name, String containerName, Long deleteAfter, Long deleteAt, IOObject ioo) throws YassosConnectorException {
		AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
		AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
		AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);
		AssertUtility.hasText(containerName, CONTAINER_NAME_CANNOT_BE_BLANK);
		AssertUtility.notNull(ioo, "'ioo' cannot be null");

		Path tmpDir = null;
		try {
			tmpDir = Files.createTempDirectory("yassos-tmp-dir-");
			// This is a fresh, empty temporary repository, so the single entry stored below is the
			// first and only data entry read back afterwards.
			FilesystemRepositoryAdapter fra = new FilesystemRepositoryAdapter(UUID.randomUUID().toString(), tmpDir.toFile().getAbsolutePath(), true, true, encryptionContext);
			RepositoryLocation entryLocation = new RepositoryLocationBuilder()
					.withLocationType(RepositoryLocationType.DATA_ENTRY)
					.buildFromParentLocation(fra.getLocation(), "entry");

			// The entry is written under the name "entry" inside the temporary repository. Its
			// file extension is decided by the repository when storing.
			RepositoryManager.getInstance(null).store(ioo, entryLocation, operator);

			List<DataEntry> dataEntries = fra.getDataEntries();
			// If the store produced no entry, or one that is not a BasicEntry, the method returns
			// without uploading anything and without an error.
			if (dataEntries.isEmpty()) {
				return;
			}
			DataEntry dataEntry = dataEntries.get(0);
			if (!(dataEntry instanceof BasicEntry)) {
				return;
			}
			Path realPath = fra.getRealPath((BasicEntry) dataEntry);
			// Keys are stored without the "X-Object-Meta-" prefix. That prefix is expected when
			// they are read back in retrieveMetadata and retrieveFile.
			Map<String, String> metaData = new HashMap<>(0);
			metaData.put(OBJECT_METADATA_RM_CLASS, ioo.getClass().getName());
			ioo.getAnnotations().getDefinedAnnotationNames().forEach(a -> {
				String annotation = ioo.getAnnotations().getAnnotation(a);
				// Null or empty annotation values are not sent as meta data.
				if (annotation != null && !annotation.isEmpty()) {
					metaData.put(String.format("%s%s", OBJECT_METADATA_RM_ANNOTATION_PREFIX, a), annotation);
				}
			});
			// The extension is the text after the last dot of the stored file name, so "entry.ioo"
			// gives "ioo". A name with no dot sends no extension entry.
			Optional<String> fileExtension = getExtensionByStringHandling(realPath.getFileName().normalize().toAbsolutePath().toString());
			fileExtension.ifPresent(s -> metaData.put(OBJECT_METADATA_RM_FILE_EXTENSION, s));
			String accountName = YassosAccountHandler.getAccountName(connection, operator);
			YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, operator);
			// The object is uploaded under the bare name. The extension travels only as meta data,
			// and retrieveFile appends it again after download.
			objectUpload(accountName, containerName, authProvider, realPath.toFile(), name, null, deleteAfter, deleteAt, metaData);
		} catch (ClientException e) {
			throw new YassosConnectorRestException(String.format("Failed to upload IOO. Reason: %s", e.getMessage()), e);
		} catch (IOException | MalformedRepositoryLocationException | RepositoryException e) {
			throw new YassosConnectorException(String.format("Failed to process IOO. Reason: %s", e.getMessage()), e);
		} finally {
			// The temporary repository is only needed for the upload, so it is deleted with all it holds.
			if (tmpDir != null) {
				FileUtils.deleteQuietly(tmpDir.toFile());
			}
		}
	}

	@Override
	public void close() throws IOException {
		// Any exception from the parent close is wrapped so callers only deal with IOException.
		try {
			super.close();
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private File retrieveFile(ConnectionInformation connection, Operator operator, String name, String containerName, String version) throws YassosConnectorException {

		AssertUtility.notNull(connection, CONNECTION_CANNOT_BE_NULL);
		AssertUtility.notNull(operator, OPERATOR_CANNOT_BE_NULL);
		AssertUtility.hasText(name, NAME_CANNOT_BE_BLANK);

		try {
			Path tmpDir = Files.createTempDirectory("yassos-tmp-dir-");
			// Cleanup is registered before the download, so the directory is covered even if a
			// later step throws.
			TempFileTools.registerCleanup(tmpDir);
			Path downloadedFile = resolveInside(tmpDir, name);

			String accountName = YassosAccountHandler.getAccountName(connection, operator);
			YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, operator);
			Integer objectVersion = null;
			if (StringUtils.isNotBlank(version)) {
				// A version that is not an integer throws NumberFormatException here, before any
				// download starts.
				objectVersion = Integer.parseInt(version);
			}

			Map<String, List<String>> headers = objectDownload(accountName, containerName, authProvider, downloadedFile.toFile(), name, objectVersion);

			// the file extension is stored as object meta data, so it is appended to the downloaded file name here
			Path finalFile = downloadedFile;
			// The lookup uses this exact key, built without the lowercasing applied in
			// retrieveMetadata. If it yields nothing, the downloaded file keeps its bare name and
			// is not moved.
			List<String> fileExtension = headers.get(String.format("X-Object-Meta-%s", OBJECT_METADATA_RM_FILE_EXTENSION));
			if (fileExtension != null && !fileExtension.isEmpty()) {
				LogService.getRoot().fine(() -> String.format("Got a file extension from HTTP call for '%s': %s", name, fileExtension));
				// The extension header values are joined with no separator, so name "model" with
				// values ["ioo"] becomes "model.ioo". The result goes through resolveInside again,
				// so the extension cannot move the file out of the temporary directory either.
				finalFile = resolveInside(tmpDir, name + "." + String.join("", fileExtension));

				LogService.getRoot().fine(String.format("Final file is for '%s': %s", name, finalFile));
				FileUtils.moveFile(downloadedFile.toFile(), finalFile.toFile());
			}

			return finalFile.toFile();
		} catch (ClientException e) {
			throw new YassosConnectorRestException(String.format("Failed to download IOO. Reason: %s", e.getMessage()), e);
		} catch (IOException e) {
			throw new YassosConnectorException(String.format("I/O error during IOO retrieval or processing. Reason: %s", e.getMessage()), e);
		}
	}

	/**
	 * Both paths are made absolute and normalized before the check, so ".." segments cannot slip
	 * past startsWith. For example, with base /tmp/yassos-tmp-dir-1, "../x" gives /tmp/x and is
	 * rejected, "." gives the base itself and is rejected, and "a/b" is accepted as
	 * /tmp/yassos-tmp-dir-1/a/b.
	 */
	private static Path resolveInside(Path baseDir, String child) throws IOException {
		Path base = baseDir.toAbsolutePath().normalize();
		Path resolved = base.resolve(child).normalize();
		if (!resolved.startsWith(base) || resolved.equals(base)) {
			throw new IOException(String.format("File name '%s' resolves outside of the download directory", child));
		}
		return resolved;
	}

	/**
	 * Returns empty for a null name or a name without a dot. Otherwise it returns everything after
	 * the last dot, which may be an empty string for a name ending in a dot.
	 */
	private Optional<String> getExtensionByStringHandling(String filename) {
		return Optional.ofNullable(filename)
				.filter(f -> f.contains("."))
				.map(f -> f.substring(filename.lastIndexOf(".") + 1));
	}
}
