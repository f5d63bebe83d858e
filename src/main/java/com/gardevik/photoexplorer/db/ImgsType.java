/*
 * Data record that LitePal maps to a table through DataSupport, holding one image type name; id is
 * the primary key and cur_time keeps the creation time as plain text.
 */
package com.gardevik.photoexplorer.db;

import org.litepal.crud.DataSupport;

/**
 * 存取图片类型信息的表
 * 
 */
public class ImgsType extends DataSupport {
	/**
	 * 主键Id
	 */
	private int id;
	/**
	 * 类型name
	 */
	private String img_type;
	/**
	 * 类型创建时间
	 */
	private String cur_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_type() {
		return img_type;
	}

	public void setImg_type(String img_type) {
		this.img_type = img_type;
	}

	public String getCur_time() {
		return cur_time;
	}

	public void setCur_time(String cur_time) {
		this.cur_time = cur_time;
	}

}
