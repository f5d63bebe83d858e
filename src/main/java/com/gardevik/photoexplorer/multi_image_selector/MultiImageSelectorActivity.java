/*
 * Shows a grid of images and returns the chosen file paths. onCreate seeds the selection from the
 * incoming list, then an AsyncTask queries the media store off the main thread and fills images.
 * Each tap toggles that path in resultList, updates the count on the commit button and redraws the
 * checkmarks. Commit returns the list as a "data" extra with RESULT_OK; back returns
 * RESULT_CANCELED with no data.
 */
package com.gardevik.photoexplorer.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.gardevik.photoexplorer.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择：按时间倒序列出设备上的图片，传入的 data 为已选图片；完成时以 data 返回所选图片路径
 */
public class MultiImageSelectorActivity extends Activity implements View.OnClickListener {
    /**
     * Paths in grid order, replaced only in onPostExecute on the main thread.
     */
    private final List<String> images = new ArrayList<String>();
    /**
     * Selected paths in the order chosen; preselected ones come first and may include paths that
     * are not in the grid.
     */
    private ArrayList<String> resultList = new ArrayList<String>();
    private ImageAdapter adapter;
    private Button btnCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // A missing extra leaves the selection empty.
        ArrayList<String> selected = getIntent().getStringArrayListExtra("data");
        if (selected != null) {
            resultList.addAll(selected);
        }
        btnCommit = (Button) findViewById(R.id.commit);
        btnCommit.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.grid);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // contains and remove compare paths as strings, so a tap only adds a path that is
                // not already there.
                if (resultList.contains(path)) {
                    resultList.remove(path);
                } else {
                    resultList.add(path);
                }
                updateCommit();
                adapter.notifyDataSetChanged();
            }
        });
        updateCommit();
        new ImageLoadTask().execute();
    }

    private void updateCommit() {
        // The string resource takes the selection count as its format argument.
        btnCommit.setText(getString(R.string.select_done, resultList.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                Intent data = new Intent();
                // Returns the selection in the order chosen.
                data.putStringArrayListExtra("data", resultList);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 读取媒体库中的图片，最新的在前
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            List<String> paths = new ArrayList<String>();
            // Reads the file path and date columns only, newest first by DATE_ADDED.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // query may return null, in which case the grid stays empty.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Skips rows whose path is missing or whose file no longer exists.
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
                cursor.close();
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            // Replaces the list on the main thread, then redraws the grid.
            images.clear();
            images.addAll(paths);
            adapter.notifyDataSetChanged();
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public String getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
                        .inflate(R.layout.list_item_lable_image, parent, false);
            }
            // Selection is read from resultList every time, since a recycled view still shows the
            // state of an earlier item.
            boolean checked = resultList.contains(images.get(position));
            convertView.findViewById(R.id.checkmark).setVisibility(checked ? View.VISIBLE : View.GONE);
            convertView.findViewById(R.id.mask).setVisibility(checked ? View.VISIBLE : View.GONE);
            // Picasso loads off the main thread, resizes to 200 x 200 and crops to fill; the
            // placeholder shows until the image arrives.
            Picasso.with(MultiImageSelectorActivity.this).load(new File(images.get(position)))
                    .placeholder(R.drawable.default_error).resize(200, 200).centerCrop()
                    .into((ImageView) convertView.findViewById(R.id.image));
            return convertView;
        }
    }
}
