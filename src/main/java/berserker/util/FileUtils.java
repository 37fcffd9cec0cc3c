/*
 * Static helpers over java.io for path checks, reading and writing whole files as text in the
 * platform default charset, creating directories and copying.
 */
package berserker.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class FileUtils {

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean isDirectory(String path) {
		return new File(path).isDirectory();
	}

	public static long getSize(String path) {
		return new File(path).length();
	}

	public static String readFile(String path) throws IOException {
		FileInputStream input = new FileInputStream(path);
		try {
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// Reads in 4 KB chunks until end of stream, so the whole file is held in memory.
			while ((count = input.read(buffer)) != -1) {
				content.write(buffer, 0, count);
			}
			// Decoded with the default charset, the same one writeFile encodes with.
			return new String(content.toByteArray(), Charset.defaultCharset());
		} finally {
			input.close();
		}
	}

	/**
	 * Replaces the whole file.
	 */
	public static void writeFile(String path, String text) throws IOException {
		FileOutputStream output = new FileOutputStream(path);
		try {
			output.write(text.getBytes(Charset.defaultCharset()));
		} finally {
			output.close();
		}
	}

	/**
	 * True when the directory exists afterwards, parents included.
	 */
	public static boolean createDirectory(String path) {
		File directory = new File(path);
		// An existing directory returns true at once, since mkdirs returns false when it creates
		// nothing.
		return directory.isDirectory() || directory.mkdirs();
	}

	/**
	 * Drops the ".pie" or ".nopie" suffix: "busybox.pie" gives "busybox".
	 */
	public static String selectVariantName(String name) {
		// Only one suffix is dropped: "a.pie.nopie" gives "a.pie".
		if (name.endsWith(".pie")) {
			return name.substring(0, name.length() - ".pie".length());
		}
		if (name.endsWith(".nopie")) {
			return name.substring(0, name.length() - ".nopie".length());
		}
		return name;
	}

	/**
	 * False when the source can't be read or the target can't be written.
	 */
	public static boolean copy(String source, String target) {
		FileInputStream input = null;
		try {
			input = new FileInputStream(source);
			// A fresh 4 KB buffer for each copy; copyToFile replaces any existing target.
			StringUtils.copyToFile(input, target, new byte[4096]);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Closed here because copyToFile leaves its input open; a null input from a failed
			// open is skipped.
			StringUtils.closeQuietly(input);
		}
	}
}
