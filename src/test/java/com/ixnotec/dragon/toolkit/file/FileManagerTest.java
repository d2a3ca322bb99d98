/*
 * Exercises FileManager's file operations and its mounting of zip expansion files, whose entries
 * can then be found, sized and read by their path inside the archive. The first test writes,
 * reads, renames and deletes plain files, then mounts an archive and unmounts it again. The second
 * checks the status codes for a missing file, a missing directory and a file that is not a zip.
 * The zip helper writes its archive into the app cache directory, so each call replaces the last
 * one.
 */
package com.ixnotec.dragon.toolkit.file;

import static org.junit.Assert.*;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A zip whose entries are stored, as expansion files are. */
    private File zip(String... namesAndTexts) throws Exception {
        // Every call writes to the same main.obb, so a later call overwrites the earlier archive.
        File file = new File(this.context.getCacheDir(), "main.obb");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments alternate entry name and entry text; an odd count throws on the missing
            // text at i + 1.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                byte[] data = namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
                ZipEntry entry = new ZipEntry(namesAndTexts[i]);
                // For a STORED entry, ZipOutputStream needs the size and CRC set before
                // putNextEntry, or it throws a ZipException.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                entry.setCrc(crc.getValue());
                out.putNextEntry(entry);
                out.write(data);
            }
        }
        return file;
    }

    private static String read(InputStream in) throws Exception {
        // Wrapping the stream in try-with-resources closes it once its bytes are read.
        try (InputStream s = in) {
            return new String(s.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void findsReadsWritesRenamesDeletesAndMountsAnExpansionZip() throws Exception {
        FileManager files = new FileManager(this.context, null, null, "speech", null);
        // Writing under notes/ needs no prior mkdir, and deleteDir later removes that folder
        // whole.
        try (Writer w = files.openFileForWritingChar("notes/a.txt")) {
            w.write("hello");
        }
        try (OutputStream out = files.openFileForWriting("b.bin")) {
            out.write(new byte[] {1, 2, 3});
        }
        assertEquals("hello", read(files.openFileForReading("notes/a.txt")));
        assertEquals(3, files.getSize("b.bin"));
        // The glob matches only b.bin; notes/a.txt is not returned.
        assertArrayEquals(new String[] {"b.bin"}, files.findFiles("*.bin"));
        assertTrue(files.rename("b.bin", "c.bin"));
        assertFalse(files.exists("b.bin"));
        assertTrue(files.delete("c.bin"));
        assertTrue(files.deleteDir("notes"));
        // With every file deleted, findFiles returns null rather than an empty array.
        assertNull(files.findFiles("*"));

        File obb = zip("en.bin", "english", "voices/fr.bin", "french");
        assertEquals(ExpansionStatus.OK, files.mountExpansionFile(obb.getPath()));
        assertTrue(files.exists("voices/fr.bin"));
        assertEquals("english", read(files.openFileForReading("en.bin")));
        // 7 is the UTF-8 byte length of "english", the stored entry's text.
        assertEquals(7, files.getSize("en.bin"));
        // The regex overload also matches entries in subfolders; the order is not fixed, so the
        // array is sorted before comparing.
        String[] found = files.findFiles(java.util.regex.Pattern.compile(".*\\.bin"));
        Arrays.sort(found);
        assertArrayEquals(new String[] {"en.bin", "voices/fr.bin"}, found);
        files.unmountExpansionFile(obb.getPath());
        // After unmounting, a read of an archive entry returns null instead of throwing.
        assertNull(files.openFileForReading("en.bin"));
    }

    @Test
    public void expansionFilesReportTheirStatusAndAMountWithoutEntriesFindsNothing() throws Exception {
        FileManager files = new FileManager(this.context, null, null, "", null);
        File dir = this.context.getCacheDir();
        assertEquals(ExpansionStatus.FILE_NOT_FOUND, files.getExpansionFileStatus(new File(dir, "none.obb").getPath()));
        assertEquals(ExpansionStatus.DIR_NOT_FOUND, files.getExpansionFileStatus("/no/such/dir/main.obb"));
        File broken = new File(dir, "broken.obb");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a zip".getBytes(StandardCharsets.UTF_8));
        }
        // A file holding plain text instead of a zip is reported as corrupted, not as missing.
        assertEquals(ExpansionStatus.FILE_CORRUPTED, files.mountExpansionFile(broken.getPath()));

        // This archive replaces the earlier main.obb and holds only en.bin, so after mounting it
        // with the extra "voices" argument fr.bin does not exist.
        assertEquals(ExpansionStatus.OK, files.mountExpansionFile(zip("en.bin", "english").getPath(), "voices"));
        assertFalse(files.exists("fr.bin"));
    }
}
