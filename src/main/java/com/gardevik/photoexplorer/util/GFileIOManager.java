/*
 * Opens and copies files between the app's assets and external storage. Each external-storage
 * method first checks that storage is mounted and returns null or false when it is not, instead of
 * throwing. CopyAsset combines readAsset and writeBinFile: it deletes any file at the target,
 * creates the target's folders and streams the asset across in 1 KB chunks. The read and write
 * methods return open streams, which the caller must close.
 */
package com.gardevik.photoexplorer.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** 针对assets目录和存储卡的文件操作工具类
 * 提供了读取asset资源目录下的资源的方法
 * 提供了读取存储卡下文本文件的方法
 * 提供了读取存储卡下二进制文件的方法 
 * 提供了写入二进制文件至存储卡的方法 */
public class GFileIOManager
{
	private AssetManager assets;

	/** 构造方法,构造需要用户传入Android.content.Context
	 * @param context */
	public GFileIOManager(Context context)
	{
		this.assets = context.getAssets();
	}

	/**
	 * 检测是否有外置存储卡.
	 * @return true:存在 false:不存在
	 */
	boolean hasExternalStorage()
	{
		// Only the MEDIA_MOUNTED state counts, so storage mounted read-only is treated as absent.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 读取assets资源目录下的内容
	 * @param fileName 相对于assets文件夹相对路径和文件名
	 * @return 对应文件内容
	 * @throws IOException
	 */
	public InputStream readAsset(String fileName) throws IOException
	{
		return assets.open(fileName);
	}

	/**
	 * 拷贝assets资源目录下的文件到指定目录.
	 * @param assetFileName assets下相对路径文件名
	 * @param fileName      包括绝对路径的文件名
	 * @return true:成功 false:失败
	 */
	public boolean CopyAsset(String assetFileName, String fileName)
	{
		// Every IOException, including a missing asset, is caught and reported only through a
		// false return.
		boolean blRet = false;
		try
		{
			if (hasExternalStorage())
			{
				byte[] buffer = new byte[1024];
				int len;
				InputStream in = readAsset(assetFileName);
				File newFile = new File(fileName);
				if (newFile.exists())
				{
					newFile.delete();
				}
				DataOutputStream out = writeBinFile(fileName);
				while ((len = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();
				in.close();
				blRet = true;
			}
		}
		catch (IOException e)
		{

		}
		return blRet;
	}

	/**
	 * 读取外置存储卡某路径下的文本文件.
	 * @param fileName
	 * @return null:读取失败  其他:对应文件内容
	 * @throws IOException
	 */
	public InputStream readFile(String fileName) throws IOException
	{
		// Returns null both when storage is unmounted and when the file does not exist, so a
		// caller cannot tell the two cases apart.
		if (hasExternalStorage())
		{
			File file = new File(fileName);
			if (file.exists())
			{
				FileInputStream in = new FileInputStream(fileName);
				return in;
			}
		}
		return null;
	}

	/**
	 * 读取外置存储卡某路径下的二进制文件.
	 * @param fileName
	 * @return null:读取失败  其他:对应文件内容
	 * @throws IOException
	 */
	public DataInputStream readBinFile(String fileName) throws IOException
	{
		if (hasExternalStorage())
		{
			File file = new File(fileName);
			if (file.exists())
			{
				BufferedInputStream filein =
				        new BufferedInputStream(new FileInputStream(fileName));
				return new DataInputStream(filein);
			}
		}
		return null;
	}

	/**
	 * 写二进制文件至指定目录. 若目录不存在创建该目录
	 * @param fileName 文件绝对路径，包含文件名
	 * @return null:写入失败  其他:对应输出流
	 * @throws IOException
	 */
	public DataOutputStream writeBinFile(String fileName) throws IOException
	{
		if (hasExternalStorage())
		{
			// The folder is the text before the last separator. Example: "/sdcard/a/b.dat" gives
			// "/sdcard/a". A name with no separator makes lastIndexOf return -1, and substring
			// then throws StringIndexOutOfBoundsException.
			String dir = fileName.substring(0, fileName.lastIndexOf(File.separator));
			File fileDir = new File(dir);
			if (!fileDir.exists())
				fileDir.mkdirs();
			// Opening the FileOutputStream replaces any existing content at fileName.
			BufferedOutputStream fileout = new BufferedOutputStream(new FileOutputStream(fileName));
			return new DataOutputStream(fileout);
		}
		return null;
	}

};
