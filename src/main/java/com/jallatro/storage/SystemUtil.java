/*
 * Static helpers used across the program: number parsing, string splitting and key=value parsing,
 * volume, SMS, package checks and installs, asset and file copying, and cutting image sheets into
 * frames. Methods that read GlobalCfg.activityInstance need a running activity to have set it
 * first. Stream work goes through copyStream and close. close closes quietly and accepts null, so
 * finally blocks can call it for streams that never opened.
 */
package com.jallatro.storage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.SmsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import com.jallatro.core.Const;
import com.jallatro.core.GlobalCfg;

/**
 * 系统工具类: 数值解析、字符串拆分、音量、短信、安装包、资源文件等
 * 
 * 
 */
public final class SystemUtil {
	/**
	 * 解析整数,失败时返回0
	 */
	public static int parseIntOrZero(String str) {
		return parseIntOrDefault(str, 0);
	}

	/**
	 * 解析整数,失败(含null)时返回缺省值
	 */
	public static int parseIntOrDefault(String str, int def) {
		// Integer.parseInt throws NumberFormatException for null as well, so one catch covers both
		// cases.
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * 按分隔符拆分字符串,空段不计入
	 * 
	 * @return 各段组成的Vector, str为null时返回空Vector
	 */
	public static Vector splitString(String str, char separator) {
		Vector result = new Vector();
		if (str == null)
			return result;
		int start = 0;
		int end;
		// Runs of separators give no empty pieces: "a,,b," with ',' yields [a, b], and a string of
		// only separators yields an empty Vector.
		while ((end = str.indexOf(separator, start)) >= 0) {
			if (end > start)
				result.addElement(str.substring(start, end));
			start = end + 1;
		}
		if (start < str.length())
			result.addElement(str.substring(start));
		return result;
	}

	/**
	 * 取得媒体音量的百分比(0..100)
	 */
	public static int getVolumePercent() {
		AudioManager am = (AudioManager) GlobalCfg.activityInstance
				.getSystemService(Context.AUDIO_SERVICE);
		// Integer arithmetic rounds down: volume 7 of 15 gives 700 / 15 = 46.
		return am.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
				/ am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 取得当前屏幕方向下的资源id. 横竖屏的图片由系统按资源目录(drawable-land / drawable-port)
	 * 自动选择,所以同一个id即代表当前方向的资源.
	 */
	public static int getOrientationResId(Context context, int resId) {
		return resId;
	}

	/**
	 * 发送短信
	 * 
	 * @return true 已交给系统发送, false 发送失败
	 */
	public static boolean sendSms(String number, String text, Context context) {
		try {
			SmsManager sms = SmsManager.getDefault();
			// No sent or delivery intents are passed, so true only means SmsManager accepted the
			// message, not that it arrived.
			sms.sendTextMessage(number, null, text, null, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 判断指定程序的Activity是否已安装
	 */
	public static boolean isActivityInstalled(String packageName, String className) {
		// getActivityInfo throws NameNotFoundException when the package or class is absent, so
		// getting past it means the activity is installed.
		try {
			GlobalCfg.activityInstance.getPackageManager().getActivityInfo(
					new ComponentName(packageName, className), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 取得已安装程序的版本号
	 * 
	 * @return 版本号, 未安装时返回-1
	 */
	public static int getVersionCode(String packageName) {
		try {
			return GlobalCfg.activityInstance.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * 把安装包交给系统安装程序
	 */
	public static void installApk(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		// NEW_TASK runs the system installer in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		GlobalCfg.activityInstance.startActivity(intent);
	}

	/**
	 * 把指定目录下的安装包交给系统安装程序
	 */
	public static void installApkInDir(String path, String fileName) {
		installApk(new File(path, fileName).getAbsolutePath());
	}

	/**
	 * 把assets中的文件复制到指定文件
	 * 
	 * @return true 成功, false assets中没有该文件或写入失败
	 */
	public static boolean copyAssetToFile(Context context, String assetName, String targetFileName) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getAssets().open(assetName);
			os = new FileOutputStream(targetFileName);
			copyStream(is, os);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(is);
			close(os);
		}
	}

	/**
	 * 把assets中分段存放的文件合并到指定文件. 各段依次为
	 * assets/[dirName]/[assetName].0, assets/[dirName]/[assetName].1 ...
	 * 
	 * @return true 至少合并了一段, false 没有分段或写入失败
	 */
	public static boolean mergeAssetParts(Context context, String dirName, String assetName,
			String targetFileName) {
		OutputStream os = null;
		int count = 0;
		try {
			os = new FileOutputStream(targetFileName);
			while (true) {
				InputStream is;
				// Parts are read in order until the first missing index. With .0 and .1 present
				// and .2 absent, two parts are merged and true is returned; a gap stops the merge
				// there.
				try {
					is = context.getAssets().open(dirName + "/" + assetName + "." + count);
				} catch (IOException e) {
					// 没有下一段
					break;
				}
				try {
					copyStream(is, os);
				} finally {
					close(is);
				}
				count++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A write error counts as no parts, so the partial target is deleted and false is
			// returned.
			count = 0;
		} finally {
			close(os);
		}
		if (count == 0)
			new File(targetFileName).delete();
		return count > 0;
	}

	/**
	 * 把文件移到程序的私有文件目录(files)下
	 * 
	 * @param source
	 *            源文件全路径
	 * @param fileName
	 *            目标文件名
	 */
	public static boolean moveFile(String source, String fileName) {
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = GlobalCfg.activityInstance.openFileOutput(fileName, Context.MODE_PRIVATE);
			copyStream(is, os);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(is);
			close(os);
		}
		// Reached only when the copy succeeded, so a failed move leaves the source in place.
		new File(source).delete();
		return true;
	}

	/**
	 * 切割头像图片(Const.headPicCountX x Const.headPicCountY)
	 * 
	 * @return 按行排列的头像数组, 下标为 行 * headPicCountX + 列
	 */
	public static Bitmap[] loadHeadBitmaps(int resId) {
		Bitmap sheet = BitmapUtil.decodeRawResource(resId, GlobalCfg.activityInstance);
		Bitmap[] heads = new Bitmap[Const.headPicCountX * Const.headPicCountY];
		for (int i = 0; i < heads.length; i++) {
			// Row-major order: with headPicCountX 4, index 6 is column 2 of row 1.
			heads[i] = BitmapUtil.getSpriteFrame(sheet, Const.headPicCountX, Const.headPicCountY,
					i % Const.headPicCountX, i / Const.headPicCountX);
		}
		return heads;
	}

	/**
	 * 切割表情图片
	 * 
	 * @return 按行排列的表情数组, 下标为 行 * cols + 列
	 */
	public static Drawable[] loadFaceDrawables(int resId, int cols, int rows) {
		Bitmap sheet = BitmapUtil.decodeRawResource(resId, GlobalCfg.activityInstance);
		Drawable[] faces = new Drawable[cols * rows];
		for (int i = 0; i < faces.length; i++) {
			// Same row-major layout: with 5 columns, index 7 is column 2 of row 1.
			faces[i] = new BitmapDrawable(BitmapUtil.getSpriteFrame(sheet, cols, rows, i % cols, i / cols));
		}
		return faces;
	}

	/**
	 * 取得表情背景图片的大小
	 * 
	 * @return x 宽, y 高
	 */
	public static Point getFaceBgSize(int resId) {
		Bitmap bg = BitmapUtil.decodeRawResource(resId, GlobalCfg.activityInstance);
		Point size = new Point(bg.getWidth(), bg.getHeight());
		// The whole image is decoded only to read its size, then recycled at once.
		bg.recycle();
		return size;
	}

	/**
	 * 把输入流的全部内容按UTF-8读成字符串
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			copyStream(is, os);
		} finally {
			close(is);
		}
		// The input is closed even when reading fails. The bytes are decoded as UTF-8 only after
		// all are read, so multi-byte characters split across buffers stay intact.
		return new String(os.toByteArray(), "UTF-8");
	}

	/**
	 * 解析 key=value[分隔符]key=value... 形式的字符串. 值中可以含有'=', 值原样保留(不去掉引号与括号)
	 */
	public static JSONObject parseQueryString(String str, String separator) throws JSONException {
		JSONObject json = new JSONObject();
		int start = 0;
		// start <= length lets a trailing empty piece be looked at, and after the last piece start
		// moves past the end. With "&", "a=1&b=x=y&c&=z" gives {a: "1", b: "x=y"}: c has no '='
		// and "=z" has an empty key, so both are skipped. A repeated key keeps its last value.
		while (start <= str.length()) {
			int end = str.indexOf(separator, start);
			if (end < 0)
				end = str.length();
			String pair = str.substring(start, end);
			int eq = pair.indexOf('=');
			if (eq > 0)
				json.put(pair.substring(0, eq), pair.substring(eq + 1));
			start = end + separator.length();
		}
		return json;
	}

	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[4096];
		int len;
		// read returns -1 at the end of the stream, which ends the loop; up to 4096 bytes are
		// moved per pass.
		while ((len = is.read(buf)) > 0) {
			os.write(buf, 0, len);
		}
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
