/*
 * Callback for session counters: each event names a statistic, a file count or a size, and passes
 * a long value.
 */
package com.torrimex.ftp.utils;

public interface FtpStatisticListener {

	static enum Statistic {
		APPEND_ADDED_FILE_SIZE,
		DELETED_FILES_NUMBER,
		DELETED_FILES_SIZE,
		LISTED_FILES_NUMBER,
		LISTED_FILES_SIZE,
		RETRIEVED_FILES_NUMBER,
		RETRIEVED_FILES_SIZE,
		STORED_FILES_NUMBER,
		STORED_FILES_SIZE
	};

	public void statisticEvent(Statistic statistic, long value);
}
