/*
 * Extracts ZIP archives to disk and converts strings to and from GZIP bytes. unzip reports any
 * failure as false rather than throwing, while the string helpers let I/O errors escape.
 * zipStringToBytes(String) and unzipStringFromBytes round-trip because both use UTF-8; bytes made
 * with another encoding will not decode back correctly.
 */
package com.drataro.sdk.common.compress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lombok.SneakyThrows;

public class CZip {

	/**
	 * A null argument returns false before anything is created on disk.
	 */
	public static boolean unzip(String zipFile, String targetDir) {
		if(zipFile == null || targetDir == null) return false;
		int BUFFER = 4096;
		byte data[] = new byte[BUFFER];
		String strEntry;
		// create target directory.
		try {
			File dir = new File(targetDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ZipInputStream zis = null;
		try {
			ZipEntry entry;
			zis = new ZipInputStream(new FileInputStream(zipFile));
			// The canonical base gets a trailing separator so a prefix test for "/data/out/"
			// rejects a sibling such as "/data/out2/x".
			String basePath = new File(targetDir).getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			// getNextEntry returns null after the last entry
			while ((entry = zis.getNextEntry()) != null) {
				strEntry = entry.getName();

				File outFile = new File(targetDir + "/" + strEntry);
				// An entry like "../x" resolves outside the base and aborts the whole extraction
				// with false; files already written stay on disk.
				if (!outFile.getCanonicalPath().startsWith(basePath)) {
					throw new IOException("Entry is outside the target dir: " + strEntry);
				}
				// A directory entry is made as a folder; a file entry gets its parent folders first.
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				outFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(outFile);
				try {
					int count;
					// read returns -1 at the end of the current entry, not the archive, so the
					// outer loop moves on to the next entry.
					while ((count = zis.read(data)) != -1) {
						fos.write(data, 0, count);
					}
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}finally{
			try {
				// If the FileInputStream failed to open, zis is still null here and the resulting
				// exception is printed.
				zis.close();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	

	
	@SneakyThrows
	public static String unzipStringFromBytes(byte[] zipBytes) {
		ByteArrayInputStream bais = new ByteArrayInputStream(zipBytes);
		GZIPInputStream gzipinputstream = new GZIPInputStream(bais);
		BufferedInputStream bufferedinputstream = new BufferedInputStream(gzipinputstream);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[100];
		int len;
		while ((len = bufferedinputstream.read(buf)) > 0) {
			baos.write(buf, 0, len);
		}
		bufferedinputstream.close();
		gzipinputstream.close();
		bais.close();
		baos.close();
		// Decodes as UTF-8, the charset zipStringToBytes(String) uses.
		return baos.toString("UTF-8");
	}
	
	
	public static byte[] zipStringToBytes(String textString) throws IOException {
		return zipStringToBytes(textString, "UTF-8");
	}
	
	public static byte[] zipStringToBytes(String textString, String encoding) throws IOException  {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPOutputStream zout = new GZIPOutputStream(baos);
		BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(zout);
		bufferedoutputstream.write(textString.getBytes(encoding));
		// Closing the buffered stream also closes the GZIP stream, which writes the trailer;
		// toByteArray still works after close.
		bufferedoutputstream.close();
		baos.close();
		return  baos.toByteArray();
	}
}
