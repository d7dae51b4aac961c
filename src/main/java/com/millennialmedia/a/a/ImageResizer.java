package com.millennialmedia.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales photos down and stores them as JPEG files.
 */
public class ImageResizer {

	/**
	 * Writes a full copy of src whose longer side is at most maxSide (unless that would bring the
	 * shorter side under minSide) and a thumbnail whose longer side is at most smallSide. full may
	 * be src itself.
	 */
	public static void resizeWithThumbnail(String src, String full, String small, int minSide, int maxSide, int smallSide, int quality) {
		Bitmap bitmap = decode(src, minSide, maxSide);
		if (bitmap != null) {
			write(bitmap, full, minSide, maxSide, quality);
			write(bitmap, small, 0, smallSide, quality);
			// Recycled only after both writes; write recycles only the scaled copies it makes
			// itself.
			bitmap.recycle();
		}
	}

	/**
	 * Writes a copy of src whose longer side is at most maxSide.
	 */
	public static void resize(String src, String dst, int maxSide, int quality) {
		Bitmap bitmap = decode(src, 0, maxSide);
		if (bitmap != null) {
			write(bitmap, dst, 0, maxSide, quality);
			bitmap.recycle();
		}
	}

	// Decodes at the largest power-of-two reduction that keeps the sides at least maxSide
	// and minSide; null when src is not an image.
	private static Bitmap decode(String src, int minSide, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longSide = Math.max(options.outWidth, options.outHeight);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		// e.g. a 4000x3000 photo with maxSide 1000 and minSide 0: sample 2 gives 2000, 4 gives
		// 1000, 8 would give 500, so sample is 4 and the decode is 1000x750.
		while (longSide / (sample * 2) >= maxSide && shortSide / (sample * 2) >= minSide) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(src, options);
	}

	private static void write(Bitmap bitmap, String dst, int minSide, int maxSide, int quality) {
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The larger ratio wins, so minSide can keep the image above maxSide. A ratio of 1 or more
		// leaves the size as it is; nothing is enlarged.
		float scale = Math.max((float) maxSide / longSide, (float) minSide / shortSide);
		Bitmap scaled = bitmap;
		if (scale < 1f) {
			// Each side is kept at 1 pixel or more, so a tiny ratio cannot ask for a zero-sized
			// bitmap.
			scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (scaled != bitmap) {
				scaled.recycle();
			}
		}
	}
}
