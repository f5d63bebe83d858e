/*
 * Lets the user pick labels for a set of photo files passed in the launching intent, then records
 * which labels each photo has and which photos each label has, through LabelStore. onCreate reads
 * the photo paths, any preset labels and an edit flag from the intent extras, and fills the
 * selected grid (userGrid), the available grid (otherGrid) and a photo grid. A tap on a label adds
 * it to the other grid's adapter, snapshots the tapped cell and posts a runnable; animateMove
 * slides such a snapshot in an overlay over the window. The ok button starts SaveLabelsTask or
 * EditLabelsTask depending on the edit flag, and saveNewLabels and saveEditedLabels hold the two
 * ways of writing the label maps back to the store.
 */
package com.gardevik.photoexplorer.topnewgrid;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.a.a;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.topnewgrid.adapter.AvailableLabelAdapter;
import com.gardevik.photoexplorer.topnewgrid.adapter.PhotoAdapter;
import com.gardevik.photoexplorer.topnewgrid.adapter.SelectedLabelAdapter;
import com.gardevik.photoexplorer.topnewgrid.adapter.data.DefaultLabelLoader;
import com.gardevik.photoexplorer.topnewgrid.view.DragGrid;
import com.gardevik.photoexplorer.topnewgrid.view.OtherGridView;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Grid of chosen labels; clicks at position 0 are ignored and the last position opens the
     * add-label dialog.
     */
    DragGrid userGrid;
    OtherGridView otherGrid;
    private TextView backButton;
    private TextView okButton;
    private ArrayList<String> availableLabels = new ArrayList<>();
    private ArrayList<String> selectedLabels = new ArrayList<>();
    /**
     * Label given to photos that have no real label, that is when the chosen list holds only its
     * first entry and the add cell.
     */
    static String placeholderLabel = "未标记图片";
    SelectedLabelAdapter userAdapter;
    AvailableLabelAdapter otherAdapter;
    PhotoAdapter photoAdapter;
    /**
     * onItemClick ignores every tap while this is true.
     */
    boolean animating = false;
    int itemCount;
    a helper;
    List<String> photoPaths;
    GridView photoGrid;
    int maxItems;
    private List<String> tempList;
    /**
     * Taken from the "edite" extra. When it is null, back deletes the photo files and ok runs
     * SaveLabelsTask; the value "编辑" makes ok run EditLabelsTask; any other value makes ok do
     * nothing.
     */
    private String editMode;

    /**
     * Destroying the cache first makes the view render afresh, and the bitmap is built from the
     * cache before caching is turned off again; the returned ImageView is not attached to any
     * parent.
     */
    final ImageView createSnapshot(View targetView) {
        targetView.destroyDrawingCache();
        targetView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = Bitmap.createBitmap(targetView.getDrawingCache());
        targetView.setDrawingCacheEnabled(false);
        ImageView snapshotView = new ImageView(this);
        snapshotView.setImageBitmap(cacheBitmap);
        return snapshotView;
    }

    // Stores the chosen labels for new photos and adds those photos under each chosen label.
    static void saveNewLabels(ChannelActivity activity) {
        int labelIndex = 0;
        // Entries between the first and the last are registered with the store; for [A, B, C, +]
        // that is B and C, so index 0 and the trailing add cell are skipped.
        for (int i = 1; i < activity.userAdapter.getLabels().size() - 1; i++) {
            LabelStore.getInstance().addLabel((String) activity.userAdapter.getLabels().get(i));
        }
        Map photoLabels = LabelStore.getInstance().getPhotoLabels();
        Map<String, ArrayList<String>> labelPhotos = LabelStore.getInstance().getLabelPhotos();
        Gson gson = new Gson();
        // The same map type serializes both maps below.
        Type mapType = new NewLabelMapType(activity).getType();
        for (int i = 0; i < activity.photoPaths.size(); i++) {
            // With only two entries, the first entry and the add cell, each photo gets its own
            // list of those two followed by the placeholder, e.g. [A, +, placeholder].
            if (activity.userAdapter.getLabels().size() == 2) {
                List list = new ArrayList<>();
                list.addAll(activity.userAdapter.getLabels());
                list.add(placeholderLabel);
                photoLabels.put((String) activity.photoPaths.get(i), (ArrayList) list);
            } else {
                // Otherwise each photo is mapped to the list exactly as getLabels returns it.
                photoLabels.put((String) activity.photoPaths.get(i), (ArrayList) activity.userAdapter.getLabels());
            }
        }
        // The photo map is serialized here, before the label map is touched.
        String photoLabelsJson = gson.toJson(photoLabels, mapType);
        // Covers every entry but the last, index 0 included: for [A, B, +] both A and B gain the
        // photos; with two entries the loop runs once.
        for (; labelIndex < activity.userAdapter.getLabels().size() - 1; labelIndex++) {
            // The store can hand back no label map; one is created on the first pass.
            if (labelPhotos == null) {
                labelPhotos = new LinkedHashMap<>();
            }
            // With no real label, the photos are also filed under the placeholder; since the loop
            // then runs once, this happens once.
            if (activity.userAdapter.getLabels().size() == 2) {
                ArrayList list = new ArrayList<>();
                if (labelPhotos.get(placeholderLabel) == null) {
                    labelPhotos.put(placeholderLabel, (ArrayList) activity.photoPaths);
                } else {
                    list.addAll(labelPhotos.get(placeholderLabel));
                    list.addAll((ArrayList) activity.photoPaths);
                    labelPhotos.put(placeholderLabel, list);
                }
            }
            // A label not yet in the map gets the photoPaths list itself; a known label gets a new
            // list of its old paths followed by the new ones, with no check for duplicates.
            if (labelPhotos.get(activity.userAdapter.getLabels().get(labelIndex)) == null) {
                labelPhotos.put((String) activity.userAdapter.getLabels().get(labelIndex), (ArrayList) activity.photoPaths);
            } else {
                ArrayList list = new ArrayList<>();
                list.addAll(labelPhotos.get(activity.userAdapter.getLabels().get(labelIndex)));
                list.addAll((ArrayList) activity.photoPaths);
                labelPhotos.put((String) activity.userAdapter.getLabels().get(labelIndex), list);
            }
        }
        String labelPhotosJson = gson.toJson(labelPhotos, mapType);
        // Both JSON strings go to the store before save is called.
        LabelStore.getInstance().setLabelPhotosJson(labelPhotosJson);
        LabelStore.getInstance().setPhotoLabelsJson(photoLabelsJson);
        LabelStore.getInstance().save();
    }

    // Moves a snapshot of a label from its start to its end position in an overlay on the window.
    static void animateMove(ChannelActivity activity, View moveView, int[] startLocation, int[] endLocation, GridView sourceGrid) {
        int[] initLocation = new int[2];
        moveView.getLocationInWindow(initLocation);
        // The overlay fills the decor view, so the margins set below place the snapshot at window
        // coordinates.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout moveLayout = new LinearLayout(activity);
        moveLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        decorView.addView(moveLayout);
        int left = initLocation[0];
        int top = initLocation[1];
        // The snapshot's window position is read before it is put in the overlay, and that
        // position becomes its margins.
        moveLayout.addView(moveView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        moveView.setLayoutParams(params);
        // The translation runs from startLocation to endLocation in pixels, offset from the margin
        // position, over 300 ms.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet animationSet = new AnimationSet(true);
        // Without fill-after the snapshot jumps back to its margin position when the animation
        // ends; the listener gets the overlay, snapshot and source grid.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(moveAnimation);
        moveView.startAnimation(animationSet);
        animationSet.setAnimationListener(new MoveAnimationListener(activity, moveLayout, moveView, sourceGrid));
    }

    // Replaces the labels of edited photos and makes sure each chosen label lists those photos.
    static void saveEditedLabels(ChannelActivity activity) {
        for (int i = 1; i < activity.userAdapter.getLabels().size() - 1; i++) {
            LabelStore.getInstance().addLabel((String) activity.userAdapter.getLabels().get(i));
        }
        Map photoLabels = LabelStore.getInstance().getPhotoLabels();
        Map<String, ArrayList<String>> labelPhotos = LabelStore.getInstance().getLabelPhotos();
        for (int i = 0; i < activity.photoPaths.size(); i++) {
            // The label list is rebuilt for each photo from the adapter's current entries.
            ArrayList labels = new ArrayList<>();
            ArrayList chosenLabels = new ArrayList<>();
            chosenLabels.addAll(activity.userAdapter.getLabels());
            if (chosenLabels.size() > 2 && labels.contains(placeholderLabel)) {
                labels.remove(placeholderLabel);
            }
            labels.addAll(chosenLabels);
            if (chosenLabels.size() == 2) {
                labels.add("未标记图片");
            }
            // Moves "+" to the end: [A, +] becomes [A, +, placeholder] and then [A, placeholder,
            // +], so the last-entry skip below drops only "+".
            labels.remove("+");
            labels.add("+");
            // The photo leaves the lists of the labels it had before and no longer has.
            ArrayList oldLabels = (ArrayList) photoLabels.get(activity.photoPaths.get(i));
            // oldLabels is null for a photo the store has no labels for, and the loop is then
            // skipped.
            for (int k = 0; oldLabels != null && k < oldLabels.size(); k++) {
                if (!labels.contains(oldLabels.get(k)) && labelPhotos.get(oldLabels.get(k)) != null) {
                    labelPhotos.get(oldLabels.get(k)).remove(activity.photoPaths.get(i));
                }
            }
            photoLabels.put((String) activity.photoPaths.get(i), labels);
            // The photo is listed under each of its labels, the placeholder among them when no
            // real label is left; "+" at the end is skipped.
            for (int j = 0; j < labels.size() - 1; j++) {
                // A fresh list is built each time and the photo is added only if absent, so saving
                // the same photo again does not list it twice.
                ArrayList<String> photos = new ArrayList<>();
                if (labelPhotos.get(labels.get(j)) != null) {
                    photos.addAll(labelPhotos.get(labels.get(j)));
                    if (!photos.contains(activity.photoPaths.get(i))) {
                        photos.add(activity.photoPaths.get(i));
                    }
                } else {
                    photos.add(activity.photoPaths.get(i));
                }
                labelPhotos.put((String) labels.get(j), photos);
            }
            // A photo with real labels is taken out of the placeholder group. The contains result on
            // the next line is not used.
            if (chosenLabels.size() > 2 && labelPhotos.get(placeholderLabel) != null) {
                labelPhotos.get(placeholderLabel).contains(activity.photoPaths.get(i));
                labelPhotos.get(placeholderLabel).remove(activity.photoPaths.get(i));
            }
        }
        // Both maps are serialized only after every photo has been handled.
        Gson gson = new Gson();
        Type mapType = new EditedLabelMapType(activity).getType();
        String photoLabelsJson = gson.toJson(photoLabels, mapType);
        String labelPhotosJson = gson.toJson(labelPhotos, mapType);
        LabelStore.getInstance().setLabelPhotosJson(labelPhotosJson);
        LabelStore.getInstance().setPhotoLabelsJson(photoLabelsJson);
        LabelStore.getInstance().save();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Without an edit flag the photo files at photoPaths are deleted, as the back button does.
        if (this.editMode == null) {
            for (int i = 0; i < photoPaths.size(); i++) {
                File imageFile = new File(photoPaths.get(i));
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }
        }
        finish();
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.back:
                if (this.editMode == null) {
                    for (int i = 0; i < photoPaths.size(); i++) {
                        File imageFile = new File(photoPaths.get(i));
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                    }
                }
                finish();
                return;
            case R.id.ok:
                if (this.editMode == null) {
                    // Both tasks are executed with an empty string array.
                    new SaveLabelsTask(this, (byte) 0).execute(new String[0]);
                    return;
                } else if (this.editMode.equals("编辑")) {
                    new EditLabelsTask(this, (byte) 0).execute(new String[0]);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribe_activity);
        this.userGrid = (DragGrid) findViewById(R.id.userGridView);
        this.otherGrid = (OtherGridView) findViewById(R.id.otherGridView);
        this.photoGrid = (GridView) findViewById(R.id.grid);
        this.backButton = (TextView) findViewById(R.id.back);
        this.okButton = (TextView) findViewById(R.id.ok);
        this.backButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.helper = new a(this);
        this.photoPaths = new ArrayList();
        this.tempList = new ArrayList();
        Gson gson = new Gson();
        // One list-of-strings type parses both the "lable" and "name" extras.
        Type labelListType = new LabelListType(this).getType();
        // The available grid starts with every stored label.
        this.availableLabels.addAll((ArrayList) LabelStore.getInstance().getLabels());
        // getExtras must not be null here, or this line throws.
        if (getIntent().getExtras().getString("lable") != null) {
            // Preset labels are taken out of the available list so each label shows in one grid
            // only. Then "+" is moved to the end and the placeholder dropped: [A, +, placeholder]
            // gives [A, placeholder, +] and then [A, +].
            this.selectedLabels = (ArrayList) gson.fromJson(getIntent().getExtras().getString("lable"), labelListType);
            this.availableLabels.removeAll(this.selectedLabels);
            this.selectedLabels.remove("+");
            this.selectedLabels.add("+");
            this.selectedLabels.remove("未标记图片");
        } else {
            // With no preset labels, the default labels fill the selected grid.
            this.selectedLabels = (ArrayList) new DefaultLabelLoader().getDefaultLabels();
        }
        // Replaces the empty list made above with the photo paths from the "name" extra.
        this.photoPaths = (List) gson.fromJson(getIntent().getExtras().getString("name"), labelListType);
        this.editMode = getIntent().getExtras().getString("edite");
        this.photoAdapter = new PhotoAdapter(this);
        this.photoAdapter.setPhotos(this.photoPaths);
        this.photoGrid.setAdapter(this.photoAdapter);
        // LayoutReadyListener runs on each global layout of the photo grid.
        this.photoGrid.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
        this.userAdapter = new SelectedLabelAdapter(this, this.selectedLabels);
        this.userGrid.setAdapter(this.userAdapter);
        this.otherAdapter = new AvailableLabelAdapter(this, this.availableLabels);
        this.otherGrid.setAdapter(this.otherAdapter);
        // Both label grids share onItemClick, which tells them apart by view id.
        this.otherGrid.setOnItemClickListener(this);
        this.userGrid.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View targetView, int position, long id) {
        if (!this.animating) {
            switch (adapterView.getId()) {
                case R.id.userGridView:
                    // The last position is the add cell.
                    if (position == this.userAdapter.labelList.size() - 1) {
                        // A list of 7 entries, counting the first entry and the add cell, is full,
                        // so no label is added.
                        if (this.userAdapter.labelList.size() == 7) {
                            Toast.makeText(this, "最多只能添加5个标签喔", 1000).show();
                            return;
                        } else {
                            // The tapped cell goes to the listener along with the activity.
                            LabelInputDialog.create(this, "添加标签", new AddLabelListener(this, targetView)).show();
                            return;
                        }
                    } else if (position != 0) {
                        ImageView snapshotView = createSnapshot(targetView);
                        if (snapshotView != null) {
                            TextView textView = (TextView) targetView.findViewById(R.id.text_item);
                            int[] location = new int[2];
                            // The start point of the move is the window position of the cell's
                            // text view.
                            textView.getLocationInWindow(location);
                            String labelName = ((SelectedLabelAdapter) adapterView.getAdapter()).getLabel(position);
                            // The label is added to the target adapter, after setVisible(false) on
                            // it, before the move runnable is posted; the runnable gets the
                            // snapshot, start point, label and tapped position and runs 50 ms
                            // later.
                            this.otherAdapter.setVisible(false);
                            this.otherAdapter.addLabel(labelName);
                            new Handler().postDelayed(new UserGridMoveRunnable(this, snapshotView, location, labelName, position), 50);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case R.id.otherGridView:
                    // The same 7-entry limit is checked before a label can move into the selected
                    // grid.
                    if (this.userAdapter.labelList.size() == 7) {
                        Toast.makeText(this, "最多只能添加5个标签喔", 1000).show();
                        return;
                    }
                    ImageView snapshotView = createSnapshot(targetView);
                    if (snapshotView != null) {
                        TextView textView = (TextView) targetView.findViewById(R.id.text_item);
                        int[] location = new int[2];
                        textView.getLocationInWindow(location);
                        String labelName = ((AvailableLabelAdapter) adapterView.getAdapter()).getLabel(position);
                        // This mirrors the move above: the selected adapter gets the label first
                        // and the runnable follows 50 ms later.
                        this.userAdapter.setVisible(false);
                        this.userAdapter.addLabel(labelName);
                        new Handler().postDelayed(new OtherGridMoveRunnable(this, snapshotView, location, labelName, position), 50);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
