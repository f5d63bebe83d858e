/*
 * Keeps two label indexes for images, one from image path to its labels and one from label to its
 * image paths, as Gson JSON strings, along with a most-recent-first list of used labels, all in
 * one shared singleton. readFromFile loads a JSON file in which each of three sections holds a
 * JSON string under a files key, and it remembers the file name. saveToFile writes the current
 * strings back in the same shape, with a version number. The map getters re-parse the stored
 * strings on every call and replace the cached maps. For that reason imgRemove edits freshly
 * parsed maps, re-serializes them through the setters and then saves. readFromFile must run before
 * saveToFile, because the save works out its folder from the remembered file name.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.text.TextUtils;

import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ChannelManage;
import com.gardevik.photoexplorer.topnewgrid.adpter.bean.ImageItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LableListStorage {
    /**
     * Replaced by a freshly parsed copy of gsonImgToLables on every getImgToLablesMap call, so
     * edits made directly to an old copy are lost unless they are serialized back through
     * setGsonImgToLables.
     */
    private LinkedHashMap<String, ArrayList<String>> imgToLablesMap;// 以图片为条目，所有的lables组成数组
    /**
     * Rebuilt from gsonLablesToImg on every getlablesToImgMap call, with the same loss of unsaved
     * edits.
     */
    private LinkedHashMap<String, ArrayList<String>> lablesToImgMap;// 以标签为主，展示对应多个图片。
    /**
     * Top-level JSON key for the recent-labels section, used by both read and save.
     */
    public static final String OPENEDLIST = "UseLableList";
    private final String IMG_ONLABLES_TAG = "LablesToImg";
    private final String IMG_LABLES_TAG = "imgToLables";
    private final String VERSION_TAG = "Version";
    private final String FILES_TAG = "Files";
    /**
     * Written under VERSION_TAG on save; readFromFile never checks it.
     */
    private final int Version = 1;
    /**
     * Upper bound on recentUseLables enforced by addRecentUseLables.
     */
    private final int recentUseLablesMaxSize = 30;
    private static final LableListStorage storage = new LableListStorage();
    public String[] thanks = new String[]{"李明", "上海-晨曦", "bluefish", "浙江-阿月",
            "广州-清风"};

    private LableListStorage() {
        imgToLablesMap = new LinkedHashMap<String, ArrayList<String>>();
        lablesToImgMap = new LinkedHashMap<String, ArrayList<String>>();

        // Starts empty; readFromFile replaces it with the stored list or with ChannelManage
        // defaults.
        recentUseLables = new LinkedList<String>();
    }

    public static LableListStorage instance() {
        return storage;
    }

    /**
     * Raw JSON array text read from the file; saving serializes recentUseLables instead, so this
     * string is never written back.
     */
    private String useCurrentLables;

    public String setUseCurrentLables(String lables) {
        useCurrentLables = lables;
        return useCurrentLables;
    }

    /**
     * The string saveToFile writes for the image-to-labels section; the map is only derived from
     * it.
     */
    private String gsonImgToLables;

    public void setGsonImgToLables(String lables) {
        gsonImgToLables = lables;
        // Re-parses at once so imgToLablesMap matches the new string.
        getImgToLablesMap();
    }

    private String gsonLablesToImg;

    public void setgsonLablesToImg(String lables) {
        gsonLablesToImg = lables;
        getlablesToImgMap();
    }

    // 最近使用的标签
    private List<String> recentUseLables;

    public List<String> getRecentUseLables() {
        return recentUseLables;
    }

    /**
     * 获取图片标签的关联表
     *
     * @return
     */
    public LinkedHashMap<String, ArrayList<String>> getImgToLablesMap() {
        // A null or empty string makes Gson return null, which the check below turns into an empty
        // map.
        Gson gson = new Gson();
        imgToLablesMap =
                gson.fromJson(gsonImgToLables,
                        new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {
                        }.getType());
        if (imgToLablesMap == null) {
            imgToLablesMap = new LinkedHashMap<String, ArrayList<String>>();
        }

        return imgToLablesMap;

    }

    /**
     * 获取标签关联表
     *
     * @return
     */
    public Map<String, ArrayList<String>> getlablesToImgMap() {
        Gson gson = new Gson();
        lablesToImgMap = gson.fromJson(gsonLablesToImg,
                new TypeToken<LinkedHashMap<String, ArrayList<String>>>() {
                }.getType());
        if (lablesToImgMap == null) {
            lablesToImgMap = new LinkedHashMap<String, ArrayList<String>>();
        }

        return lablesToImgMap;

    }

    /**
     * 获取所有含图片的标签
     *
     * @return
     */
    public ArrayList<String> getAllLables() {
        ArrayList<String> labList = new ArrayList<String>();
        // Shadows the field with a freshly parsed copy.
        Map<String, ArrayList<String>> lablesToImgMap = getlablesToImgMap();
        for (Map.Entry<String, ArrayList<String>> entry : lablesToImgMap
                .entrySet()) {
            if (entry.getValue().size() > 0) {
                labList.add(entry.getKey());
            }
        }
        // The two fixed label names below are dropped from the result even when they hold images.
        if (labList.contains("全部图片")) {
            labList.remove("全部图片");
        }
        if (labList.contains("未标记图片")) {
            labList.remove("未标记图片");
        }
        return labList;
    }

    /**
     * 从标签文件夹中删除的被删除的图片并更新
     *
     * @param imageItems
     */
    public void imgRemove(ArrayList<ImageItem> imageItems) {
        // Both maps are reloaded from the stored strings, so all edits below start from the last
        // serialized state.
        getlablesToImgMap();//lablesToImgMap
        getImgToLablesMap();//imgToLablesMap
        for (int i = 0; i < imageItems.size(); i++) {
            // 从图片出发，查找其在lables中的分类，并删除。
            // A path with no entry in imgToLablesMap has no labels to update.
            ArrayList<String> imphotoList = imgToLablesMap.get(imageItems.get(i).getPath());
            for (int j = 0; imphotoList != null && j < imphotoList.size(); j++) {
                // Labels that are absent from the label index, or that already have no images, are
                // skipped.
                if (lablesToImgMap.get(imphotoList.get(j)) == null
                        || lablesToImgMap.get(imphotoList.get(j)).size() <= 0) {
                    continue;
                }
                ArrayList<String> lablephotoList = lablesToImgMap.get(imphotoList.get(j));
                if (lablephotoList.contains(imageItems.get(i).getPath())) {
                    lablephotoList.remove(imageItems.get(i).getPath());
                }
                lablesToImgMap.put(imphotoList.get(j), lablephotoList);

            }
            // Example: a.jpg labeled [cat, dog] with {cat:[a.jpg,b.jpg], dog:[a.jpg]} becomes
            // {cat:[b.jpg], dog:[]}, and a.jpg leaves the image index; the empty dog list stays,
            // and getAllLables then omits it.
            imgToLablesMap.remove(imageItems.get(i).getPath());

        }

        Gson gson = new Gson();
        Type mapType = new TypeToken<Map<String, ArrayList<String>>>() {
        }.getType();
        // The setters store the JSON and re-parse it into the fields before saveToFile writes the
        // strings.
        setGsonImgToLables(gson.toJson(imgToLablesMap, mapType));//imgToLablesMap
        setgsonLablesToImg(gson.toJson(lablesToImgMap, mapType));//lablesToImgMap
        saveToFile();

    }


    /**
     * 记录最近使用的标签，已在首位时不变
     *
     * @param channelItem
     */
    public void addRecentUseLables(String channelItem) {
        // Matching ignores case, so adding "Cat" when "cat" sits lower in the list removes "cat"
        // and puts "Cat" at the front.
        Iterator<String> itor = recentUseLables.iterator();
        for (int i = 0; itor.hasNext(); i++) {
            String itemLable = itor.next();
            if (itemLable.compareToIgnoreCase(channelItem) == 0) {
                if (i == 0) {
                    return;
                }
                itor.remove();
                break;
            }
        }
        int size = recentUseLables.size();
        // Example: with 30 entries and a new label, the last one is dropped before the insert, so
        // the size stays 30; if a duplicate was removed above, the size is 29 and nothing is
        // dropped.
        if (size >= recentUseLablesMaxSize) {
            recentUseLables.remove(size - 1);
        }
        recentUseLables.add(0, channelItem);
    }

    /***
     * 保存常用标签
     *
     * @return
     */
    public String saveLables() {
        // Copies into an ArrayList so that Gson serializes with the declared list type.
        ArrayList<String> arrayList = new ArrayList<String>(recentUseLables);
        Type itemTypeopenfilelwithtype = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        return gson.toJson(arrayList, itemTypeopenfilelwithtype);
    }

    /**
     * 从文件中读取数据
     *
     * @param fileName
     * @return
     */
    public boolean readFromFile(String fileName) {
        // Cleared first, so any early return leaves empty strings, which the getters turn into
        // empty maps.
        gsonImgToLables = "";
        gsonLablesToImg = "";
        useCurrentLables = "";
        this.fileName = fileName;
        File dataFolder = new File(GIMGPathConfig.instance().getDataFolder());
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }

        File file = new File(this.fileName);
        if (!file.exists()) {

            // With no file, recent labels come from ChannelManage defaults and false is returned,
            // but fileName is still kept for later saves.
            recentUseLables = new ChannelManage().getOtherChannels();
            return false;
        }

        BufferedReader bufferIn = null;
        char[] inBuff = new char[1024];
        int length = 0;
        String jsonlable = "";
        try {
            bufferIn = new BufferedReader(new FileReader(this.fileName));
            while ((length = bufferIn.read(inBuff)) != -1) {
                // Builds the whole text from chunks of up to 1024 characters.
                jsonlable = jsonlable + new String(inBuff, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferIn != null) {
                try {
                    bufferIn.close();
                } catch (IOException e) {

                }
            }
        }
        // An empty file, or a read that failed, returns false and leaves recentUseLables as it
        // was.
        if (jsonlable.length() < 1) {
            return false;
        }
        try {
            JSONTokener jsonReader = new JSONTokener(jsonlable);
            // Expected shape: {imgToLables:{Files:"…"}, LablesToImg:{Files:"…"},
            // UseLableList:{Files:"[…]"}}, where each Files value is itself a JSON string.
            JSONObject tempJsonObj = (JSONObject) jsonReader.nextValue();
            JSONObject imgToLables = tempJsonObj
                    .getJSONObject(IMG_LABLES_TAG);
            JSONObject lablesToImg = tempJsonObj
                    .getJSONObject(IMG_ONLABLES_TAG);
            JSONObject useLables = tempJsonObj
                    .getJSONObject(OPENEDLIST);
            gsonImgToLables = imgToLables
                    .getString(FILES_TAG);
            gsonLablesToImg = lablesToImg
                    .getString(FILES_TAG);
            useCurrentLables = useLables
                    .getString(FILES_TAG);
            // An empty recent-labels section falls back to the ChannelManage defaults.
            if (TextUtils.isEmpty(useCurrentLables)) {
                recentUseLables = new ChannelManage()
                        .getOtherChannels();

            } else {
                Gson gson = new Gson();
                Type itemTypeopenfilelwithtype = new TypeToken<ArrayList<String>>() {
                }.getType();
                recentUseLables = (List<String>) gson.fromJson(useCurrentLables,
                        itemTypeopenfilelwithtype);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or a missing key reports failure.
            return false;
        }

        return true;
    }

    /**
     * Set by readFromFile and used as the target of every saveToFile.
     */
    private String fileName;

    /**
     * 保存数据到文件
     */
    public void saveToFile() {

        // The folder is everything before the last separator; if that folder is missing, nothing
        // is written.
        String parentpath = fileName.substring(0,
                fileName.lastIndexOf(File.separator));
        File parentFile = new File(parentpath);
        if (!parentFile.exists()) {
            return;
        }
        BufferedWriter writer = null;

        File file = new File(fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileWriter truncates the file, so each save replaces the whole content; any write
            // error is swallowed.
            writer = new BufferedWriter(new FileWriter(file));
            JSONObject result_Set = new JSONObject();
            saveImgtoLables(result_Set);
            saveLablestoImg(result_Set);
            saveRecentOpenLables(result_Set);
            result_Set.put(VERSION_TAG, Version);
            writer.write(result_Set.toString());

        } catch (Exception ignore) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignore) {
                }
            }
        }

    }

    private void saveImgtoLables(JSONObject result_Set) throws JSONException {
        JSONObject imgtoLables = new JSONObject();
        // Writes the stored string, not the cached map, so only changes passed through the setter
        // are saved.
        imgtoLables.put(FILES_TAG, gsonImgToLables);
        result_Set.put(IMG_LABLES_TAG, imgtoLables);
    }

    private void saveLablestoImg(JSONObject result_Set) throws JSONException {
        JSONObject labletoImgs = new JSONObject();
        labletoImgs.put(FILES_TAG, gsonLablesToImg);
        result_Set.put(IMG_ONLABLES_TAG, labletoImgs);
    }

    private void saveRecentOpenLables(JSONObject result_Set)
            throws JSONException {
        JSONObject useLables = new JSONObject();
        // Serialized from recentUseLables at save time.
        useLables.put(FILES_TAG, saveLables());
        result_Set.put(OPENEDLIST, useLables);
    }

}
