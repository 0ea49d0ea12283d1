/*
 * Downloads JSON arrays over HTTP and keeps their contents in parallel arrays for lookup by index.
 * recommand fills icon, add-icon and link entries. setMarketUrl splits a chosen entry into a store
 * name and URL, which getMarketName and getMarketUrl then return. buyBook reads a flat array of
 * alternating book names and URLs. Both loaders fetch through DownloadHtml on the calling thread,
 * which is why the constructor relaxes the StrictMode thread policy, and the index getters need
 * their loader to have succeeded first or their arrays are still null.
 */
package com.jalnozo.app.firevoca.util.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonModule {
  
    /**
     * Number of entries from the last successful recommand; a failed download or parse leaves it
     * unchanged.
     */
    public int length = 0;
    public int length_book = 0;
    String [] str_icon_url ;
    String [] str_add_url ;
    String [] str_link_url = null;
    /**
     * Four slots per entry. recommand allocates the rows but leaves every slot null, so
     * setMarketUrl(int, int) then clears the store name and URL.
     */
    String [][] str_market_url = null;
    boolean [] b_link ;

    String [] str_book_name ;
    String [] str_book_url ;


    String str_store_name = "";
    String str_store_url = "";
    private static String STR_BUYBOOK_DEFAULT = "http://www.books.example/app/url/books_url_new.php?code=";
    
    public JsonModule ()
    {
        if (Build.VERSION.SDK_INT > 9) 
     	{
     		 // permitAll lifts every thread restriction, including the one that throws on network
     		 // access from the main thread.
     		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
     		 StrictMode.setThreadPolicy(policy);
     	}
    }
  
    public void  recommand( String url)
    {

		// An empty result from a failed download makes the JSONArray constructor throw, so the
		// arrays below keep their earlier contents.
		String data = DownloadHtml(url);
        
        try{
        	JSONArray ja = new JSONArray (data);
        	length = ja.length();

        	str_icon_url = new String [length];
        	str_add_url = new String [length];
        	str_link_url = new String [length];
        	str_market_url = new String [length][4] ;
            b_link = new boolean [length];;
        	for (int i=0;i<length;i++)
        	{
        		JSONObject jo = ja.getJSONObject(i);
        		str_icon_url[i]= jo.getString("icon_img");
        		str_add_url[i] = jo.getString("add_icon");
        		str_link_url[i] = jo.getString("link");
                b_link[i] = false;
        	}
        }
        catch (JSONException jex)
		{
        	jex.toString();
		}
    }

    public static String[] getKeyName(JSONObject jobj) {
    	
        JSONArray ja = jobj.names();
        String[] result = new String[ja.length()];
        for (int i = 0; i < ja.length(); i++) {
            try {
                result[i] = ja.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setMarketUrl (int _in,int _index)
    {
    	try {
    		String str = str_market_url[_in][_index];
    		if (str != null) {
    			int in2 = str.indexOf("^");
    			str_store_name = str.substring(0, in2);
    			str_store_url = str.substring(in2 + 1);
    		}
    		else
    		{
    			str_store_name = "";
    			str_store_url = "";
    		}
    	}
    	catch (Exception e)
    	{
    		
    	}
    }
    
    public void setMarketUrl (int _index)
    {
    	try {
    		// A bad index, or an array that is not yet loaded, throws, and the empty catch leaves
    		// the previous name and URL in place.
    		String str = str_link_url[_index];
            if (str != null) {

            	// Requires a '^' after position 0; a string without one, or starting with one,
            	// becomes the URL with an empty name.
            	if (str.indexOf("^") > 0 ) {
            		str = str.replace("\\", "");
        			str = str.replace("[\"", "");
        			str = str.replace("\"]", "");

            		int i = str.indexOf("^");
            		str_store_name = str.substring(0, i);
            		str_store_url = str.substring(i+1);
            	}
            	else {
            		str_store_name = "";
            		str_store_url = str;
            	}
            }
            else
            {
            	str_store_name = "";
            	str_store_url = "";
            }
    	}
    	catch (Exception e)
    	{
    		
    	}
    }
    public String getMarketName ()
    {
    	return str_store_name;
    }
    
    public String getMarketUrl ()
    {
    	return str_store_url;
    }

    public int getLength ()
    {
    	return length;
    }
    
    public boolean isConnetLink (int _index)
    {
        // Only the upper bound is checked. A negative index throws, and so does a call before
        // recommand or buyBook has allocated b_link.
        if (b_link.length > _index)
        {
            return b_link[_index];
        }
    	return false;
    }

    public String getIconUrl (int _index)
    {
    	return str_icon_url[_index];
    }


    public String getIconAddUrl (int _index)
    {
    	return str_add_url[_index];
    }
    

    /**
     * Returns the body with each line ending in '\n', decoded with the platform default charset. A
     * non-200 status or any exception yields an empty or partial string, never null.
     */
    public static String DownloadHtml(String addr) {
       StringBuilder html = new StringBuilder();
       HttpURLConnection conn = null;
       
       try {
          URL url = new URL(addr);
          conn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
           
          if( conn != null ) {
             conn.setConnectTimeout(10000);
             conn.setReadTimeout(10000);
             conn.setUseCaches(false);
             if( conn.getResponseCode() == HttpURLConnection.HTTP_OK ) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                 
                for( ;; ) {
                   String line = br.readLine();
                   if( line == null ) break;
                   html.append(line + '\n');
                }
                br.close();
             }
             conn.disconnect();
          }   
       }
       catch(Exception ex) {}
       finally {
          if( conn != null ) conn.disconnect();
       }

       return html.toString();
    }

    public static Bitmap getBitmapImage (Context context,String _url)
    {
    	Bitmap bitmap = null;
    	InputStream is = null;
    	 try {
    		URL url = new URL(_url);
    		is = FirebasePerfUrlConnection.openStream(url);
    		bitmap = BitmapFactory.decodeStream(is);  
    		if (bitmap == null)
    		{
    			String str_filename = _url.substring(_url.lastIndexOf('/')+ 1);
    			// If the downloaded bytes do not decode, the file named after the URL's last path
    			// segment is tried in the app's files directory, so .../img/a.png falls back to
    			// files/a.png.
    			bitmap = BitmapFactory.decodeFile(Environment.getDataDirectory().getAbsolutePath() +  "/data/"+ context.getPackageName() + "/files/" + str_filename);
    		}
    		is.close();
    	 }
    	catch (Exception e){
    		Log.i("test", e.toString());
    		e.printStackTrace();
    	}
 		return bitmap;
    }
    
    public void buyBook (int code)
    {
    	// The numeric code is appended to the base URL's code= parameter.
    	String data = DownloadHtml(STR_BUYBOOK_DEFAULT+code);
     	 try {

         	 JSONArray ja = new JSONArray (data);
        	 length_book = ja.length();
        	 // The array alternates names and URLs, so 6 elements give 3 names and 3 URLs.
        	 str_book_name = new String [length_book / 2];
        	 str_book_url = new String [length_book / 2];
             // Replaces the flags from recommand with length_book entries, all false.
             b_link = new boolean [length_book];
        	 
        	 // 짝수 인덱스는 책 이름, 홀수 인덱스는 URL
        	 int in_url = 0,in_name = 0;        	 
        	 for (int i = 0; i < length_book; i++) {
        		 if (i % 2 == 0)
        		 {
        			 str_book_name[in_name] = ja.getString(i);
        			 in_name++;
        		 }
        		 else
        			 
        		 {
        			 str_book_url[in_url] = ja.getString(i);

        			 in_url++;
        		 }
        		
        	 }

    	}
        catch (JSONException jex)
		{
        	Log.i("test", jex.toString());
		}
    	
    }
    
    
    /**
     * Counts raw array elements, which is twice the number of books.
     */
    public int getLength_Book ()
    {
    	return length_book;
    }
    
    /**
     * Valid indexes run from 0 to getLength_Book() / 2 - 1.
     */
    public String getBookName (int index)
    {
		return str_book_name[index];
    	
    }

    public String getBookUrl (int index)
    {
		return str_book_url[index];
    	
    }

}
