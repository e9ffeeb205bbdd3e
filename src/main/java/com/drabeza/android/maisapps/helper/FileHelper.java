/*
 * Reads and writes whole files in the app's private storage, either as text or as one
 * Java-serialized object, and deletes them by name. Every method is synchronized on the class, so
 * two threads cannot interleave a read and a write. I/O failures are logged and come back as false
 * or null instead of being thrown.
 */
package com.drabeza.android.maisapps.helper;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileHelper {

	private static final String TAG = "FileHelper";
	public static final String SELECTED_CATEGORIES_FILENAME = "categoriesList_v1";

	/**
	 * Replaces the file with the content, encoded in the platform default charset. Returns true
	 * only if the write and both closes succeed. A failing fos.close in the finally block still
	 * lands in the catch and returns false.
	 */
	public synchronized static boolean saveFile(String content, String fileName,
			Context context) {

		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				Writer out = new OutputStreamWriter(fos);
				out.write(content);
				// Closing the writer flushes its buffered characters. Without this the file could
				// be left empty or short.
				out.close();
				return true;
			} finally {
				fos.close();
			}

		} catch (IOException e) {
			Log.w(TAG, "saveFile " + content, e);
			return false;
		}
	}

	public synchronized static boolean saveObjectFile(Object obj,
			String fileName, Context context) {
		try {
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(obj);
				out.close();
				return true;
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "saveObjectFile " + obj, e);
			return false;
		}
	}

	public synchronized static void deleteFile(String fileName, Context context) {
		context.deleteFile(fileName);
	}

	/**
	 * Lines are joined with no separator, so a file holding "a", a line break and "b" loads as
	 * "ab". A missing or unreadable file gives null, and an empty file gives an empty string.
	 */
	public synchronized static String load(String fileName, Context context) {
		String result = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(fis));
				StringBuilder strb = new StringBuilder();

				String line = null;
				line = in.readLine();
				while (line != null) {
					strb.append(line);
					line = in.readLine();
				}
				in.close();
				result = strb.toString();
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException fnotfe) {
			Log.w(TAG, "File " + fileName + " not found");
		} catch (IOException e) {
			Log.w(TAG, "Failed to load  " + fileName, e);

		}

		return result;
	}

	/**
	 * Returns the single object written by saveObjectFile, or null on any exception, including a
	 * missing file or a stored class that no longer matches. Callers must cast the result.
	 */
	public synchronized static Object loadObject(String fileName,
			Context context) {
		Object obj = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				obj = ois.readObject();

				ois.close();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			Log.w(TAG, e.getMessage());
		}
		return obj;
	}

}
