package com.solrevex.gui;

import javax.swing.JFrame;

/**
 * Stand-in of the SolreVex host (not the host itself): the host's main window.
 */
public class MainFrame extends JFrame {

	public MainFrame() {
		super("SolreVex");
	}
}
