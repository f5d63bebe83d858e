/*
 * Fills the address, task and type tables with fixed default names. Each row is stamped with the
 * current time, and each table is saved through LitePal in one batch. Each init method rebuilds
 * its static list from its array, saves the whole list with one saveAll call and returns that same
 * list. ManagerDB calls these methods when the matching table reads back empty and its application
 * flag is unset.
 */
package com.gardevik.photoexplorer.db;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 图片基本资料
 * 
 */
public class ImgsBaseData {

    private static List<ImgsAddress> imgsAddressList;
    private static List<ImgsTask> imgsTaskList;
    private static List<ImgsType> imgsTypeList;

    // 地址初始值
    public static String[] img_address = {"1号楼地下室1段", "1号楼地下室2段"};

    // 任务初始值
    public static String[] img_task = {"土方开挖", "地基处理", "钢筋绑扎", "模板铺设", "混凝土",
            "砌体工程", "装饰装修"};

    // 类型初始值
    public static String[] img_type = {"计划", "料单", "通过", "整改", "返工", "罚单",
            "形象进度", "优质工程"};

    @SuppressLint("SimpleDateFormat")
    public static List<ImgsAddress> addAddressInit() {
        imgsAddressList = new ArrayList<ImgsAddress>();
        // Walks the array backwards, so the last name is saved first. If ids follow save order,
        // ManagerDB's "id desc" queries then list the names in array order.
        for (int i = img_address.length - 1; i >= 0; i--) {
            ImgsAddress ADImgAddress = new ImgsAddress();
            ADImgAddress.setImg_address(img_address[i]);
            // A new formatter is made for each row and writes the time as yyyy-MM-dd HH:mm:ss
            // text, so rows made in the same second share one value.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ADImgAddress.setCurtime(df.format(new Date()));
            imgsAddressList.add(ADImgAddress);
        }
        // One batch save covers every row; the returned list holds the same objects that were
        // saved.
        DataSupport.saveAll(imgsAddressList);

        return imgsAddressList;
    }

    @SuppressLint("SimpleDateFormat")
    public static List<ImgsTask> addTaskInit() {
        imgsTaskList = new ArrayList<ImgsTask>();
        // Same backward walk as the address seeding, so "id desc" reads keep the array order.
        for (int j = img_task.length - 1; j >= 0; j--) {
            ImgsTask ADImgTask = new ImgsTask();
            ADImgTask.setImgs_task(img_task[j]);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ADImgTask.setCur_time(df.format(new Date()));
            imgsTaskList.add(ADImgTask);
        }
        DataSupport.saveAll(imgsTaskList);

        return imgsTaskList;
    }

    @SuppressLint("SimpleDateFormat")
    public static List<ImgsType> addTypeInit() {
        imgsTypeList = new ArrayList<ImgsType>();
        // Same backward walk and per-row timestamp as the other two seeding methods.
        for (int z = img_type.length - 1; z >= 0; z--) {
            ImgsType ADImgType = new ImgsType();
            ADImgType.setImg_type(img_type[z]);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ADImgType.setCur_time(df.format(new Date()));
            imgsTypeList.add(ADImgType);
        }
        DataSupport.saveAll(imgsTypeList);

        return imgsTypeList;
    }

}
