/*
 * Writes a photo as a JPEG to a given path. The image comes from the existing file at that path
 * or, if there is none, from a supplied Bitmap. When watermarking is both requested and enabled in
 * the stored settings, BitmapUtil.saveTextBitmap draws the watermark onto a new Bitmap. The result
 * is compressed with falling quality until it fits a size limit, written over the path, and passed
 * to MediaDataUpdate for the gallery.
 */
package com.gardevik.photoexplorer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gardevik.photoexplorer.camera.common.ui.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/*
 * 文件存储类
 * 文件实质的存储
 */
public class FileStorage
{

	/**
	 * Returns true only after the bytes are written. Returns false when neither source exists,
	 * when the image cannot be decoded, or when writing fails. When cropBitmap is the source, it
	 * is recycled here.
	 */
	public static boolean saveFileToSD(String path, Bitmap cropBitmap, boolean isopenWaterMark, int availableSize)
	{
		File file = new File(path);
		Bitmap bitmap = null;

		if (file.exists() || cropBitmap != null)
		{
			// If both sources exist, the file at path is used and cropBitmap is ignored.
			if (file.exists())
			{
				bitmap = BitmapFactory.decodeFile(path);
			}
			else if (cropBitmap != null)
			{
				bitmap = cropBitmap;
			}
			Bitmap cropbitmap = null;
			if (isopenWaterMark)
			{
				// The watermark needs both the caller flag and the stored setting; with the flag
				// on and the setting off, the image is saved without it.
				if (SharedPreferencesUtil.getWaterMark() == true)
				{
					//如果打开水印保存
					if (bitmap != null)
					{
						cropbitmap = BitmapUtil.saveTextBitmap(bitmap);
					}
					// Once the watermarked copy exists, the original is recycled. If
					// saveTextBitmap returns null, the unmarked image is saved instead.
					if (cropbitmap != null)
					{
						if (bitmap != null && !bitmap.isRecycled())
						{

							bitmap.recycle();
						}
					}
					else
					{
						cropbitmap = bitmap;
					}
				}
				else
				{
					cropbitmap = bitmap;
				}
			}
			else
			{
				cropbitmap = bitmap;
			}

			if (cropbitmap != null)
			{
				File fileFolder = new File(FileUtils.getInst().getSystemPhotoPath());
				if (!fileFolder.exists())
				{
					FileUtils.getInst().mkdir(fileFolder);
				}
				File picFile = new File(path);

				int quality = 100;

				ByteArrayOutputStream os = new ByteArrayOutputStream();

				cropbitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);

				// 逐步降低质量，直到大小不超过availableSize(KB)
				while (os.toByteArray().length / 1024 > availableSize)
				{
					// Quality falls by 6 from 100 (100, 94, …, 10, 4) until the size in whole KB
					// is at most availableSize. The loop stops at 4 even if the image is still too
					// large. Example: with a limit of 200 and 350 KB at quality 100, it retries at
					// 94, then 88, and so on.
					if (quality > 6)
					{
						os.reset();
						quality -= 6;
						cropbitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
					}
					else
					{
						break;
					}

				}

				if (cropbitmap != null && !cropbitmap.isRecycled())
				{
					cropbitmap.recycle();
				}
				try
				{
					// By this point the bitmap has already been recycled. If the write fails, the
					// exception is logged and the method falls through to return false.
					FileOutputStream fos = new FileOutputStream(picFile);
					fos.write(os.toByteArray());
					fos.flush();
					fos.close();
					os.close();
					System.gc();
					//将存储图片添加到相册中。
					MediaDataUpdate.updateGallery(path);
					return true;
				}
				catch (FileNotFoundException e)
				{
					Log.e("FileNotFoundException", "error");
					e.printStackTrace();
				}
				catch (IOException e)
				{
					Log.e("FileNotFoundException", "error");
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
