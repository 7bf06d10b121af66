/*
 * Runs an HTTP GET with a username and password off the main thread, feeds the XML body to a
 * caller-supplied SAX handler, and reports back to LoginListener on the main thread.
 * doInBackground leaves a status code in a field, which onPostExecute passes along with the
 * handler, or with null on failure. The codes are 200 on success, 401 when the server refused the
 * credentials, 502 for any other non-OK reply, and 400 when an exception was thrown.
 */
package com.talredex.Mirivex.Dining.Tasks;

import android.os.AsyncTask;

import com.talredex.Mirivex.Dining.LoginListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class LoginTask extends AsyncTask<String, Void, ContentHandler>{
	
	private String url;
	private String username;
	private String password;
	private ContentHandler parser; 
	private int statusCode;
	private LoginListener listener; 

	
	public LoginTask(ContentHandler parser, LoginListener listener) {
		this.parser = parser;
		this.listener = listener; 
	}
	

	@Override
	protected ContentHandler doInBackground(String... params) {
		// Expects at least three arguments in this order: URL, username, password.
		url = params[0];
		username = params[1];
		password = params[2];
		
		DefaultHttpClient httpClient = new DefaultHttpClient();

		try {
			// ANY_HOST with port -1 offers the credentials to whichever host and port challenges
			// the request.
			httpClient.getCredentialsProvider()
					.setCredentials(
							new AuthScope(AuthScope.ANY_HOST, -1),
							new UsernamePasswordCredentials(username, password));
			HttpGet request = new HttpGet(url);
	        Timber.d("executing request: " + request.getRequestLine());
	        HttpResponse response = httpClient.execute(request);
	        
	        if(response.getStatusLine().getStatusCode() !=HttpURLConnection.HTTP_OK){
	        	// Collapses every non-OK reply to two codes; for example, a 404 is reported as
	        	// 502, and only a 401 keeps its own value.
	        	statusCode = response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED ? HttpURLConnection.HTTP_UNAUTHORIZED : HttpURLConnection.HTTP_BAD_GATEWAY; 
	    		return null;
	    	}
	        Timber.d("Status Code" + response.getStatusLine());        
	        	HttpEntity entity = response.getEntity();
				InputStream xmlStream = entity.getContent();
				
				// set the response to the default parser
				SAXParserFactory spf = SAXParserFactory.newInstance();

				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// do not resolve external entities from the downloaded document
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				// The whole body is read into a string and re-encoded as UTF-8 bytes before
				// parsing, so the response stream is fully consumed and closed before the handler
				// sees any events.
				xr.setContentHandler(parser);

				// parse the data
				xr.parse(new InputSource(new ByteArrayInputStream(read(
						xmlStream).getBytes("UTF-8")))); 
	        
	        statusCode = 200; 
	        return parser;
	        
	     } catch(Exception e ){
	    	 Timber.e(e, "login request failed");
	    	 // Network errors and malformed XML both end here, and the finally block still shuts
	    	 // the connection manager down after either return.
	    	 statusCode = 400; 
	    	  return null;
	      }
		finally { httpClient.getConnectionManager().shutdown();  
		}
		
     }

	@Override
	protected void onPostExecute(ContentHandler result) {		
		listener.onLoginReterived(result, statusCode);
		
	}


	/**
	 * Reads line by line and appends a newline after each line, so every line ending becomes a
	 * single newline character; closes the stream once the end is reached.
	 */
	private String read(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line).append('\n');
		}

		is.close();

		// returns the document
		return sb.toString();

	}
	


	
}// end of logintask
