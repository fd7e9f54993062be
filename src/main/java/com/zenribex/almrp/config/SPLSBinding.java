package com.zenribex.almrp.config;

/**
 * The license server this installation is bound to, and whether its event tables are imported.
 */
public class SPLSBinding {
	private String host;
	private int port;
	private String password;
	private boolean importEventTables;

	public SPLSBinding(String host, int port, String password, boolean importEventTables) {
		this.host = host;
		this.port = port;
		this.password = password;
		this.importEventTables = importEventTables;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/**
	 * The config store of this build keeps the password as it was entered.
	 */
	public String getPasswordDecrypted() {
		return password;
	}

	public boolean getImportEventTables() {
		return importEventTables;
	}
}
