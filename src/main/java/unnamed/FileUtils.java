/*
 * Static file helpers: read a file as text or Base64, append to a named log file on external
 * storage, empty a directory tree, and copy a file. readFileAsBase64 passes IOException to its
 * caller. readFileToString, appendToLogFile and clearDirectory catch exceptions, print them and
 * report through their return value. copyFile prints and swallows I/O errors.
 */
package unnamed;

import android.os.Environment;
import android.text.TextUtils;

import com.solvotra.libs.dataacquisition.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.Base64;

public class FileUtils {
	/**
	 * Reads 512 bytes at a time and decodes with the platform default charset. Any failure,
	 * including a missing file, returns an empty string, so callers cannot tell an error from an
	 * empty file.
	 */
	public static String readFileToString(File f) {
		try {
			FileInputStream is = new FileInputStream(f.getAbsolutePath());
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len = 0;
			byte buffer[] = new byte[512];
			while ((len = is.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.close();
			is.close();
			return outputStream.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * <p>
	 * <b>读取文件内容并转为Base64字符串</b>
	 */
	public static String readFileAsBase64(String filePath) throws IOException {
		InputStream in = new FileInputStream(filePath);
		byte[] data = new byte[in.available()];
        in.read(data);
		in.close();
		return FileUtils.encodeBase64(data);
	}

	public static String encodeBase64(byte[] data) {
        // Produces MIME Base64 with lines of at most 76 characters, separated by a single newline
        // byte (10) rather than CRLF.
        return Base64.getMimeEncoder(76, new byte[]{10}).encodeToString(data);
	}

	/**
	 * 判断SDCard是否可用
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Appends the UTF-8 bytes of content to name under Constants.LOG_FILE_PATH. Returns false when
	 * storage isn't mounted or the write fails, and true only after a successful write.
	 */
	public static boolean appendToLogFile(String name, String content) {
		if (isExternalStorageMounted()) {
			File file = new File(Constants.LOG_FILE_PATH + File.separator + name);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file, true);
				out.write(content.getBytes("UTF-8"));
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * An empty path, or a path that is not a directory, counts as success. Files are deleted, and
	 * subdirectories are emptied recursively with containDirectory true. A subdirectory is itself
	 * removed only if it had no entries when listed. The top directory is deleted only when
	 * containDirectory is true and it has no entries.
	 */
	public static boolean clearDirectory(String directoryPath, boolean containDirectory) {
		if (TextUtils.isEmpty(directoryPath)) {
			return true;
		}

		try {
			File file = new File(directoryPath);

			if (!file.isDirectory()) {
				return true;
			}

			File[] files = file.listFiles();
			if (containDirectory && (files == null || files.length == 0)) {
				file.delete();
			} else {
				for (File f : files) {
					if (f.isFile()) {
						f.delete();
					} else {
						clearDirectory(f.getAbsolutePath(), true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Does nothing if the destination already exists, so an existing file is never overwritten.
	 * Otherwise it copies in 1024-byte chunks, prints any I/O error, and closes both streams in
	 * finally.
	 */
	public static void copyFile(String sourcePath, String destinationPath) {
		File file = new File(destinationPath);
		if (file.exists()) {
			return;
		}

		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			fileInputStream = new FileInputStream(sourcePath);
			fileOutputStream = new FileOutputStream(destinationPath);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fileInputStream.read(buffer, 0, 1024)) >= 0)
				fileOutputStream.write(buffer, 0, len);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
