/*
 * Downloads one URL over HTTP GET into a file, with the connection wrapped by Firebase Performance
 * Monitoring. It returns false and deletes the file on a non-200 response. A storage shortfall or
 * a broken transfer also deletes the file and rethrows the IOException. Every copy goes through
 * one static buffer, so calls must not overlap, and destroy frees that buffer until the next call
 * allocates it again.
 */
package com.jalnozo.app.firevoca.util;

import android.app.ProgressDialog;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class NetworkUtil
{
	/**
	 * About 2.5 MB; also the largest chunk that a single readFully call requests.
	 */
	private static final int BUFFER_SIZE = 2560000;
	private static byte[] buffer = null;
	
	public static boolean downloadFromUrl(String downloadUrl, String path, ProgressDialog dialog) throws IOException
	{
	     DataInputStream inputStream = null;     

	     if(buffer == null)
	    	 buffer = new byte[BUFFER_SIZE];
	     File file = new File(path);
	     HttpURLConnection firstUrlConnection = null;
	     FileOutputStream outputStream = null;
	     try
	     {
	    	 URL url = new URL(downloadUrl); 
 	    	 URLConnection urlConnection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
 	    	 if(!(urlConnection instanceof HttpURLConnection)) throw new IOException("Not an Http connection.");
 	    	 firstUrlConnection = (HttpURLConnection) urlConnection;
	         firstUrlConnection.setAllowUserInteraction(false);
	         firstUrlConnection.setInstanceFollowRedirects(true);
	         firstUrlConnection.setRequestMethod("GET");
	         firstUrlConnection.connect();

	         if(firstUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
	         {
	             file.delete();
	             return false;
	         }
	         
	         // getContentLength is -1 when the server sends no length, so this check then passes.
	         if(SDCard.getAvilable() < firstUrlConnection.getContentLength())
	        	 throw new IOException("SDCard 저장공간이 부족합니다.");

	         inputStream = new DataInputStream(firstUrlConnection.getInputStream());
	         
	         int total = 0;
	         int buffer_max = BUFFER_SIZE;
	         int content_max = firstUrlConnection.getContentLength();

	         buffer_max = Math.min(buffer_max, firstUrlConnection.getContentLength());
	         outputStream = new FileOutputStream(file);
	         
	         if(content_max < 0) // no Content-Length (a chunked body): read to its end
	         {
	        	 int count;
	        	 while((count = inputStream.read(buffer)) != -1) outputStream.write(buffer, 0, count);
	         }
	         // readFully blocks until each chunk is complete, and the last chunk is trimmed to
	         // what remains. For example, 5,000,000 bytes arrive as a 2,560,000-byte chunk and
	         // then a 2,440,000-byte chunk.
	         while(total < content_max)
	         {
	        	 if((content_max - total) < buffer_max) buffer_max = (content_max - total);

	        	 inputStream.readFully(buffer, 0, buffer_max);
	        	 outputStream.write(buffer, 0, buffer_max);
	        	 total+=buffer_max;
	         }
	         outputStream.close();
	         inputStream.close();
	         return true;
	      }
		 catch (MalformedURLException e) 
		 {
         	file.delete();
        	if(inputStream != null) inputStream.close();
        	if(firstUrlConnection != null) firstUrlConnection.disconnect();
            return true;
		 }
		 catch (IOException e)
		 {
			 file.delete(); // a part of the file would pass for the whole of it on the next check
			 throw e;
		 }
		 finally
		 {
			 if(outputStream != null) outputStream.close();
			 if(inputStream != null) inputStream.close();
			 if(firstUrlConnection != null) firstUrlConnection.disconnect();
		 }
	}
	
	public static void destroy()
	{
		buffer = null;
	}
}
