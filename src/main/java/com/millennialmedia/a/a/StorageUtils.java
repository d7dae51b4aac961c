package com.millennialmedia.a.a;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Files and folders under the external storage root, where the user-visible "CouponKeeper" folder
 * lives. Folder and file names are relative to that root.
 */
public class StorageUtils {

	private static File root() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Creates the folder with its parents; true if it exists afterwards.
	 */
	public static Boolean makeDirs(String dir) {
		File folder = new File(root(), dir);
		// mkdirs returns false for a folder that already exists, so isDirectory is checked first.
		// A file with that name gives false.
		return folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * Deletes the folder and everything in it; true if it is gone afterwards.
	 */
	public static Boolean deleteDir(String dir) {
		File folder = new File(root(), dir);
		delete(folder);
		// Single failures inside delete are ignored; the result depends only on whether the folder
		// still exists.
		return !folder.exists();
	}

	/**
	 * Deletes the file so that it can be written anew; true if no file is left.
	 */
	public static Boolean deleteFile(String file) {
		File target = new File(root(), file);
		// A file that is already missing counts as success.
		return !target.exists() || target.delete();
	}

	/**
	 * Absolute path of name inside dir, or inside the root when dir is null.
	 */
	public static String getAbsolutePath(String dir, String name) {
		File folder = (dir == null) ? root() : new File(root(), dir);
		return new File(folder, name).getAbsolutePath();
	}

	/**
	 * Absolute paths of the files in the folder.
	 */
	public static String[] listFilePaths(String dir) {
		ArrayList<String> paths = new ArrayList<String>();
		File[] files = new File(root(), dir).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					paths.add(f.getAbsolutePath());
				}
			}
		}
		return paths.toArray(new String[paths.size()]);
	}

	/**
	 * Names of the files in the folder ending in ext (any case), sorted; empty when none.
	 */
	public static String[] listFileNames(String dir, String ext) {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(root(), dir).listFiles();
		if (files != null) {
			for (File f : files) {
				// The extension match ignores case, e.g. "A.CSV" matches ".csv". Locale.US keeps
				// the lowercasing the same in every device language.
				if (f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(ext.toLowerCase(Locale.US))) {
					names.add(f.getName());
				}
			}
		}
		String[] result = names.toArray(new String[names.size()]);
		// Natural String order, so "10.jpg" comes before "2.jpg".
		Arrays.sort(result);
		return result;
	}

	/**
	 * Copies src to dst, replacing dst; the source is kept. A failure is printed and leaves no
	 * partial copy.
	 */
	public static void copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			// After a successful close, out is nulled so that finally does not close it again. In
			// the catch it is closed before dst is deleted.
			out = null;
		} catch (IOException e) {
			e.printStackTrace();
			close(out);
			out = null;
			dst.delete();
		} finally {
			close(in);
			close(out);
		}
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file, so the recursion stops at files, and each folder
		// is emptied before its own delete.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
