/*
 * Extracts a zip archive into a folder one entry at a time and reports the name of the last XML
 * entry it wrote.
 */
package bravilin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

	/**
	 * 解压文件
	 *
	 * @param zipFile
	 *            zip文件路径
	 * @param folder
	 *            解压到的文件夹
	 * @return the name of the data set's XML file in the zip, or null when it holds none or can't
	 *         be read. An entry whose path would leave the folder is not written.
	 */
	public static String Unzip(String zipFile, String folder) {
		String xmlName = null;
		try (InputStream in = new FileInputStream(zipFile); ZipInputStream zip = new ZipInputStream(in)) {
			// The canonical form resolves ".." and links, so the prefix check below compares real
			// paths.
			File base = new File(folder).getCanonicalFile();
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
				File file = new File(base, entry.getName()).getCanonicalFile();
				// The added separator rejects sibling folders that share a prefix, e.g. base
				// /x/bravilin against /x/bravilin2/a, and it also skips an entry that resolves to
				// the folder itself.
				if (!file.getPath().startsWith(base.getPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Makes the parent folders because a file entry can come without entries for its
				// folders.
				file.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file)) {
					for (int n; (n = zip.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				}
				// With several XML entries the last one written wins; the returned name keeps any
				// subfolders inside the zip.
				if (entry.getName().toLowerCase().endsWith(".xml")) {
					xmlName = entry.getName();
				}
			}
		} catch (IOException e) {
			// A failure part way through keeps the files already written and returns any XML name
			// found before it.
			e.printStackTrace();
		}
		return xmlName;
	}
}
