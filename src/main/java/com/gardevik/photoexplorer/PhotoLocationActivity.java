/*
 * Lets the user choose a drawing image for the caller, either from a single-row horizontal grid of
 * recently used images or from the gallery through a system chooser. Every accepted choice is
 * stored in the shared field dwgPath and shown zoomable in the PhotoView through Picasso. Grid and
 * gallery picks are also recorded in DwgListStorage's recent list and saved. loadData fills the
 * grid and shows the path passed in as "details", using the views bound in initViews. Pressing the
 * confirm button returns dwgPath to the caller, and a guide overlay points at the add button until
 * it has been dismissed once.
 */
package com.gardevik.photoexplorer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.photoexplorer.baseFragment.CropSquareTransformation;
import com.gardevik.photoexplorer.guideview.Guide;
import com.gardevik.photoexplorer.guideview.GuideBuilder;
import com.gardevik.photoexplorer.guideview.component.DwgAddComponent;
import com.gardevik.photoexplorer.util.DwgListStorage;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;
import com.gardevik.photoexplorer.util.UriToFilepathUtil;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片定位界面
 */
public class PhotoLocationActivity extends BaseActivity implements View.OnClickListener {

    private TextView back;
    private TextView title;
    private Button btnOks;
    private PhotoView photoView;
    private ImageView imgAddDwg;
    private TextView tVTips;

    GridView gridView;
    List<String> data;


    private Guide guide;
    /**
     * Current selection; null until one comes from the "details" extra, the grid or the gallery,
     * and returned as it stands by closeWindow.
     */
    private String dwgPath;  //选取图纸的路径

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_folder_location);
        gridView = (GridView) findViewById(R.id.grid);
        back = (TextView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        imgAddDwg = (ImageView) findViewById(R.id.img_add_dwg);
        tVTips = (TextView) findViewById(R.id.tv_Tips);
        btnOks = (Button) findViewById(R.id.oks);

        title.setText("图纸位置");

        back.setOnClickListener(this);
        imgAddDwg.setOnClickListener(this);
        btnOks.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        data = new ArrayList<String>();
        // The grid works on this screen's own copy of the recent list, so paths added to storage
        // later do not appear in it while the screen stays open.
        data.addAll(DwgListStorage.instance().getRecentDwgList());
        setGridView();
        // A "details" path whose file no longer exists leaves the viewer empty and the tips
        // hidden; the tips appear only when no path was passed at all.
        dwgPath = getIntent().getExtras().getString("details");
        if (dwgPath != null) {
            File file = new File(dwgPath);
            if (file.exists()) {
                photoViewShow(dwgPath);
            }
        } else {
            tVTips.setVisibility(View.VISIBLE);
        }

        // The guide keeps being offered until its dismissal sets the GUIDE_IMAGEINFO_DWG flag.
        if (!SharedPreferencesUtil
                .getGuideSp(SharedPreferencesUtil.GUIDE_IMAGEINFO_DWG)) {
            // Posting defers the guide until the add button has been laid out, so the overlay can
            // find the button's position on screen to highlight.
            imgAddDwg.post(new Runnable() {
                @Override
                public void run() {
                    showGuideView();
                }
            });
        }

    }

    // 显示最近选取图纸
    private void setGridView() {
        // The grid is made wide enough for every item in one row: with 3 items on a density 2.0
        // screen the width is 3 × (100 + 4) × 2 = 624 px and each column 200 px, the extra 4 per
        // item allowing for the horizontal spacing.
        int size = data.size();
        int length = 100;
        DisplayMetrics dm = new DisplayMetrics();
        int gridviewWidth = 0;
        int itemWidth = 0;

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        gridviewWidth = (int) (size * (length + 4) * density);
        itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);

        gridView.setColumnWidth(itemWidth);
        gridView.setHorizontalSpacing(5);
        gridView.setStretchMode(GridView.NO_STRETCH);
        // One column per item keeps all items in a single row, and NO_STRETCH keeps each column at
        // itemWidth instead of spreading them over the grid's width.
        gridView.setNumColumns(size);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        final GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(), data);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a path whose file still exists is accepted; clicking a missing one leaves
                // the current selection and viewer unchanged.
                String path = adapter.getItem(position);
                if (path != null) {
                    File file = new File(path);
                    if (file.exists()) {
                        dwgPath = path;
                        photoViewShow(path);
                        // Records the clicked path in the recent list and persists it, just as the
                        // gallery branch does.
                        DwgListStorage.instance().addrecentDwgOpened(path);
                        DwgListStorage.instance().saveRecentDwg();
                        if (tVTips.getVisibility() == View.VISIBLE)
                            tVTips.setVisibility(View.GONE);
                    }
                }
            }

        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.oks:
                // Returns whatever dwgPath holds, which is null when nothing was ever chosen.
                closeWindow();
                break;
            case R.id.img_add_dwg:  //从相册中选取图纸
                try {
                    //选择图库
                    Intent intented = new Intent();
                    intented.setType("image/*");
                    intented.setAction(Intent.ACTION_GET_CONTENT);
                    Intent wrapperIntent = Intent.createChooser(intented, "添加图片");
                    // 10011 is the request code matched in onActivityResult; the chooser lets the
                    // user pick any app that can supply image content.
                    startActivityForResult(wrapperIntent, 10011);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "无法调用相册", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10011:
                // Without a returned intent nothing changes and no message is shown.
                if (data != null) {
                    Uri uri = data.getData();
                    String stringFilePath = null;

                    if (uri != null) {
                        // Build.VERSION.SDK is the API level as a string; from KitKat (19) on the
                        // URI is resolved by getPath_above19, on earlier levels by
                        // getFilePath_below19.
                        if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.KITKAT) {
                            stringFilePath = UriToFilepathUtil.getPath_above19(this,
                                    uri);
                        } else {
                            stringFilePath = UriToFilepathUtil.getFilePath_below19(uri, this);
                        }
                        // A URI that cannot be turned into a file path is dropped without a
                        // message, whereas a null URI shows a toast.
                        if (stringFilePath != null) {
                            // 存储选取图纸，供给其他界面使用
                            DwgListStorage.instance().addrecentDwgOpened(stringFilePath);
                            DwgListStorage.instance().saveRecentDwg();

                            photoViewShow(stringFilePath);  //追溯显示图片
                            dwgPath = stringFilePath;
                            if (tVTips.getVisibility() == View.VISIBLE) {
                                tVTips.setVisibility(View.GONE);
                            }

                        }

                    } else {
                        Toast.makeText(this, "从相册获取图片失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void photoViewShow(String path) {
        // A new attacher is made for each image, and update() runs once Picasso has set the
        // drawable so zoom and bounds follow the new picture; on a load error the callback does
        // nothing and the view keeps whatever it showed.
        final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
        Picasso.with(this)
                .load(new File(path))
                .into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        attacher.update();
                    }

                    @Override
                    public void onError() {

                    }

                });
    }

    /***
     * 关闭界面，
     */
    private void closeWindow() {
        Intent intent = new Intent();
        // The caller reads result code 10010 and the path from the "result" extra.
        intent.putExtra("result", dwgPath);
        setResult(10010, intent);
        finish();
    }


    // 进行引导界面的显示
    public void showGuideView() {
        // Highlights the add button with DwgAddComponent supplying the guide's content, dims the
        // rest at alpha 150 and fades out on exit.
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(imgAddDwg)
                .setAlpha(150)
                .setOverlayTarget(false)
                .setExitAnimationId(android.R.anim.fade_out)
                .setOutsideTouchable(false)
                .setHighTargetPadding(2);
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                SharedPreferencesUtil
                        .setGuideSp(SharedPreferencesUtil.GUIDE_IMAGEINFO_DWG);

            }
        });


        builder.addComponent(new DwgAddComponent());
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(false);
        guide.show(this);
    }

    /**
     * The adapter holds the same list instance as data, so a position indexes both alike.
     */
    public class GridViewAdapter extends BaseAdapter {

        Context context;
        List<String> list;
        public GridViewAdapter(Context _context, List<String> _list) {
            list = _list;
            context = _context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each item view is inflated anew and its image loaded from the file path, cropped
            // square, with default_error shown as placeholder.
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_location_dwg, null);
            ImageView imgItem = (ImageView) view.findViewById(R.id.img_item);
            Picasso.with(context)
                    .load(new File(list.get(position)))
                    .placeholder(R.drawable.default_error)
                    .transform(new CropSquareTransformation())
                    .into(imgItem);
            return view;
        }
    }

}
