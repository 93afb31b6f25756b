/*
 * Stores and reads text files at external storage
 * root/Meldavik_Server_DATA/folderName/IP/fileName.txt. writeToSdcard creates any missing folders
 * and overwrites the file. isFileExist checks that same path, and fileReader returns the file's
 * contents. All three build the path identically, so a file is found only with the exact arguments
 * used to write it. clear deletes a file or a whole directory tree. IFileData holds the shared
 * folder and file name constants.
 */
package com.meldavik.pelcomobile.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class StorageManager 
{
	/**
	 * This class is used to write and read data on the SD card in specific folders with files
	 */
	
	public interface  IFileData
	{
		static final String
		path = "Meldavik_Server_DATA";
		static final String
		fileName = "Meldavik";
		static final String
		folderSearch = "Meldavik_search"; 
		static final String
		fileNameLocation = "location";
		static final String
		folderNameLocations = "Meldavik_system_location_id_";
		static final String
		folderNameSystems = "Meldavik_systems";
		static final String
		folderNameSystemCameras = "Meldavik_system_id_";
		static final String
		folderNameGroups = "Meldavik_system_groups_id_";
		static final String
		folderNameGroupsCameras = "Meldavik_system_groups_cameras_id_";
		static final String
		folderNameBookmark = "Meldavik_system_bookmark";
		static final String
		groups = "groups";
		static final String
		fileNameSystems = "systems";
		static final String
		fileNameGroups = "groups";
		static final String	
				connectionStatus = "connection_status";
	
		static final String
		cameraCount = "camera_count";
		static final String
		fileNameBookmark = "bookmark";
		static final String
		fileNameBookmarkCameras = "bookmark_cameras";
	
	}
	/**
	 * 
	 * @param folderName
	 * @param IP
	 * @param fileName
	 * @param content
	 */
	public static void writeToSdcard(String folderName, String IP,
			String fileName, String content)
	 {
		File createFolder = new File(Environment.getExternalStorageDirectory(),
				IFileData.path + "/" + folderName + "/" + IP);
		if (!createFolder.exists()) 
		{
			// mkdirs also creates every missing parent. Its result is not checked, so a failure
			// surfaces later as an exception from createNewFile or the stream.
			createFolder.mkdirs();
		}
		try 
		{

			File textFile = new File(createFolder, fileName + ".txt");
			// createNewFile does nothing if the file already exists. The FileOutputStream below
			// opens without append, so it truncates the file and content replaces the old text.
			textFile.createNewFile();
			OutputStream out = null;
			
			try
		    {
		            out = new BufferedOutputStream(new FileOutputStream(textFile));
		            out.write(content.getBytes());
		       
		       }
		    catch(Exception e)
		    {
		    	System.out.println("ex: in write  "+e);
		    }
		    finally
		    {
		    	if ( out != null )
		            {
		                out.close();
		                Log.d("Meldavik Mobile Android", "to sdcard after write");
		            }
		    }
		} 
		catch (Exception exception) 
		{
		}
    }
	
	/**
	 * 
	 * @param folderName
	 * @param IP
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(String folderName,String IP,String fileName) 
	{
		File createFolder = new File(Environment.getExternalStorageDirectory(),
				IFileData.path + "/" + folderName + "/" + IP);

		File textFile = new File(createFolder, fileName + ".txt");
		return textFile.exists();
	}
	
	/**
	 * 
	 * @param folderName
	 * @param IP
	 * @param fileName
	 *            -> file name
	 * @return filecontent
	 */
	public static String fileReader(String folderName, String IP, String fileName)
	 {
		StringBuilder fileContent = new StringBuilder();

		Log.d("Meldavik Mobile Android", "to sdcard before read");
		try
		 {
			File createFolder = new File(Environment
					.getExternalStorageDirectory(), IFileData.path + "/"
					+ folderName + "/" + IP);

			File textFile = new File(createFolder, fileName + ".txt");
			BufferedReader readerBuffered = new BufferedReader(new FileReader(
					textFile));
			String readBufferedData = null;

			// readLine strips line terminators and they are not added back, so a file holding "a",
			// newline, "b" comes back as "ab".
			while ((readBufferedData = readerBuffered.readLine()) != null) 
			{
				fileContent.append(readBufferedData);
			}
			readerBuffered.close();
		}
		catch (IOException exception) 
		{
			
		}
		// If the file is missing or unreadable, this returns whatever was read before the failure,
		// which is an empty string when nothing was read.
		return fileContent.toString();
	}
	
	/**
	 * 
	 * @param file
	 * @return
	 */
	public static boolean clear(File file)
	{
		try
		{
		if (file.isDirectory()) 
		{
            String[] children = file.list();
            for (int i = 0; i < children.length; i++)
            {
                // Children are deleted first because File.delete only removes empty directories.
                // The first failure stops the walk and returns false, leaving the rest in place.
                boolean success = clear(new File(file, children[i]));
                if (!success) 
                {
                    return false;
                }
            }
        }
        return file.delete();
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
