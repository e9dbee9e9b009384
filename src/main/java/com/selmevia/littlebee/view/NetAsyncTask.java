package com.selmevia.littlebee.view;

import android.os.AsyncTask;

/**
 * execute(url, body, mode): sends body to url by Http.connection off the UI thread and hands the
 * reply (null on failure) to the NetListener on the UI thread.
 */
public class NetAsyncTask extends AsyncTask<String, Void, String> {

	private NetListener netListener;

	public void setNetListener(NetListener netListener) {
		this.netListener = netListener;
	}

	@Override
	protected String doInBackground(String... params) {
		return Http.connection(params[0], params[1], params[2]);
	}

	@Override
	protected void onPostExecute(String result) {
		netListener.onReceived(result);
	}

	public interface NetListener {
		public void onReceived(String result);
	}
}
