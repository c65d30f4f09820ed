/*
 * Checks the expansion file handling. An OBB counts as delivered only at the expected path and at
 * the exact byte size its descriptor gives. Its zip entries are read as streams, or as null when
 * absent. The downloader's alarm starts the download service, which stops itself when the licence
 * check refuses.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpansionTest {

	/**
	 * Asks whether one main expansion file of version 1 with the given size is present. Only the
	 * size changes between calls.
	 */
	private static boolean delivered(long size) {
		ExpansionDownloadService.XAPKFile[] files = {new ExpansionDownloadService.XAPKFile(true, 1, size)};
		return ExpansionDownloadService.expansionFilesDelivered(RuntimeEnvironment.getApplication(), files);
	}

	@Test
	public void expansionFileCountsWithItsExactSizeAndServesItsEntries() throws IOException {
		Application context = RuntimeEnvironment.getApplication();
		// The expected place is the package's OBB folder on external storage, with the file named
		// from main, version 1 and the package.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.ralsaro.laser/main.1.com.ralsaro.laser.obb");
		// Before the file exists, no size matches.
		assertFalse(delivered(0));

		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
			zip.putNextEntry(new ZipEntry("levels/1.txt"));
			zip.write("first level".getBytes());
		}
		// One byte over the real length is refused, so the size has to match exactly.
		assertFalse(delivered(obb.length() + 1));
		assertTrue(delivered(obb.length()));

		ExpansionDownloadService.XAPKFile main = new ExpansionDownloadService.XAPKFile(true, 1, obb.length());
		// An entry is found by its path inside the zip.
		try (InputStream level = ExpansionDownloadService.getFileFromMainExpansion(context, main, "levels/1.txt")) {
			assertEquals("first level", new String(level.readAllBytes()));
		}
		// A missing entry gives null rather than an exception.
		assertNull(ExpansionDownloadService.getFileFromMainExpansion(context, main, "levels/2.txt"));
	}

	@Test
	public void downloaderAlarmRestartsTheServiceWhoseLicenceCheckRefuses() {
		Application context = RuntimeEnvironment.getApplication();
		// The receiver ignores the alarm's own intent and always starts the download service.
		new AlarmReceiver().onReceive(context, new Intent());
		Intent started = shadowOf(context).getNextStartedService();
		assertEquals(ExpansionDownloadService.class.getName(), started.getComponent().getClassName());

		// Starting the service with flags 0 and start id 1 runs its licence check, which refuses
		// here, and the service then stops itself.
		ExpansionDownloadService service = Robolectric.buildService(ExpansionDownloadService.class, started).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
