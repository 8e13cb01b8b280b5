/*
 * Captures, loads and shrinks photos as Bitmaps. launchCameraForImage starts the camera app
 * writing to a timestamped file and returns that file's Uri. loadScaledBitmap and
 * compressImageToFile both decode with a sample size and then turn the image upright using the
 * angle from readExifRotation. compressImageToFile also re-encodes the result as JPEG and
 * overwrites the source path.
 */
package com.welbebex.mocha.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
	private static final String TAG="i";

	/**
	 * 相机拍照
	 */
	public static Uri launchCameraForImage(Activity activity){
		//用于保存调用相机拍照后所生成的文件
		SimpleDateFormat format = new SimpleDateFormat ( "yyyyMMdd-HHmmss", Locale.CHINA);
		// Names have one-second resolution, so two captures within the same second target the same
		// file.
		String fileName = format.format(new Date()) + ".png";

		File file = new File (Environment.getExternalStorageDirectory (), fileName);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(activity, "com.welbebex.mocha.fileprovider", file);//通过FileProvider创建一个content类型的Uri
		} else {
			uri = Uri.fromFile(file);
		}

		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The camera's result arrives in the activity's onActivityResult with request code 16; the
		// returned Uri is the caller's only record of where the photo was written.
		activity.startActivityForResult(intent,16);
		return uri;
    }

	/**
	 * 加载图片
	 */
	public static Bitmap loadScaledBitmap(String filePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap scaledBitmap = null;
		File file = new File(filePath);
		// A missing file returns null without decoding.
		if (file.exists() ) {
			// The sample size depends only on file size, not on pixel dimensions. Files under 300
			// KB decode at full size, 300 to 800 KB at 2, 800 KB to 1 MB at 3, and larger files at
			// 4. The decoder rounds a non-power-of-two size down, so 3 acts as 2.
			if (file.length() < 20480) { // 0-20k
				opt.inSampleSize = 1;

			} else if (file.length() < 51200) { // 20-50k
				opt.inSampleSize = 1;

			} else if (file.length() < 307200) { // 50-300k
				opt.inSampleSize = 1;

			} else if (file.length() < 819200) { // 300-800k
				opt.inSampleSize = 2;

			} else if (file.length() < 1048576) { // 800-1024k
				opt.inSampleSize = 3;
			} else {
				opt.inSampleSize = 4;
			}

			Bitmap originalBitmap = BitmapFactory.decodeFile(filePath, opt);
			int rotation = readExifRotation(filePath);
			if (rotation != 0) {
				Matrix m = new Matrix();
				m.postRotate(rotation);
				// For 90 and 270 degrees the rotated copy has width and height swapped; the final
				// true enables filtering while resampling.
				scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(),
						originalBitmap.getHeight(), m, true);
			} else {
				scaledBitmap = originalBitmap;
			}
		}
		return scaledBitmap;
	}

	/**
	 * Returns 0 when the file has no readable EXIF data, has no orientation tag, or has an
	 * orientation other than a plain 90, 180 or 270 degree rotation, such as the mirrored values.
	 */
	public static int readExifRotation(String filePath) {
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException ignored) {
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						return 90;
					case ExifInterface.ORIENTATION_ROTATE_180:
						return 180;
					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;
				}
			}
		}
		return 0;
	}


	private static Bitmap decodeSampledBitmap(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen from the real dimensions.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		int width = options.outWidth;
		int height = options.outHeight;
		int scale = 1;

		// Landscape images wider than 480 shrink by width/480, and portrait images taller than 800
		// by height/800, truncated. For example, 1920x1080 gives 4 and 1000x1500 gives 1. Square
		// images never shrink.
		if (width > height && width > 480) {
			scale = (int) (width / 480f);
		} else if (width < height && height > 800) {
			scale = (int) (height / 800f);
		}
		if (scale <= 0) {
			scale = 1;
		}
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}

	public static void compressImageToFile(String path){
		Bitmap bitmap = decodeSampledBitmap(path);

		int rotation = readExifRotation(path);
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// Quality drops by 10 until the size in whole kilobytes is at most 100, so anything under
		// 103424 bytes passes; the steps run 100, 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}

		File imageFile = new File(path);
		// Overwrites the source file with the JPEG bytes, whatever format it had before.
		try (FileOutputStream fos = new FileOutputStream(imageFile)) {
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
