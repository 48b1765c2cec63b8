/*
 * An AsyncTask made for one request: getModel checks the network and, if there is one, calls
 * execute, so the parsed answer never comes back from getModel itself. doInBackground builds the
 * URL from the server_url string, the action and the query, sends body as UTF-8 JSON when it is
 * not null, and parses the reply into responseClass with Gson. An AsyncTask runs only once, so
 * each request needs a new instance.
 */
package com.nortevo.android.dosranumber.models;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.nortevo.android.dosranumber.IRestBase;
import com.nortevo.android.dosranumber.R;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Sends one request to the service off the UI thread and hands its parsed
 * answer, or an ErrorModel, to the caller's OnRestReceive on the UI thread.
 */
public class RestendFacade extends AsyncTask<Void, Void, ArrayList<Object>> {
	private Activity activity;
	private IRestBase receiver;
	private String action;
	private Object body;
	private String query;
	private Class<?> responseClass;

	public RestendFacade(Activity activity, IRestBase receiver, String action, Object body, String query, Class<?> responseClass) {
		this.activity = activity;
		this.receiver = receiver;
		this.action = action;
		this.body = body;
		this.query = query;
		this.responseClass = responseClass;
	}

	/**
	 * Returns ErrorModel("offline") with no network and null once the request has started; a
	 * second call on the same instance makes execute throw IllegalStateException.
	 */
	public BaseModel getModel() {
		if (!new NetworkStateManager().isOnline(activity))
			return new ErrorModel("offline");
		execute();
		return null;
	}

	@Override
	protected ArrayList<Object> doInBackground(Void... params) {
		ArrayList<Object> list = new ArrayList<Object>();
		try {
			// For action "call_filter" and query "id=abc" the URL ends in call_filter?id=abc; a
			// null query is joined as the text "null".
			URL url = new URL(activity.getString(R.string.server_url) + action + "?" + query);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			Gson gson = new Gson();
			// Without a body the connection stays a GET; setDoOutput turns it into a POST carrying
			// the JSON.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json");
				OutputStream out = conn.getOutputStream();
				out.write(gson.toJson(body).getBytes("UTF-8"));
				out.close();
			}
			// getInputStream throws for HTTP error statuses, so such answers also end as an
			// ErrorModel.
			InputStreamReader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			list.add(gson.fromJson(in, responseClass));
			in.close();
		} catch (Exception e) {
			// A malformed URL, a network error and unparsable JSON all land here, with the
			// exception's text kept in the model.
			list.add(new ErrorModel(e.toString()));
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<Object> result) {
		// Runs on the UI thread; passing the action lets one receiver tell its answers apart.
		receiver.OnRestReceive(action, result);
	}
}
