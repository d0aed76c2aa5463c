/*
 * Robolectric tests that pin the edge behaviour of the IoTools file helpers and of the Tool
 * parsing and array helpers. Each helper is checked through its return values, on real files in a
 * temporary folder or in the app's storage.
 */
package com.sellatia.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibTest {

	/**
	 * Gives each run a fresh root that JUnit deletes afterwards, so the paths below start empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileHelpers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		assertTrue(IoTools.saveBitmapJpg(bitmap, "thumb", context));
		assertNotNull(IoTools.getBitmapJpg("thumb", context));
		assertNull(IoTools.getBitmapJpg("absent", context));

		String dir = tmp.getRoot().getPath();
		IoTools.writeToFile(dir + "/a/one.txt", "hello".getBytes("UTF-8"));
		assertEquals("hello", new String(IoTools.openFile(dir + "/a/one.txt"), "UTF-8"));
		// The copy creates the missing b and c folders of its target.
		assertTrue(IoTools.copyFile(dir + "/a/one.txt", dir + "/b/c/two.txt"));
		assertEquals("hello", new String(IoTools.openFile(dir + "/b/c/two.txt"), "UTF-8"));
		// A copy from a file that doesn't exist returns false, and the test then expects the
		// existing target to be reported as missing.
		assertFalse(IoTools.copyFile(dir + "/none.txt", dir + "/b/c/two.txt"));
		assertFalse(IoTools.isFileExists(dir + "/b/c/two.txt"));
		assertNull(IoTools.openFile(dir + "/none.txt"));

		assertTrue(IoTools.deltree(dir + "/a"));
		assertFalse(new File(dir + "/a").exists());
		// Deleting a tree that is already gone returns false.
		assertFalse(IoTools.deltree(dir + "/a"));

		assertEquals("photo", IoTools.getFilenameOfUrl("http://site/a/b/photo.jpg"));
		// Only the last extension is cut, so "archive.tar.gz" gives "archive.tar"; a name with no
		// slash, and a null, both give "".
		assertEquals("archive.tar", IoTools.getFilenameOfUrl("x/archive.tar.gz"));
		assertEquals("", IoTools.getFilenameOfUrl("photo.jpg"));
		assertEquals("", IoTools.getFilenameOfUrl(null));
	}

	@Test
	public void toolRules() {
		// Spaces and letters are dropped and the digits joined, so "1 2" reads as 12, while a
		// decimal point or an empty string gives 0.
		assertEquals(42, (int) Tool.val(" 42px"));
		assertEquals(12, (int) Tool.val("1 2"));
		assertEquals(-7, (int) Tool.val("-7"));
		assertEquals(0, (int) Tool.val("3.5"));
		assertEquals(0, (int) Tool.val(""));

		TimeZone zone = TimeZone.getDefault();
		// A default zone five hours east shows that the trailing Z is read as UTC; the finally
		// block restores the zone so later tests aren't shifted.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
		try {
			assertEquals(1367403630000L, Tool.convertToDate("2013-05-01T10:20:30Z").getTime());
		} finally {
			TimeZone.setDefault(zone);
		}
		assertNull(Tool.convertToDate("not a date"));

		assertEquals("a, b, c", Tool.implodeArray(new String[] { "a", "b", "c" }, ", "));
		assertEquals("", Tool.implodeArray(new String[0], ", "));

		// Seven items in chunks of three make three chunks, the last holding only "7".
		String[][] chunks = Tool.array_chunk(new String[] { "1", "2", "3", "4", "5", "6", "7" }, 3);
		assertEquals(3, chunks.length);
		assertArrayEquals(new String[] { "7" }, chunks[2]);
		assertEquals(0, Tool.array_chunk(new String[0], 3).length);
	}
}
