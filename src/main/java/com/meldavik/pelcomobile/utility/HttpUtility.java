/*
 * Fetches text and camera frames over HTTP and HTTPS for the camera screens. A pooled client built
 * by getNewHttpClient backs most requests. A separate Android client serves only the IP camera
 * frame path and is closed in finalize. The versioned frame fetchers add the user and password
 * headers, decode the body with BitmapFactory and record the body length in the streaming
 * manager's _frameSize, and the versioned getDrawable picks among them by API version string. The
 * other getDrawable overload queues requests that one background FetchData thread works through in
 * order, handing each frame to its manager.
 */
package com.meldavik.pelcomobile.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.meldavik.pelcomobile.CameraScreen;
import com.meldavik.pelcomobile.R;
import com.meldavik.pelcomobile.stream.CameraStreamingManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Clase to fetch and process https request / repone and images etc.
 *
 */
public class HttpUtility {


	/**
	 * Built once per instance by getNewHttpClient during construction. It is normally backed by a
	 * thread-safe connection manager, so the FetchData thread and callers can share it.
	 */
	HttpClient _client = getNewHttpClient();
	/**
	 * Separate client, used only by getDrawableFromIPCamera and released in finalize.
	 */
	AndroidHttpClient _androidHttpClient = AndroidHttpClient.newInstance("MeldavikMobile");
	/**
	 * Pending frame requests: index i here pairs with index i in _cameraStreamingManagers. Both
	 * lists are read and changed only while holding this instance's lock, and the head entry stays
	 * in place until its fetch finishes.
	 */
	private ArrayList<HttpGet> _httpGets = new ArrayList<HttpGet>();
	private ArrayList<CameraStreamingManager> _cameraStreamingManagers = new ArrayList<CameraStreamingManager>();
	/**
	 * Worker for the current run of the queue; a new worker and thread are created each time the
	 * queue goes from empty to non-empty.
	 */
	private FetchData _fetchData;
	private Thread _fetchthread;
	/**
	 * Get the instance of http client being used
	 * @return _Client
	 */
	public HttpClient get_client() {
		return _client;
	}
	
	/**
	 * Set the http client
	 * @param _Client
	 */
	public void set_client(HttpClient _client) {
		// Takes effect for all later requests, including ones the FetchData thread has not yet
		// sent, because the worker reads _client on each request.
		this._client = _client;
	}

	/**
	 * Get the respose using Secured http Get
	 * @param secured https get
	 * @return https get in string
	 */
	public String sendHttpsGet(HttpGet request){
		
		try {
			// The whole body is read and decoded with the platform default charset. Any failure,
			// including a response without an entity, yields null rather than an exception.
			HttpResponse response = _client.execute(request);

			HttpEntity httpEntity = response.getEntity();

			String content = convertStreamToStringLengthy(httpEntity.getContent());
			return content; 
		} catch (Exception e) {
			for (int i=0;i<4;i++) {
			}
			
		}
		return null;
	}
	
	/**
	 * Get the response using Secured http Post
	 * @param secured https Post
	 * @return https Post reponse in string
	 */
	public String sendHttpsPost(HttpPost request){
	        try {
				// Works like sendHttpsGet, except that a failure is logged before null is
				// returned.
				HttpResponse response = _client.execute(request);
				HttpEntity httpEntity = response.getEntity();
			
			    String content =  convertStreamToStringLengthy(httpEntity.getContent());
		        return content; 
		        
			} catch (Exception e) {
				Log.e("sendHttpsGet", "Caught:"+e);
				return null;
			}

	   
	}
	
	/**
	 * Get the entire response using Secured http Post
	 * @param secured https Post
	 * @return the http response, or null on failure
	 */
	public HttpResponse sendHttpsPostWithResponse(HttpPost request){
	  try {
		    // The entity is not read here, so the caller must consume or close it before the
		    // pooled connection can be reused.
		    HttpResponse response = _client.execute(request);
		    return response;
		} catch (Exception e) {
				return null;
		}
	
	}
	
	/**
	 * Get the image as a drawable using secured http get, picking the request format by API version
	 * @param URL to get the image
	 * @param bitmapreuse unused
	 * @return The drawable, or null for an unknown version or on failure
	 */
	public Drawable getDrawable(String URL,int bitmapreuse,String user,String password,String version,CameraStreamingManager stm){
		
		// Version strings are matched exactly. "1.0.0" sends unencoded headers; "1.0" and "2.0"
		// send Base64 headers with a per-request query parameter; "3.2", "4.1" and "5.0" share the
		// keep-alive form. Any other string returns null. A null version throws
		// NullPointerException to the caller, since nothing here catches it.
		if(version.equals("1.0.0"))
			return getDrawable1_0(URL, user, password,stm);
		else if(version.equals("1.0"))
			return getDrawable1_3(URL, user, password,stm);
		else if(version.equals("2.0"))
			return getDrawable2_0(URL, user, password,stm);
		else if(version.equals("3.2"))
			return getDrawable3_0(URL, user, password,stm);
		else if(version.equals("4.1"))
				return getDrawable3_0(URL, user, password,stm);
		else if(version.equals("5.0"))
			return getDrawable3_0(URL, user, password,stm);
		else
			return null;	

	}
	
	/**
	 * Get the image using secured http get with plain credential headers (version "1.0.0")
	 * @param URL to get the image
	 * @return The drawable, or null on failure
	 */
	public Drawable getDrawable1_0(String URL,String user,String password,CameraStreamingManager stmMgr){
		try {
			
			// Appends the current time in milliseconds as a query parameter so each frame URL
			// differs. Because the parameter is joined with "?", URL must not carry a query of its
			// own.
			HttpGet httpGet=new HttpGet(URL+"?uniq="+ System.currentTimeMillis());
			// In this format the credentials are sent as given, without encoding.
			httpGet.addHeader("X-Serenity-Password", password);
			httpGet.addHeader("X-Serenity-User", user);
			HttpResponse respones = _client.execute(httpGet);
			HttpEntity entity = respones.getEntity();
			// getContentLength is negative when the server sends no length, so _frameSize can be
			// negative.
			if(stmMgr!=null)stmMgr._frameSize = entity.getContentLength();
			InputStream stream = entity.getContent();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 1 decodes at full resolution.
			options.inSampleSize = 1;
			
			// decodeStream returns null for a body it cannot decode, and this method then returns
			// null too.
			Bitmap bitmap = BitmapFactory.decodeStream(stream,null,options);
			if(bitmap!=null)
			{
								
				// Needs CameraScreen.ACTIVITY to be set; if it is null, the exception is caught
				// and null is returned.
				Drawable drawable = new BitmapDrawable(CameraScreen.ACTIVITY.getResources(), bitmap);
				return drawable;
			}
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	
	}
	
	/**
	 * Get the image using secured http get with Base64 credential headers (version "1.0")
	 * @param URL to get the image
	 * @return The drawable, or null on failure
	 */
	public Drawable getDrawable1_3(String URL,String user,String password,CameraStreamingManager stmMgr){
		try {
			
			HttpGet httpGet=new HttpGet(URL+"?uniq="+ System.currentTimeMillis());
			// Base64.DEFAULT inserts line breaks, including a trailing one, and stripping them
			// keeps each header value on one line. getBytes uses the platform default charset.
			String userDecoded = Base64.encodeToString(user.getBytes(), Base64.DEFAULT).replace("\n","");
			String passwordDecoded = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n","");
		
			httpGet.addHeader("X-Serenity-Password", passwordDecoded);
			httpGet.addHeader("X-Serenity-User", userDecoded);
			HttpResponse respones = _client.execute(httpGet);
			HttpEntity entity = respones.getEntity();
			if(stmMgr!=null)stmMgr._frameSize = entity.getContentLength();
			InputStream stream = entity.getContent();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			
			Bitmap bitmap = BitmapFactory.decodeStream(stream,null,options);
			if(bitmap!=null)
			{
								
				Drawable drawable = new BitmapDrawable(CameraScreen.ACTIVITY.getResources(), bitmap);
				return drawable;
			}
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	
	}
	
	/**
	 * Get the image using secured http get with Base64 credential headers (version "2.0")
	 * @param URL to get the image
	 * @return The drawable, or null on failure
	 */
	public Drawable getDrawable2_0(String URL,String user,String password,CameraStreamingManager stmMgr){
		try {
			
			HttpGet httpGet=new HttpGet(URL+"?uniq="+ System.currentTimeMillis());
			String userDecoded = Base64.encodeToString(user.getBytes(), Base64.DEFAULT).replace("\n","");
			String passwordDecoded = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n","");
		
			httpGet.addHeader("X-Serenity-Password", passwordDecoded);
			httpGet.addHeader("X-Serenity-User", userDecoded);
			HttpResponse respones = _client.execute(httpGet);
			HttpEntity entity = respones.getEntity();
			if(stmMgr!=null)stmMgr._frameSize = entity.getContentLength();
			Log.i("Stream", "Drawable request " + URL);
			InputStream stream = entity.getContent();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			
			Bitmap bitmap = BitmapFactory.decodeStream(stream,null,options);
			if(bitmap!=null)
			{
				Drawable drawable = new BitmapDrawable(CameraScreen.ACTIVITY.getResources(), bitmap);
				return drawable;
			}
			else
				return null;
		} catch (Exception e) {
			return null;
		}
	
	}
	
	/**
	 * Get the image using secured http get over a kept-alive connection (versions "3.2", "4.1", "5.0")
	 * @param URL to get the image
	 * @return The drawable, or null on failure
	 */
	public Drawable getDrawable3_0(String URL,String user,String password,CameraStreamingManager stmMgr){
		try {
			
			// No time parameter is added in this format, so the URL is requested exactly as given.
			HttpGet httpGet=new HttpGet(URL);
			String userDecoded = Base64.encodeToString(user.getBytes(), Base64.DEFAULT).replace("\n","");
			String passwordDecoded = Base64.encodeToString(password.getBytes(), Base64.DEFAULT).replace("\n","");
		
			httpGet.addHeader("X-Serenity-Password", passwordDecoded);
			httpGet.addHeader("X-Serenity-User", userDecoded);
			// Asks the server to keep the connection open, so consecutive frames can reuse it.
			httpGet.addHeader("Connection", "keep-alive");
			HttpResponse respones = _client.execute(httpGet);
			HttpEntity entity = respones.getEntity();
			if(stmMgr!=null)stmMgr._frameSize = entity.getContentLength();
			Log.i("Stream", "Drawable request " + URL);
			InputStream stream = entity.getContent();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			
			Bitmap bitmap = BitmapFactory.decodeStream(stream,null,options);
			// Consuming the rest of the body hands the connection back to the pool for the next
			// keep-alive request. It runs whether or not decoding succeeded.
			entity.consumeContent();
			Drawable drawable = null;
			if(bitmap!=null)
			{
				drawable = new BitmapDrawable(CameraScreen.ACTIVITY.getResources(), bitmap);
			}
			
			System.gc();
			return drawable;
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	@SuppressWarnings("unused")
	private void SaveImage(Bitmap finalBitmap) {
		String path = Environment.getExternalStorageDirectory().toString();

		File myDir = new File(path + "/saved_images");
		myDir.mkdirs();
		Random generator = new Random();
		int n = 10000;
		n = generator.nextInt(n);
		String fname = "Image-" + n + ".png";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Drawable getDrawableFromIPCamera(String URL,String headerKey,String headerName ,CameraStreamingManager stmMgr,boolean isReauth){
		try {
			
			HttpGet httpGet=new HttpGet(URL);
		
			// The extra header is sent only when headerName is non-null; headerKey is the header's
			// name and headerName its value.
			if(headerName !=null)
				httpGet.addHeader(headerKey, headerName);
			
			HttpResponse respones = _androidHttpClient.execute(httpGet);
			// stmMgr must be non-null; a null manager throws here, and the method returns null.
			stmMgr._frameSize = respones.getEntity().getContentLength();
			// A 401 stops the stream with the authentication-failed message only when a header was
			// sent and isReauth is true. The body is still decoded afterwards and returned.
			if(headerName !=null)
				if(isReauth && respones.getStatusLine().getStatusCode() == 401)
				{
					stmMgr.stopCurrentStream(CameraScreen.ACTIVITY.getString(R.string.authenitication_failed));
				}
			// createFromStream returns null when the body cannot be decoded as an image.
			Drawable bitmap = Drawable.createFromStream(respones.getEntity().getContent(), "src");
			return bitmap;
			
		} catch (Exception e) {
			return null;
		}
	
	}
	
	/**
	 * bitmapreuse is not read. The body must decode to a BitmapDrawable: a null result or another
	 * drawable type throws, and the catch turns that into null.
	 */
	public Bitmap getBitmap(String URL,int bitmapreuse){
		try {
			
			HttpGet httpGet=new HttpGet(URL);
			HttpResponse respones = _client.execute(httpGet);
			BitmapDrawable bitmap = (BitmapDrawable) Drawable.createFromStream(respones.getEntity().getContent(), "src");
			Bitmap b = bitmap.getBitmap();
			
			return b;
			
		} catch (Exception e) {
		}
		return null;
	
	}
	
	/**
	 * Enqueues a frame request for stmMgr. An empty queue means no worker is running, so the first
	 * request also starts a new FetchData thread; later requests only append and are fetched in
	 * arrival order. Being synchronized on this instance pairs with the worker's locked empty
	 * check, so a request is never left queued after the worker has decided to exit.
	 */
	public synchronized void getDrawable(CameraStreamingManager stmMgr,String URL){
	
		if(_httpGets.size()==0){
			HttpGet httpGet=new HttpGet(URL);
			_httpGets.add(httpGet);
			_cameraStreamingManagers.add(stmMgr);
			_fetchData = new FetchData();
			_fetchthread = new Thread(_fetchData);
			_fetchthread.start();
		}
		else {
			HttpGet httpGet=new HttpGet(URL);
			_httpGets.add(httpGet);
			_cameraStreamingManagers.add(stmMgr);
		}
	}
	
	/**
	 * Runs on the FetchData thread, so displayFrame is called off the UI thread. bitmap may be
	 * null when the body could not be decoded.
	 */
	void sendFrametoSender(Drawable bitmap,CameraStreamingManager stmMgr){
		stmMgr.displayFrame(bitmap);
	}
	
	class FetchData implements Runnable{
		
		@Override
		public void run() {
			// Queued requests are consumed from the head, so the index stays at the front
			int startIndex = 0;
			// Each pass reads the head pair under the lock but runs the request outside it, so
			// getDrawable can keep appending while a frame downloads. The loop ends once the queue
			// is empty.
			while (true) {
				HttpGet httpGet;
				CameraStreamingManager stmMgr;
				synchronized (HttpUtility.this) {
					if (_httpGets.size()==0)
						break;
					httpGet = _httpGets.get(startIndex);
					stmMgr = _cameraStreamingManagers.get(startIndex);
				}
				try {
					
					// Failures are swallowed so that one bad request does not stop the worker; its
					// manager simply receives no frame for it.
					HttpResponse respones = _client.execute(httpGet);
					Drawable bitmap = Drawable.createFromStream(respones.getEntity().getContent(), "src");
					sendFrametoSender(bitmap, stmMgr);
					
					
				} catch (Exception e) {
					
				} finally {
					// Removing the head only after the fetch keeps the queue non-empty while work
					// is in progress, which is how getDrawable tells that a worker is still
					// running. Being in finally, the removal also happens on failure.
					synchronized (HttpUtility.this) {
						_httpGets.remove(startIndex);
						_cameraStreamingManagers.remove(startIndex);
					}
				}
			}
		}
	}
	
	/**
	 * Get the instance of SSL Http Client
	 * @return HttpClient to send http get
	 */
	public HttpClient getNewHttpClient() {
	    try {
	        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	        trustStore.load(null, null);

	        EasySSLSocketFactory sf = new EasySSLSocketFactory();

	        BasicHttpParams params = new BasicHttpParams();
	        BasicHttpParams params_con = new BasicHttpParams();
	        // Connect timeout is 15000 ms and read timeout 25000 ms. These go to the client's
	        // params, while protocol version and charset go to the connection manager's params.
	        HttpConnectionParams.setConnectionTimeout(params_con, 15000);
	        HttpConnectionParams.setSoTimeout(params_con, 25000);
	        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	        HttpProtocolParams.setContentCharset(params, "UTF-8");

	        SchemeRegistry registry = new SchemeRegistry();
	        // Ports 80 and 443 are used when a URL gives no port. HTTPS sockets come from
	        // EasySSLSocketFactory.
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", new EasySSLSocketFactory(), 443));
	        System.gc();
	        
	        
	        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params_con);

	    } catch (Exception e) {
	    	e.printStackTrace();
	        // On any setup failure, a default client is returned without the timeouts or the HTTPS
	        // socket factory set above.
	        return new DefaultHttpClient();
	    }
	}
	
	/**
	 * Reads up to 2048 bytes from the stream into a string
	 * @param Inputstream
	 * @return string value of the bytes read
	 */
	public String convertStreamToString(InputStream is) {
	    // Does one read of at most 2048 bytes. The string is built from the whole buffer, so
	    // positions the read did not fill come out as zero characters.
	    byte[] buffer = new byte[2048];
	    
		try {
			is.read(buffer);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		 
	    return  new String ( buffer );
	    
	}
	
	public String convertStreamToStringLengthy(InputStream is){
		
		// Reads the stream to its end, then decodes it with the platform default charset. Read
		// errors end the copy silently, so a partial body may be returned; the input stream is
		// left open.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		copyStream(is, baos);
		String s = baos.toString();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	
	}
	
	private static void copyStream(InputStream input, OutputStream output)
    {
        try{
        byte[] buffer = new byte[1024];
        int bytesRead;
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((bytesRead = input.read(buffer, 0, 1024)) != -1)
        {
            output.write(buffer, 0, bytesRead);
        }}
        catch(Exception e){
        	
        }
    }
	
	@Override
	protected void finalize() throws Throwable {
		// Releases the Android client's resources when this object is garbage-collected.
		_androidHttpClient.close();
		super.finalize();
	}
}
