/*
 * Helpers for strings that accept null, plus a few for streams and paths; most map null to the
 * empty string or count it as empty.
 */
package berserker.util;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isBlank(String text) {
		// Unlike isEmpty, whitespace-only text such as "  " counts as blank.
		return text == null || text.trim().length() == 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/**
	 * Two nulls are equal.
	 */
	public static boolean areEqual(String first, String second) {
		return first == null ? second == null : first.equals(second);
	}

	/**
	 * Trimmed text, "" for null.
	 */
	public static String normalize(String text) {
		return nullToEmpty(text).trim();
	}

	public static String getClassName(Class type) {
		return type.getName();
	}

	/**
	 * Joins with a single "/" between the two parts.
	 */
	public static String joinPath(String directory, String name) {
		// Example: "/sdcard/" with "a" and "/sdcard" with "a" both give "/sdcard/a".
		if (directory.endsWith("/")) {
			return directory + name;
		}
		return directory + "/" + name;
	}

	/**
	 * Copies the stream to the end; the stream itself stays open.
	 */
	public static void copyToFile(InputStream input, String path, byte[] buffer) throws IOException {
		// FileOutputStream truncates an existing target; the output is closed even when a read or
		// write fails.
		FileOutputStream output = new FileOutputStream(path);
		try {
			int count;
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
		} finally {
			output.close();
		}
	}

	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			//ignore
		}
	}

	/**
	 * Android reports an SSID in double quotes when it is valid UTF-8: "\"home\"" gives "home".
	 * Null gives "".
	 */
	public static String decodeSsid(String ssid) {
		String text = nullToEmpty(ssid);
		// The length check keeps a single quote character from counting as both ends, where
		// substring(1, 0) would throw.
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
			text = text.substring(1, text.length() - 1);
		}
		return text;
	}

	/**
	 * "?" for a missing text.
	 */
	public static String toDisplayText(String text) {
		return isEmpty(text) ? "?" : text;
	}
}
