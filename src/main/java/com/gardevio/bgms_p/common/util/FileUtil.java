/*
 * Picks a writable app directory and keeps two files: the login token and the head photo. The
 * token is written, read and deleted by file name in the app's private files area as UTF-8 text.
 * The photo goes to a fixed path under the root directory, and saveBitmap overwrites it as JPEG.
 * I/O errors are printed and swallowed, so callers get an empty token, or a File that may hold no
 * data, rather than an exception.
 */
package com.gardevio.bgms_p.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：应用目录、登录Token文件、头像文件
 */
public class FileUtil {

	// 登录Token保存的文件名（应用私有目录下）
	private static final String TOKEN_FILE = "logintoken.txt";

	/**
	 * 应用可写的根目录：有外部存储时为应用的外部文件目录，否则为应用的files目录
	 */
	public static String getRootFileDir() {
		Context context = UIUtils.getContext();
		File dir = null;
		// External storage is only tried when it is mounted; getExternalFilesDir can still return
		// null, and the next check covers that case.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 在目录下创建文件，目录不存在时一并创建。An existing file is kept as it is.
	 */
	public static File createFile(String dirPath, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// mkdirs also creates missing parent folders; its result is not checked.
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		try {
			// createNewFile does nothing when the file already exists, so its old contents stay.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 用户头像文件。Only the folder is created; the file exists once a picture has been saved or
	 * downloaded into it.
	 */
	public static File createPhotoFile() {
		File dir = new File(getRootFileDir() + "/bgms_p/photo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "head_photo.jpg");
	}

	// 保存头像图片，返回头像文件
	public static File saveBitmap(Bitmap bitmap) {
		File file = createPhotoFile();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// Quality 100 keeps the most detail; each save overwrites the same path, so the file
			// holds the latest picture written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return file;
	}

	// 保存登录Token
	public static void saveToken(Context context, String token) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any token written before rather than appending to it.
			fos = context.openFileOutput(TOKEN_FILE, Context.MODE_PRIVATE);
			fos.write(token.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 读取登录Token，没有保存时返回""
	public static String readToken(Context context) {
		// A missing file is reported as an empty token instead of an error.
		if (!context.getFileStreamPath(TOKEN_FILE).exists()) {
			return "";
		}
		InputStream is = null;
		try {
			is = new FileInputStream(context.getFileStreamPath(TOKEN_FILE));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 512-byte chunks until the end of the stream, so a token of any length is
			// read whole; decoding only at the end keeps multi-byte characters that span two
			// chunks intact.
			byte[] buf = new byte[512];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	// 删除Token文件
	public static void deleteToken(Context context, String fileName) {
		// deleteFile only removes files in the private files area and returns false when the file
		// is absent.
		context.deleteFile(fileName);
	}
}
