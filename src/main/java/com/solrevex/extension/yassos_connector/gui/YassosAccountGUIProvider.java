/*
 * Builds the Swing panel for a YASSOS connection, with one labelled field each for the server URL,
 * the account name and the token. Each field starts with the connection's stored value and writes
 * every edit straight back into that ConnectionInformation, so the connection changes while the
 * user types.
 */
package com.solrevex.extension.yassos_connector.gui;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.gui.ConnectionGUIProvider;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;

import java.awt.GridLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The GUI provider for YASSOS connections: a panel that edits the server URL, the account name and the token.
 */
public class YassosAccountGUIProvider implements ConnectionGUIProvider {

	@Override
	public JComponent createConnectionPanel(ConnectionInformation connection) {
		// Zero rows with two columns lets rows grow as pairs are added: the label goes left and
		// the field goes right, with gaps of 5 pixels.
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		addField(panel, connection, "Server URL", YassosAccountHandler.SERVER_URL, new JTextField(30));
		addField(panel, connection, "Account name", YassosAccountHandler.ACCOUNT_NAME, new JTextField(30));
		// A password field masks the token, but it is still a JTextField, so addField handles it
		// the same way.
		addField(panel, connection, "Token", YassosAccountHandler.TOKEN, new JPasswordField(30));
		return panel;
	}

	/**
	 * Shows the connection's value in the field and writes each edit back to the connection.
	 */
	private static void addField(JPanel panel, ConnectionInformation connection, String label, String key, JTextField field) {
		// The text is set before the listener is added, so showing the stored value does not write
		// it back; a null value leaves the field empty.
		field.setText(connection.getValue(key));
		field.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {
				connection.setValue(key, field.getText());
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				// setText fires removeUpdate and then insertUpdate, so a replacement briefly
				// stores the cleared text; clearing a field fires only this event, which stores
				// "".
				connection.setValue(key, field.getText());
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				connection.setValue(key, field.getText());
			}
		});
		panel.add(new JLabel(label));
		panel.add(field);
	}
}
