package com.solrevex.connection.gui;

import com.solrevex.connection.ConnectionInformation;

import javax.swing.JComponent;

/**
 * Stand-in of the SolreVex host (not the host itself): builds the component that edits a connection.
 */
public interface ConnectionGUIProvider {

	JComponent createConnectionPanel(ConnectionInformation connection);
}
