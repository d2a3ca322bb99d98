/*
 * Manages the downloaded expressions data on local storage: it unpacks a zip archive in place,
 * counts and checks entries in the expressions directory under Utility.getDataDir, and reports
 * free space on a volume. unzipToDir reads the archive from the same directory it extracts into.
 * It passes every entry path through resolveEntry before creating anything, and hands file entries
 * to copyEntryToFile while the zip stream is positioned on that entry. The completeness checks
 * compare the directory's entry count with TOTAL_EXPRESSION.
 */
package com.yo.voicetranslate.offline;

import android.content.Context;
import android.os.StatFs;

import com.yo.voicetranslate.speech.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OfflineFileUtils {
    /**
     * Entry count at or above which the expressions directory counts as complete; countExpressions
     * counts files and subdirectories alike.
     */
    public static final int TOTAL_EXPRESSION = 591;
    public static String zipExtension;

    static {
        zipExtension = ".zip";
    }

    public static String getFileName(String url) {
        // Keeps the text after the last '/', so "a/b/c.zip" gives "c.zip"; with no '/' lastIndexOf
        // returns -1 and the whole string comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static String getExpressionsDir(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(Utility.getDataDir(context));
        sb.append("/expressions/");
        return sb.toString();
    }

    /**
     * Returns the top-level directory entry names joined with ';', for example "voice/;" for an
     * archive holding "voice/" and "voice/x/". A file entry's parent folder must already exist,
     * either from an earlier directory entry or because it is the target itself, since
     * copyEntryToFile creates no folders.
     */
    public static String unzipToDir(String unZipToDir, String zipFileName) throws IOException {
        String outputDir = unZipToDir + File.separator;
        StringBuilder dirs = new StringBuilder();
        ZipInputStream zipInput = null;
        BufferedInputStream reader = null;
        try {
            File zipFile = new File(unZipToDir + File.separator + zipFileName);
            reader = new BufferedInputStream(new FileInputStream(zipFile));
            zipInput = new ZipInputStream(reader);
            File dirFile = new File(outputDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            while (true) {
                ZipEntry entry = zipInput.getNextEntry();
                if (entry == null) {
                    break;
                }
                String entryName = entry.getName();
                if (entry.isDirectory()) {
                    File dir = resolveEntry(dirFile, entryName);
                    if (isSingleLevelDir(entryName)) {
                        dirs.append(entryName);
                        dirs.append(';');
                    }
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    // copyEntryToFile reads only to the end of the current entry and leaves
                    // zipInput open, so getNextEntry can go on to the next one.
                    copyEntryToFile(zipInput, resolveEntry(dirFile, entryName).getPath());
                }
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (zipInput != null) {
                    zipInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dirs.toString();
    }

    /**
     * Both paths are made canonical, so "..", "." and symbolic links are expanded. The target must
     * then be the base itself or lie under the base plus a separator. With base /d/exp, entry
     * "../x" resolves to /d/x and throws. The separator in the prefix stops a sibling such as
     * /d/exp2 from passing.
     */
    private static File resolveEntry(File baseDir, String entryName) throws IOException {
        File target = new File(baseDir, entryName);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
        return target;
    }

    public static void copyEntryToFile(ZipInputStream zipInput, String fileName) throws IOException {
        BufferedOutputStream writer = null;
        try {
            File dstFile = new File(fileName);
            writer = new BufferedOutputStream(new FileOutputStream(dstFile));
            byte[] data = new byte[1024];
            while (true) {
                // ZipInputStream.read returns -1 at the end of the current entry, which ends the
                // copy; any existing file at fileName is overwritten.
                int nRead = zipInput.read(data);
                if (nRead > 0) {
                    writer.write(data, 0, nRead);
                } else {
                    return;
                }
            }
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    public static boolean isExpressionsComplete(Context context,String expressionsPath) {
        return countExpressions(context) >= TOTAL_EXPRESSION;
    }

    /**
     * True from 1 entry up to one short of TOTAL_EXPRESSION.
     */
    public static boolean isExpressionsPartial(Context context,String expressionsPath) {
        int nCount = countExpressions(context);
        return nCount > 0 && nCount < TOTAL_EXPRESSION;
    }

    public static int countExpressions(Context context) {
        File dir = new File(getExpressionsDir(context));
        File[] files = null;
        if (dir.exists()) {
            files = dir.listFiles();
        }
        // A missing directory or a null listFiles result gives 0.
        return files != null ? files.length : 0;
    }

    // True when the path contains exactly one '/' that is not at the start.
    public static boolean isSingleLevelDir(String path) {
        int firidx = path.indexOf("/");
        int lastidx = path.lastIndexOf("/");
        return firidx == lastidx && firidx > 0;
    }

    public static long getAvailableBytes(String dir) {
        StatFs stat = new StatFs(dir);
        // For example, 4096-byte blocks times 1000 available blocks gives 4,096,000 bytes.
        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }

    public static boolean expressionExists(Context context, String expressionId) {
        return new File(getExpressionsDir(context) + File.separator + expressionId).exists();
    }
}
