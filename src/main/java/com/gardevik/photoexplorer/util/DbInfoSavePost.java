/*
 * Copies database information into SharedPreferences off the main thread: creating the object
 * starts an AsyncTask whose background step calls SharedPreferencesUtil.setDBtoSP and returns
 * nothing.
 */
package com.gardevik.photoexplorer.util;

import android.os.AsyncTask;

/**
 * 功能:在后台将数据库信息保存到SharedPreferences的类
 */
public class DbInfoSavePost
{

	public DbInfoSavePost()
	{
		PostDbInfoTask dbInfoTask = new PostDbInfoTask();
		dbInfoTask.execute();
	}

	/**
	 * 异步任务
	 * 
	 */
	public class PostDbInfoTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			SharedPreferencesUtil.setDBtoSP();

			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{

		}

		@Override
		protected void onCancelled()
		{
		}
	}
}
