/*
 * Binds a list of ImgsFolder records to the rows of a sticky-header list and runs batch actions on
 * the folders a user ticks. getView shows each folder's first existing image and the labels
 * decoded from its JSON address, task and type fields, while getHeaderView and getHeaderId group
 * the rows into sections. mCBFlag (row position to ticked) and checkedFolders (the ticked folders
 * themselves) are kept in step by setCheck, setSelectAll and setCancel. setDelete, setzip and
 * hebing then act on checkedFolders. Entering or leaving selection mode is announced with an
 * "oper.broadcast.action" broadcast whose "pop" extra is "open" or "close".
 */
package com.gardevik.photoexplorer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.photoexplorer.baseFragment.CropSquareTransformation;
import com.gardevik.photoexplorer.camera.customview.SelectFolderPopupWindow;
import com.gardevik.photoexplorer.customer.ImgLabelView;
import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ImgsType;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.gson.ImgGson;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.topnewgrid.OperConfirmDialog;
import com.gardevik.photoexplorer.util.DbInfoSavePost;
import com.gardevik.photoexplorer.util.GFileProvider;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.MediaDataUpdate;
import com.gardevik.photoexplorer.util.TimeUtil;
import com.gardevik.photoexplorer.util.ZipRecordsStorage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class StickyHeaderAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ImgsFolder> imgsFolders = new ArrayList<ImgsFolder>();
	private List<ImgsInfo> imgsInfos;
	/**
	 * Keyed by row position, not by folder, so the flags only match the right rows while
	 * imgsFolders keeps its order. A missing entry means the position cannot be toggled by
	 * setCheck.
	 */
	public Map<Integer, Boolean> mCBFlag = null;

	private Gson gson;
	private List<ImgsType> imgsTypes;
	private List<ImgsAddress> imgsAddresses;
	private List<ImgsTask> imgsTasks;
	/**
	 * Gson type tokens are built once in the constructor and reused by getView to decode each
	 * folder's JSON strings into typed lists.
	 */
	private Type type;
	private Type address;
	private Type task;
	/**
	 * Header mode fixed at construction: 1 gives due-date headers, and any other value gives
	 * creation-date headers. The two-argument constructor passes 0.
	 */
	private int mType;
	/**
	 * True while in selection mode, when rows show the checkbox instead of the operation icon.
	 * setCheck turns it on and setCancel turns it off.
	 */
	private boolean isShowCheck = false;
	private List<ImgsFolder> checkedFolders;
	private SelectFolderPopupWindow menuWindow;
	private FileOpearListener listener;

	public StickyHeaderAdapter(Context context, List<ImgsFolder> folders) {
		this(context, folders, 0);

	}

	public StickyHeaderAdapter(Context context, List<ImgsFolder> folders,
			int headerType) {
		this.mType = headerType;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.imgsFolders = folders;
		gson = new Gson();
		address = new TypeToken<ArrayList<ImgsAddress>>() {
		}.getType();
		type = new TypeToken<ArrayList<ImgsType>>() {
		}.getType();
		task = new TypeToken<ArrayList<ImgsTask>>() {
		}.getType();
		mCBFlag = new LinkedHashMap<Integer, Boolean>();
		checkedFolders = new ArrayList<ImgsFolder>();
		// Runs after mCBFlag is created and gives every starting position an explicit false,
		// because setCheck ignores positions with no entry.
		init();
	}

	private void init() {
		for (int i = 0; i < imgsFolders.size(); i++) {
			mCBFlag.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return imgsFolders.size();
	}

	@Override
	public ImgsFolder getItem(int position) {
		return imgsFolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.header_list_item_layout,
					parent, false);
			holder.img_url = (ImageView) convertView
					.findViewById(R.id.img_url);
			holder.img_address = (TextView) convertView
					.findViewById(R.id.img_address);
			holder.imgLabelView_type = (ImgLabelView) convertView
					.findViewById(R.id.img_type);
			holder.img_opear = (ImageView) convertView
					.findViewById(R.id.img_opear);
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The folder's image list is copied into the shared imgsInfos field on every bind, so the
		// field only ever holds the images of the last bound row.
		imgsInfos = new ArrayList<ImgsInfo>();
		imgsInfos.addAll(imgsFolders.get(position).getImgsInfoList());

		if (imgsInfos == null || imgsInfos.size() == 0) {
			holder.img_url.setImageResource(R.drawable.default_error);
		} else {
			// Picks the first image whose file still exists. Each missing file before it sets the
			// error drawable, so a folder with no existing file ends up showing that drawable.
			// Picasso loads asynchronously, with the same drawable as placeholder, and crops the
			// image square.
			for (ImgsInfo img : imgsInfos) {
				File imageFile = new File(img.getImg_url());
				if (imageFile.exists()) {
					Picasso.with(mContext).load(imageFile)
							.placeholder(R.drawable.default_error)
							.transform(new CropSquareTransformation())
							.into(holder.img_url);
					break;
				}
				holder.img_url.setImageResource(R.drawable.default_error);
			}
		}

		// Gson returns null for a null or empty JSON string. The checks below treat that null as
		// no address, no task or no type.
		imgsAddresses = gson.fromJson(imgsFolders.get(position)
				.getImgs_address(), address);
		imgsTypes = gson.fromJson(
				imgsFolders.get(position).getImgs_type_gson(), type);
		imgsTasks = gson.fromJson(
				imgsFolders.get(position).getImgs_task_gson(), task);
		// Labels are cleared before refilling because recycled row views still hold the labels of
		// the row they showed last; tasks and then types are added below.
		holder.imgLabelView_type.removeAllViews();
		// Each task becomes a label and is also joined with commas into holder.mTask. The trailing
		// comma is cut off, so tasks A and B give "A,B".
		if (imgsTasks == null) {
			holder.mTask = null;
		} else {
			StringBuffer sb = new StringBuffer();
			for (ImgsTask img : imgsTasks) {
				addTextView(img.getImgs_task(), holder.imgLabelView_type);
				sb.append(img.getImgs_task()).append(",");
			}
			holder.mTask = sb.toString().substring(0, sb.toString().length() - 1);
		}

		// Addresses are joined the same way for the address text. With no address JSON, the row
		// shows the new_record string.
		if (imgsAddresses == null) {
			holder.img_address.setText(R.string.new_record);
		} else {
			StringBuffer sb = new StringBuffer();
			for (ImgsAddress img : imgsAddresses) {
				sb.append(img.getImg_address()).append(",");
			}
			holder.img_address.setText(sb.toString().substring(0, sb.toString().length() - 1));
		}

		// With no types, the label view is made invisible, which also hides any task labels added
		// above. A no_mark label is still added, and INVISIBLE keeps the view's space in the row.
		if (imgsTypes == null) {
			holder.imgLabelView_type.setVisibility(View.INVISIBLE);
			addTextView(mContext.getString(R.string.no_mark), holder.imgLabelView_type);
		} else {
			holder.imgLabelView_type.setVisibility(View.VISIBLE);
			for (ImgsType img : imgsTypes) {
				addTextView(img.getImg_type(), holder.imgLabelView_type);
			}
		}

		// The listener is replaced on every bind so that it captures this row's current position.
		// Tapping the icon opens the operation popup and toggles this row, which also enters
		// selection mode.
		holder.img_opear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent("oper.broadcast.action");
				intent.putExtra("pop", "open");
				mContext.sendBroadcast(intent);
				setCheck(position, getItem(position));
			}
		});

		// A recycled checkbox keeps the checked state of its previous row, so it is reset from
		// mCBFlag here.
		if (mCBFlag != null) {
			if (mCBFlag.get(position) != null)
				holder.mCheckBox.setChecked(mCBFlag.get(position));
		}

		if (isShowCheck) {
			holder.mCheckBox.setVisibility(View.VISIBLE);
			holder.img_opear.setVisibility(View.INVISIBLE);
		} else {
			holder.mCheckBox.setVisibility(View.INVISIBLE);
			holder.img_opear.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * mType 为 1 时显示今天到期或已过期记录，否则显示日期和星期
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// Today and the folder's end time are compared as yyyy-MM-dd strings, so only the calendar
		// day matters. An end time at any hour today gives the due-today header, and any other day
		// gives the expired one.
		if (mType == 1) {
			long ym = getItem(position).getEnd_time();
			String currentTime = null;
			String endTime = null;
			try {
				currentTime = TimeUtil.dateToString(new Date(), "yyyy-MM-dd");
				endTime = TimeUtil.longToString(ym, "yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (currentTime.equals(endTime)) {
				holder.text.setText("今天到期记录");
			} else {
				holder.text.setText("已过期记录");
			}
		} else {
			// Otherwise the header shows the creation date string followed by the weekday that
			// TimeUtil.parseDate derives from it.
			String time = getItem(position).getImgs_creatime_y_m();
			String week = TimeUtil.parseDate(time);
			holder.text.setText(time + "   " + week);
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with equal section values share one header, and the sticky list groups neighbouring
		// rows by this id.
		return imgsFolders.get(position).section;
	}

	class HeaderViewHolder {
		TextView text;
	}

	/**
	 * Caches a row's child views and its joined task text. The holder is stored as the row view's
	 * tag so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		ImageView img_url;
		TextView img_address;
		ImgLabelView imgLabelView_type;
		ImageView img_opear;
		CheckBox mCheckBox;
		String mTask;
	}

	/***
	 * 动态添加TextView,显示标签
	 */
	private void addTextView(String lable, ImgLabelView imgLabelView_task) {
		// Each label is a new TextView with white text, a 1-pixel margin and the shape_textback
		// background. requestLayout makes ImgLabelView lay out its children again after each add.
		TextView child = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(1, 1, 1, 1);
		child.setLayoutParams(params);
		child.setBackgroundResource(R.drawable.shape_textback);
		child.setText(lable);
		child.setTextColor(Color.WHITE);
		imgLabelView_task.addView(child);
		imgLabelView_task.requestLayout();
	}

	/**
	 * Sends the file through the system chooser, using a content URI from GFileProvider and a
	 * generic binary MIME type. A path with no file does nothing.
	 */
	private void shareCurItem(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {// 文件存在才做分享操作
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("application/octet-stream");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "发送文件");
			shareIntent.putExtra(Intent.EXTRA_STREAM, GFileProvider.getUriForFile(mContext, file));
			shareIntent = Intent.createChooser(shareIntent, "发送压缩包");
			mContext.startActivity(shareIntent);
		}
	}

	/**
	 * Callbacks to the host screen. In this class, only fileDeleteListener is called, at the end
	 * of a confirmed delete.
	 */
	public interface FileOpearListener {
		void fileOperListener(int mCount);

		void fileDeleteListener();

		void fileHebingListener();
	}

	public void setOnFileOpearListener(FileOpearListener mListener) {
		this.listener = mListener;
	}

	/**
	 * Toggles one position's flag and adds or removes the folder in checkedFolders to match.
	 * Positions with no flag entry are left alone, but selection mode is switched on and the list
	 * redrawn in every case.
	 */
	public void setCheck(int position, ImgsFolder imgsFolder) {
		if (mCBFlag != null) {
			if (mCBFlag.get(position) != null) {
				boolean state = mCBFlag.get(position);
				if (state) {
					mCBFlag.put(position, false);
					removeFolderChecked(imgsFolder);
				} else {
					mCBFlag.put(position, true);
					addFolderChecked(imgsFolder);
				}
			}
		}
		isShowCheck = true;
		notifyDataSetChanged();
	}

	/**
	 * Leaves selection mode: every flag is cleared, along with the checked list, then the list is
	 * redrawn and the popup-close broadcast is sent.
	 */
	public void setCancel() {
		if (imgsFolders != null) {
			for (int i = 0, n = imgsFolders.size(); i < n; i++) {
				mCBFlag.put(i, false);
			}
			checkedFolders.clear();
			notifyDataSetChanged();
			isShowCheck = false;
			closePop();
		}
	}

	/**
	 * Marks every position and replaces checkedFolders with all folders, so both stay in step. It
	 * does not change isShowCheck.
	 */
	public void setSelectAll() {
		for (int i = 0, n = imgsFolders.size(); i < n; i++) {
			mCBFlag.put(i, true);
		}
		if (checkedFolders == null)
			checkedFolders = new ArrayList<ImgsFolder>();
		else
			checkedFolders.clear();
		checkedFolders.addAll(imgsFolders);
		notifyDataSetChanged();
	}

	/**
	 * Does nothing without a checked folder. Otherwise it asks for confirmation before deleting.
	 */
	public void setDelete() {

		if (checkedFolders == null || checkedFolders.size() == 0)
			return;
		OperConfirmDialog.build(mContext, mContext.getString(R.string.prompt), "确定删除当前文件夹?",
				new OperConfirmDialog.OnOkClickListener() {
					@Override
					public void onOkClick() {
						// An image file is deleted only when it lies under the app's root
						// directory and ManagerDB counts at most one record with that path, so
						// files shared by other records or stored elsewhere survive. The gallery
						// is then told about the path. Every image record and the folder record
						// are deleted either way.
						for (int i = checkedFolders.size() - 1; i >= 0; i--) {
							for (ImgsInfo imgsInfo : checkedFolders.get(i)
									.getImgsInfoList()) {
								if (imgsInfo.getImg_url().startsWith(
										GIMGPathConfig.instance().getRootDir())) {
									if (ManagerDB.getInstance().getImgsCounts(
											imgsInfo.getImg_url()) <= 1) {
										File file = new File(imgsInfo.getImg_url());
										if (file.exists())
											file.delete();
										MediaDataUpdate.updateGallery(imgsInfo.getImg_url());
									}
								}
								imgsInfo.delete();
							}
							checkedFolders.get(i).delete();
							// The folder is also dropped from the adapter's own list, so the
							// redraw in setCancel no longer shows it.
							if (imgsFolders != null
									&& imgsFolders.contains(checkedFolders.get(i))) {
								imgsFolders.remove(checkedFolders.get(i));
							}
						}
						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						setCancel();
						closePop();

						new DbInfoSavePost();
						if (listener != null)
							listener.fileDeleteListener();
					}
				}).show();

	}

	/**
	 * Zips the checked folders into one archive and shares it. Every plain file in the zip
	 * directory is removed first, so only the newest archive stays there.
	 */
	public void setzip() {
		if (checkedFolders == null || checkedFolders.size() == 0)
			return;
		int mCount = checkedFolders.size();
		File filed = new File(GIMGPathConfig.instance().getIMGzipPath());
		if (!filed.exists())
			filed.mkdirs();
		if (filed.isDirectory()) {
			File[] childFiles = filed.listFiles();
			for (int j = 0; j < childFiles.length; j++) {
				if (childFiles[j].isFile()) {
					childFiles[j].delete();
				}
			}
		}
		String path = GIMGPathConfig.instance().getIMGzipPath() + File.separator + "批量照片-来自【工程随手拍】APP.zip";
		String newPath = null;
		File fl = new File(path);
		if (fl.exists())
			fl.delete();
		try {
			ZipFile zipFile = new ZipFile(path);
			// Entry names are encoded as GBK.
			zipFile.setFileNameCharset("GBK");
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 设置压缩方法
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_FASTEST); // 设置压缩级别
			// Each folder adds its existing image files and a records file. Its name text is the
			// address (or new_record), then "-task" and "-type" when present, for example
			// "Yard-Survey-Crack". With several folders, each goes under a root folder named by
			// that text plus the folder id. With one folder, the files stay at the zip root and
			// the text later names the archive.
			for (int i = checkedFolders.size() - 1; i >= 0; i--) {
				ImgsFolder imgsFolder = checkedFolders.get(i);
				StringBuffer sb = new StringBuffer();
				ArrayList<File> filesToAdd = new ArrayList<File>();
				for (ImgsInfo imgsInfo : imgsFolder.getImgsInfoList()) {
					File file = new File(imgsInfo.getImg_url());
					if (file.exists())
						filesToAdd.add(file);
				}
				String addressName = ImgGson.getAddress(imgsFolder.getImgs_address());
				if (TextUtils.isEmpty(addressName))
					addressName = mContext.getString(R.string.new_record);
				sb.append(addressName);
				String taskName = ImgGson.getTask(imgsFolder.getImgs_task_gson());
				if (!TextUtils.isEmpty(taskName))
					sb.append("-").append(taskName);
				String typeName = ImgGson.getType(imgsFolder.getImgs_type_gson());
				if (!TextUtils.isEmpty(typeName))
					sb.append("-").append(typeName);
				// The shared records file is rewritten with this folder's serialised data just
				// before being added, so each folder's entry holds its own data.
				ZipRecordsStorage.instance().record = ImgGson.getFolderToString(imgsFolder);
				ZipRecordsStorage.instance().saveToFile(GIMGPathConfig.instance().getZipRecordsFileName());
				filesToAdd.add(new File(GIMGPathConfig.instance().getZipRecordsFileName()));
				if (mCount > 1)
					parameters.setRootFolderInZip(sb.toString() + imgsFolder.getId() + "/");
				else if (mCount == 1)
					newPath = GIMGPathConfig.instance().getIMGzipPath() + File.separator + sb.toString()
							+ ".zip";
				if (filesToAdd.size() > 0)
					zipFile.addFiles(filesToAdd, parameters);
			}
		} catch (ZipException e) {
			e.printStackTrace();
			// The half-made archive is removed, so it is not shared below.
			new File(path).delete();
			Toast.makeText(mContext, "压缩失败", Toast.LENGTH_SHORT).show();
		}

		// checkedFolders is emptied whether or not zipping worked, but mCBFlag and selection mode
		// are left as they are.
		checkedFolders.clear();
		File f = new File(path);
		// A single folder's archive is renamed to its name text before sharing, while several
		// folders are shared under the fixed name. After a failure, the archive no longer exists,
		// so neither branch shares anything.
		if (mCount == 1) {
			if (f.exists() && newPath != null) {
				if (f.renameTo(new File(newPath)))
					shareCurItem(newPath);
			}
		} else if (mCount > 1) {
			shareCurItem(path);
		}
	}

	/**
	 * Tells the receiver of the operation broadcast to close its popup.
	 */
	private void closePop() {
		Intent intent = new Intent("oper.broadcast.action");
		intent.putExtra("pop", "close");
		mContext.sendBroadcast(intent);
	}

	public boolean getCheckBoxShow() {
		return isShowCheck;
	}

	public List<ImgsFolder> getFolderList() {
		return imgsFolders;
	}

	/**
	 * Needs at least two checked folders. It builds a new folder that copies the first checked
	 * folder's fields and holds the images of all checked folders. The other folders go to
	 * ImgListStorage.hebingData, and PhotosInfoActivity opens with paperItem 1 and MODIFYSTATE 2.
	 */
	public void hebing() {
		if (checkedFolders == null || checkedFolders.size() < 2) {
			Toast.makeText(mContext, "至少要选择两项", Toast.LENGTH_SHORT).show();
			return;
		}
		ImgsFolder imgsFolder = checkedFolders.get(0);
		List<ImgsInfo> infoList = new ArrayList<ImgsInfo>();
		if (imgsFolder != null && imgsFolder.getImgsInfoList() != null
				&& imgsFolder.getImgsInfoList().size() > 0) {
			infoList.addAll(imgsFolder.getImgsInfoList());
		}
		List<ImgsFolder> hbdata = new ArrayList<ImgsFolder>();
		if (infoList == null)
			infoList = new ArrayList<ImgsInfo>();

		// The first folder's images come first. The rest are walked from last to second, so their
		// images follow in reverse selection order.
		for (int i = checkedFolders.size() - 1; i >= 1; i--) {
			ImgsFolder folders = checkedFolders.get(i);
			if (folders != null) {
				hbdata.add(folders);
				List<ImgsInfo> lists = folders.getImgsInfoList();
				if (lists != null && lists.size() > 0)
					infoList.addAll(lists);
			}
		}
		ImgsFolder newFolder = getImgsFolder(imgsFolder, infoList);
		ImgListStorage.instance().addAlreadyExistImg(newFolder);
		ImgListStorage.instance().hebingData(hbdata);
		Intent intent = new Intent();
		intent.setClass(mContext, PhotosInfoActivity.class);
		intent.putExtra("paperItem", 1);
		intent.putExtra("MODIFYSTATE", 2);
		mContext.startActivity(intent);

		closePop();
	}

	/**
	 * Together with addFolderChecked, this keeps checkedFolders free of duplicates, using
	 * ImgsFolder's equals for contains and remove.
	 */
	private void removeFolderChecked(ImgsFolder folder) {
		if (folder == null || checkedFolders == null
				|| checkedFolders.size() <= 0)
			return;
		if (checkedFolders.contains(folder))
			checkedFolders.remove(folder);
	}

	private void addFolderChecked(ImgsFolder folder) {
		if (folder == null || checkedFolders == null)
			return;
		if (!checkedFolders.contains(folder))
			checkedFolders.add(folder);
	}

	// 弹出气泡点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only btn_oper acts. It opens the operation popup and toggles the row at the popup's
			// position, just as tapping a row's icon does.
			int positon = menuWindow.getCulPosition();
			menuWindow.getAddressPath();
			menuWindow.getType();
			menuWindow.getTask();

			menuWindow.dismiss();
			StringBuffer sb = new StringBuffer();
			List<ImgsInfo> imgs = new ArrayList<ImgsInfo>();
			imgs.addAll(getItem(positon).getImgsInfoList());

			switch (v.getId()) {
				case R.id.btn_oper:
					Intent intent = new Intent("oper.broadcast.action");
					intent.putExtra("pop", "open");
					mContext.sendBroadcast(intent);
					setCheck(positon, getItem(positon));
					break;

				default:
					break;
			}

		}

	};

	/**
	 * Copies the source folder's id and descriptive fields into a new ImgsFolder but swaps in the
	 * given image list. The source folder is not modified here.
	 */
	private ImgsFolder getImgsFolder(ImgsFolder mImgsFolder,
			List<ImgsInfo> mInfoList) {
		ImgsFolder imgsFolder = new ImgsFolder();
		imgsFolder.setId(mImgsFolder.getId());
		imgsFolder.setImgs_address(mImgsFolder.getImgs_address());
		imgsFolder.setImgs_creatime_y_m(mImgsFolder.getImgs_creatime_y_m());
		imgsFolder.setImgs_creatime_h_s(mImgsFolder.getImgs_creatime_h_s());
		imgsFolder.setImgs_create_m_s(mImgsFolder.getImgs_create_m_s());
		imgsFolder.setImgs_extra(mImgsFolder.getImgs_extra());
		imgsFolder.setImgs_task_gson(mImgsFolder.getImgs_task_gson());
		imgsFolder.setImgs_type_gson(mImgsFolder.getImgs_type_gson());
		imgsFolder.setEnd_time(mImgsFolder.getEnd_time());
		imgsFolder.setImgsInfoList(mInfoList);
		imgsFolder.setDwgpath(mImgsFolder.getDwgpath());
		return imgsFolder;
	}

}
