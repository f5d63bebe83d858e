/*
 * LitePal table row holding an id and an image path.
 */
package com.gardevik.photoexplorer.tagview;

import org.litepal.crud.DataSupport;

/**
 * 图片标签表，按图片路径查询
 */
public class TagInfoModel extends DataSupport {
    private int id;
    private String imgUrl;
}
