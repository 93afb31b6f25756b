/*
 * Runs under Robolectric so the SQLite-backed data manager works on the JVM: it writes one system
 * row and one camera row, reads each back by the id its insert returned, and checks that passwords
 * are stored encoded yet decode to the original text.
 */
package com.meldavik.pelcomobile.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;


import com.meldavik.pelcomobile.utility.HashingUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDataManagerTest {

	@Test
	public void storesSystemAndCameraWithPasswordsAndReadsThemBack() {
		SQLiteDataManager data = new SQLiteDataManager(RuntimeEnvironment.getApplication());
		data.open();
		long systemId = data.insertSystem("Lobby", "127.0.0.1", 8080, 0, "admin", "s3cr&t", 4);
		long cameraId = data.insertCameraList("Door", "127.0.0.1", 8081, 1, "cam", "pa ss", "", 0);

		Cursor system = data.getSystemList(systemId);
		// A new cursor sits before its first row, so moveToFirst must run before any getString or
		// getInt call.
		system.moveToFirst();
		String storedSystemPassword = system.getString(system.getColumnIndex("password"));
		assertNotEquals("s3cr&t", storedSystemPassword);
		assertEquals("s3cr&t", HashingUtility.getDecodedData(storedSystemPassword));
		assertEquals(8080, system.getInt(system.getColumnIndex("port")));
		system.close();

		Cursor camera = data.getCameraList(cameraId);
		camera.moveToFirst();
		assertEquals("Door", camera.getString(camera.getColumnIndex("device_name")));
		assertEquals("pa ss", HashingUtility.getDecodedData(camera.getString(camera.getColumnIndex("password"))));
		camera.close();

		// The insert took the port as an int, but this lookup takes it as a string, so the test
		// also checks that both forms find the same row.
		assertEquals(systemId, data.getSystemListID("127.0.0.1", "8080"));
		data.close();
	}
}
