/*
 * List adapter that shows one user name per row from the given ThankUserUtil list, using the
 * platform's single-line simple_list_item_1 row.
 */
package com.gardevik.photoexplorer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardevik.photoexplorer.util.ThankUserUtil;

import java.util.ArrayList;

/**
 * 感谢名单列表，每行一个用户名
 */
public class ThankForUserAdapter extends BaseAdapter {
    private ArrayList<ThankUserUtil> users;
    private Context context;

    public ThankForUserAdapter(ArrayList<ThankUserUtil> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public ThankUserUtil getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then reused; the root of the platform layout is a
            // TextView, and the cast below depends on that.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(users.get(position).getUserName());
        return convertView;
    }
}
