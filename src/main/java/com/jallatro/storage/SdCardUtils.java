/*
 * Provides static helpers for external storage. getSdCardPath returns the storage root with a
 * trailing separator, or null unless the storage is mounted read-write or read-only. makeDir and
 * fileExists resolve relative paths under that root, and getAvailableSize repeats the mount check
 * before measuring free space.
 */
package com.jallatro.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡工具类,实现相关的文件操作
 * 
 * 
 */
public final class SdCardUtils {
	/**
	 * 获得sd卡路径
	 * 
	 * @return 路径字符串
	 */
	public static String getSdCardPath() {
		boolean exist = true;

		// Read-only media still yields a path; makeDir checks for read-write mounting on its own.
		if (!(Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED) || Environment
				.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)))
			exist = false;

		if (exist)
			return Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator;
		else
			return null;
	}

	/**
	 * 创建文件目录
	 * 
	 * @param pathName
	 *            目录名称(可以为全路径也可以为省略根目录后的路径)
	 */
	public static boolean makeDir(String pathName) {
		// 得到sd卡的路径
		String sdPath = getSdCardPath();
		if (sdPath == null)
			return false;
		// Creating needs read-write mounting, so read-only storage returns false even though a
		// root path exists.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 如果传入路径没有::startWith 则在 路径 前加 sd路径
			if (!pathName.startsWith(sdPath))
				pathName = sdPath + pathName;
			// With a root of "/mnt/sdcard/" and "app/data", the directory checked is
			// "/mnt/sdcard/app/data/".
			String pathStr = pathName;
			// 如果 路径 末尾 没有 /::endWith 则 加
			if (!pathName.endsWith(File.separator))
				pathStr += File.separator;
			try {
				// mkdir creates only the last level, so a missing parent directory makes it return
				// false.
				File sd = new File(pathStr);
				// 目录已存在则不创建,返回 false
				if (!sd.exists())
					return sd.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 判断指定文件是否存在
	 * 
	 * @param fileName
	 *            文件名字符串
	 * @param path
	 *            指定SDCARD下文件路径字符串
	 * @return true 存在, false 不存在
	 */
	public static boolean fileExists(String fileName, String path) {
		String sdPath = getSdCardPath();
		if (sdPath == null)
			return false;
		if (!path.startsWith(sdPath))
			path = sdPath + path;
		String pathStr = path;
		if (!path.endsWith(File.separator))
			pathStr += File.separator;

		// The separator is added only when missing, so "a" and "a/" both give root + "a/" +
		// fileName.
		File sd = new File(pathStr + fileName);
		return sd.exists();
	}

	/**
	 * 获取SD卡可用空间
	 * 
	 * @return SD可用空间
	 */
	public static long getAvailableSize() {
		boolean exist = true;

		if (!(Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED) || Environment
				.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)))
			exist = false;

		if (!exist)
			return 0;
		File path = Environment.getExternalStorageDirectory();
		StatFs state = new StatFs(path.getPath());
		long blockSize = state.getBlockSize(); // 文件系统中每个块的字节数
		long availableCount = state.getAvailableBlocks(); // 可用块数
		// Both factors are long, so the product does not overflow int; for example, 4096 bytes ×
		// 1000 blocks = 4,096,000. Absent storage returns 0 earlier.
		return blockSize * availableCount;
	}

}
