/*
 * Imports data from an older local-storage SQLite file into the app's current database on a
 * background thread, then adjusts the list of demo systems. importOldDB starts upgradeData, which
 * finds the old file, opens the SQLiteDataManager held in a field, reads every ItemTable row and
 * sends each key/value pair, by key prefix, to a parser that decodes its JSON and inserts a
 * system, camera, favourite or layout setting. importDemosystems then removes or adds fixed demo
 * entries before the manager is closed. The insert helpers depend on run having opened
 * _sqLiteDataManager first.
 */
package com.meldavik.pelcomobile.upgrades;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.meldavik.pelcomobile.database.SQLiteDataManager;
import com.meldavik.pelcomobile.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class UpgradeManager {

	/**
	 * First location tried; run replaces it with other candidates when this file is absent, and
	 * ReadfileFromRoot later copies whatever path run last stored here.
	 */
	private String _oldDatabasePath =  "/data/data/com.meldavik.pelcomobile/app_database/localstorage/file__0.localstorage";
	/**
	 * Assigned and opened only inside upgradeData.run; every insert and import helper below reads
	 * it from that same background thread.
	 */
	private SQLiteDataManager _sqLiteDataManager;
	
	/**
	 * Returns at once, since the import runs on a new thread; the catch only covers a failure to
	 * start that thread, not errors during the import.
	 */
	public void importOldDB(Context ctx){
		try {
			new Thread(new upgradeData(ctx)).start();
		} catch (Exception e) {
			Log.e(getClass().getName(), "Caught:" + e);
		}
	}

	// Drops all zero bytes, keeping the array length
	private byte[] trimByte(byte[] data)
	{
		// A one-byte array is returned unchanged even if it is zero. Longer arrays are packed:
		// {0x61,0,0x62} becomes {0x61,0x62,0}, so zeros end up at the tail, where String.trim
		// removes them in insertAllEntries.
		if(data.length > 1)
		{
			int off = 0;
			int len = data.length;
			byte[] results = new byte[len];
			for(int i = 0; i< data.length;i++)
			{
				
					if (data[i] != 0) {
						 results[off++] = (byte) data[i];
					} 
				
			}
			return results;

		}
		else
		return data;
	}
	
	/**
	 * Depth-first search that returns the first file whose name contains the text, so "file__0"
	 * matches "file__0.localstorage" and any other name holding that substring.
	 */
	private File findFile(File dir,String filename) {
		if (dir.isFile() && dir.getName().contains(filename)) {
			return dir;
		} else if (dir.isDirectory()) {
			for (File temp : dir.listFiles()) {
				File result = findFile(temp, filename);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * The loop counts getCount rows rather than testing moveToNext, and moves on only while the
	 * cursor is not on the last row.
	 */
	private void insertAllEntries(Cursor cursor){
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int index = 0; index < cursor.getCount(); index++) {
				
				// Empty defaults mean a row whose reads all fail matches no key below and is
				// skipped.
				String key = "";
				String value = "";
				try {
					key = cursor.getString(cursor.getColumnIndex(IKey.KEY));
					value = cursor.getString(cursor.getColumnIndex(IKey.VALUE));
				} catch (Exception ex) {
					Log.e(getClass().getName(), "Caught:" + ex);
				}

				// Reading the value again as a blob overwrites the string read above; if the blob
				// read fails, the string value from the first block is kept.
				try
				{
					key= cursor.getString(cursor.getColumnIndex(IKey.KEY));
					byte[] blobValue = cursor.getBlob(cursor.getColumnIndex(IKey.VALUE));
					blobValue = trimByte(blobValue);
					// Removing all whitespace also removes spaces inside JSON string values, so a
					// name such as "Front Door" is imported as "FrontDoor".
					value= new String(blobValue).trim().replaceAll("\\s+", "");
				}
				catch(Exception ex)
				{
					Log.e(getClass().getName(), "Caught:" + ex);
				}
				// Each exact counter key is tested before its row prefix because
				// "meldavik-systems-counter" also contains "meldavik-systems-". Without this order,
				// counter entries would be parsed as rows.
				if (!key.equals(IKEYS.SYSTEM_COUNT)) {
					if (key.contains(IKEYS.SYSTEM_ROW)) {
						insertSystem(value);
					}
					else if (!key.equals(IKEYS.CAMERA_COUNT)) {
						if (key.contains(IKEYS.CAMERA_ROW)) {
							insertCamera(value);
						}
						else if (!key.equals(IKEYS.FAVOURITES_COUNT)) {
							if (key.contains(IKEYS.FAVOURITES_ROW)) {
								insertFavourite(value);
							}
							else if (!key.equals(IKEYS.LAYOUT_COUNT)) {
								// Layout uses equals rather than contains, so only a key of
								// exactly "meldavik-layout-" is imported.
								if (key.equals(IKEYS.LAYOUT_ROW)) {
									insertLayout(value);
								}
							}
						}
					}
				}
				
				if (!cursor.isLast()) {
					cursor.moveToNext();
				}
				
			}
		}
	}

	/**
	 * Any missing JSON key or non-numeric port or camera count throws, is logged, and that one
	 * entry is dropped without stopping the import.
	 */
	private void  insertSystem(String value){
		
		
		try {
			
			JSONObject jsonObject = new JSONObject(value);
			String deviceName = jsonObject.getString(IJSONKEYS.DEVICE_NAME);
			String ipAddress = jsonObject.getString(IJSONKEYS.IP_ADDRESS);
			String port = jsonObject.getString(IJSONKEYS.PORT);
			String security = jsonObject.getString(IJSONKEYS.SECURITY);
			String userName = jsonObject.getString(IJSONKEYS.USER_NAME);
			String password = jsonObject.getString(IJSONKEYS.PASSWORD);
			String cameraCount = jsonObject.getString(IJSONKEYS.CAMERA_COUNT);


			ipAddress=ipAddress.replace(" ","");
			ipAddress=ipAddress.replace("-",".");


			int nSecurity = 0;
			
			// Only the exact string "true" gives 1; "TRUE", "1" or any other value gives 0.
			if(security.equals(ISecurity.TRUE))
				nSecurity = 1;
			
			
			// Entries for this demo host are not imported.
			if (!ipAddress.equals("sm-demo.vendor.example")) {
				_sqLiteDataManager.insertSystem(deviceName,
						ipAddress, Integer.parseInt(port),
						nSecurity, userName, password,
						Integer.parseInt(cameraCount));
			}
		} catch (Exception ex) {
			Log.e(getClass().getName(), "Caught:" + ex);
		}
	}
	
	private void  insertCamera(String value){
		
		
		try {
			
			JSONObject jsonObject = new JSONObject(value);
			String deviceName = jsonObject.getString(IJSONKEYS.DEVICE_NAME);
			String ipAddress = jsonObject.getString(IJSONKEYS.IP_ADDRESS);
			String port = jsonObject.getString(IJSONKEYS.PORT);
			String security = jsonObject.getString(IJSONKEYS.SECURITY);
			String userName = jsonObject.getString(IJSONKEYS.USER_NAME);
			String password = jsonObject.getString(IJSONKEYS.PASSWORD);
			String imageUrl = jsonObject.getString(IJSONKEYS.IMAGE_URL);

			ipAddress=ipAddress.replace(" ","");
			ipAddress=ipAddress.replace("-",".");

			int nSecurity = 0;
			
			if(security.equals(ISecurity.TRUE))
				nSecurity = 1;

			// Cameras are inserted with a fixed final argument of 0; unlike systems, no host is
			// filtered out.
			_sqLiteDataManager.insertCameraList(deviceName, ipAddress,
					Integer.parseInt(port), nSecurity, userName,
					password, imageUrl, 0);

		} catch (Exception ex) {
			Log.e(getClass().getName(), "Caught:" + ex);
		}
	}
	
	private void  insertFavourite(String value){
	
		try {
			
			JSONObject jsonObject = new JSONObject(value);
			String deviceName = jsonObject.getString(IJSONKEYS.DEVICE_NAME);
			String ipAddress = jsonObject.getString(IJSONKEYS.IP_ADDRESS);
			String port = jsonObject.getString(IJSONKEYS.PORT);
			String systemID = jsonObject.getString(IJSONKEYS.SYSTEM_ID);
			String deviceID = jsonObject.getString(IJSONKEYS.DEVICE_ID);

			ipAddress=ipAddress.replace(" ","");
			ipAddress=ipAddress.replace("-",".");

			// An empty systemId marks a favourite tied to a camera, stored with type 1 and the
			// camera row id as its device id; otherwise it is tied to a system, stored with type 2
			// and a JSON device description.
			if(systemID.equals(""))
			{
				// The lookup uses the already normalized address, so it finds only a camera
				// inserted earlier in this run or already present; if the favourite row comes
				// before its camera in cursor order, the id is 0 and nothing is inserted.
				long cameraRowID = _sqLiteDataManager.getCameraListID(ipAddress,port);
				
				if(cameraRowID > 0)
				{
				_sqLiteDataManager.insertFavouriteList(cameraRowID,
						1, "", Long.toString(cameraRowID), "");
				}
				
			}
			else
			{
				JSONObject systemDevice = new JSONObject();
				systemDevice.put(IJSONKEYS.ID, deviceID);
				systemDevice.put("ip", "");
				systemDevice.put("links", "");
				systemDevice.put("name", deviceName);
				systemDevice.put("number", "");
				systemDevice.put("type", "");	
				
				// The same ordering rule applies to systems: a favourite whose system has not been
				// inserted yet is dropped.
				long systemRowID = _sqLiteDataManager.getSystemListID(ipAddress,port);
				
				if(systemRowID > 0)
				{
					_sqLiteDataManager.insertFavouriteList(systemRowID,
							2, systemDevice.toString(), deviceID,"");
				}
				
			}

		} catch (Exception ex) {
			Log.e(getClass().getName(), "Caught:" + ex);
		}
	}
	
	private void  insertLayout(String value){
		
		
		try {
			
			JSONObject jsonObject = new JSONObject(value);
			// getInt also accepts a numeric string such as "2"; the layout is stored as text under
			// the "DefaultScreen" item.
			int layout = jsonObject.getInt( IJSONKEYS.LAYOUT);
			
			_sqLiteDataManager.checkAndInsertItemTable("DefaultScreen",Integer.toString(layout));

		} catch (Exception ex) {
			Log.e(getClass().getName(), "Caught:" + ex);
		}
	}

	/**
	 * Runnable that performs the whole import on the thread started by importOldDB.
	 */
	class upgradeData implements Runnable {

		Context ctx;

		public upgradeData(Context context) {
			this.ctx = context;
		}

		@Override
		public void run() {

			try {
				SQLiteDatabase db;

				File oldDbPath = new File(_oldDatabasePath);

				boolean exists = oldDbPath.exists();
				if (exists) {
					Log.i("UPGradeManager", "Upgrade file exist in the location");
				} else {
					Log.i("UPGradeManager",
							"Upgrade file not exist in the location");
					
					
					// Second fixed candidate; if it is also missing, the whole app data folder is
					// searched, and if that finds nothing the path stays at this candidate and the
					// open below fails.
					_oldDatabasePath ="/data/data/com.meldavik.pelcomobile/local_storage/file__0.localstorage";
					oldDbPath = new File(_oldDatabasePath);
					
					if (!oldDbPath.exists()) {  

						File meldavikFolder = new File(
								"/data/data/com.meldavik.pelcomobile");
						
						File oldDB = findFile(meldavikFolder,"file__0");
						
						if(oldDB != null){
						_oldDatabasePath = oldDB.getAbsolutePath();
						Log.i("Upgrade", "Find the file on search amd path "+_oldDatabasePath );
						
						}
					}

				}

				// Opened before the old database is read so that both the imported rows and
				// importDemosystems can write through it.
				_sqLiteDataManager = new SQLiteDataManager(ctx);
				_sqLiteDataManager.open();
				
				// The inner try lets a missing or unreadable old file be logged while
				// importDemosystems and close still run.
				try{
					// A flags value of 0 is SQLiteDatabase.OPEN_READWRITE, so the file must
					// already exist.
					db = SQLiteDatabase.openDatabase(_oldDatabasePath,
							null, 0);
					Log.i("Upgrade", "Find the file on search database opened "+_oldDatabasePath );
					
					Cursor cursor = db
							.query("ItemTable",
									null, null, null, null, null, null);
					
					insertAllEntries(cursor);

				}catch(Exception ex)
				{
					Log.e(getClass().getName(), "Caught:" + ex);
				}

				
				importDemosystems();
				
				_sqLiteDataManager.close();
			} catch (Exception ex) {
				Log.e(getClass().getName(), "Caught:" + ex);
			}
		}
	}
	
	/**
	 * Keeps the demo systems in line with the upgrade flag; a system id of 0 from getSystemListID
	 * means no such system on port 443.
	 */
	private void importDemosystems()
	{
		/**Vx to VX demo upgrade*/
		if(PreferenceManager.VX_UPGRADE)
		{
			
			/**
			 * Remove the old demo systems together with their favourites
			 * and add the new demo systems.
			 */
			
			if (_sqLiteDataManager.getSystemCount("203.0.113.8") == 0)
			{
				// Both branches of this count check remove the systems at the two 203.0.113 demo
				// addresses, together with their favourites, and then add the VideoXpert demo.
				long systemRowID = _sqLiteDataManager.getSystemListID("203.0.113.84","443");
				if (systemRowID != 0) {
					_sqLiteDataManager.deleteSystemList(systemRowID);
					_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
				}
				
				systemRowID = _sqLiteDataManager.getSystemListID("203.0.113.8","443");
				if (systemRowID != 0) {
					_sqLiteDataManager.deleteSystemList(systemRowID);
					_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
				}
				
				insertVXDemoSystems();
			}else
			{
				long systemRowID = _sqLiteDataManager.getSystemListID("203.0.113.84","443");
				if (systemRowID != 0) {
					_sqLiteDataManager.deleteSystemList(systemRowID);
					_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
				}
				
				systemRowID = _sqLiteDataManager.getSystemListID("203.0.113.8","443");
				if (systemRowID != 0) {
					_sqLiteDataManager.deleteSystemList(systemRowID);
					_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
				}
				
				insertVXDemoSystems();
				
				
			}
			
			// An old VxPro entry at this address is swapped for the current VxPro demo; when it is
			// absent, no VxPro demo is added in this branch.
			if (_sqLiteDataManager.getSystemCount("203.0.113.30") > 0)
			{
				long systemRowID = _sqLiteDataManager.getSystemListID("203.0.113.30","443");
				if (systemRowID != 0) {
					_sqLiteDataManager.deleteSystemList(systemRowID);
					_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
				}
				
				insertVXProSystems();
			}
			
			
			if (_sqLiteDataManager.getSystemCount("mobile-demo.vendor.example") > 0)
			{
				long systemRowID = _sqLiteDataManager.getSystemListID("mobile-demo.vendor.example","443");
				if (systemRowID != 0) {
					_sqLiteDataManager.deleteSystemList(systemRowID);
					_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
				}
				
				
				insertDigitalDemoSystems();
			}
			
			
			if (_sqLiteDataManager.getSystemCount("sm-demo.vendor.example") > 0)
			{
				long systemRowID = _sqLiteDataManager.getSystemListID("sm-demo.vendor.example","443");
				if (systemRowID != 0) {
					_sqLiteDataManager.deleteSystemList(systemRowID);
					_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
				}
			}
			
			
			// Cleared so later calls take the else branch while the flag stays false.
			PreferenceManager.VX_UPGRADE = false;
		}
		else
		{
		
			
			// With no systems at all, the three demo systems are added; otherwise each missing
			// demo is added and the sm-demo entry is removed.
			if (_sqLiteDataManager.getSystemCount() == 0) {
				insertDigitalDemoSystems();
				insertVXDemoSystems();
				insertVXProSystems();
			} else {
				
				if (_sqLiteDataManager.getSystemCount("ds-demo.vendor.example") == 0)
				{
					insertDigitalDemoSystems();
				}
				
				if (_sqLiteDataManager.getSystemCount("sm-demo.vendor.example") > 0)
				{
					long systemRowID = _sqLiteDataManager.getSystemListID("sm-demo.vendor.example","443");
					if (systemRowID != 0) {
						_sqLiteDataManager.deleteSystemList(systemRowID);
						_sqLiteDataManager.deleteFavouriteListFromSystem(systemRowID);
					}
				}

				if (_sqLiteDataManager.getSystemCount("vxe-demo.vendor.example") == 0)
				{
					insertVXDemoSystems();
				}
				
				if (_sqLiteDataManager.getSystemCount("vxp-demo.vendor.example") == 0)
				{
					insertVXProSystems();
				}
				
				
			}
				
		
		}
		
	
	}
	
	/**
	 * Writes the old database file to a path named "meldavik" under external storage;
	 * FileOutputStream treats that path as the output file.
	 */
	public void ReadfileFromRoot()
	{
		File executionPath = new File(Environment
				.getExternalStorageDirectory().toString()
				+ "/meldavik");

		copyFile(IFileAction.COPY, new File(_oldDatabasePath),
				executionPath);
	}

	/**
	 * Returns true only after a successful rename or a full copy; a missing source, a failed
	 * rename or any exception gives false.
	 */
	private boolean copyFile(int action, File a_file, File target) {
		boolean bStatus = false;
		try {
			if (action == IFileAction.MOVE) {
				// Move file to new directory
				boolean success = a_file.renameTo(target);
				if (success) {
					// File was moved successfully
					return true;
				}
			} else if (action == IFileAction.COPY) {

				if (a_file.exists()) {
					InputStream inStream = new FileInputStream(a_file);
					OutputStream outStream = new FileOutputStream(target);

					byte[] buffer = new byte[1024];

					int length;
					// copy the file content in bytes
					while ((length = inStream.read(buffer)) > 0) {

						outStream.write(buffer, 0, length);

					}

					inStream.close();
					outStream.close();
					return true;
				}
			}

		} catch (Exception e) {
			Log.e(getClass().getName(), "Caught:" + e);
		}
		return bStatus;
	}
	
	/**
	 * Accepts names ending in ".localstorage" and any subdirectory, so a directory walk can
	 * descend while keeping only candidate files; f is a field reused on each call.
	 */
	FilenameFilter dbFilter = new FilenameFilter() {

		File f;
		@Override
		public boolean accept(File dir, String filename) {
			if(filename.endsWith(IDBValue.DB_FILE_NAME))
				return true;
			f = new File(dir.getAbsolutePath() + "/" + filename);
	        return f.isDirectory();
		}
	};
	
	/**
	 * The next three helpers add fixed demo systems on port 443 with security 1 and a camera count
	 * of 0.
	 */
	private void insertDigitalDemoSystems()
	{
		_sqLiteDataManager.insertSystem("Digital Sentry", "ds-demo.vendor.example", 443, 1, "demo-guest", "DS_DEMO_PASSWORD", 0);
	}
	
	private void insertVXDemoSystems()
	{
		_sqLiteDataManager.insertSystem("VideoXpert Demo", "vxe-demo.vendor.example", 443, 1, "demo-wan", "VXE_DEMO_PASSWORD", 0);
	}
	
	private void insertVXProSystems()
	{
		_sqLiteDataManager.insertSystem("VxPro Demo" , "vxp-demo.vendor.example", 443, 1, "demo-vxp", "VXP_DEMO_PASSWORD" , 0);
	}
	
	private void insertEnduraDemoSystems()
	{
		_sqLiteDataManager.insertSystem("Endura System", "sm-demo.vendor.example", 443, 1, "demo-guest", "DS_DEMO_PASSWORD", 0);
	}
		
	public interface IFileAction{
		int MOVE = 1;
		int COPY = 2;
	}	
	public interface IKey{
		 String KEY  ="key",VALUE ="value";
	}
	
	public interface IDBValue{
		String DB_FILE_NAME = ".localstorage";
	}
	
	public interface ISecurity{
		String TRUE  ="true",FALSE ="false";
	}
	
	public interface IJSONKEYS{
		String DEVICE_ID  ="deviceId",DEVICE_NAME ="deviceName",IP_ADDRESS = "ipAddress",SYSTEM_ID="systemId";
		String PORT  ="port",SECURITY ="security",CAMERA_COUNT = "cameraCount";
		String USER_NAME  ="username",PASSWORD ="password",IMAGE_URL = "imgURL",UNIQUE="unique",ID="id",LAYOUT="layout";
	}
	
	
	public interface IKEYS{
		 String SYSTEM_INDEX = "meldavik-systems", CAMERA_INDEX = "meldavik-cameras", 
				 FAVOURITE_INDEX = "meldavik-favorites", WORKSPACE_INDEX = "meldavik-workspace";
		 
		 /**
		  * Row keys are an index prefix plus a dash and a suffix, such as "meldavik-systems-3";
		  * the counter keys share that prefix, which is why insertAllEntries tests them by exact
		  * match first.
		  */
		 String SYSTEM_ROW = "meldavik-systems-", CAMERA_ROW = "meldavik-cameras-",
				 FAVOURITES_ROW = "meldavik-favorites-", WORKSPACE_ROW = "meldavik-workspace-";
		 
		 String SYSTEM_COUNT = "meldavik-systems-counter", CAMERA_COUNT = "meldavik-cameras-counter",
				 FAVOURITES_COUNT = "meldavik-favorites-counter", WORKSPACE_COUNT = "meldavik-workspace-counter";
		 
		 String LAYOUT_COUNT = "meldavik-layout-counter";
		 String LAYOUT_INDEX = "meldavik-layout";
		 String LAYOUT_ROW = "meldavik-layout-";
	}
}
