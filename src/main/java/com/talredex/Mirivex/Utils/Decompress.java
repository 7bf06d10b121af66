package com.talredex.Mirivex.Utils;

import android.util.Log;

import com.talredex.Mirivex.ApplicationController.ApplicationController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into ApplicationController.ImageCacheDir and keeps each entry's relative
 * path.
 */
public class Decompress {
	private String _zipFile;

	public Decompress(String zipFile) {
		_zipFile = zipFile;

		// The cache directory is created at construction, before any unzip.
		dirChecker("");
	}

	public boolean unzip() {
		try  {
			FileInputStream fis = new FileInputStream(_zipFile);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry ze = null;
			// The copy buffer is 24 KB, that is 1024 × 24 = 24576 bytes.
			byte[] buffer = new byte[1024 * 24];
			int count;
			while ((ze = zis.getNextEntry()) != null) {
				// zapis do souboru
				String filename = ze.getName();

				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (ze.isDirectory()) {
					File entryDir = new File(ApplicationController.ImageCacheDir + File.separator + filename);
					entryDir.mkdirs();
					continue;
				}
				File entryFile = new File(ApplicationController.ImageCacheDir + File.separator + filename);
				// skip entries whose path would leave the cache directory
				String cacheRoot = new File(ApplicationController.ImageCacheDir + File.separator).getCanonicalPath() + File.separator;
				if (!entryFile.getCanonicalPath().startsWith(cacheRoot)) {
					continue;
				}
				// cteni zipu a zapis
				File parentDir = entryFile.getParentFile();
				parentDir.mkdirs();
				FileOutputStream fout = new FileOutputStream(entryFile);

				// read returns -1 at the end of the current entry, not at the end of the archive.
				while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
					fout.write(buffer, 0, count);
				}

				zis.closeEntry();
				fout.flush();
				fout.close();


			}

			zis.close();
		} catch(Exception e) {
			Log.e("Decompress", "unzip", e);
			return false;
		}
		return true;
	}

	private void dirChecker(String dir) {
		File f = new File(ApplicationController.ImageCacheDir + File.separator + dir);
		f.mkdirs();
	}
}
