/*
 * Backs an expandable filter list: groups are headings, and each child is a checkable entry
 * carrying a list of ImgsFolder records. Clicking a child flips its check and redraws.
 * getFolderFilterData turns all checked children into a filtered copy of the full record list in
 * that list's order, and rest clears every check.
 */
package com.gardevik.photoexplorer.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gardevik.photoexplorer.db.ImgsFolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 筛选列表：分组下的子项点击后选中或取消
 */
public class EListAdapter extends BaseExpandableListAdapter implements ExpandableListView.OnChildClickListener {
    private final Context context;
    private final ArrayList<Group> groups;
    private final List<ImgsFolder> folders;

    /** folders: every record, in the order the by-time list shows them */
    public EListAdapter(Context context, ArrayList<Group> groups, List<ImgsFolder> folders) {
        this.context = context;
        this.groups = groups;
        // Private copy of every record in display order, so later changes to the caller's list do
        // not affect filtering.
        this.folders = new ArrayList<ImgsFolder>(folders);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Group getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Child getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Stock one-line heading layout whose root is a TextView, so the cast below holds.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition).getTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Stock multiple-choice row whose root is a CheckedTextView.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        // The label shows the child's name and how many records it holds, such as "Arm (3)"; the
        // check mark comes from the Child, not the recycled view.
        Child child = getChild(groupPosition, childPosition);
        ((CheckedTextView) convertView).setText(child.getChildname() + " (" + child.getImgsFolderList().size() + ")");
        ((CheckedTextView) convertView).setChecked(child.getChecked());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The check state lives in the Child, so notifyDataSetChanged redraws the rows from it;
        // returning true marks the click as handled.
        getChild(groupPosition, childPosition).toggle();
        notifyDataSetChanged();
        return true;
    }

    /**
     * 选中子项的记录，按时间列表的顺序，每条记录一次；没有选中时为全部记录
     */
    public List<ImgsFolder> getFolderFilterData() {
        // Ids from every checked child go into one set, so a record under several checked children
        // counts once. Example: checked children holding ids {1,2} and {2,3} give {1,2,3}.
        Set<Integer> checked = new HashSet<Integer>();
        for (Group group : groups) {
            for (Child child : group.getChildren()) {
                if (child.getChecked()) {
                    for (ImgsFolder folder : child.getImgsFolderList()) {
                        checked.add(folder.getId());
                    }
                }
            }
        }
        List<ImgsFolder> result = new ArrayList<ImgsFolder>();
        // Walks the stored list, not the children, so the result follows display order. An empty
        // set lets every record pass, which also happens when the only checked children hold no
        // records.
        for (ImgsFolder folder : folders) {
            if (checked.isEmpty() || checked.contains(folder.getId())) {
                result.add(folder);
            }
        }
        return result;
    }

    /**
     * 取消所有选中
     */
    public void rest() {
        for (Group group : groups) {
            for (Child child : group.getChildren()) {
                // Only clears the flags; getFolderFilterData must be called again to get the full
                // list.
                child.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }
}
