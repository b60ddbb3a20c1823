package com.solrevex.example;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.gui.ConnectionGUIRegistry;
import com.solrevex.extension.yassos_connector.PluginInityassosConnector;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.connection.YassosConnectorClient;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.gui.MainFrame;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.nio.file.BinaryEntryFileObject;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.repository.RepositoryLocation;

import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JFrame;

/**
 * Example that plays the SolreVex host's part (the host itself is not here): it loads the extension as the host does,
 * shows the YASSOS connection panel in the main frame, then stores a file through {@link YassosConnectorClient}, reads
 * its meta data and retrieves it. Arguments: {@code <server url> <account> <token> <container> <name> <file>}.
 */
public final class YassosConnectorExample {

	private YassosConnectorExample() {
	}

	public static void main(String[] args) throws IOException {
		MainFrame frame = GraphicsEnvironment.isHeadless() ? null : new MainFrame();
		PluginInityassosConnector.initPlugin();
		PluginInityassosConnector.initGui(frame);
		PluginInityassosConnector.initFinalChecks();
		PluginInityassosConnector.initPluginManager();

		ConnectionInformation connection = new ConnectionInformation("example", YassosAccountHandler.INSTANCE.getType());
		connection.setValue(YassosAccountHandler.SERVER_URL, args[0]);
		connection.setValue(YassosAccountHandler.ACCOUNT_NAME, args[1]);
		connection.setValue(YassosAccountHandler.TOKEN, args[2]);
		YassosConnectorClient client = new YassosConnectorClient(connection.getValue(YassosAccountHandler.SERVER_URL));
		if (frame != null) {
			frame.add(ConnectionGUIRegistry.INSTANCE.getGUIProvider(connection.getType()).createConnectionPanel(connection));
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosed(WindowEvent e) {
					unload(client);
				}
			});
			frame.pack();
			frame.setVisible(true);
		}

		Operator operator = new Operator();
		String container = args[3];
		String name = args[4];
		try {
			BinaryEntryFileObject file = new BinaryEntryFileObject(new RepositoryLocation(Path.of(args[5])));
			file.getAnnotations().put("Source", args[5]);
			client.storeIOO(connection, operator, name, container, null, null, file);
			MetaData metaData = client.retrieveMetadata(connection, operator, container, name, null);
			System.out.println("Meta data class: " + metaData.getObjectClass().getName());
			System.out.println("Meta data annotations: " + metaData.getAnnotations());
			IOObject retrieved = client.retrieveIOO(connection, operator, name, container, null);
			if (retrieved instanceof BinaryEntryFileObject) {
				Path retrievedFile = ((BinaryEntryFileObject) retrieved).getFile().toPath();
				System.out.println("Retrieved file: " + retrievedFile.getFileName());
				System.out.println("Retrieved content: " + new String(Files.readAllBytes(retrievedFile)));
			} else {
				System.out.println("Retrieved: " + retrieved);
			}
		} catch (YassosConnectorException e) {
			System.out.println("Error: " + e.getMessage());
		}
		if (frame == null) {
			unload(client);
		}
	}

	private static void unload(YassosConnectorClient client) {
		PluginInityassosConnector.tearDownGUI();
		PluginInityassosConnector.tearDown();
		try {
			client.close();
		} catch (IOException e) {
			System.out.println("Error: " + e.getMessage());
		}
	}
}
