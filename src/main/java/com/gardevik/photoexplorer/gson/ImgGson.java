/*
 * Converts between JSON text and the image model classes using Gson. One pair of methods turns a
 * single ImgsFolder into JSON and back. The list methods parse a JSON array into ImgsInfo,
 * ImgsAddress, ImgsType or ImgsTask objects. getType, getTask and getAddress parse such an array
 * and join one field of each element into a comma-separated string. Each call makes its own Gson
 * instance, and no state is kept between calls.
 */
package com.gardevik.photoexplorer.gson;

import android.text.TextUtils;

import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ImgsType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImgGson {

    public static String getFolderToString(ImgsFolder folder){
        Gson mGson = new Gson();
        Type type = new TypeToken<ImgsFolder>() {}.getType();
        String folderJson=mGson.toJson(folder,type);
        return folderJson;
    }
    public static ImgsFolder getImgsFolder(String imgList_gson) {
        Gson mGson = new Gson();
        Type type = new TypeToken<ImgsFolder>() {
        }.getType();
        // Gson returns null for null or empty input. Malformed JSON throws JsonSyntaxException,
        // which is not caught here.
        ImgsFolder iFolder = mGson.fromJson(imgList_gson, type);
        return iFolder;
    }

    public static List<ImgsInfo> getImgsInfo(String imgList_gson) {
        Gson mGson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList<ImgsInfo> element type at runtime,
        // so Gson builds ImgsInfo objects rather than generic maps.
        Type type = new TypeToken<ArrayList<ImgsInfo>>() {
        }.getType();
        List<ImgsInfo> imageList = mGson.fromJson(imgList_gson, type);
        return imageList;
    }

    public static String getType(String types) {
        // Null or empty input returns "" without calling Gson.
        if (TextUtils.isEmpty(types)) {
            return "";
        }else{
            Gson mGson = new Gson();
            Type type = new TypeToken<ArrayList<ImgsType>>() {
            }.getType();
            // The parsed result can be null for blank JSON; the null check below covers that.
            List<ImgsType> imgType = mGson.fromJson(types, type);
            StringBuffer sb = new StringBuffer();
            if (imgType != null) {
                for (ImgsType imgsType : imgType) {
                    // Example: for two elements whose getImg_type values are a and b, the buffer
                    // holds "a,b," and the trailing comma is cut to give "a,b".
                    sb.append(imgsType.getImg_type()).append(",");
                }
                // 去掉末尾的逗号
                return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
            } else {
                return "";
            }
        }
    }

    public static String getTask(String task) {
        if (TextUtils.isEmpty(task)) {
            return "";
        }else{
            Gson mGson = new Gson();
            Type type = new TypeToken<ArrayList<ImgsTask>>() {
            }.getType();
            // Same parse-and-join steps as getType, reading getImgs_task from each ImgsTask.
            List<ImgsTask> imgTask = mGson.fromJson(task, type);
            StringBuffer sb = new StringBuffer();
            if (imgTask != null) {
                for (ImgsTask imgsTask : imgTask) {
                    sb.append(imgsTask.getImgs_task()).append(",");
                }
                return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
            } else {
                return "";
            }
        }
    }

    public static String getAddress(String address) {
        if(TextUtils.isEmpty(address)) {
            return "";
        }else{
            Gson mGson = new Gson();
            Type type = new TypeToken<ArrayList<ImgsAddress>>() {
            }.getType();
            List<ImgsAddress> imgsAddresses = mGson.fromJson(address, type);
            StringBuffer sb = new StringBuffer();
            if (imgsAddresses != null) {
                for (ImgsAddress imgsAddress : imgsAddresses) {
                    // StringBuffer appends a null getImg_address as the text "null", so that entry
                    // shows up as null between commas.
                    sb.append(imgsAddress.getImg_address()).append(",");
                }
                return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
            } else {
                return "";
            }
        }
    }

    /**
     * Unlike getAddress, the list methods pass the input straight to Gson, so empty input returns
     * null rather than an empty list.
     */
    public static List<ImgsAddress> getAddressList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ImgsAddress>>() {
        }.getType();
        List<ImgsAddress> list = gson.fromJson(json, type);
        return list;
    }

    public static List<ImgsType> getTypeList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ImgsType>>() {
        }.getType();
        List<ImgsType> list = gson.fromJson(json, type);
        return list;
    }


    public static List<ImgsTask> getTaskList(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ImgsTask>>() {
        }.getType();
        List<ImgsTask> list = gson.fromJson(json, type);
        return list;
    }

}
