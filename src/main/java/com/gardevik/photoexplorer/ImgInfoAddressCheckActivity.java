/*
 * Address-only picker. It receives the previous selection as a JSON list in the "details" extra
 * and loads every stored address. It passes both lists to the adapter, then lets the user check,
 * add or delete entries. Pressing oks returns the checked addresses as JSON under "result" with
 * result code 10011 and closes the screen. Row flags live in the adapter's mCBFlag, keyed by
 * position, so additions and deletions here must be mirrored through addText and removeText.
 */
package com.gardevik.photoexplorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.photoexplorer.db.ImgsAddress;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.topnewgrid.ConfirmDialog;
import com.gardevik.photoexplorer.topnewgrid.OperConfirmDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ImgInfoAddressCheckActivity extends Activity implements
		View.OnClickListener {

	private TextView back, title, add;
	private ListView listView;
	private Button oks;
	private ImgInfoAddressCheckAdapter checkAdapter;
	private List<ImgsAddress> addresses;
	/**
	 * Addresses chosen earlier, decoded from the incoming JSON.
	 */
	private List<ImgsAddress> compAddresses;
	private String detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check);

		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		oks = (Button) findViewById(R.id.oks);
		add = (TextView) findViewById(R.id.add);
		listView = (ListView) findViewById(R.id.list);
		back.setOnClickListener(this);
		title.setOnClickListener(this);
		oks.setOnClickListener(this);
		add.setOnClickListener(this);

		title.setText("部位");
		detail = getIntent().getExtras().getString("details");
		addresses = new ArrayList<>();
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<ImgsAddress>>() {
		}.getType();
		// Gson gives null for a null or empty string, so that case becomes an empty list.
		compAddresses = gson.fromJson(detail, type);
		if (compAddresses == null) {
			compAddresses = new ArrayList<>();
		}
		addresses = ManagerDB.getInstance().findImgsAddresses();
		checkAdapter = new ImgInfoAddressCheckAdapter(this, addresses,compAddresses);
		listView.setAdapter(checkAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reads the row's current checkbox from its ViewHolder tag and stores the opposite
				// value, which toggles the row.
				ImgInfoAddressCheckAdapter.ViewHolder h = (ImgInfoAddressCheckAdapter.ViewHolder) view.getTag();
				if (h.mCheckBox.isChecked()) {
					checkAdapter.mCBFlag.put(position, false);
				} else {
					checkAdapter.mCBFlag.put(position, true);
				}
				checkAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			ConfirmDialog.OnOkClickListener onOkClickListener = new ConfirmDialog.OnOkClickListener() {

				@Override
				public void onOkClick(String getText) {
					if (!TextUtils.isEmpty(getText)) {
						ImgsAddress imgsAddress = new ImgsAddress();
						imgsAddress.setImg_address(getText);
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						imgsAddress.setCurtime(df.format(new Date()));
						// Inserted at index 0 to match addText, which checks the new top row and
						// shifts the other flags down.
						addresses.add(0, imgsAddress);
						imgsAddress.save();
						checkAdapter.addText();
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
			break;
		case R.id.delete:
			// The row position comes from the delete icon's tag, which the adapter sets.
			final int position = (Integer) v.getTag();

			// 删除

			OperConfirmDialog operConfirmDialog = OperConfirmDialog.build(
					ImgInfoAddressCheckActivity.this, getString(R.string.prompt),
					"[" + addresses.get(position).getImg_address() + "]"
							+ getString(R.string.delete_sure),
					new OperConfirmDialog.OnOkClickListener() {

						@Override
						public void onOkClick() {
							// Deletes the stored row by its id first, then the list entry, then
							// the flag. The list must shrink before removeText redraws.
							DataSupport.delete(ImgsAddress.class, addresses
									.get(position).getId());
							addresses.remove(position);
							checkAdapter.removeText(position);
						}
					});
			operConfirmDialog.show();
			break;
		}
	}

	/**
	 * Collects the checked rows in list order. Each index below getCount() needs a flag, and an
	 * empty selection returns an empty string.
	 */
	private void save() {
		String gsonpath = "";
		List<ImgsAddress> list = new ArrayList<>();
		int count = checkAdapter.getCount();
		for (int i = 0; i < count; i++) {
			if (checkAdapter.mCBFlag.get(i)) {
				list.add(addresses.get(i));
			}
		}
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<ImgsAddress>>() {
		}.getType();
		if (list.size() > 0) {
			gsonpath = gson.toJson(list, type);
		}

		Intent intent = new Intent();
		intent.putExtra("result", gsonpath);
		setResult(10011, intent);

		finish();
	}

}
