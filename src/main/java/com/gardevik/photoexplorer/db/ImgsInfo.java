/*
 * LitePal table row for one photo: its path or URL, a capture time string and the folder it
 * belongs to, which gives the row its imgsfolder_id link. Two rows count as equal when their URLs
 * match ignoring case, and the hash follows the same rule. The watermark flag is marked to be
 * ignored by LitePal, so it lives only in memory.
 */
package com.gardevik.photoexplorer.db;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 存取图片基本信息的表
 * 
 */
public class ImgsInfo extends DataSupport {

	/**
	 * 主键id
	 */
	private int id;
	/**
	 * 图片URL
	 */
	private String img_url;
	/**
	 * 照片创建时间
	 */
	private String img_curtime;
	/**
	 * 对应的文件夹
	 */
	private ImgsFolder imgsFolder;
	/**
	 * 图像是否已经加上水印
	 */
	@Column(ignore = true)
	private boolean isaddWatermark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_curtime() {
		return img_curtime;
	}

	public void setImg_curtime(String img_curtime) {
		this.img_curtime = img_curtime;
	}

	public ImgsFolder getImgsFolder() {
		return imgsFolder;
	}

	public void setImgsFolder(ImgsFolder imgsFolder) {
		this.imgsFolder = imgsFolder;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		try {
			// A non-ImgsInfo argument fails this cast and lands in the catch, which prints the
			// stack trace and falls back to the superclass equals.
			ImgsInfo imgi = (ImgsInfo) o;
			ret = this.getImg_url().equalsIgnoreCase(imgi.getImg_url());
		} catch (ClassCastException e) {
			e.printStackTrace();
			ret = super.equals(o);
		}
		return ret;
	}

	/** Matches equals: URLs that differ only in case, as equalsIgnoreCase sees them, hash alike. */
	@Override
	public int hashCode() {
		int hash = 0;
		if (getImg_url() != null) {
			for (char c : getImg_url().toCharArray()) {
				// Uppercasing and then lowercasing each char folds case the way equalsIgnoreCase
				// compares chars, for example 'A' and 'a' both add 97. A null URL hashes to 0.
				hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(c));
			}
		}
		return hash;
	}

	public boolean isaddWatermark() {
		return isaddWatermark;
	}

	public void setIsaddWatermark(boolean isaddWatermark) {
		this.isaddWatermark = isaddWatermark;
	}

}
