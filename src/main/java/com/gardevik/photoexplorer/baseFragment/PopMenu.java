/*
 * Shows a full-screen popup of every label from LableListStorage as selectable tags, at most five
 * at a time, with labels already in GToolApplication's selectPosSet preselected. Each selection
 * change rebuilds chooseLables from the chosen positions. OK reports that set to the listener with
 * true, stores it back into selectPosSet and dismisses; any dismiss, including after OK or Cancel,
 * reports it again with false. Build it, optionally set the listener, then call showAsDropDown.
 */
package com.gardevik.photoexplorer.baseFragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.flowlayout.FlowLayout;
import com.gardevik.photoexplorer.flowlayout.TagAdapter;
import com.gardevik.photoexplorer.flowlayout.TagFlowLayout;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PopMenu implements View.OnClickListener {

    private Context mContext;
    private PopupWindow popupWindow;
    private ArrayList<String> getLables = new ArrayList<String>(); //获取所有标签列表，用于标签列表显示
    /**
     * Positions in getLables that start out selected, found by matching names against the
     * application-wide selection.
     */
    private Set<Integer> currentLables = new HashSet<Integer>();

    private DialogDismissLisener dialogDismissLisener;
    private Button cancel;
    private Button ok;
    private TagFlowLayout mFlowLayout;
    private TagAdapter<String> mAdapter;
    private View layout;
    /**
     * Names of the currently chosen labels; it is replaced by a new set on every selection change,
     * never cleared in place.
     */
    private Set<String> chooseLables;
    private ScrollView scrollview;

    @SuppressLint("NewApi")
    public PopMenu(Context context) {
        this.mContext = context;
        final LayoutInflater mInflater = LayoutInflater.from(context);
        layout = mInflater.inflate(R.layout.popmenu, null);
        getLables = LableListStorage.instance().getAllLables();
        layout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mFlowLayout = (TagFlowLayout) layout.findViewById(R.id.id_flowlayout);
        scrollview = (ScrollView) layout.findViewById(R.id.scrollview);
        cancel = (Button) layout.findViewById(R.id.cancel);
        ok = (Button) layout.findViewById(R.id.ok);
        chooseLables = new HashSet<String>();
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);//去边界反弹
        mFlowLayout.setMaxSelectCount(5);
        mAdapter = new TagAdapter<String>(getLables) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.labletext,
                        mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        mFlowLayout.setAdapter(mAdapter);
        // Preselection compares every label with every stored name, so it costs labels × stored
        // names. Example: labels [a, b, c] with stored {c} gives currentLables {2} and
        // chooseLables {c}. A label that appears twice in the list gets both positions selected.
        for (int i = 0; i < getLables.size(); i++) {
            for (String label :GToolApplication.getInstance().selectPosSet) {
                if (getLables.get(i).equals(label)) {
                    chooseLables.add(label);
                    currentLables.add(i);
                }
            }

        }

        // Selected positions are handed to the adapter only when at least one stored name matched.
        if (currentLables.size() > 0)
            mAdapter.setSelectedList(currentLables);

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Only shows a toast when the layout reports more than five selected; the handler
                // returns true in every case.
                if (mFlowLayout.getCurrentSeletctCount() > 5) {
                    Toast.makeText(mContext, mContext.getString(R.string.max_tag5), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // A fresh set is built because OK may already have stored the previous set in
                // selectPosSet by reference; clearing that set would change the stored selection
                // too.
                chooseLables = new HashSet<String>();
                Iterator<Integer> iterator = selectPosSet.iterator();
                while (iterator.hasNext()) {
                    Integer position = iterator.next();
                    // Positions index into getLables, the same list the adapter was built from, so
                    // each maps back to its label text.
                    chooseLables.add(getLables.get(position));
                }
            }
        });

        popupWindow = new PopupWindow(this.layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //关闭PopupWindow时执行的监听
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // PopupWindow.dismiss runs this listener, so after OK the listener is called
                // twice: first with true from onClick, then with false from here.
                if (dialogDismissLisener != null) {
                    dialogDismissLisener.setDialogLable(chooseLables, false);
                }
            }
        });

    }

    public void showAsDropDown(View parent) {
        popupWindow.showAsDropDown(parent);
        // These flags are set after the window is shown, and update() applies them to the window
        // that is already visible.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Returns the listener it was given, so the call can be chained or assigned.
     */
    public DialogDismissLisener setDialogDismissLisener(
            DialogDismissLisener lisener) {
        this.dialogDismissLisener = lisener;
        return dialogDismissLisener;
    }

    public interface DialogDismissLisener {
        /**
         * enableot is true only when the call comes from the OK button and false when it comes
         * from a dismiss.
         */
        public void setDialogLable(Set<String> chlables, Boolean enableot);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                if (dialogDismissLisener != null) {
                    dialogDismissLisener.setDialogLable(chooseLables, true);
                }
                // The same set object becomes the application-wide selection; the next PopMenu
                // preselects from it.
                GToolApplication.getInstance().selectPosSet = chooseLables;
                dismiss();
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
