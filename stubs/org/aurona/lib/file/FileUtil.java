// Stand-in for the base library's file helper: unpacks a zip archive into a folder.
package org.aurona.lib.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FileUtil {

    /** Extracts every entry of the zip file into folderPath, creating folders as needed. */
    public static void upZipFile(String zipFilePath, String folderPath) throws ZipException, IOException {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String root = folder.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(new File(zipFilePath));
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new ZipException("entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
