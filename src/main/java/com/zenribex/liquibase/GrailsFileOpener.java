package com.zenribex.liquibase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import liquibase.resource.ResourceAccessor;

/**
 * Opens the warehouse changelogs that the WAR build copies from grails-app/migrations onto the
 * classpath.
 */
public class GrailsFileOpener implements ResourceAccessor {

	public InputStream getResourceAsStream(String file) throws IOException {
		return toClassLoader().getResourceAsStream(file);
	}

	public Enumeration<URL> getResources(String packageName) throws IOException {
		return toClassLoader().getResources(packageName);
	}

	public ClassLoader toClassLoader() {
		return GrailsFileOpener.class.getClassLoader();
	}
}
