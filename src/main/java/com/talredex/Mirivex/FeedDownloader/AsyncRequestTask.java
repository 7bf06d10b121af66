/*
 * Sends one HTTPS request on a private single-thread executor and hands the body and a status code
 * back to the listener through a Handler. The constructor chooses GET (with optional Bundle query
 * parameters) or POST with a raw byte body. execute builds the Handler on the calling thread and
 * submits downloadTask. runTask then loops until an attempt returns or the failure count reaches
 * maxRetries, and onPostExecute reads the response and statusCode it left behind; cancel relies on
 * the executor that execute creates.
 */
package com.talredex.Mirivex.FeedDownloader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import timber.log.Timber;

public class AsyncRequestTask {

	private static final String TAG = "AsyncRequestTask";
	private static final int DEFAULT_MAX_RETRIES = 2;
	private ExecutorService executorService;
	private String response;
	private boolean isNetworkDown;
	private int counter = 0;
	private int maxRetries = DEFAULT_MAX_RETRIES;
	private String method = "GET";
	private String strURL;
	private Context context;
	private int requestCode;
	private Bundle params;
	private byte[] postData;
	private Handler postToUIThread;
	private List<String> cookies;
	private OnDataReceivedListener listener;
	private int statusCode;

	public AsyncRequestTask(Context context, int requestCode, String strURL, Bundle params, OnDataReceivedListener listener) {
		this.cookies = new ArrayList<String>();
		this.response = "";
		this.context = context;
		this.requestCode = requestCode;
		this.strURL = strURL;
		this.method = "GET";
		this.params = params;
		this.listener = listener;
	}

	public AsyncRequestTask(Context context, int requestCode, String strURL, OnDataReceivedListener listener) {
		this.cookies = new ArrayList<String>();
		this.response = "";
		this.context = context;
		this.requestCode = requestCode;
		this.strURL = strURL;
		this.method = "GET";
		this.listener = listener;
	}

	public AsyncRequestTask(Context context, int requestCode, String strURL, byte[] postData, OnDataReceivedListener listener) {
		this.cookies = new ArrayList<String>();
		this.response = "";
		this.context = context;
		this.requestCode = requestCode;
		this.strURL = strURL;
		this.method = "POST";
		this.postData = postData;
		this.listener = listener;
	}

	/**
	 * Builds multipart text parts with no leading boundary: each entry that is not a byte array
	 * becomes a Content-Disposition line, a blank line, its value and a closing boundary line, so
	 * {a:"1"} with boundary "B" gives the header, CRLF CRLF, 1, CRLF, --B, CRLF. Null parameters
	 * give an empty string.
	 */
	public static String encodePostBody(Bundle parameters, String boundary) {
		if (parameters == null)
			return "";

		StringBuilder sb = new StringBuilder();

		for (String key : parameters.keySet()) {
			if (parameters.getByteArray(key) != null) {
				continue;
			}

			sb.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + parameters.getString(key));
			sb.append("\r\n" + "--" + boundary + "\r\n");
		}

		return sb.toString();
	}

	/**
	 * Joins the entries as key=value pairs separated by '&' in keySet order, encoding both sides
	 * with the default-charset URLEncoder, so {q:"a b", n:"2"} becomes q=a+b&n=2 in some order.
	 * Values are read with getString, so entries should hold strings.
	 */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null)
			return "";
		boolean firstParam = true;
		StringBuilder sb = new StringBuilder();
		for (String key : parameters.keySet()) {
			if (firstParam) {
				firstParam = false;
			} else {
				sb.append("&");
			}
			sb.append(URLEncoder.encode(key)).append("=")
			.append(URLEncoder.encode(parameters.getString(key)));
		}

		Timber.d("string url after encode : " + sb.toString());

		return sb.toString();
	}

	/**
	 * Reverses encodeUrl: splits on '&' then '=' and decodes both halves, so "a=1&b=x%20y" yields
	 * a="1" and b="x y". Each pair needs an '=', and text after a second '=' in a pair is dropped;
	 * null input gives an empty Bundle.
	 */
	public static Bundle decodeUrl(String s) {
		Bundle params = new Bundle();
		if (s != null) {
			String array[] = s.split("&");
			for (String parameter : array) {
				String v[] = parameter.split("=");
				params.putString(URLDecoder.decode(v[0]),
						URLDecoder.decode(v[1]));
			}
		}
		return params;
	}

	/**
	 * Concatenates every line without its terminator, so a multi-line body comes back joined; the
	 * stream is closed even when reading fails.
	 */
	private static String read(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		try {
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
		} finally {
			in.close();
		}
		return sb.toString();
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * The Handler is created without a Looper argument, so it binds to the calling thread's Looper
	 * and onPostExecute runs there; call this from a thread that has one, such as the main thread.
	 */
	public void execute() {
		postToUIThread = new Handler() {
			public void handleMessage(Message msg) {
				onPostExecute(msg.what);
			}
		};
		executorService = Executors.newSingleThreadExecutor();
		executorService.execute(downloadTask);
	}

	public void cancel(boolean mayInterruptIfRunning) {
		if (mayInterruptIfRunning) {
			this.executorService.shutdownNow();
		} else {
			this.executorService.shutdown();
		}
	}

	Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			runTask();

			// A cancel that shuts the executor down before this check suppresses delivery; the
			// shutdown below frees the worker thread after a normal run.
			if (!executorService.isShutdown()) {
				postToUIThread.sendEmptyMessage(statusCode);
			}
			executorService.shutdown();

		}
	};

	public void runTask() {
		// Each pass is one attempt: the returns leave on the first response, while a thrown
		// exception sets 502 and spends one retry. With the default of 2, two failures report 502;
		// with maxRetries 0 the loop never runs and the listener gets status 0 and an empty
		// response.
		while (counter < maxRetries) {
			try {
				Log.e(TAG, "OnDoInBack DownloadTask" + strURL);

				String requestURL = strURL;
				if (method.equals("GET") && params != null) {
					requestURL = strURL + "?" + encodeUrl(params);
				}
				Timber.d(method + " URL: " + requestURL);
				URL url = new URL(requestURL);

				// The cast needs an https URL; a plain http URL throws here, is caught below and
				// counts as a failed attempt.
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				urlConnection.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " U360Mobile");
				urlConnection.setInstanceFollowRedirects(true);
				if (!method.equals("GET")) {
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.connect();
					OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
					out.write(postData);
					out.flush();
					out.close();
				}

				try {

					Timber.d("Response " + urlConnection.getResponseCode());
					Timber.d("ResponseM  " + urlConnection.getResponseMessage());
					Map<String, List<String>> headerFields = urlConnection.getHeaderFields();
					Set<String> headerFieldsSet = headerFields.keySet();
					Iterator<String> hearerFieldsIter = headerFieldsSet.iterator();

					while(hearerFieldsIter.hasNext()) {
						String headerFieldKey = hearerFieldsIter.next();
						if(headerFieldKey != null && headerFieldKey.equals("set-cookie")) {
							List<String> headerFieldValue = headerFields.get(headerFieldKey);
							cookies.addAll(headerFieldValue);
						}
					}

					ApplicationController.cookieManager.storeCookies(urlConnection);
					InputStream inputStream = urlConnection.getInputStream();
					response = read(inputStream);
					// 200 is set whenever the body stream opens, whatever response code the server
					// sent.
					statusCode = 200;
					return;
				} catch (FileNotFoundException e) {
					response = read(urlConnection.getErrorStream());
					statusCode = 400;
					return;
				} finally {
					urlConnection.disconnect();
				}


			} catch (Exception e) {
				Log.e(TAG, "OnDoInBack DownloadTask", e);
				isNetworkDown = true;
				statusCode = 502;
			}

			if (isNetworkDown) {
				counter++;
			}
		}
	}

	/**
	 * Runs on the Handler's thread with the code sent by downloadTask. Only 200 counts as success;
	 * any other code also passes whatever response holds, such as the error body for 400 or an
	 * empty string after network failures.
	 */
	protected void onPostExecute(Integer postExecuteResult) {
		if (listener != null) {
			if (postExecuteResult == HttpURLConnection.HTTP_OK) {
				listener.onDataReceived(requestCode, response);
			} else {
				listener.onDataReceiveError(requestCode, postExecuteResult, response);
			}
		}
	}
}
