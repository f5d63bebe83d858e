/*
 * Stores one string, record, in a small JSON file and loads it back, through a single shared
 * instance. readFromFile reads the whole file and puts its Records value into record. saveToFile
 * writes record together with a Version of 1. Callers set or read the public record field around
 * these calls, so every user shares the same state.
 */
package com.gardevik.photoexplorer.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZipRecordsStorage {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this as the only
	 * instance.
	 */
	private static final ZipRecordsStorage storage = new ZipRecordsStorage();
	
	private final String VERSION_TAG = "Version";
	private final String RECORDS_TAG = "Records";
	private final String FILENAME_TAG = "FileName";
	
	private final int Version = 1;
	
	public String record;
	public String keyWord;
	
	public static ZipRecordsStorage instance() {
		return storage;
	}
	
	private ZipRecordsStorage() {}
	
	public boolean readFromFile(String filePath) {
		boolean result = false;
		// Cleared first, so a missing file, an empty file or a failed parse leaves record null
		// rather than a value from an earlier read.
		record = null;
		File gpsRecs = new File(filePath);
		if (gpsRecs.exists()) {
			char[] tempChars = new char[1024];
			String oriData = "";
			BufferedReader reader = null;
			
			try {
				reader = new BufferedReader(new FileReader(filePath));
				int length;
				// Reads in 1024-char chunks and appends each one, so a file of any length is read
				// whole.
				while ((length = reader.read(tempChars)) != -1) {
					oriData += new String(tempChars, 0, length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e2) { }
				}
			}
			
			// result becomes true once any text was read, and it is set after the parse attempt.
			if (oriData.length() >= 1) {
				try {
					JSONTokener parser = new JSONTokener(oriData);
					JSONObject curJSON = (JSONObject) parser.nextValue();
					record = curJSON.getString(RECORDS_TAG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				result = true;
			}
		}
		
		return result;
	}
	
	public void saveToFile(String filePath) {
		// filePath must contain File.separator. The text before its last occurrence is taken as
		// the folder, and when that folder does not exist nothing is written.
		String fileDir = filePath.substring(0, filePath.lastIndexOf(File.separator));
		File fileFolder = new File(fileDir);
		
		if (fileFolder.exists()) {
			File rcFile = new File(filePath);
			
			BufferedWriter writer = null;
			try {
				if (!rcFile.exists()) {
					rcFile.createNewFile();
				}
				
				writer = new BufferedWriter(new FileWriter(rcFile));
				
				JSONObject wholeObj = new JSONObject();
				wholeObj.put(RECORDS_TAG, record);
				// 记录版本号
				wholeObj.put(VERSION_TAG, Version);
				writer.write(wholeObj.toString());
			} catch (Exception e) {
				// A failed write leaves no records file, so an older record is never zipped in its
				// place and the caller's zipping fails.
				rcFile.delete();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (Exception e) { }
				}
			}
		}
	}
}
