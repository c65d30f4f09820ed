package com.android.vending.expansion.zipfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the APK expansion zip library: reads entries of an expansion zip file.
 */
public class ZipResourceFile {
	private final String mPath;

	public ZipResourceFile(String path) throws IOException {
		mPath = path;
		new ZipFile(path).close();
	}

	/**
	 * The whole entry, read while the zip is open; null when the zip has no such entry.
	 */
	public InputStream getInputStream(String entryName) throws IOException {
		try (ZipFile zip = new ZipFile(mPath)) {
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null)
				return null;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			try (InputStream input = zip.getInputStream(entry)) {
				input.transferTo(data);
			}
			return new ByteArrayInputStream(data.toByteArray());
		}
	}
}
