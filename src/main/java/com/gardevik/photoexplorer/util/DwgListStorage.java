/*
 * Keeps a most-recent-first list of up to three file names in one shared instance and stores it as
 * a Gson-encoded string list in a private SharedPreferences file. addrecentDwgOpened changes only
 * the list in memory, and saveRecentDwg must run to store it. getRecentDwgList replaces the
 * in-memory list with the stored one whenever a stored value exists, so additions that were not
 * saved first are lost.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardevik.photoexplorer.GToolApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/*
 * The recent dwg class
 * it storage the recent 3 files and can open the last files
 */
public class DwgListStorage
{

	private final int recentDwgOpenedMaxSize = 3;
	private List<String> recentDwgOpened;
	private static DwgListStorage storage;
	public static final String DWGOPENED = "dwgopend"; // 存储dwg关键字
	public static final String DWGOPENED_GSON = "dwgopend_gson"; // 存储dwg关键字

	private DwgListStorage()
	{
		recentDwgOpened = new LinkedList<String>();
	}

	/**
	 * 功能:此方法为获取DwgListStorage单例方法
	 * 
	 */
	public static DwgListStorage instance()
	{
		if (storage == null)
		{
			storage = new DwgListStorage();
		}
		return storage;
	}

	/**
	 * 功能:此方法为添加最近打开文件目录
	 * 
	 */
	public void addrecentDwgOpened(String file)
	{
		// Matching ignores case. A name that is already first leaves the list unchanged. A match
		// further down is removed, so the name moves to the front instead of appearing twice.
		Iterator<String> itor = recentDwgOpened.iterator();
		int index = 0;
		while (itor.hasNext())
		{

			if (itor.next().compareToIgnoreCase(file) == 0)
			{
				if (index == 0)
				{
					return;
				}

				itor.remove();
				break;
			}
			index++;

		}
		int size = recentDwgOpened.size();

		// With three entries, the last (oldest) one is dropped before the new name goes to index
		// 0. Example: [a,b,c] plus d gives [d,a,b]; [a,b,c] plus b gives [b,a,c], because b was
		// removed above and the size fell to two.
		if (size >= recentDwgOpenedMaxSize)
		{
			recentDwgOpened.remove(size - 1);
		}
		recentDwgOpened.add(0, file);
	}

	/**
	 * 功能:此方法为存储最近打开文件
	 * 
	 */
	public void saveRecentDwg()
	{
		// Serialized with the same ArrayList<String> type token that getRecentDwgList uses when
		// reading it back.
		List<String> resList = new ArrayList<String>(this.recentDwgOpened);
		Type typeOfSrc = new TypeToken<ArrayList<String>>()
		{
		}.getType();
		Gson gson = new Gson();
		String json = gson.toJson(resList, typeOfSrc);
		SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(DwgListStorage.DWGOPENED,
		        Context.MODE_PRIVATE);
		sp.edit().putString(DwgListStorage.DWGOPENED_GSON, json).commit();
	}

	/**
	 * 功能:此方法为获取文件
	 * 
	 */
	public List<String> getRecentDwgList()
	{

		SharedPreferences sp = GToolApplication.getInstance().getSharedPreferences(DwgListStorage.DWGOPENED,
		        Context.MODE_PRIVATE);
		String recent = sp.getString(DwgListStorage.DWGOPENED_GSON, null);
		if (recent != null)
		{

			Type listType = new TypeToken<ArrayList<String>>()
			{
			}.getType();
			Gson gson = new Gson();
			List<String> list = gson.fromJson(recent, listType);
			recentDwgOpened = list;
		}
		return recentDwgOpened;
	}

}
