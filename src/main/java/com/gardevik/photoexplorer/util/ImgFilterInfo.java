/*
 * Groups project folders by the address, type and task values stored as JSON in each folder, and
 * keeps the groupings in static maps. getFilterInfos must run first. Each call builds new maps and
 * a new folder list, decodes each folder's JSON through ImgGson, and appends the folder to the
 * group of every value it names. The get…Map methods return those same maps, which are null before
 * the first call.
 */
package com.gardevik.photoexplorer.util;

import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ImgsType;
import com.gardevik.photoexplorer.expand.Group;
import com.gardevik.photoexplorer.gson.ImgGson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 图片筛选工具类
 * 按地点、类型、任务对工程文件夹进行分组
 */
public class ImgFilterInfo
{

	/**
	 * This state is static and shared by all callers. A later getFilterInfos call replaces it, but
	 * maps already handed out keep their old contents.
	 */
	private static List<ImgsFolder> imgFolderList;
	private static Map<String, List<ImgsFolder>> address2list;
	private static Map<String, List<ImgsFolder>> type2list;
	private static Map<String, List<ImgsFolder>> task2list;

	/**
	 * 功能:此方法为获得图片水印信息筛选数据
	 */
	public static void getFilterInfos(List<ImgsFolder> imgsFolders)
	{
		// LinkedHashMap keeps keys in the order first seen, so groups follow the folder order, and
		// within each folder the order of its values.
		address2list = new LinkedHashMap<String, List<ImgsFolder>>();
		type2list = new LinkedHashMap<String, List<ImgsFolder>>();
		task2list = new LinkedHashMap<String, List<ImgsFolder>>();
		imgFolderList = new ArrayList<ImgsFolder>();
		if (imgsFolders != null && imgsFolders.size() > 0)
		{
			imgFolderList.addAll(imgsFolders);
		}
		if (imgFolderList != null && imgFolderList.size() > 0)
		{
			for (ImgsFolder imgsFolder : imgFolderList)
			{
				List<ImgsAddress> imgsAddress = ImgGson.getAddressList(imgsFolder.getImgs_address());
				List<ImgsType> imgsType = ImgGson.getTypeList(imgsFolder.getImgs_type_gson());
				List<ImgsTask> imgsTask = ImgGson.getTaskList(imgsFolder.getImgs_task_gson());
				// Null values and empty lists are skipped. Example: folder F1 with addresses [A,B]
				// and folder F2 with [A] give A→[F1,F2] and B→[F1].
				if (imgsAddress != null && imgsAddress.size() > 0)
				{
					for (ImgsAddress address : imgsAddress)
					{
						String maddress = address.getImg_address();
						if (maddress != null)
						{
							if (address2list.containsKey(maddress))
							{
								address2list.get(maddress).add(imgsFolder);
							}
							else
							{
								List<ImgsFolder> list = new ArrayList<ImgsFolder>();
								list.add(imgsFolder);
								address2list.put(maddress, list);
							}
						}
					}
				}
				// Types are grouped the same way as addresses, keyed by type name.
				if (imgsType != null && imgsType.size() > 0)
				{
					for (ImgsType type : imgsType)
					{
						String mtype = type.getImg_type();
						if (mtype != null)
						{
							if (type2list.containsKey(mtype))
							{
								type2list.get(mtype).add(imgsFolder);
							}
							else
							{
								List<ImgsFolder> list = new ArrayList<ImgsFolder>();
								list.add(imgsFolder);
								type2list.put(mtype, list);
							}
						}
					}
				}
				// Tasks are grouped the same way again, keyed by task name.
				if (imgsTask != null && imgsTask.size() > 0)
				{
					for (ImgsTask task : imgsTask)
					{
						String mtask = task.getImgs_task();
						if (mtask != null)
						{
							if (task2list.containsKey(mtask))
							{
								task2list.get(mtask).add(imgsFolder);
							}
							else
							{
								List<ImgsFolder> list = new ArrayList<ImgsFolder>();
								list.add(imgsFolder);
								task2list.put(mtask, list);
							}
						}
					}
				}

			}

		}

	}

	public static Map<String, List<ImgsFolder>> getAddressMap()
	{

		return address2list;
	}

	public static Map<String, List<ImgsFolder>> getTypeMap()
	{

		return type2list;
	}

	public static Map<String, List<ImgsFolder>> getTaskMap()
	{
		return task2list;
	}

	/**
	 * Copies the set into a list in the set's iteration order. A set holds no duplicates, so the
	 * copy removes nothing.
	 */
	public static List<String> removeDuplicate(Set<String> set)
	{
		List<String> list = new ArrayList<String>();

		list.addAll(set);

		return list;
	}

	/**
	 * 功能:图片筛选数据源，目前未实现，始终返回null
	 */
	public static List<ImgsFolder> getIMGFolderFilter(ArrayList<Group> data)
	{
		for (Group group : data)
		{
		}

		return null;

	}

}
