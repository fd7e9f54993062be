package com.zenribex.almrp.config;

import com.zenribex.almrp.DatabaseHelper;

/**
 * A database connection kept in the config store: the database type, JDBC driver and url,
 * credentials, and the database name shown to users.
 */
public class SPCxn {
	private String type;
	private String driver;
	private String url;
	private String user;
	private String password;
	private String dbname;

	public SPCxn(String type, String driver, String url, String user, String password, String dbname) {
		this.type = type;
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.dbname = dbname;
	}

	public String getType() {
		return type;
	}

	public String getDriver() {
		return driver;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getDbname() {
		return dbname;
	}

	public boolean isSQLite() {
		return new DatabaseHelper().isSQLite(type);
	}
}
