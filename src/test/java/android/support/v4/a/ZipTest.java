package android.support.v4.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void zipsAndUnzipsABackup() throws Exception {
		File csv = tmp.newFile("Coupon.csv");
		Files.write(csv.toPath(), "name,value\nSoap,100\n".getBytes("UTF-8"));
		File image = tmp.newFile("1.jpg");
		Files.write(image.toPath(), new byte[] {1, 2, 3});
		// The archive sits in the temporary root, outside the "out" folder it is unpacked into.
		String archive = tmp.getRoot() + "/backup.ck2s";
		CommonUtils.zip(new String[] {csv.getPath(), image.getPath()}, archive);

		File out = tmp.newFolder("out");
		// Both files come back at the top of out under their plain names.
		CommonUtils.unzip(archive, out.getPath());
		assertArrayEquals(Files.readAllBytes(csv.toPath()), Files.readAllBytes(new File(out, "Coupon.csv").toPath()));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(out, "1.jpg").toPath()));
	}

	@Test
	public void skipsAnEntryThatWouldLandOutsideTheTarget() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("../evil.txt"));
			zip.write("x".getBytes("UTF-8"));
			zip.putNextEntry(new ZipEntry("good.txt"));
			zip.write("y".getBytes("UTF-8"));
		}
		// Two levels deep, so a "../" entry would land in "in", which is checked for evil.txt
		// below.
		File out = tmp.newFolder("in", "deep");
		CommonUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), out.getPath());
		// The bad entry is skipped, not fatal: the entry after it is still written.
		assertTrue(new File(out, "good.txt").exists());
		assertFalse(new File(out.getParentFile(), "evil.txt").exists());
	}

	@Test
	public void makesTheFolderOfAnEntryThatHasNoFolderEntry() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// No "images/" entry comes before this one, so unzip must create the folder itself.
			// Both the path and the stream forms of unzip are checked.
			zip.putNextEntry(new ZipEntry("images/1.jpg"));
			zip.write(new byte[] {1, 2, 3});
		}
		File archive = tmp.newFile("images.zip");
		Files.write(archive.toPath(), bytes.toByteArray());
		File fromFile = tmp.newFolder("file");
		File fromStream = tmp.newFolder("stream");
		CommonUtils.unzip(archive.getPath(), fromFile.getPath());
		CommonUtils.unzip(new ByteArrayInputStream(bytes.toByteArray()), fromStream.getPath());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(fromFile, "images/1.jpg").toPath()));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(fromStream, "images/1.jpg").toPath()));
	}
}
