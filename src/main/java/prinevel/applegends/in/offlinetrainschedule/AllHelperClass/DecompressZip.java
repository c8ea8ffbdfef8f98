/*
 * Extracts every entry of a zip archive into a destination folder by streaming the entries one
 * after another through a ZipInputStream, and creates folders as needed. A single unzip call does
 * the whole job. Any exception ends the extraction and is only written to the log.
 */
package prinevel.applegends.in.offlinetrainschedule.AllHelperClass;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks every entry of a zip file into a folder. location ends with a separator.
 */
public class DecompressZip {
	private final String zipFile;
	private final String location;

	public DecompressZip(String zipFile, String location) {
		this.zipFile = zipFile;
		this.location = location;
	}

	public void unzip() {
		try {
			new File(location).mkdirs();
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				// The entry name is appended to location as text, so location must end with a
				// separator: "dir/" + "a/b.db" gives "dir/a/b.db".
				File target = new File(location + entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are made for files too, because an archive need not list a
				// directory entry before the files inside it.
				target.getParentFile().mkdirs();
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				int count;
				// On a ZipInputStream, read returns -1 at the end of the current entry, not at the
				// end of the archive, so this loop copies exactly one file.
				while ((count = zin.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
				out.close();
				zin.closeEntry();
			}
			zin.close();
		} catch (Exception e) {
			Log.e("DecompressZip", "unzip", e);
		}
	}
}
