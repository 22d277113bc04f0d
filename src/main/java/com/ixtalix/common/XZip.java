/*
 * Extracts a zip archive into a folder in one pass: entries are read in order from a
 * ZipInputStream and written under the output folder, with folders created as they are met. An
 * entry whose resolved path lies outside that folder stops the unpacking with an IOException, and
 * files already written stay in place.
 */
package com.ixtalix.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public class XZip {

	/** Unpacks every entry of the zip file into outPath, creating folders as needed. */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		File outDir = new File(outPathString);
		outDir.mkdirs();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[4096];
			while ((entry = inZip.getNextEntry()) != null) {
				File target = new File(outDir, entry.getName());
				String targetPath = target.getCanonicalPath();
				String basePath = outDir.getCanonicalPath();
				// Canonical paths resolve "..", so an entry named "../a.txt" resolves beside
				// outDir, fails both tests and stops the unpacking. The separator suffix keeps a
				// sibling folder such as "outX" from passing as a prefix of "out".
				if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
					throw new IOException("Zip entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				try {
					int len;
					// read returns -1 at the end of the current entry, not of the archive, so this
					// loop copies exactly one file.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			inZip.close();
		}
	}
}
