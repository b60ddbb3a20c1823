package com.solrevex.extension.yassos_connector.connection;

import com.lanveto.yassos.client.YassosAccountAuthProvider;
import com.solrevex.connection.ConnectionHandler;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.extension.yassos_connector.PluginInityassosConnector;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.operator.Operator;

import org.apache.commons.lang3.StringUtils;

/**
 * The connection handler for YASSOS accounts. A connection of its {@link #getType() type} holds the server URL, the
 * account name and the account's token.
 */
public final class YassosAccountHandler implements ConnectionHandler {

	public static final YassosAccountHandler INSTANCE = new YassosAccountHandler();

	public static final String TYPE = PluginInityassosConnector.EXTENSION_ID + ":yassos";
	public static final String SERVER_URL = "server_url";
	public static final String ACCOUNT_NAME = "account_name";
	public static final String TOKEN = "token";

	private YassosAccountHandler() {
		// singleton
	}

	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * @return the account name of the connection
	 * @throws YassosConnectorException
	 * 		if the connection holds no account name
	 */
	public static String getAccountName(ConnectionInformation connection, Operator operator) throws YassosConnectorException {
		return getValue(connection, ACCOUNT_NAME);
	}

	/**
	 * @return an auth provider for the account's token
	 * @throws YassosConnectorException
	 * 		if the connection holds no token
	 */
	public static YassosAccountAuthProvider getAuthProvider(ConnectionInformation connection, Operator operator) throws YassosConnectorException {
		return new YassosAccountAuthProvider(getValue(connection, TOKEN));
	}

	private static String getValue(ConnectionInformation connection, String key) throws YassosConnectorException {
		String value = connection.getValue(key);
		if (StringUtils.isBlank(value)) {
			throw new YassosConnectorException(String.format("The connection '%s' has no value for '%s'", connection.getName(), key), null);
		}
		return value;
	}
}
