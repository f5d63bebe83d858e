/*
 * Singleton gateway to the LitePal database for folders, photos, the address, task and type lists,
 * and tags. Folder reads sort by the creation time in milliseconds. When the folder table is empty
 * and a preference shows the guide data was never imported, initDbData copies three bundled images
 * and builds one folder for them through saveData. It stores that folder with saveImgInfo and then
 * sets the preference. The address, task and type lookups seed their tables from ImgsBaseData in
 * the same way, guarded by flags on the application object. The folder and photo list queries
 * swallow exceptions and return whatever list they hold at that point.
 */
package com.gardevik.photoexplorer.db;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.tagview.TagInfoModel;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.util.GFileIOManager;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;
import com.gardevik.photoexplorer.util.TimeUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * 数据库管理类，封装了对数据库的操作
 * 
 */
public class ManagerDB {
	/** 创建单例对象 */
	private static ManagerDB managerDB;
	/** 创建数据库 */
	private SQLiteDatabase db;
	private List<ImgsFolder> imgFolderList;

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public synchronized static ManagerDB getInstance() {
		// Creation is lazy and runs under the class lock, so concurrent first calls all get one
		// instance.
		if (managerDB == null) {
			managerDB = new ManagerDB();
		}
		return managerDB;
	}

	/**
	 * 把所有图片保存到数据库中
	 * 
	 * @param imgsList
	 */
	public boolean saveImgInfo(List<ImgsInfo> imgsList, ImgsFolder imgsfolder) {

		/** 保存图片集(一次) */
		DataSupport.saveAll(imgsList);
		/** 保存文件夹（一次） */
		boolean result = imgsfolder.save();

		// The result reports only the folder's save; the earlier batch save of the photos does not
		// affect it.
		return result;
	}

	/**
	 * 查询文件夹的表的所有信息
	 * 
	 * @return
	 */
	public List<ImgsFolder> findFolderInfo() {
		imgFolderList = new ArrayList<ImgsFolder>();
		try {
			/** 按时间的降序排序 */
			imgFolderList = DataSupport.order("imgs_create_m_s desc").find(
					ImgsFolder.class);
			// An empty table starts the one-time guide import only while the preference is unset;
			// once it is set, an empty list comes back as is.
			if (imgFolderList == null || imgFolderList.size() == 0) {
				/** 是否导入引导DB */
				if (!SharedPreferencesUtil.getGuideDbSp()) {
					imgFolderList = initDbData();
				}
			}
		} catch (Exception e) {
		}
		return imgFolderList;
	}

	/**
	 * 查询文件夹的表的所有结束的信息（结束时间小于当前时间）
	 * 
	 * @return
	 */
	public List<ImgsFolder> findRecordEndInfo() {
		List<ImgsFolder> imgsList = new ArrayList<ImgsFolder>();
		try {
			// The bound end_time > 0 leaves out folders with no end time, and the upper bound
			// keeps only folders whose end time has passed, with the latest end first.
			imgsList = DataSupport.where("end_time<=? and end_time>?",
					TimeUtil.getCurrentTime(), "0").order("end_time desc")
					.find(ImgsFolder.class);
		} catch (Exception e) {
		}
		return imgsList;
	}

	/**
	 * 查询imgsInfo表的所有信息
	 * 
	 * @return
	 */
	public List<ImgsInfo> findImgInfo() {
		List<ImgsInfo> imgsList = new ArrayList<ImgsInfo>();
		try {
			/** 按时间的降序排序 */
			imgsList = DataSupport.order("img_curtime desc").find(
					ImgsInfo.class);
		} catch (Exception e) {
		}
		return imgsList;
	}

	/**
	 * 查询地址信息
	 * 
	 * @return
	 */
	public List<ImgsAddress> findImgsAddresses() {
		List<ImgsAddress> imgsList = DataSupport.order("id desc").find(
				ImgsAddress.class);

		if (imgsList == null || imgsList.size() == 0) {
			// The application flag stops reseeding once defaults exist. The table is read again
			// either way, so if the flag is set and the table is empty, the result stays empty.
			if (!GToolApplication.getInstance().addressinit) {
				/** 初始化数据表 */
				ImgsBaseData.addAddressInit();
				/** 数据入库 */
				GToolApplication.getInstance().dataInsertAddress();
			}
			/** 获取数据表的数据 */
			imgsList = DataSupport.order("id desc").find(ImgsAddress.class);
		}
		return imgsList;
	}

	/**
	 * 查询任务信息
	 * 
	 * @return
	 */
	public List<ImgsTask> findImgsTask() {
		List<ImgsTask> imgsList = DataSupport.order("id desc").find(
				ImgsTask.class);

		if (imgsList == null || imgsList.size() == 0) {
			// Same seed-then-reread pattern as the address lookup, guarded by the task flag.
			if (!GToolApplication.getInstance().taskinit) {
				/** 初始化数据表 */
				ImgsBaseData.addTaskInit();
				/** 数据入库 */
				GToolApplication.getInstance().dataInsertTask();
			}
			/** 获取数据表的数据 */
			imgsList = DataSupport.order("id desc").find(ImgsTask.class);
		}
		return imgsList;
	}

	/**
	 * 查询类型信息
	 * 
	 * @return
	 */
	public List<ImgsType> findImgsType() {
		List<ImgsType> imgsList = DataSupport.order("id desc").find(
				ImgsType.class);

		if (imgsList == null || imgsList.size() == 0) {
			// Same seed-then-reread pattern, guarded by the type flag.
			if (!GToolApplication.getInstance().typeinit) {
				/** 初始化数据表 */
				ImgsBaseData.addTypeInit();
				/** 数据入库 */
				GToolApplication.getInstance().dataInsertType();
			}
			/** 获取数据表的数据 */
			imgsList = DataSupport.order("id desc").find(ImgsType.class);
		}
		return imgsList;
	}

	/**
	 * 删除数据表信息
	 * 
	 * @param url
	 */
	public void deleteImgs(String url) {

		// Deletes every photo row whose img_url equals url exactly; the case-insensitive equals in
		// ImgsInfo plays no part in this SQL match.
		DataSupport.deleteAll(ImgsInfo.class, "img_url = ?", url);
	}

	/**
	 * 查询TAG标签参数
	 * 
	 * @param url
	 * @return
	 */
	public List<TagInfoModel> findTags(String url) {
		// Tags are matched by their imgUrl column, which must equal the given path exactly.
		List<TagInfoModel> tagList = DataSupport.where("imgUrl = ?", url).find(
				TagInfoModel.class);
		return tagList;
	}

	/**
	 * 查询文件夹ID
	 * 
	 * @param url
	 * @return
	 */
	public List<ImgsInfo> findFolderId(String url) {
		// Rows are matched by exact path, so a path stored twice yields two rows, each with its
		// own folder link.
		List<ImgsInfo> infos = DataSupport.where("img_url = ?", url).find(
				ImgsInfo.class);
		return infos;
	}

	private List<ImgsFolder> initDbData() {
		List<ImgsFolder> list = new ArrayList<ImgsFolder>();
		// Copies the three bundled images into the root directory so that the guide photos point
		// at real files.
		GFileIOManager fileImporter = new GFileIOManager(GToolApplication
				.getInstance());
		fileImporter.CopyAsset("user_first.jpg", GIMGPathConfig.instance()
				.getRootDir() + "/user_first.jpg");
		fileImporter.CopyAsset("user_second.jpg", GIMGPathConfig.instance()
				.getRootDir() + "/user_second.jpg");
		fileImporter.CopyAsset("user_third.jpg", GIMGPathConfig.instance()
				.getRootDir() + "/user_third.jpg");

		List<ImgsInfo> imageList = new ArrayList<ImgsInfo>();
		// One formatted time string is shared by all three guide photos.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINA);
		Date time = new Date();
		String times = df.format(time);

		ImgsInfo firstInfo = new ImgsInfo();
		firstInfo.setImg_curtime(times);
		firstInfo.setImg_url(GIMGPathConfig.instance().getRootDir()
				+ "/user_first.jpg");
		imageList.add(firstInfo);

		ImgsInfo secondInfo = new ImgsInfo();
		secondInfo.setImg_curtime(times);
		secondInfo.setImg_url(GIMGPathConfig.instance().getRootDir()
				+ "/user_second.jpg");
		imageList.add(secondInfo);

		ImgsInfo thirdInfo = new ImgsInfo();
		thirdInfo.setImg_curtime(times);
		thirdInfo.setImg_url(GIMGPathConfig.instance().getRootDir()
				+ "/user_third.jpg");
		imageList.add(thirdInfo);

		// saveData returns an unsaved folder with the three photos attached. Only a successful
		// folder save sets the guide preference and reloads the folders; otherwise an empty list
		// is returned and the import is tried again on the next empty read.
		if (saveImgInfo(imageList, saveData(imageList))) {
			SharedPreferencesUtil.setGuideDbSp();
			list = DataSupport.order("imgs_create_m_s desc").find(
					ImgsFolder.class);
		}
		return list;
	}

	@SuppressLint("SimpleDateFormat")
	private ImgsFolder saveData(List<ImgsInfo> imgs) {
		ImgsFolder imgsFolder = new ImgsFolder();
		Gson gson = new Gson();
		SimpleDateFormat curtimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<ImgsAddress> addressList = new ArrayList<ImgsAddress>();
		ImgsAddress address = new ImgsAddress();
		address.setImg_address("新手必备");
		address.setCurtime(curtimeFormat.format(new Date()));
		addressList.add(address);
		// The address list is stored in the folder as JSON text; the TypeToken keeps the
		// ArrayList<ImgsAddress> element type for Gson.
		Type type = new TypeToken<ArrayList<ImgsAddress>>() {
		}.getType();
		String gsonpath = gson.toJson(addressList, type);
		imgsFolder.setImgs_address(gsonpath);
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date time = new Date();
		String times = df.format(time);
		// The pattern holds one space, so index 0 is the date part and index 1 is the
		// hour-and-minute part.
		imgsFolder.setImgs_creatime_y_m(times.split(" ")[0]);
		imgsFolder.setImgs_creatime_h_s(times.split(" ")[1]);
		// The same Date supplies the milliseconds that the folder queries sort by.
		imgsFolder.setImgs_create_m_s(time.getTime());
		imgsFolder.setImgsInfoList(imgs);

		return imgsFolder;
	}

	/**
	 * 创建LitePal数据库
	 */
	public void creatDb() {
		// Connector.getDatabase() makes LitePal create or upgrade its tables; the returned handle
		// is kept in db.
		db = Connector.getDatabase();
	}

	/**
	 * 查找img是否已存在
	 * 
	 * @param path
	 * @return
	 */
	public int getImgsCounts(String path) {
		// A count above 0 means the path is already stored; matching is exact, not
		// case-insensitive.
		int result = DataSupport.where("img_url = ?", path).count(
				ImgsInfo.class);
		return result;
	}
}
