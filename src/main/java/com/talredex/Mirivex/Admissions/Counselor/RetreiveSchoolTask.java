/*
 * Downloads a school list from the URL given as the first argument to execute, using a plain GET,
 * parses the XML with SchoolFeedParser off the main thread, and hands the schools and a
 * count-based status to the listener on the main thread.
 */
package com.talredex.Mirivex.Admissions.Counselor;

import android.os.AsyncTask;
import android.util.Log;

import com.talredex.Mirivex.Admissions.Counselor.Model.School;
import com.talredex.Mirivex.Admissions.Counselor.Parser.SchoolFeedParser;
import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import timber.log.Timber;

public class RetreiveSchoolTask extends AsyncTask<String, Void, ArrayList<School>> {

	private OnSchoolRetrievedListener listener;

	private static final String TAG = "RetrieveSchoolTask";

	/**
	 * Number of schools parsed, 0 for an empty list, or -1 when any step throws; the listener
	 * receives it with the list.
	 */
	private int statusCode;

	public RetreiveSchoolTask(OnSchoolRetrievedListener listener) {

		this.listener = listener;

	}

	@Override
	protected ArrayList<School> doInBackground(String... strURL) {
		ArrayList<School> schools = null;
		HttpsURLConnection httpsURLConnection = null;
		InputStream inputStream = null;

		try {

			Timber.d(("Fired " + strURL[0]));

			// Only the first argument is read; further URLs passed to execute are ignored.
			URL url = new URL(strURL[0]);

			httpsURLConnection = (HttpsURLConnection) url.openConnection();
			httpsURLConnection.setHostnameVerifier((string, sslSession) -> {
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(ApplicationController.hostServer, sslSession) ||
                        hv.verify(ApplicationController.groupHost, sslSession);
            });
			// No output is enabled on the connection, so this sends a GET.
			inputStream = httpsURLConnection.getInputStream();

			// Create a new parser factory
			SAXParserFactory sax_factory = SAXParserFactory.newInstance();

			// Create a SAX parser
			SAXParser sax_parser = sax_factory.newSAXParser();

			// Create an XML reader
			XMLReader xml_reader = sax_parser.getXMLReader();

			// Resolve external entities to nothing
			xml_reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

			// Set content handler to our SAX object
			SchoolFeedParser school_parser = new SchoolFeedParser();
			xml_reader.setContentHandler(school_parser);

			// Get byte stream from the URL
			ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
			// The whole reply is buffered in 16 KB chunks before the parser sees it.
			byte[] buffer = new byte[16384];

			int bytesRead;
			do {
				bytesRead = inputStream.read(buffer, 0, buffer.length);
				if (bytesRead <= 0) {
					break;
				}

				responseBytes.write(buffer, 0, bytesRead);
			} while (true);

			ByteArrayInputStream byt_arr_inp_str = null;

			byt_arr_inp_str = new ByteArrayInputStream(responseBytes.toByteArray());

			InputSource incoming = new InputSource(byt_arr_inp_str);

			xml_reader.parse(incoming);

			statusCode = school_parser.getSchools().size();

			Timber.d(("Fetched Schools " + statusCode));

			// Assigned last in the try, so any failure leaves schools null.
			schools = school_parser.getSchools();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, ":Error in getting the getParsedData data::" + e.toString());
			statusCode = -1;
		} finally {
			// Cleanup runs on success and failure alike; an error while closing is ignored so it
			// cannot replace the result.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (httpsURLConnection != null) {
				httpsURLConnection.disconnect();
			}
		}

		return schools;
	}
	@Override
	protected void onPostExecute(ArrayList<School> schools) {
		// Called on the main thread, with null and -1 after a failure.
		listener.onSchoolRetreived(schools, statusCode);

	}

}
