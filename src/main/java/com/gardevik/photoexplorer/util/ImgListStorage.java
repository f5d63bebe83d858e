/*
 * Holds image lists in one shared instance so screens can pass them to each other. It keeps the
 * recently taken images, the images already in a project folder together with that folder, the
 * paths shown by an image pager, and a merged list of folders. Setters replace their list with a
 * fresh copy of the input, and getters return the held list itself. datainit clears everything
 * except the pager list. The recent and existing lists stay null until set, while the pager and
 * merged getters create an empty list on demand.
 */
package com.gardevik.photoexplorer.util;

import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 图片分享时使用
 *此类为钩子类，用于提供分享图片的数组和暂存图片界面图片合并
 */
public class ImgListStorage
{

	private static ImgListStorage imgListStorage;
	private List<ImgsInfo> recentImgAdd;
	private List<ImgsInfo> alreadyExistImg;
	private List<ImgsFolder> hebingImg;
	private List<ImageItem> imglist;

	private ImgsFolder mImgsFolder;

	private ImgListStorage()
	{
	}

	/**
	 * 功能:此方法为获取ImgListStorage单例方法
	 * 
	 */
	public static ImgListStorage instance()
	{
		if (imgListStorage == null)
		{
			imgListStorage = new ImgListStorage();
		}
		return imgListStorage;
	}

	/**
	 * 功能:此方法为添加最近添加图片数组
	 * 
	 */
	public void addrecentImg(List<ImgsInfo> imgs)
	{
		// The list is copied, so later changes to the caller's list do not reach this one. A null
		// argument makes addAll throw NullPointerException.
		recentImgAdd = new ArrayList<ImgsInfo>();
		recentImgAdd.addAll(imgs);
	}

	public List<ImgsInfo> getRecentImgAdd()
	{
		return recentImgAdd;
	}

	/**
	 * 功能:此方法为初始化存在原有拍摄图片数组
	 * 
	 */
	public List<ImgsInfo> addAlreadyExistImg(ImgsFolder imgsFolder)
	{
		// Always builds a new list, which is empty when the folder is null or has no images. When
		// imgsFolder is null, mImgsFolder keeps its previous value.
		alreadyExistImg = new ArrayList<ImgsInfo>();
		List<ImgsInfo> existImgList = null;
		if (imgsFolder != null)
		{
			mImgsFolder = imgsFolder;
			existImgList = imgsFolder.getImgsInfoList();
		}
		if (existImgList != null && existImgList.size() > 0)
		{
			alreadyExistImg.addAll(existImgList);
		}
		return alreadyExistImg;
	}

	public List<ImgsInfo> getAlreadyExistImg()
	{
		return alreadyExistImg;
	}

	public ImgsFolder getmImgsFolder()
	{
		return mImgsFolder;
	}

	/**
	 * imglist is not cleared here, so the pager keeps its last data until setPagerData runs again.
	 */
	public void datainit()
	{
		mImgsFolder = null;
		//拍摄图片类
		recentImgAdd = null;
		//工程文件夹类
		alreadyExistImg = null;
		hebingImg = null;
	}

	/**
	 * 功能:此方法为删除暂存图片
	 * 
	 */
	public boolean RecentImgDelete(ImgsInfo imgsInfo)
	{
		// Removes only the first entry that equals imgsInfo. That entry's delete method is called
		// only if a file still exists at its URL, but the entry leaves the list either way.
		boolean blRet = false;
		if (imgsInfo != null && recentImgAdd != null && recentImgAdd.size() > 0)
		{
			Iterator<ImgsInfo> iterator = recentImgAdd.iterator();
			while (iterator.hasNext())
			{
				ImgsInfo imgs = iterator.next();
				File file = new File(imgs.getImg_url());
				if (imgsInfo.equals(imgs))
				{
					if (file.exists())
					{
						imgs.delete();
					}
					iterator.remove();
					blRet = true;
					break;
				}
			}

		}
		return blRet;
	}

	/**
	 * 功能:此方法为更换图片浏览
	 * 实质更换显示图片的数组
	 */
	public void setPagerData(List<ImgsInfo> imgsInfoList)
	{
		// Replaces the pager list with one item per image, each carrying only the path. A null
		// argument throws NullPointerException in the loop.
		imglist = new ArrayList<ImageItem>();
		for (ImgsInfo info : imgsInfoList)
		{
			ImageItem item = new ImageItem();
			item.setPath(info.getImg_url());
			imglist.add(item);
		}
	}

	public List<ImageItem> getPagerData()
	{
		if (imglist == null)
		{
			imglist = new ArrayList<ImageItem>();
		}
		return imglist;
	}

	public void hebingData(List<ImgsFolder> data)
	{
		hebingImg = new ArrayList<ImgsFolder>();
		hebingImg.addAll(data);
	}

	public List<ImgsFolder> getHebingImg()
	{
		if (hebingImg == null)
		{
			hebingImg = new ArrayList<ImgsFolder>();
		}
		return hebingImg;
	}

}
