package com.gardevik.photoexplorer.util;

import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/*
 * 文件管理类
 * 此类用管理文件的保存、删除等操作
 */
public class FileManageUtil
{
	/**返回Boolean 删除此Uri处的文件
	 * @param path 要删除文件的路径
	 */
	public static Boolean deleteFile(String path)
	{
		// Stays false when the file did not exist or could not be deleted.
		Boolean blRet = false;

		File file = new File(path);
		if (file.exists())
		{
			blRet = file.delete();
		}

		// The gallery is refreshed even when nothing was deleted.
		MediaDataUpdate.updateGallery(path);

		return blRet;
	}
	
	public static String saveExternalFile(String host, String filename, InputStream fileStream)
	{
		// Files are grouped in one subfolder per host under the external save path.
		String dir = GIMGPathConfig.instance().getExternalFileSavePath();
		dir = dir + File.separator + host;

		File dirFile = new File(dir);
		if (!dirFile.exists())
		{
			dirFile.mkdirs();
		}

		String newFilePath = dir + File.separator + filename;
		FileOutputStream fs = null;
		try
		{
			// An existing file with the same name is overwritten.
			fs = new FileOutputStream(newFilePath);
			byte[] buffer = new byte[5 * 1024];
			int byteCount = 0;
			// Copies in 5 KB chunks until end of stream; the input stream is left open for the
			// caller.
			while ((byteCount = fileStream.read(buffer)) != -1)
			{
				fs.write(buffer, 0, byteCount);
			}
			fs.flush();

		}
		catch (Exception e)
		{
			// A failed copy leaves no file, not even an older one under this name, so the caller's
			// unzip of the returned path fails and says so.
			new File(newFilePath).delete();
		}
		finally
		{
			try
			{
				// fs is null when opening failed; the resulting exception is swallowed here.
				fs.close();
			}
			catch (Exception e)
			{

			}
		}
		// The path is returned even when the copy failed; it then points to no file.
		return newFilePath;

	}

}
