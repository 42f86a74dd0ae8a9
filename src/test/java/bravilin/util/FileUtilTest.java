/*
 * Builds a small zip holding a data file, an XML file and an entry whose name climbs out of the
 * folder with "..", then unzips it into a temporary folder.
 */
package bravilin.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FileUtilTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void unzipReturnsTheXmlNameAndWritesNothingOutsideTheFolder() throws Exception {
		File zip = temp.newFile("set.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[]{"set.dat", "set.xml", "../escaped.xml"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes("UTF-8"));
			}
		}
		File folder = temp.newFolder("bravilin");

		// The trailing slash on the folder does no harm, because Unzip makes the path canonical.
		// The escaping entry is skipped, so the name returned is set.xml, not ../escaped.xml.
		assertEquals("set.xml", FileUtil.Unzip(zip.getPath(), folder.getPath() + "/"));
		assertTrue(new File(folder, "set.dat").isFile());
		assertFalse(new File(temp.getRoot(), "escaped.xml").exists());
	}
}
