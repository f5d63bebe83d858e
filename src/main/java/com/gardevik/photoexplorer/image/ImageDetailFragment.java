/*
 * Shows one local image file, whose path arrives through the fragment arguments, in a zoomable
 * ImageView with a StickerView overlay on which drawable and text stickers are added, moved and
 * edited. newInstance stores the path, onCreate reads it back, onCreateView wires the views and
 * builds the sticker icons, and onActivityCreated loads the image with Picasso. save has the
 * sticker view write a new file beside the original, deletes the original, renames the new file
 * onto the original path and reloads it. Taps on the photo go to the hosting activity, which must
 * implement IndexListener.
 */
package com.gardevik.photoexplorer.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.camera.customview.WaterMarkCustomPopwindow;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.gardevik.photoexplorer.sticker.BitmapStickerIcon;
import com.gardevik.photoexplorer.sticker.DeleteIconEvent;
import com.gardevik.photoexplorer.sticker.DrawableSticker;
import com.gardevik.photoexplorer.sticker.EditIconEvent;
import com.gardevik.photoexplorer.sticker.FlipHorizontallyEvent;
import com.gardevik.photoexplorer.sticker.Sticker;
import com.gardevik.photoexplorer.sticker.StickerView;
import com.gardevik.photoexplorer.sticker.TextSticker;
import com.gardevik.photoexplorer.sticker.ZoomIconEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ImageDetailFragment extends Fragment {
	private String mImageUrl;
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private int width;
	private int height;
	private int tagsCount=0;
	/**
	 * Set in onAttach to the host activity and read on each photo tap.
	 */
	private IndexListener listener;
	private BitmapStickerIcon deleteIcon;
	private BitmapStickerIcon zoomIcon;
	private BitmapStickerIcon flipIcon;
	private BitmapStickerIcon editIcon;
	private StickerView stickerView;
	private TextSticker textSticker;

	/**
	 * The path travels in the arguments bundle under "url", which onCreate reads back, so it is
	 * kept when the framework recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays null when the fragment was built without arguments; loadImage and save both build
		// a File from this path.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		stickerView = (StickerView) v.findViewById(R.id.sticker_view);
		stickerView.setLocked(false);
		stickerView.setConstrained(true);
		// Created before loadImage runs, because both Picasso callbacks call mAttacher.update().
		mAttacher = new PhotoViewAttacher(mImageView);
		
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// Null when no host has been attached yet.
				if(listener!=null)
				listener.onIndexListener();
			}
		});
		
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		// Needs stickerView already assigned; the icons it builds must exist before addStickerView
		// or addStickerTextView hand them to the sticker view.
		loadSticker();
		return v;
	}

	@SuppressLint("NewApi") @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point onCreateView has set mImageView, progressBar and mAttacher, all of which
		// the load and its callbacks use.
		loadImage();
	}
	 @Override
	  public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // A host that lacks IndexListener fails here at attach time, rethrown with a message
	    // naming the activity.
	    try {
	      listener = (IndexListener) activity;
	    } catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString()
	          + " must implement IndexListener");
	    }
	  }
	/**
	 * id is a drawable resource; the delete, zoom and flip icons are set before the new sticker is
	 * placed at the centre.
	 */
	public void addStickerView(int id) {
		stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon,flipIcon));
		Drawable drawable = ContextCompat.getDrawable(getActivity(), id);
		stickerView.addSticker(new DrawableSticker(drawable), StickerView.CENTER);
	}
	public void setTextSticker(String mtext) {
	}
	public void setZoomable(boolean flag){
		// Guarded because a caller may toggle zoom before onCreateView has created the attacher.
		if(mAttacher!=null)
			mAttacher.setZoomable(flag);

	}
	/**
	 * The new file goes in the original's folder as IMG_ plus a yyyyMMdd_HHmmssSSS stamp plus
	 * .jpg, so for /a/b/photo.jpg it becomes /a/b/IMG_<stamp>.jpg, then is renamed to
	 * /a/b/photo.jpg. Returns true only when the rename succeeds.
	 */
	public boolean save(){
		File fileFolder =new File(new File(mImageUrl).getParentFile().getAbsolutePath());
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
		String fileName = "IMG_" + timeStamp+".jpg";
		File file=new File(fileFolder+File.separator+fileName);
		if(file!=null){
			boolean written = stickerView.save(file);
			File historyfile=new File(mImageUrl);
			// If the original is missing, the method returns false and the new file is left in
			// place under its timestamp name; if the new file was not written, the original is
			// kept and false is returned.
			if(historyfile.exists() && written)
				historyfile.delete();
			else{
				return false;
			}
			// The original is already deleted here, so if the rename fails the saved image remains
			// only under its timestamp name and false is returned.
			if(file.renameTo(historyfile)){
				// Reloads from the same path; loadImage skips Picasso's memory cache, so the
				// rewritten file is read again.
				loadImage();
				return true;
			}
			else
			return false;
		
		}
		return false;

		
	}
	public String getTextStickerText(){
		// Reading the text also turns zooming off on each call.
		setZoomable(false);
		// The field holds the text sticker addStickerTextView made last; null before the first.
		if(textSticker!=null)
			return textSticker.getText().toString();
		else
			return null;
		
	}
	public void setPhotoviewReset(){
		// Re-syncs the attacher with the image view's current drawable.
		mAttacher.update();
	}
	public void removeAllStickerView(){
		stickerView.removeAllStickers();
	}
	public void addStickerTextView(){
		// Text stickers get the edit icon instead of flip, matching the choice made in
		// onStickerTouchedDown.
		stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon,editIcon));
		// Kept in the field, so getTextStickerText reads the text typed into it.
		textSticker= new TextSticker(getActivity());
		// Placeholder text; editdialog treats it as empty, and an empty entry restores it.
		textSticker.setText("请输入文字");
		textSticker.setTextColor(Color.RED);
		textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
		textSticker.setMaxTextSize(14);
		textSticker.resizeText();
		stickerView.addSticker(textSticker);
		// The edit popup opens as soon as the sticker is added.
		editdialog(textSticker);
	}
	
	private void loadImage() {

		// NO_CACHE and NO_STORE make each load read the file from disk, which save relies on after
		// overwriting the same path; RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		Picasso.with(getActivity()).load(new File(mImageUrl))
				.error(R.drawable.default_error)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.config(Bitmap.Config.RGB_565)
				.into(mImageView, new ImageLoadedCallback(progressBar) {
					@Override
					public void onSuccess() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						// Called after the new bitmap is in the view, on both success and error,
						// so the zoom state matches what is shown.
						mAttacher.update();
						// Records the view's size once the image has loaded.
						width=mImageView.getWidth();
						height=mImageView.getHeight();
					}

					@Override
					public void onError() {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}
						mAttacher.update();

					}
				});
	}

	/**
	 * Base callback that only holds the progress bar; loadImage overrides both handlers.
	 */
	private class ImageLoadedCallback implements Callback {
		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar) {
			progressBar = progBar;
		}

		@Override
		public void onSuccess() {

		}

		@Override
		public void onError() {

		}
	}
	/**
	 * The host activity implements this and is called once per tap on the photo.
	 */
	public interface IndexListener {
	  public void onIndexListener();
	}
	/**
	 * Builds four corner icons, each with its own event; only three are shown at once, since
	 * delete and zoom are paired with either flip or edit.
	 */
	private void loadSticker(){
		deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                R.drawable.icon_delete),
                BitmapStickerIcon.RIGHT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                R.drawable.icon_resize),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                R.drawable.icon_flip),
                BitmapStickerIcon.LEFT_BOTTOM);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(getActivity(),
                R.drawable.icon_edittext),
                BitmapStickerIcon.LEFT_TOP);
        editIcon.setIconEvent(new EditIconEvent());

        // Fully transparent so the image view beneath shows through.
        stickerView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setShowBorder(true);
        stickerView.setShowIcons(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                // text stickers get the edit icon, others the flip icon
                if(sticker instanceof TextSticker){
                    stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon,editIcon));
                }else{
                    stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon,flipIcon));
                }
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerEditText(@NonNull Sticker sticker) {
            		// Only text stickers open the dialog, since editdialog casts its argument to
            		// TextSticker.
            		if(sticker instanceof TextSticker)
            			editdialog(sticker);
                
            }
        });
	}
	/**
	 * Precondition: sticker is a TextSticker, as the unchecked cast on the next line requires. The
	 * placeholder is shown as an empty field.
	 */
	private void editdialog(final Sticker sticker){
		 String gtext=((TextSticker)(sticker)).getText();
			if(TextUtils.isEmpty(gtext)||gtext.equals("请输入文字"))
				gtext="";
			
			WaterMarkCustomPopwindow.build(getActivity(), gtext, new WaterMarkCustomPopwindow.OnOkClickListener() {

				@Override
				public void onOkClick(String edittext) {
					// Null or empty input puts the placeholder back, so the sticker never ends up
					// with empty text.
					if ((edittext == null) || (edittext.length() <= 0))
					{
						edittext="请输入文字";
					}
					if(sticker instanceof TextSticker){
						((TextSticker)(sticker)).setTextColor(Color.RED);
						((TextSticker)(sticker)).setText(edittext);
						((TextSticker)(sticker)).resizeText();
						// replace and invalidate make the sticker view redraw with the new text
						// and size.
						stickerView.replace(sticker);
						stickerView.invalidate();
					}
					
				}

			}, "请输入文字,回车可换行,限30字", 30).show();
	}
}
