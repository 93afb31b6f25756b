/*
 * Appends text lines to Meldavik.txt in external storage through one shared static writer.
 * openFile must succeed first; until then writeToFile silently does nothing.
 */
package com.meldavik.pelcomobile.utility;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;

public class LogWriter {

	/**
	 * Appends log lines to an external file (Meldavik.txt)
	 * 
	 */

	static FileWriter FILE_WRITER;

	public static void openFile() {
		try {
			FILE_WRITER = new FileWriter(Environment
					.getExternalStorageDirectory() + "/Meldavik.txt", true);

		} catch (Exception e) {

		}
	}

	public static void writeToFile(String message) {
		try {
			if (FILE_WRITER != null)
				FILE_WRITER.write(message + "\n");
		} catch (IOException e) {

		}
	}
}
