/*
 * Stand-in for the license server client library, which is not served here. It refuses every
 * request, so a license server database newer than the listed versions is never accepted.
 */
package com.zenribex.licenseserver.client;

import java.io.IOException;

public class LSClient {
	private final String host;
	private final int port;

	public LSClient(String host, int port, String password, long clientType, long clientVersion, String clientName) {
		this.host = host;
		this.port = port;
	}

	public boolean isVersionCompatible(int productVersion) throws IOException {
		throw new IOException("License server " + host + ":" + port + " refused the request (stand-in client)");
	}
}
