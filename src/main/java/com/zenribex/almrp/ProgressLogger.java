package com.zenribex.almrp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Writes the progress of one import or schema build, each line stamped with the time and the
 * name of the data, to the import's log file and to the application log.
 */
public class ProgressLogger {
	private static final Logger log = Logger.getLogger(ProgressLogger.class.getName());

	private final File logFile;
	private String dataName = "";

	public ProgressLogger(File logFile) {
		this.logFile = logFile;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public synchronized void log(String message) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + dataName + "] " + message;
		log.info(line);
		try (Writer out = new FileWriter(logFile, true)) {
			out.write(line + System.lineSeparator());
		} catch (IOException e) {
			log.warning("Cannot write " + logFile + ": " + e.getMessage());
		}
	}
}
