/*
 * LitePal table row for one task name with its creation time kept as text. ImgsBaseData seeds it,
 * and ManagerDB reads it with the highest id first.
 */
package com.gardevik.photoexplorer.db;

import org.litepal.crud.DataSupport;

/**
 * 存取图片任务信息的表
 * 
 */
public class ImgsTask extends DataSupport {
	/**
	 * 主键Id
	 */
	private int id;
	/**
	 * 任务name
	 */
	private String imgs_task;
	/**
	 * 任务创建时间
	 */
	private String cur_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgs_task() {
		return imgs_task;
	}

	public void setImgs_task(String imgs_task) {
		this.imgs_task = imgs_task;
	}

	public String getCur_time() {
		return cur_time;
	}

	public void setCur_time(String cur_time) {
		this.cur_time = cur_time;
	}

}
