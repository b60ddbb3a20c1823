/*
 * Static lifecycle hooks that pair each registration with its removal: initPlugin and tearDown add
 * and remove the handler singleton, while initGui and tearDownGUI add and remove one GUI provider
 * under the extension id plus ":yassos".
 */
package com.solrevex.extension.yassos_connector;

import com.solrevex.connection.ConnectionHandlerRegistry;
import com.solrevex.connection.gui.ConnectionGUIRegistry;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.gui.YassosAccountGUIProvider;
import com.solrevex.gui.MainFrame;

public final class PluginInityassosConnector {
    /**
     * Prefix of the key the GUI provider is registered and unregistered under.
     */
    public static final String EXTENSION_ID = "yassos_connector";

    private static YassosAccountGUIProvider guiProvider;

    private PluginInityassosConnector() {
        // Prevent instantiation
    }

    public static void initPlugin() {
        ConnectionHandlerRegistry.getInstance().registerHandler(YassosAccountHandler.INSTANCE);
    }

    public static void initGui(final MainFrame mainframe) {
        // Kept in a static field so tearDownGUI can unregister this same instance.
        guiProvider = new YassosAccountGUIProvider();
        ConnectionGUIRegistry.INSTANCE.registerGUIProvider(guiProvider, EXTENSION_ID + ":yassos");
    }

    public static void initFinalChecks() {
        // nothing to do here
    }

    public static void initPluginManager() {
        // nothing to do here
    }

    public static void tearDownGUI() {
        // Skips unregistering when initGui never ran and no provider exists.
        if (guiProvider != null) {
            ConnectionGUIRegistry.INSTANCE.unregisterGUIProvider(guiProvider, EXTENSION_ID + ":yassos");
        }
    }

    public static void tearDown() {
        ConnectionHandlerRegistry.getInstance().unregisterHandler(YassosAccountHandler.INSTANCE);
    }
}
