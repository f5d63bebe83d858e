/*
 * Data record that LitePal maps to a table through DataSupport; id serves as the primary key and
 * curtime holds the creation time as plain text.
 */
package com.gardevik.photoexplorer.db;

import org.litepal.crud.DataSupport;

/**
 * 存取图片地址（部位）信息的表
 * 
 */
public class ImgsAddress extends DataSupport {
	/**
	 * 主键Id
	 */
	private int id;
	/**
	 * 部位name
	 */
	private String img_address;
	/**
	 * 创建时间
	 */
	private String curtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_address() {
		return img_address;
	}

	public void setImg_address(String img_address) {
		this.img_address = img_address;
	}

	public String getCurtime() {
		return curtime;
	}

	public void setCurtime(String curtime) {
		this.curtime = curtime;
	}

}
