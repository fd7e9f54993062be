/*
 * Decides whether a source database or project version can be read by the warehouse and, for a
 * supported one, which Spring application context file under conf/ should be loaded. Each source
 * kind has a pair of static methods: an isSupported check returning SupportResults and an
 * AppContext lookup returning AppContextResults, where a rejection carries a user-facing message
 * built by the private message helpers. Versions are matched by string prefix, or by exact
 * equality for QA Wizard Pro. License Server versions outside the known list fall back to parsing
 * the major number and, when it is above the known maximum, asking the bound license server
 * through LSClient. The Helix ALM 12.0 lookup also queries the database behind the given
 * JdbcTemplate.
 */
package com.zenribex.almrp;

import com.zenribex.almrp.config.SPCxn;
import com.zenribex.almrp.config.SPLSBinding;
import com.zenribex.licenseserver.client.LSClient;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class VersionSupport {

	/**
	 * Immutable outcome of an isSupported check; every method here sets notSupportedMessage
	 * exactly when supported is false.
	 */
	public final static class SupportResults {
		public final boolean supported;
		public final String notSupportedMessage;

		public SupportResults(final boolean supported, final String notSupportedMessage) {
			this.supported = supported;
			this.notSupportedMessage = notSupportedMessage;
		}
	}

	/**
	 * Immutable outcome of a context lookup; every method here leaves appContextFilePath null
	 * exactly when notSupportedMessage is set.
	 */
	public final static class AppContextResults {
		public final String appContextFilePath;
		public final String notSupportedMessage;

		public AppContextResults(final String appContextFilePath, final String notSupportedMessage) {
			this.appContextFilePath = appContextFilePath;
			this.notSupportedMessage = notSupportedMessage;
		}
	}

	/**
	 * Passed to LSClient.isVersionCompatible as the newest license server product version this
	 * code accepts.
	 */
	private static final int MAX_SUPPORTED_LS_PRODUCT_VERSION = 1638656;
	/**
	 * Together with the minimum below, splits parsed License Server major versions: below 13 is
	 * too old, 13 to 19 without a listed prefix is unknown, and above 19 is referred to the
	 * license server.
	 */
	private static final int MAX_SUPPORTED_LS_DB_MAJOR_VERSION = 19;
	private static final int MIN_SUPPORTED_LS_DB_MAJOR_VERSION = 13;

	/**
	 * Checks whether a Helix ALM project version is one the data warehouse can read.
	 * The list here has to be kept in step with getTTAppContextFilePath() so that a
	 * compatible app context is found for each supported version.
	 */
	public static SupportResults isSupportedTTProjectVersion(final String version) {
		final boolean supported = (version != null) && (
			version.startsWith("22.1") ||
			version.startsWith("21.0") ||
			version.startsWith("20.0") ||
			version.startsWith("19.0") ||
			version.startsWith("18.1") ||
			version.startsWith("18.0") ||
			version.startsWith("17.0") ||
			version.startsWith("16.1") ||
			version.startsWith("16.0") ||
			version.startsWith("15.1") ||
			version.startsWith("15.0") ||
			version.startsWith("14.1") ||
			version.startsWith("14.0") ||
			version.startsWith("12.0") ||
			version.startsWith("11.0") ||
			version.startsWith("10.0")
		);
		String notSupportedMessage = null;
		if (!supported) {
			notSupportedMessage = getUnsupportedTTProjectVersionMessage(version);
		}
		final SupportResults results = new SupportResults(supported, notSupportedMessage);
		return results;
	}

	/**
	 * Checks whether a Surround SCM database version is one the data warehouse can read.
	 * The list here has to be kept in step with getSCMAppContextFilePath() so that a
	 * compatible app context is found for each supported version.
	 */
	public static SupportResults isSupportedSCMDbVersion(final String version) {
		final boolean supported = (version != null) && (
			version.startsWith("2011") ||
			version.startsWith("2012") ||
			version.startsWith("2013") ||
			version.startsWith("2014") ||
			version.startsWith("2015") ||
			version.startsWith("2016")
		);
		String notSupportedMessage = null;
		if (!supported) {
			notSupportedMessage = getUnsupportedSCMDbVersionMessage(version);
		}
		final SupportResults results = new SupportResults(supported, notSupportedMessage);
		return results;
	}

	public static SupportResults isSupportedQAWPDbVersion(final String version) {
		// Exact equality, so "3" is accepted but "3.0" or " 3" is not.
		final boolean supported = (version != null) && (
			version.equals("1") ||
			version.equals("2") ||
			version.equals("3") ||
			version.equals("4")
		);
		String notSupportedMessage = null;
		if (!supported) {
			notSupportedMessage = getUnsupportedQAWPDbVersionMessage(version);
		}
		final SupportResults results = new SupportResults(supported, notSupportedMessage);
		return results;
	}

	public static SupportResults isSupportedLSDbVersion(final String version, final SPLSBinding boundLicenseServer) {
		boolean supported = false;
		String notSupportedMessage = null;
		if (version != null) {
			if (version.startsWith("20.0") ||
				version.startsWith("19.0") ||
				version.startsWith("18.0") ||
				version.startsWith("17.0") ||
				version.startsWith("16.0") ||
				version.startsWith("15.0") ||
				version.startsWith("14.0") ||
				version.startsWith("13.0"))
			{
				supported = true;
			}
			else {
				// Reached only for versions without a listed prefix. "12.5" parses to 12, below
				// 13, so the too-old message is set. "19.1" parses to 19, within 13 to 19, so
				// nothing is set here and the unknown message is added below; "abc" parses to null
				// and ends the same way.
				final Integer lsDbMajorVersion = parseLSDbMajorVersion(version);
				if ((lsDbMajorVersion == null) || (lsDbMajorVersion.intValue() <= MAX_SUPPORTED_LS_DB_MAJOR_VERSION)) {
					if ((lsDbMajorVersion != null) && (lsDbMajorVersion.intValue() < MIN_SUPPORTED_LS_DB_MAJOR_VERSION)) {
						notSupportedMessage = getNotSupportedLSDbTooOldMessage(version);
					}
				}
				else {
					// A major above 19, such as "21.0", is accepted only when the bound license
					// server reports compatibility; a null binding or any failure counts as not
					// compatible.
					supported = isLSDatabaseCompatible(boundLicenseServer);

					if (!supported) {
						notSupportedMessage = getNotSupportedLSDbTooNewMessage(version);
					}
				}
			}
		}
		// Gives null versions and unrecognized ones the unknown-version message, so no unsupported
		// result is returned without text.
		if (!supported && (notSupportedMessage == null)) {
			notSupportedMessage = getNotSupportedLSDbUnknownMessage(version);
		}
		final SupportResults results = new SupportResults(supported, notSupportedMessage);
		return results;
	}

	/**
	 * Maps a Helix ALM project version to its context file; cxn and jdbcTemplate are used only in
	 * the 12.0 branch. Several versions share a file: 18.1 through 22.1 all use resources2018_3_0.
	 */
	public static AppContextResults getTTAppContextFilePath(
			final String version,
			final SPCxn cxn,
			final JdbcTemplate jdbcTemplate) {
		String appContextFilePath = null;
		if (version != null) {
			if (version.startsWith("22.1") ||
					version.startsWith("21.0") ||
					version.startsWith("20.0") ||
					version.startsWith("19.0") ||
					version.startsWith("18.1")) {
				appContextFilePath = "conf/resources2018_3_0.xml";
			}
			else if (version.startsWith("18.0")) {
				appContextFilePath = "conf/resources2018_1_0.xml";
			}
			else if (version.startsWith("17.0")) {
				appContextFilePath = "conf/resources2017_2_0.xml";
			}
			else if (version.startsWith("16.1") || version.startsWith("16.0")) {
				appContextFilePath = "conf/resources2017_1_0.xml";
			}
			else if (version.startsWith("15.1")) {
				appContextFilePath = "conf/resources2015_1_0.xml";
			}
			else if (version.startsWith("15.0") || version.startsWith("14.1") || version.startsWith("14.0")) {
				appContextFilePath = "conf/resources2014_1_0.xml";
			}
			else if (version.startsWith("12.0")) {
				// A 12.0 project that already has a TRACEREPORT table uses the 2013.0 context
				appContextFilePath = "conf/resources2012_0_0.xml";
				// The default query reads INFORMATION_SCHEMA; Oracle and SQLite get queries
				// against their own catalogs, chosen from the connection type.
				String queryTracereportCount = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE' AND TABLE_NAME = 'TRACEREPORT'";
				final DatabaseHelper dbHelper = new DatabaseHelper();
				if (dbHelper.isOracle(cxn.getType())) {
					queryTracereportCount = "SELECT COUNT(*) FROM ALL_OBJECTS WHERE OBJECT_TYPE IN ('TABLE','VIEW') AND OBJECT_NAME = 'TRACEREPORT'";
				}
				else if (dbHelper.isSQLite(cxn.getType())) {
					queryTracereportCount = "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name='TRACEREPORT'";
				}
				boolean tracereportTableExists = false;
				try {
					final Object[] trArgs = {};
					// The empty argument array means the query has no bind parameters; a count
					// above zero means the table exists, and a null count leaves it treated as
					// absent.
					final Integer tracereportCount = jdbcTemplate.queryForObject(queryTracereportCount, trArgs, Integer.class);
					if (tracereportCount != null) {
						tracereportTableExists = (tracereportCount.intValue() > 0);
					}
				}
				catch (DataAccessException e) {
					// Treat a failed query as the table not existing
				}
				if (tracereportTableExists) {
					appContextFilePath = "conf/resources2013_0_0.xml";
				}
			}
			else if (version.startsWith("11.0")) {
				appContextFilePath = "conf/resources2011_1_0.xml";
			}
			else if (version.startsWith("10.0")) {
				appContextFilePath = "conf/resources2011_0_0.xml";
			}
		}
		String notSupportedMessage = null;
		if (appContextFilePath == null) {
			notSupportedMessage = getUnsupportedTTProjectVersionMessage(version);
		}
		final AppContextResults results = new AppContextResults(appContextFilePath, notSupportedMessage);
		return results;
	}

	/**
	 * Matches longer digit prefixes than isSupportedSCMDbVersion: "201301…" and "201310…" both
	 * give 2013_1_0, "20132…" gives 2013_2_0, and a version matching no prefix gets a null path
	 * and the Surround SCM message.
	 */
	public static AppContextResults getSCMAppContextFilePath(final String version) {
		String appContextFilePath = null;
		if (version != null) {
			if (version.startsWith("20140") || version.startsWith("20150") ||
					version.startsWith("20160") || version.startsWith("20161")) {
				appContextFilePath = "conf/resources2014_0_0.xml";
			}
			else if (version.startsWith("20132")) {
				appContextFilePath = "conf/resources2013_2_0.xml";
			}
			else if (version.startsWith("201301") || version.startsWith("201310")) {
				appContextFilePath = "conf/resources2013_1_0.xml";
			}
			else if (version.startsWith("201300") || version.startsWith("201202")) {
				appContextFilePath = "conf/resources2013_0_0.xml";
			}
			else if (version.startsWith("201200") || version.startsWith("201201")) {
				appContextFilePath = "conf/resources2012_0_0.xml";
			}
			else if (version.startsWith("201101")) {
				appContextFilePath = "conf/resources2011_1_0.xml";
			}
			else if (version.startsWith("201100")) {
				appContextFilePath = "conf/resources2011_0_0.xml";
			}
		}
		String notSupportedMessage = null;
		if (appContextFilePath == null) {
			notSupportedMessage = getUnsupportedSCMDbVersionMessage(version);
		}
		final AppContextResults results = new AppContextResults(appContextFilePath, notSupportedMessage);
		return results;
	}

	/**
	 * Versions "3" and "4" share one context; any other value, null included, yields the QA Wizard
	 * Pro message.
	 */
	public static AppContextResults getQAWPAppContextFilePath(final String version) {
		String appContextFilePath = null;
		if (version != null) {
			if (version.equals("1")) {
				appContextFilePath = "conf/resources2011_1_0.xml";
			}
			else if (version.equals("2")) {
				appContextFilePath = "conf/resources2012_0_0.xml";
			}
			else if (version.equals("3") || version.equals("4")) {
				appContextFilePath = "conf/resources2016_0_1.xml";
			}
		}
		String notSupportedMessage = null;
		if (appContextFilePath == null) {
			notSupportedMessage = getUnsupportedQAWPDbVersionMessage(version);
		}
		final AppContextResults results = new AppContextResults(appContextFilePath, notSupportedMessage);
		return results;
	}

	/**
	 * Applies the same classification as isSupportedLSDbVersion, so the listed prefixes and bounds
	 * in both methods must agree for a supported version to get a context.
	 */
	public static AppContextResults getLSAppContextFilePath(final String version, final SPLSBinding boundLicenseServer) {
		String appContextFilePath = null;
		String notSupportedMessage = null;
		if (version != null) {
			if (version.startsWith("20.0") || version.startsWith("19.0")) {
				appContextFilePath = "conf/resources2019_1_0.xml";
			}
			else if (version.startsWith("18.0") || version.startsWith("17.0") || version.startsWith("16.0") ||
					version.startsWith("15.0") || version.startsWith("14.0")) {
				appContextFilePath = "conf/resources2014_1_0.xml";
			}
			else if (version.startsWith("13.0")) {
				appContextFilePath = "conf/resources2013_2_0.xml";
			}
			else {
				// Same major-number rule as the check above: below 13 gives the too-old message,
				// while an unparseable or unlisted 13 to 19 version gets the unknown message
				// below.
				final Integer lsDbMajorVersion = parseLSDbMajorVersion(version);
				if ((lsDbMajorVersion == null) || (lsDbMajorVersion.intValue() <= MAX_SUPPORTED_LS_DB_MAJOR_VERSION)) {
					if ((lsDbMajorVersion != null) && (lsDbMajorVersion.intValue() < MIN_SUPPORTED_LS_DB_MAJOR_VERSION)) {
						notSupportedMessage = getNotSupportedLSDbTooOldMessage(version);
					}
				}
				else {
					if (isLSDatabaseCompatible(boundLicenseServer)) {
						// A newer database that the server reports as compatible gets the newest
						// context, the 2019 one.
						appContextFilePath = "conf/resources2019_1_0.xml";
					}
					else {
						notSupportedMessage = getNotSupportedLSDbTooNewMessage(version);
					}
				}
			}
		}
		// Covers null versions and unlisted in-range ones, keeping a message with every null path.
		if ((appContextFilePath == null) && (notSupportedMessage == null)) {
			notSupportedMessage = getNotSupportedLSDbUnknownMessage(version);
		}
		final AppContextResults results = new AppContextResults(appContextFilePath, notSupportedMessage);
		return results;
	}

	private static String getUnsupportedTTProjectVersionMessage(final String version) {
		final String unsupportedMessage = getNotSupportedMessage("Helix ALM project", version);
		return unsupportedMessage;
	}

	private static String getUnsupportedSCMDbVersionMessage(final String version) {
		final String unsupportedMessage = getNotSupportedMessage("Surround SCM database", version);
		return unsupportedMessage;
	}

	private static String getUnsupportedQAWPDbVersionMessage(final String version) {
		final String unsupportedMessage = getNotSupportedMessage("QA Wizard Pro Server database", version);
		return unsupportedMessage;
	}

	/**
	 * For example "2010" with "Surround SCM database" gives "ALM DW is not compatible with the
	 * Surround SCM database version (2010)."; a null version is concatenated as "null".
	 */
	private static String getNotSupportedMessage(
			final String dbDescription,
			final String version) {
		final String notSupportedMessage =
				"ALM DW is not compatible with the " + dbDescription +
				" version (" + version + ").";
		return notSupportedMessage;
	}

	private static String getNotSupportedLSDbUnknownMessage(final String version) {
		final String notSupportedMessage =
				"ALM DW does not recognize the Helix ALM License Server database version (" +
				version + ").";
		return notSupportedMessage;
	}

	private static String getNotSupportedLSDbTooOldMessage(final String version) {
		final String notSupportedMessage =
				"ALM DW is not compatible with the Helix ALM License Server database version (" +
				version + "). Upgrade the license server database.";
		return notSupportedMessage;
	}

	private static String getNotSupportedLSDbTooNewMessage(final String version) {
		final String notSupportedMessage =
				"The Helix ALM License Server database version (" +
				version +	") is newer than versions compatible with ALM DW. Upgrade ALM DW.";
		return notSupportedMessage;
	}

	/**
	 * Returns the base-10 integer before the first dot, or null when there is no dot, nothing
	 * before it, or the text is not an int. "21.0.3" gives 21; ".5", "x.1" and "99999999999.0"
	 * (int overflow) give null.
	 */
	private static Integer parseLSDbMajorVersion(final String version) {
		Integer majorVersion = null;
		if (version != null) {
			final int firstDotIdx = version.indexOf('.');
			if (firstDotIdx != -1) {
				final String majorVersionStr = version.substring(0, firstDotIdx);
				if ((majorVersionStr != null) && (majorVersionStr.length() > 0)) {
					try {
						majorVersion = Integer.valueOf(majorVersionStr, 10);
					}
					catch (NumberFormatException e) {
						// Ignore, just return null
					}
				}
			}
		}
		return majorVersion;
	}

	/**
	 * Compares DB version read from server with currently supported one.
	 *
	 * @param boundLicenseServer
	 *            the {@link SPLSBinding} object
	 * @return true if LS DB version is compatible, false otherwise
	 */
	private static boolean isLSDatabaseCompatible(final SPLSBinding boundLicenseServer) {
		boolean compatible = false;
		if (boundLicenseServer != null) {
			try {
				// A new client is built on each call from the binding's host, port and decrypted
				// password; the other constructor arguments are fixed. Any exception while
				// constructing or querying yields false.
				LSClient client = new LSClient(boundLicenseServer.getHost(), boundLicenseServer.getPort(),
						boundLicenseServer.getPasswordDecrypted(), 99L, 196864L, "");
				compatible = client.isVersionCompatible(MAX_SUPPORTED_LS_PRODUCT_VERSION);
			}
			catch (Exception e) {
				// Not compatible then
				compatible = false;
			}
		}
		return compatible;
	}

	/**
	 * Holds only static methods, so no instances are made.
	 */
	private VersionSupport() {
	}
}
