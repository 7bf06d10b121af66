/*
 * Runs a counselor search off the main thread and hands the result to a listener. The caller sets
 * any of the search fields through the setters before execute; doInBackground posts each non-null
 * field as a URL-encoded form to the feed URL built in the constructor, reads the whole reply, and
 * parses it as XML with CounselorFeedParser. onPostExecute then passes the counselors and
 * statusCode to the listener on the main thread.
 */
package com.talredex.Mirivex.Admissions.Counselor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talredex.Mirivex.Admissions.Counselor.Model.Counselor;
import com.talredex.Mirivex.Admissions.Counselor.Parser.CounselorFeedParser;
import com.talredex.Mirivex.ApplicationController.ApplicationController;
import com.talredex.Mirivex.R;
import com.talredex.Mirivex.Utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class RetreiveCounselorTask extends AsyncTask<Void, Void, ArrayList<Counselor>> {

	private OnCounselorRetreivedListener listener;

	private static final String TAG = "RetreiveCounselorTask";

	/**
	 * Not an HTTP status: the number of counselors parsed, 0 for an empty result, or -1 when any
	 * step throws.
	 */
	private int statusCode;

	private String strURL;

	/**
	 * Starts true and is replaced by the parser's flag only after a successful parse.
	 */
	private boolean isSearchBarAvailable = true;

	private String searchQuery;

	private String zip;
	private String highSchool;
	private String state;
	private String country;
	private String longitude;
	private String latitude;

	public RetreiveCounselorTask(Context context, OnCounselorRetreivedListener listener) {

		this.listener = listener;
		// The URL comes from a string resource through Utils.buildFeedUrl; setStrURL can replace
		// it before execute.
		strURL = Utils.buildFeedUrl(context, R.string.findCounselorSubmit);

	}

	@Override
	protected ArrayList<Counselor> doInBackground(Void... params) {
		ArrayList<Counselor> counselors = null;
		HttpsURLConnection httpsURLConnection = null;

		try {

			HttpPost httppost = new HttpPost(strURL);

			List<NameValuePair> nameValuePairs = new ArrayList<>();

			// Only fields that were set become form parameters; with none set the body is empty.
			if (latitude != null) {
				nameValuePairs.add(new BasicNameValuePair("lat", latitude));
			}
			if (longitude != null) {
				nameValuePairs.add(new BasicNameValuePair("long", longitude));
			}
			if (country != null) {
				nameValuePairs.add(new BasicNameValuePair("country", country));
			}
			if (state != null) {
				nameValuePairs.add(new BasicNameValuePair("state", state));
			}
			if (highSchool != null) {
				nameValuePairs.add(new BasicNameValuePair("highschool", highSchool));
			}

			if (zip != null) {
				nameValuePairs.add(new BasicNameValuePair("zip", zip));
			}

			if (searchQuery != null) {
				nameValuePairs.add(new BasicNameValuePair("s", searchQuery));
			}

			// HttpPost is used only to build this form body; the request itself goes through
			// HttpsURLConnection below.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			Timber.d(("Fired " + strURL));

			URL url = new URL(strURL);
			httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setHostnameVerifier((string, sslSession) -> {
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(ApplicationController.hostServer, sslSession) ||
                        hv.verify(ApplicationController.groupHost, sslSession);
            });
			// The search fields go as the form body of the POST that httppost describes.
			httpsURLConnection.setDoOutput(true);
			// The header matches the URL-encoded body written below.
			httpsURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Opening the output stream on a connection with output enabled sends the request as a
			// POST; the body must be fully written and closed before getInputStream reads the
			// reply.
			OutputStream outputStream = httpsURLConnection.getOutputStream();
			httppost.getEntity().writeTo(outputStream);
			outputStream.close();
			InputStream inputStream = httpsURLConnection.getInputStream();

			// Create a new parser factory
			SAXParserFactory sax_factory = SAXParserFactory.newInstance();

			// Create a SAX parser
			SAXParser sax_parser = sax_factory.newSAXParser();

			// Create an XML reader
			XMLReader xml_reader = sax_parser.getXMLReader();

			// Resolve external entities to nothing
			xml_reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

			// Set content handler to our SAX object
			CounselorFeedParser counselor_parser = new CounselorFeedParser();
			xml_reader.setContentHandler(counselor_parser);

			// Get byte stream from the URL
			ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
			// The reply is copied into memory in 16 KB chunks, so the parser works on the complete
			// response after the connection input is closed.
			byte[] buffer = new byte[16384];

			int bytesRead;
			do {
				bytesRead = inputStream.read(buffer, 0, buffer.length);
				// read returns -1 at end of stream; the check also stops on 0.
				if (bytesRead <= 0) {
					break;
				}

				responseBytes.write(buffer, 0, bytesRead);
			} while (true);
			inputStream.close();

			ByteArrayInputStream byt_arr_inp_str = null;

			byt_arr_inp_str = new ByteArrayInputStream(responseBytes.toByteArray());

			InputSource incoming = new InputSource(byt_arr_inp_str);

			xml_reader.parse(incoming);

			// For example, a reply with three counselor records leaves statusCode 3 and returns
			// that list of three.
			statusCode = counselor_parser.getCounselors().size();

			Timber.d(("Fetched Counselors " + statusCode));

			isSearchBarAvailable = counselor_parser.isSearchEnabled();

			counselors = counselor_parser.getCounselors();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, ":Error in getting the getParsedData data::" + e.toString());
			// The list is assigned last in the try, so after a failure the listener gets null with
			// -1.
			statusCode = -1;
		} finally {
			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
		}

		return counselors;
	}
	@Override
	protected void onPostExecute(ArrayList<Counselor> counselors) {
		// Runs on the main thread, so the listener can update views directly.
		listener.onCounselorsRetreived(counselors, statusCode);

	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getHighSchool() {
		return highSchool;
	}

	public void setHighSchool(String highSchool) {
		this.highSchool = highSchool;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getStrURL() {
		return strURL;
	}

	public void setStrURL(String strURL) {
		this.strURL = strURL;
	}

	/**
	 * Meaningful only after the task has finished; before that it reports the initial true.
	 */
	public boolean isSearchBarOn() {
		return isSearchBarAvailable;
	}

}
