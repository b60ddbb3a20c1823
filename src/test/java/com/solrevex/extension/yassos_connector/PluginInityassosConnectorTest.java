/*
 * Tests that loading the extension registers the YASSOS connection handler and GUI provider under
 * one type, that unloading removes both, and that the connection panel shows a connection's values
 * and writes edits back to it. Both tests share the static registries, so each test first brings
 * the GUI registration to a known state.
 */
package com.solrevex.extension.yassos_connector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.solrevex.connection.ConnectionHandlerRegistry;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.gui.ConnectionGUIRegistry;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.gui.YassosAccountGUIProvider;

import java.util.Arrays;
import java.util.List;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class PluginInityassosConnectorTest {

	/**
	 * The type is written out in full, so a change to the handler's type string makes these tests
	 * fail.
	 */
	private static final String TYPE = "yassos_connector:yassos";

	@Test
	void loadingRegistersAndUnloadingRemovesHandlerAndGuiProvider() {
		// This clears any provider left registered by the other test, whose run order JUnit does
		// not fix, so the null check holds.
		PluginInityassosConnector.tearDownGUI();
		assertNull(ConnectionGUIRegistry.INSTANCE.getGUIProvider(TYPE));

		PluginInityassosConnector.initPlugin();
		// A null frame initialises the GUI part without a main window.
		PluginInityassosConnector.initGui(null);
		assertSame(YassosAccountHandler.INSTANCE, ConnectionHandlerRegistry.getInstance().getHandler(TYPE));
		assertInstanceOf(YassosAccountGUIProvider.class, ConnectionGUIRegistry.INSTANCE.getGUIProvider(TYPE));

		PluginInityassosConnector.tearDownGUI();
		PluginInityassosConnector.tearDown();
		assertNull(ConnectionHandlerRegistry.getInstance().getHandler(TYPE));
		assertNull(ConnectionGUIRegistry.INSTANCE.getGUIProvider(TYPE));
	}

	@Test
	void connectionPanelShowsAndEditsTheConnectionsValues() {
		PluginInityassosConnector.initGui(null);
		ConnectionInformation connection = new ConnectionInformation("test", TYPE);
		connection.setValue(YassosAccountHandler.SERVER_URL, "http://localhost:1");
		connection.setValue(YassosAccountHandler.ACCOUNT_NAME, "acme");
		connection.setValue(YassosAccountHandler.TOKEN, "secret");

		// The filter keeps the fields in the order they were added: URL, account name, token;
		// JPasswordField passes it because it extends JTextField.
		List<JTextField> fields = Arrays.stream(ConnectionGUIRegistry.INSTANCE.getGUIProvider(TYPE).createConnectionPanel(connection).getComponents())
				.filter(JTextField.class::isInstance).map(JTextField.class::cast).toList();
		assertEquals(List.of("http://localhost:1", "acme", "secret"), fields.stream().map(JTextField::getText).toList());
		assertInstanceOf(JPasswordField.class, fields.get(2));

		fields.get(0).setText("http://localhost:2");
		// An empty field stores an empty string; it does not remove the value.
		fields.get(2).setText("");
		assertEquals("http://localhost:2", connection.getValue(YassosAccountHandler.SERVER_URL));
		assertEquals("", connection.getValue(YassosAccountHandler.TOKEN));
		PluginInityassosConnector.tearDownGUI();
	}
}
