package com.zenribex.almrp.config;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of an importable item as the import schedule shows and sorts them.
 */
public class SPImportable {
	/**
	 * Sort key of a missing date; it sorts before every date.
	 */
	public static final String NO_DATE_SORT_KEY = "00000000000000";

	public static String formatDateAsSortString(Date date) {
		return (date == null) ? NO_DATE_SORT_KEY : new SimpleDateFormat("yyyyMMddHHmmss").format(date);
	}

	public static String formatDateAsLongString(Date date) {
		return (date == null) ? "" : DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG).format(date);
	}

	private SPImportable() {
	}
}
