package com.solrevex.extension.yassos_connector.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanveto.yassos.server.YassosServer;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.extension.yassos_connector.error.YassosConnectorRestException;
import com.solrevex.operator.Annotations;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.nio.file.BinaryEntryFileObject;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.repository.RepositoryLocation;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs YassosConnectorClient against a YassosServer that is started once for the class, checking
 * storing and retrieval of objects and files, meta data, versions, expiry, server errors and
 * rejected arguments. The server and client are static and shared, so objects stored by one test
 * stay visible to the others; each test therefore uses its own object names, and the only shared
 * name, "note", is stored successfully only in the test that checks its versions.
 */
class YassosConnectorClientTest {

	private static YassosServer server;
	private static YassosConnectorClient client;

	/**
	 * JUnit makes a new test instance for each test, so each test gets a fresh operator and
	 * connection.
	 */
	private final Operator operator = new Operator();
	private final ConnectionInformation connection = connection("secret");

	@TempDir
	Path folder;

	record Note(String text, Annotations annotations) implements IOObject {

		/**
		 * Both annotations are put with capitalised keys; the metadata test expects them back in
		 * lower case.
		 */
		Note(String text) {
			this(text, new Annotations());
			annotations.put("Source", "unit test");
			annotations.put("Owner", "qa");
		}

		@Override
		public Annotations getAnnotations() {
			return annotations;
		}
	}

	@BeforeAll
	static void startServer() throws Exception {
		// Port 0 takes a free port; the only account is "acme", whose token is "secret".
		server = YassosServer.start(0, Map.of("acme", "secret"));
		client = new YassosConnectorClient(server.getUrl());
	}

	@AfterAll
	static void stopServer() throws Exception {
		client.close();
		server.stop();
	}

	/**
	 * No server URL is set, because the client already holds it.
	 */
	private static ConnectionInformation connection(String token) {
		ConnectionInformation connection = new ConnectionInformation("test", YassosAccountHandler.INSTANCE.getType());
		connection.setValue(YassosAccountHandler.ACCOUNT_NAME, "acme");
		connection.setValue(YassosAccountHandler.TOKEN, token);
		return connection;
	}

	@Test
	void metaDataOfAStoredObjectHasItsClassAndAnnotations() throws Exception {
		// Counts the yassos-tmp-dir- folders in the system temp folder before and after a store,
		// so a temporary folder that storeIOO leaves behind fails the test.
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		FilenameFilter tmpDirs = (dir, name) -> name.startsWith("yassos-tmp-dir-");
		Set<String> before = Set.of(tmp.list(tmpDirs));
		client.storeIOO(connection, operator, "meta", "notes", null, null, new Note("text"));
		assertEquals(before, Set.of(tmp.list(tmpDirs)));

		// retrieveMetadata takes the container before the name, unlike storeIOO and retrieveIOO.
		MetaData metaData = client.retrieveMetadata(connection, operator, "notes", "meta", null);
		assertEquals(Note.class, metaData.getObjectClass());
		assertEquals(Map.of("source", "unit test", "owner", "qa"), metaData.getAnnotations());
	}

	@Test
	void retrieveGivesBackObjectsFilesAndVersions() throws Exception {
		client.storeIOO(connection, operator, "note", "notes", null, null, new Note("first"));
		client.storeIOO(connection, operator, "note", "notes", null, null, new Note("second"));
		// Version "1" gives the first upload, and null gives the newest.
		assertEquals(new Note("first"), client.retrieveIOO(connection, operator, "note", "notes", "1"));
		assertEquals(new Note("second"), client.retrieveIOO(connection, operator, "note", "notes", null));

		Path csv = Files.writeString(folder.resolve("data.csv"), "id,value\n1,42\n");
		client.storeIOO(connection, operator, "table", "notes", null, null, new BinaryEntryFileObject(new RepositoryLocation(csv)));
		File retrieved = ((BinaryEntryFileObject) client.retrieveIOO(connection, operator, "table", "notes", null)).getFile();
		// The retrieved file takes the object name together with the stored file's extension:
		// "table" plus ".csv".
		assertEquals("table.csv", retrieved.getName());
		assertEquals("id,value\n1,42\n", Files.readString(retrieved.toPath()));
	}

	@Test
	void serverFailuresAreReported() throws Exception {
		YassosConnectorRestException wrongToken = assertThrows(YassosConnectorRestException.class,
				() -> client.storeIOO(connection("wrong"), operator, "note", "notes", null, null, new Note("text")));
		// The server's error text for the 401 ends the exception message.
		assertTrue(wrongToken.getMessage().endsWith("Invalid token for account 'acme'"), wrongToken.getMessage());

		assertThrows(YassosConnectorRestException.class, () -> client.retrieveIOO(connection, operator, "missing", "notes", null));
		// Unlike retrieveIOO, a missing object gives metadata with the class IOObject and no
		// annotations instead of an exception.
		MetaData missing = client.retrieveMetadata(connection, operator, "notes", "missing", null);
		assertEquals(IOObject.class, missing.getObjectClass());
		assertTrue(missing.getAnnotations().isEmpty());

		// The sixth argument is a deletion time in epoch seconds set one second in the past, so
		// the object has already expired when it is read back.
		client.storeIOO(connection, operator, "expired", "notes", null, System.currentTimeMillis() / 1000 - 1, new Note("text"));
		assertThrows(YassosConnectorRestException.class, () -> client.retrieveIOO(connection, operator, "expired", "notes", null));
	}

	@Test
	void badArgumentsAndConnectionsAreRejected() {
		assertThrows(IllegalArgumentException.class, () -> client.retrieveIOO(connection, operator, " ", "notes", null));

		// "../x" is refused with a YassosConnectorException that is not the REST subtype, so it
		// never reaches the server.
		YassosConnectorException outside = assertThrows(YassosConnectorException.class, () -> client.retrieveIOO(connection, operator, "../x", "notes", null));
		assertNotEquals(YassosConnectorRestException.class, outside.getClass());

		// This connection has a token but no account name.
		ConnectionInformation noAccount = new ConnectionInformation("test", YassosAccountHandler.INSTANCE.getType());
		noAccount.setValue(YassosAccountHandler.TOKEN, "secret");
		assertThrows(YassosConnectorException.class, () -> client.storeIOO(noAccount, operator, "note", "notes", null, null, new Note("text")));
	}
}
