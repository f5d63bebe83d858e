package com.gardevik.photoexplorer.multi_image_selector.bean;

/**
 * 图片文件夹
 */
public class Folder {
}
