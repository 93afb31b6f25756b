package com.meldavik.pelcomobile.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {

	// serialize the given object into an encoded string

	/**
	 * This class provides methods for serializing java objects to strings
	 * and back
	 * 
	 */

	public static String serialize(Serializable obj) throws IOException 
	{

		// Null gives an empty string, and so does any failure below, so callers cannot tell the
		// two apart. deserialize turns an empty string back into null.
		if (obj == null)
			return "";
		try {
			ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
			ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
			objStream.writeObject(obj);
			// Closing flushes the buffered object data into serialObj. Reading the bytes before
			// this could give an incomplete stream.
			objStream.close();
			return encodeBytes(serialObj.toByteArray());
		} catch (Exception e) {
			return "";
		}

	}

	/**
	 * 
	 * @param string
	 * @return Object
	 * @throws IOException
	 */
	public static Object deserialize(String string) throws IOException {
		// Null or empty input yields null. Any other failure, including malformed text, is
		// rethrown as an IOException that wraps the cause.
		if (string == null || string.length() == 0)
			return null;
		try {
			ByteArrayInputStream serialObj = new ByteArrayInputStream(
					decodeBytes(string));
			ObjectInputStream objStream = new ObjectInputStream(serialObj);
			return objStream.readObject();
		} catch (Exception e) {
			throw new IOException(e.toString(), e);
		}

	}

	// Helper Method
	/**
	 * This method is using for encoding the bytes to the serialize the object.
	 * 
	 * @param bytes
	 * @return
	 */
	public static String encodeBytes(byte[] bytes) {

		// Each byte becomes two letters from 'a' to 'p', high nibble first. For example, 0x3F
		// gives "dp" and -1 (0xFF) gives "pp"; the mask drops the sign bits left by the shift.
		StringBuffer strBuf = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			strBuf.append((char) ((bytes[i] >> 4 & 0xF) + ((int) 'a')));
			strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
		}

		return strBuf.toString();

	}

	// Helper Method
	/**
	 * This method is using for decoding the string to getting the byte values
	 * 
	 * @param string
	 * @return
	 */
	public static byte[] decodeBytes(String string) {

		// Expects the even-length text from encodeBytes; an odd length throws an index exception.
		// Byte arithmetic wraps: for "pp", 15 << 4 casts to -16, and adding 15 gives -1.
		byte[] bytes = new byte[string.length() / 2];

		for (int i = 0; i < string.length(); i += 2) {
			char c = string.charAt(i);
			bytes[i / 2] = (byte) ((c - 'a') << 4);
			c = string.charAt(i + 1);
			bytes[i / 2] += (c - 'a');
		}

		return bytes;
	}

}
