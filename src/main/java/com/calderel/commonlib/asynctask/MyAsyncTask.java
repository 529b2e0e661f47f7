package com.calderel.commonlib.asynctask;

import android.os.AsyncTask;

/**
 * A task without parameters or result. execute() runs onPreExecute on the calling thread,
 * doInBackground on a worker thread, then onPostExecute on the main thread.
 */
public abstract class MyAsyncTask {

	private final AsyncTask<Void, Void, Void> mTask = new AsyncTask<Void, Void, Void>() {

		@Override
		protected void onPreExecute() {
			MyAsyncTask.this.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			MyAsyncTask.this.doInBackground();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			MyAsyncTask.this.onPostExecute();
		}
	};

	protected void onPreExecute() {
	}

	protected abstract void doInBackground();

	protected void onPostExecute() {
	}

	public void execute() {
		mTask.execute();
	}
}
