package com.meldavik.pelcomobile.utility;

public class Helper {

	/**
	 * Appends a line to the log file kept by LogWriter, opening it on first use
	 * 
	 * @param message
	 */
	public void SaveAsLog(String message) {
		if (LogWriter.FILE_WRITER == null)
			LogWriter.openFile();
		if (LogWriter.FILE_WRITER != null)
			LogWriter.writeToFile(message);
	}
}
