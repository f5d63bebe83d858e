/*
 * Integer codes 0, 1 and 2 that tell the address, task and type categories apart.
 */
package com.gardevik.photoexplorer.common;

public interface ImgInfoRetCode {
	/**
	 * 地点
	 */
	public static final int RC_ADDRESS = 0X00;
	/**
	 * 任务
	 */
	public static final int RC_TASK = 0X01;
	/**
	 * 类型
	 */
	public static final int RC_TYPE = 0X02;
}
