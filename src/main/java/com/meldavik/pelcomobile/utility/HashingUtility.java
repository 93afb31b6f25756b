package com.meldavik.pelcomobile.utility;

import android.util.Base64;

/**
 * Encodes the passwords of systems and cameras for storage, and gives them back as they were,
 * since they are sent to the servers.
 */
public class HashingUtility {

	public static String getEncodedData(String data) {
		if (data == null || data.length() == 0) {
			return data;
		}
		return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
	}

	public static String getDecodedData(String data) {
		if (data == null || data.length() == 0) {
			return data;
		}
		return new String(Base64.decode(data, Base64.NO_WRAP));
	}
}
