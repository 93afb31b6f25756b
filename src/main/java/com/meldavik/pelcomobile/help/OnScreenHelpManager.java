package com.meldavik.pelcomobile.help;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class OnScreenHelpManager.
 *
 * on screen help mechanism.
 */
public class OnScreenHelpManager {
	
	
	
	private String _headerString;
	
	
	public String get_headerString() {
		return _headerString;
	}

	public void set_headerString(String headerString) {
		this._headerString = headerString;
	}

	




	/**
	 * The Interface IHelpItems.
	 */
	public interface IHelpItems
	{
		public static final String HEADER = "header";
		public static final String ITEMS = "items";
	}

	public interface IHelpBroadCastValues
	{
		public static final String FINISH_HELP = "finish_help";

	}
	
	/**
	 * Gets the help items json array. and reads the data 
	 * from the file.
	 *
	 * @param file the file
	 * @return the help items json array
	 */
	public JSONArray getHelpItemsJsonArray( InputStream file)
	{
		
		JSONArray onScreenItems = null;
		// A missing stream yields null and leaves the header unchanged.
		if( file == null)
		{
			return null;
		}

		try
		{
			BufferedReader helpItems = new BufferedReader(new InputStreamReader( file));
			StringBuilder inputLine = new StringBuilder();
			String line;
		    // Newlines are re-added so the parsed JSON text keeps its original line breaks.
		    while( ( line = helpItems.readLine()) != null )
		    inputLine.append( line + "\n");
		    
		    // The caller's stream is closed here; it cannot be reused afterwards.
		    file.close();
		    
		    String json = inputLine.toString();
		    
			JSONObject itemsObject = new JSONObject( json);
			// Items are read before the header, so a file without "items" leaves the header
			// unchanged.
			onScreenItems = itemsObject.getJSONArray( IHelpItems.ITEMS);
			
			this.set_headerString( itemsObject.getString(IHelpItems.HEADER));

		} catch( Exception e )
		{
		}

		return onScreenItems;
	}
	
	

}
