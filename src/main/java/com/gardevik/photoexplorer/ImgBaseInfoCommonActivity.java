/*
 * Lets the user check, add, rename, delete and drag-reorder the entries of one of three stored
 * lists (addresses, tasks or types), chosen by the "ret" extra. getInfo loads the list from
 * ManagerDB into comList, and the adapter holds that same list object. Checked state lives in the
 * adapter's mCBFlag map, keyed by row position. Every change to comList (insert at 0, removal,
 * drag move) must therefore be mirrored in mCBFlag. Pressing oks serializes the checked entries to
 * JSON, returns them under "result" with a code for each list kind, and finishes.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.gardevik.photoexplorer.camera.customview.WaterMarkCustomPopwindow;
import com.gardevik.photoexplorer.common.ImgInfoRetCode;
import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ImgsTask;
import com.gardevik.photoexplorer.db.ImgsType;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.mobeta.android.dslv.DragSortListView;
import com.gardevik.photoexplorer.topnewgrid.ConfirmDialog;
import com.gardevik.photoexplorer.topnewgrid.OperConfirmDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.crud.DataSupport;

/**
 * 
 *@Description:自定义选择列表 包括标签 类型 部位
 */
public class ImgBaseInfoCommonActivity extends Activity implements
		View.OnClickListener {

	private TextView back, title, add;
	private DragSortListView listView;
	private Button oks;
	private ImgBaseInfoCommonAdapter<?> baseInfoCommonAdapter;

	@SuppressWarnings("rawtypes")
	private List comList;
	/**
	 * Screen title for the chosen list kind; it stays empty when ret matches none of the three
	 * codes.
	 */
	private String tit = "";
	/**
	 * List kind taken from the intent; it selects the entity class in every switch below.
	 */
	private int ret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);

		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		oks = (Button) findViewById(R.id.oks);
		add = (TextView) findViewById(R.id.add);
		listView = (DragSortListView) findViewById(R.id.list);
		back.setOnClickListener(this);
		title.setOnClickListener(this);
		oks.setOnClickListener(this);
		add.setOnClickListener(this);

		// The starting intent must carry extras, or getExtras() returns null; an absent "ret"
		// reads as 0.
		ret = getIntent().getExtras().getInt("ret");
		switch (ret) {
		case ImgInfoRetCode.RC_ADDRESS:
			tit = getString(R.string.img_address);
			break;
		case ImgInfoRetCode.RC_TASK:
			tit = getString(R.string.img_task);
			break;
		case ImgInfoRetCode.RC_TYPE:
			tit = getString(R.string.img_type);
			break;
		}
		title.setText(tit);
		// ret must be set before getInfo runs, because getInfo uses it to choose which table to
		// load.
		baseInfoCommonAdapter = new ImgBaseInfoCommonAdapter<>(this,
				getInfo(), ret);
		listView.setAdapter(baseInfoCommonAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Tapping anywhere on a row flips that row's flag, then redraws so the checkbox
				// matches.
				baseInfoCommonAdapter.setCheck(position);
				baseInfoCommonAdapter.notifyDataSetChanged();
			}
		});
		listView.setDropListener(onDrop);
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void drop(int from, int to) {
			// Rebuilds the flags in the new row order, so a moved row keeps its checked state.
			Map<Integer, Boolean> map = new LinkedHashMap<Integer, Boolean>();
			Boolean fromshow = baseInfoCommonAdapter.mCBFlag.get(from);
			Boolean toshow = baseInfoCommonAdapter.mCBFlag.get(to);
			List<Boolean> allshow = new ArrayList<Boolean>();
			// Copies the flags in insertion order, which matches positions 0..n-1 because every
			// rebuild inserts keys in ascending order.
			for (Boolean b : baseInfoCommonAdapter.mCBFlag.values()) {
				allshow.add(b);
			}
			if (from != to) {
				Object item = comList.get(from);
				// Moving down inserts past the target and then removes the original. For example,
				// with [A,B,C,D], from=1 and to=3, adding B at 4 and removing index 1 gives
				// [A,C,D,B].
				if (from < to) {
					comList.add(to + 1, item);
					comList.remove(from);
					allshow.add(to + 1, fromshow);
					allshow.remove(from);

				} else {
					// Moving up inserts first, which shifts the original one slot right, hence
					// from+1. For example, with [A,B,C,D], from=3 and to=1, the steps give
					// [A,D,B,C].
					comList.add(to, item);
					comList.remove(from + 1);
					allshow.add(to, fromshow);
					allshow.remove(from + 1);

				}
				// Re-keys the reordered flags as 0..n-1 so mCBFlag.get(i) again refers to row i.
				for (int i = 0; i < allshow.size(); i++) {
					map.put(i, allshow.get(i));
				}
				baseInfoCommonAdapter.mCBFlag.clear();
				baseInfoCommonAdapter.mCBFlag.putAll(map);
				listView.moveCheckState(from, to);
				baseInfoCommonAdapter.notifyDataSetChanged();
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
		}
	};

	/**
	 * Falls back to an empty list when the query gives null or ret is unknown, so the adapter and
	 * later add calls always have a list.
	 */
	private List<?> getInfo() {
		switch (ret) {
		case ImgInfoRetCode.RC_ADDRESS:
			comList = ManagerDB.getInstance().findImgsAddresses();
			break;
		case ImgInfoRetCode.RC_TASK:
			comList = ManagerDB.getInstance().findImgsTask();
			break;
		case ImgInfoRetCode.RC_TYPE:
			comList = ManagerDB.getInstance().findImgsType();
			break;
		}
		if (comList == null) {
			comList = new ArrayList<>();
		}
		return comList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// New entries go to index 0 of comList before addText runs. addText shifts every flag
			// down one and checks row 0, so the order keeps the flags aligned with the rows.
			ConfirmDialog.OnOkClickListener onOkClickListener = new ConfirmDialog.OnOkClickListener() {

				@SuppressWarnings("unchecked")
				@Override
				public void onOkClick(String getText) {
					if (!TextUtils.isEmpty(getText)) {
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						switch (ret) {
						case ImgInfoRetCode.RC_ADDRESS:
							ImgsAddress imgsAddress = new ImgsAddress();
							imgsAddress.setImg_address(getText);
							imgsAddress.setCurtime(df.format(new Date()));
							comList.add(0, imgsAddress);
							imgsAddress.save();
							break;
						case ImgInfoRetCode.RC_TASK:
							ImgsTask imgsTask = new ImgsTask();
							imgsTask.setImgs_task(getText);
							imgsTask.setCur_time(df.format(new Date()));
							comList.add(0, imgsTask);
							imgsTask.save();
							break;
						case ImgInfoRetCode.RC_TYPE:
							ImgsType imgsType = new ImgsType();
							imgsType.setImg_type(getText);
							imgsType.setCur_time(df.format(new Date()));
							comList.add(0, imgsType);
							imgsType.save();
							break;
						}
						baseInfoCommonAdapter.addText();
					}
				}
			};
			ConfirmDialog confirmDialog = ConfirmDialog.build(this,
					"添加部位", null, onOkClickListener);
			confirmDialog.show();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.oks:
			save();
			finish();
			break;
		// The delete and update icons live in list rows. The adapter points them at this activity
		// and tags each one with its row position.
		case R.id.delete:

			int position = (Integer) v.getTag();
			// 删除
			delete(position);
			break;
		case R.id.update:
			int pos = (Integer) v.getTag();
			Object tClass = baseInfoCommonAdapter.getItem(pos);
			update(tClass);

			break;
		}
	}

	/**
	 * Builds the result for the caller. Only rows whose flag is true are kept, and the loop needs
	 * a flag for every index below getCount(), since a missing one cannot be unboxed. When nothing
	 * is checked, "result" is an empty string.
	 */
	private void save() {

		Gson gson = new Gson();
		String gsonpath = "";
		int code = 0;
		switch (ret) {
		case ImgInfoRetCode.RC_ADDRESS:
			List<ImgsAddress> addressList = new ArrayList<>();
			int count = baseInfoCommonAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (baseInfoCommonAdapter.mCBFlag.get(i)) {
					addressList.add((ImgsAddress) comList.get(i));
				}
			}
			Type type = new TypeToken<ArrayList<ImgsAddress>>() {
			}.getType();
			if (addressList.size() > 0) {
				gsonpath = gson.toJson(addressList, type);
			}
			// Result code for addresses; tasks use 10012 and types 10013.
			code = 10011;
			break;
		case ImgInfoRetCode.RC_TASK:

			List<ImgsTask> taskList = new ArrayList<>();
			count = baseInfoCommonAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (baseInfoCommonAdapter.mCBFlag.get(i)) {
					taskList.add((ImgsTask) comList.get(i));
				}
			}
			type = new TypeToken<ArrayList<ImgsTask>>() {
			}.getType();
			if (taskList.size() > 0) {
				gsonpath = gson.toJson(taskList, type);
			}
			code = 10012;
			break;
		case ImgInfoRetCode.RC_TYPE:
			List<ImgsType> typeList = new ArrayList<>();
			count = baseInfoCommonAdapter.getCount();
			for (int i = 0; i < count; i++) {
				if (baseInfoCommonAdapter.mCBFlag.get(i)) {
					typeList.add((ImgsType) comList.get(i));
				}
			}
			type = new TypeToken<ArrayList<ImgsType>>() {
			}.getType();
			if (typeList.size() > 0) {
				gsonpath = gson.toJson(typeList, type);
			}
			code = 10013;
			break;
		}
		Intent intent = new Intent();
		intent.putExtra("result", gsonpath);
		setResult(code, intent);
	}

	/**
	 * Finds the entity kind with instanceof and prefills the popup with its current label. At most
	 * one of the three final references is non-null, and the callback uses it to decide what to
	 * write.
	 */
	private void update(Object tClass) {
		String getInfo = "";
		ImgsAddress address = null;
		ImgsType type = null;
		ImgsTask task = null;
		if (tClass instanceof ImgsAddress) {
			address = (ImgsAddress) tClass;
			getInfo = address.getImg_address();
		} else if (tClass instanceof ImgsTask) {
			task = (ImgsTask) tClass;
			getInfo = ((ImgsTask) tClass).getImgs_task();
		} else if (tClass instanceof ImgsType) {
			type = (ImgsType) tClass;
			getInfo = type.getImg_type();
		}

		final ImgsAddress finalAddress = address;
		final  ImgsType finaltype = type;
		final ImgsTask finaltask = task;

		WaterMarkCustomPopwindow.build(this, getInfo,
				new WaterMarkCustomPopwindow.OnOkClickListener() {
					@Override
					public void onOkClick(String edittext) {
						// Whitespace is stripped before saving, so input made only of spaces is
						// ignored and nothing is written.
						String s = replaceBlank(edittext);
						if (s == null || s.length() == 0) {
							return;
						}
						if (finalAddress != null) {
							finalAddress.setImg_address(s);
							// Writes the edited record back by its id. The same object is still in
							// comList, so redrawing shows the new label.
							finalAddress.update(finalAddress.getId());
						} else if (finaltype != null) {
							finaltype.setImg_type(s);
							finaltype.update(finaltype.getId());
						} else if (finaltask != null) {
							finaltask.setImgs_task(s);
							finaltask.update(finaltask.getId());
						}
						baseInfoCommonAdapter.notifyDataSetChanged();
					}
				}, "请输入", 10000).show();
	}

	/**
	 * Reads the label for the confirm prompt and the record id before the dialog opens. The
	 * callback needs only the final id and the position.
	 */
	private void delete(final int position) {
		String getInfo = "";
		int getId = 0;
		switch (ret) {
		case ImgInfoRetCode.RC_ADDRESS:
			ImgsAddress address = (ImgsAddress) comList.get(position);
			getInfo = address.getImg_address();
			getId = address.getId();
			break;
		case ImgInfoRetCode.RC_TASK:
			ImgsTask imgsTask = (ImgsTask) comList.get(position);
			getInfo = imgsTask.getImgs_task();
			getId = imgsTask.getId();
			break;
		case ImgInfoRetCode.RC_TYPE:
			ImgsType imgsType = (ImgsType) comList.get(position);
			getInfo = imgsType.getImg_type();
			getId = imgsType.getId();
			break;
		}
		 if(getInfo==null){
			 getInfo = "";
		 }
		final int gid = getId;
		OperConfirmDialog confirmDialog = OperConfirmDialog.build(this,
				getString(R.string.prompt), "[" + getInfo + "]"
						+ getString(R.string.delete_sure),
				new OperConfirmDialog.OnOkClickListener() {

					@Override
					public void onOkClick() {
						Class<?> modelClass = null;
						switch (ret) {
						case ImgInfoRetCode.RC_ADDRESS:
							modelClass = ImgsAddress.class;
							break;
						case ImgInfoRetCode.RC_TASK:
							modelClass = ImgsTask.class;
							break;
						case ImgInfoRetCode.RC_TYPE:
							modelClass = ImgsType.class;
							break;
						}
						if (modelClass != null) {
							// Deletes the stored row by id. If ret is unknown, only the in-memory
							// row is removed.
							DataSupport.delete(modelClass, gid);
						}
						// comList must shrink before removeText, because removeText redraws using
						// the list size.
						comList.remove(position);
						baseInfoCommonAdapter.removeText(position);
					}
				});
		confirmDialog.show();
	}
	/**
	 * 去除字符串中的空格
	 */
	public static String replaceBlank(String str) {
        String dest = "";
      
        if (str!=null) {
           
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
  }

}
