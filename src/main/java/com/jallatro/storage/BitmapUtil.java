/*
 * Static bitmap helpers: decoding from resources, streams and files, cutting frames from a sheet,
 * looking up resource ids by name, and making a grayscale copy.
 */
package com.jallatro.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.jallatro.core.GlobalCfg;

/**
 * 图片工具类: 图片解码、切割、资源查找
 * 
 * 
 */
public final class BitmapUtil {
	/**
	 * 按原始尺寸(不做密度缩放)解码图片资源
	 */
	public static Bitmap decodeRawResource(int resId, Context context) {
		// openRawResource hands over the bytes as stored, so the density scaling that
		// BitmapFactory.decodeResource would apply does not happen.
		return decodeStream(context.getResources().openRawResource(resId));
	}

	/**
	 * 解码输入流中的图片,解码后关闭该流
	 * 
	 * @return 图片, 流为null或无法解码时返回null
	 */
	public static Bitmap decodeStream(InputStream is) {
		if (is == null)
			return null;
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 解码图片文件
	 * 
	 * @return 图片, 无法解码时返回null
	 */
	public static Bitmap decodeFile(File file) {
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/**
	 * 解码程序私有文件目录(files)下的图片
	 * 
	 * @return 图片, 文件不存在时返回null
	 */
	public static Bitmap decodeInternalFile(String fileName) {
		try {
			return decodeStream(GlobalCfg.activityInstance.openFileInput(fileName));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 从按 cols x rows 排列的图片中取出第 col 列、第 row 行(从0开始)的一帧
	 */
	public static Bitmap getSpriteFrame(Bitmap sheet, int cols, int rows, int col, int row) {
		// Uses integer division: a 200x100 sheet with 4 columns and 2 rows gives 50x50 frames, and
		// col 3, row 1 starts at (150, 50). Pixels left over when the size does not divide evenly
		// are never part of a frame.
		int w = sheet.getWidth() / cols;
		int h = sheet.getHeight() / rows;
		return Bitmap.createBitmap(sheet, col * w, row * h, w, h);
	}

	/**
	 * 按名称查找drawable资源
	 * 
	 * @return 资源id, 没有该资源时返回-1
	 */
	public static int getDrawableId(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier reports a missing name as 0, which is mapped to -1 here, while
		// getResourceId keeps 0.
		return id == 0 ? -1 : id;
	}

	/**
	 * 按名称查找资源: 先找drawable(图片), 再找raw(声音)
	 * 
	 * @return 资源id, 没有该资源时返回0
	 */
	public static int getResourceId(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		if (id == 0)
			id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		return id;
	}

	/**
	 * 生成灰度图片
	 */
	public static Bitmap toGrayscale(Bitmap src) {
		Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 turns each pixel gray; the copy is always ARGB_8888 at the source's size.
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(src, 0, 0, paint);
		return gray;
	}
}
