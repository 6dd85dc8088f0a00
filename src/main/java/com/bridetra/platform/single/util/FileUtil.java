/*
 * Small file helpers: an external storage mount check, depth-first deletion, an existence test,
 * reading a whole file as text, counting a file's bytes and creating a directory on external
 * storage. Most failures are caught and turned into a default result such as false, "" or the
 * count reached so far.
 */
package com.bridetra.platform.single.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides utility functions for file operations.
 * 
 */
public final class FileUtil {
	/**
	 * Checks whether an SD card is mounted and in read/write mode.
	 * 
	 * @return
	 */
	public static boolean isSdCardMounted() {
		String status = Environment.getExternalStorageState();

		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Children are deleted before their directory, because File.delete fails on a non-empty
	 * directory. The first failure stops the walk and returns false, leaving any remaining entries
	 * in place. A null argument returns false.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir != null && dir.delete();
	}

	public static boolean fileExists(String path) {
		File f = new File(path);
		return f.exists();
	}

	public static boolean deletePath(String path) {
		File f = new File(path);
		boolean flag = false;
		if (f.exists()) {
			// A path that does not exist returns false rather than counting as already deleted.
			flag = deleteRecursively(f);
		}
		return flag;
	}

	public static String readFileToString(String filePath) {
		String result = "";
		if (fileExists(filePath)) {
			try {
				FileInputStream inputStream = new FileInputStream(new File(
						filePath));
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				byte[] buf = new byte[1024];
				int len;
				while (true) {
					len = inputStream.read(buf);
					if (len == -1) {
						break;
					}
					dos.write(buf, 0, len);
				}
				dos.flush();
				inputStream.close();
				// Bytes are decoded with the platform default charset. On any I/O error the result
				// stays "".
				result = baos.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static long getFileSize(String fileFullPath) {
		// The count is an int that is widened to long only on return. A file that cannot be opened
		// gives 0, and an error while reading gives the bytes counted so far.
		int size = 0;
		int len = 0;
		try {
			FileInputStream fis = null;
			File file = new File(fileFullPath);
			fis = new FileInputStream(file);
			byte[] buf = new byte[512];
			while (true) {
				len = fis.read(buf);
				if (len == -1) {
					// 关闭流
					fis.close();
					break;
				}
				size += len;

			}
		} catch (Exception e) {

		}

		return size;
	}

	public static boolean createSdDirectory(String dirName) {

		// Returns false when external storage is not mounted. Returns true when the directory
		// already exists, and otherwise returns the result of mkdirs, which also creates any
		// missing parent directories.
		boolean isMounted = isSdCardMounted();
		File sdcardDir = null;
		if (isMounted) {
			sdcardDir = Environment.getExternalStorageDirectory();
		} else {
			return false;
		}

		DkLogger.getLogger("FileHelper").logVerbose(sdcardDir.toString());
		File path = new File(sdcardDir, dirName);
		if (!path.exists()) {
			return path.mkdirs();
		}
		return isMounted;
	}
}
