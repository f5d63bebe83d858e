/*
 * LitePal table row for one folder of photos. It holds display date and time strings, a
 * millisecond creation time used for sorting, an end time, JSON text for the address, task and
 * type lists, a note and a drawing file path. Its photos live in imgsInfoList. That list is filled
 * either by setImgsInfoList before the folder is saved, or on demand by getImgsInfoList, which
 * queries ImgsInfo rows that carry this folder's id.
 */
package com.gardevik.photoexplorer.db;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 存取所有图片路径的表
 * 
 */
public class ImgsFolder extends DataSupport {
	/**
	 * 主键Id
	 */
	private int id;
	/**
	 * 文件夹名称
	 */
	private String imgs_creatime_y_m;
	/**
	 * 地点gson
	 */
	private String imgs_address;
	/**
	 * 任务gson
	 */
	private String imgs_task_gson;
	/**
	 * 类型gson
	 */
	private String imgs_type_gson;
	/**
	 * 备注
	 */
	private String imgs_extra;
	/**
	 * 创建时间
	 */
	private String imgs_creatime_h_s;
	/**
	 * 创建时间（毫秒数）
	 */
	private long imgs_create_m_s;
	/**
	 * 要延录时的结束时间
	 */
	private long end_time;
	/**
	 * 本文件夹中的照片信息
	 */
	private List<ImgsInfo> imgsInfoList = new ArrayList<ImgsInfo>();
	/**
	 * 是否选中
	 */
	public int section;

	/** dwg文件路径 */
	private String dwgpath;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgs_address() {
		return imgs_address;
	}

	public void setImgs_address(String imgs_address) {
		this.imgs_address = imgs_address;
	}

	public String getImgs_creatime_y_m() {
		return imgs_creatime_y_m;
	}

	public void setImgs_creatime_y_m(String imgs_creatime_y_m) {
		this.imgs_creatime_y_m = imgs_creatime_y_m;
	}

	public String getImgs_creatime_h_s() {
		return imgs_creatime_h_s;
	}

	public void setImgs_creatime_h_s(String imgs_creatime_h_s) {
		this.imgs_creatime_h_s = imgs_creatime_h_s;
	}

	/**
	 * Milliseconds since the epoch; ManagerDB orders folders by this column, largest first.
	 */
	public long getImgs_create_m_s() {
		return imgs_create_m_s;
	}

	public void setImgs_create_m_s(long imgs_create_m_s) {
		this.imgs_create_m_s = imgs_create_m_s;
	}

	public String getImgs_extra() {
		return imgs_extra;
	}

	public void setImgs_extra(String imgs_extra) {
		this.imgs_extra = imgs_extra;
	}

	public String getImgs_task_gson() {
		return imgs_task_gson;
	}

	public void setImgs_task_gson(String imgs_task_gson) {
		this.imgs_task_gson = imgs_task_gson;
	}

	public String getImgs_type_gson() {
		return imgs_type_gson;
	}

	public void setImgs_type_gson(String imgs_type_gson) {
		this.imgs_type_gson = imgs_type_gson;
	}

	public List<ImgsInfo> getImgsInfoList() {
		// Queries only when the list is null or empty, so a list set through setImgsInfoList is
		// returned as is. A folder with no photos queries again on every call.
		if (imgsInfoList == null || imgsInfoList.size() == 0) {
			// imgsfolder_id is the foreign key LitePal keeps for each photo's folder link. Sorting
			// the yyyy-MM-dd HH:mm:ss text in descending order gives newest first; an unsaved
			// folder still has id 0 here.
			imgsInfoList = DataSupport.where("imgsfolder_id=?",
					String.valueOf(id)).order("img_curtime desc")
					.find(ImgsInfo.class);
		}
		return imgsInfoList;
	}

	public void setImgsInfoList(List<ImgsInfo> imgsInfoList) {
		this.imgsInfoList = imgsInfoList;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	/**
	 * ManagerDB treats a value above 0 and not after the current time as an ended recording; 0
	 * means no end time is set.
	 */
	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public String getDwgpath() {
		return dwgpath;
	}

	public void setDwgpath(String dwgpath) {
		this.dwgpath = dwgpath;
	}

}
