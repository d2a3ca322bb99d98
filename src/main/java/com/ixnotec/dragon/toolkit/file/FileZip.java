package com.ixnotec.dragon.toolkit.file;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file read in place. Entries stored without compression can be handed out as a descriptor
 * of their bytes inside the zip, the way assets are.
 */
final class FileZip {
    private final File file;
    private final List<ZipEntryRO> entries = new ArrayList<ZipEntryRO>();

    /**
     * A file name in the zip.
     */
    static final class ZipEntryRO {
        final String mFileName;

        ZipEntryRO(String fileName) {
            this.mFileName = fileName;
        }
    }

    /**
     * Throws when the file is not a readable zip.
     */
    FileZip(String path) throws IOException {
        this.file = new File(path);
        try (ZipFile zip = new ZipFile(this.file)) {
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry entry = all.nextElement();
                if (!entry.isDirectory()) {
                    this.entries.add(new ZipEntryRO(entry.getName()));
                }
            }
        }
    }

    /**
     * The entries whose names start with prefix, or null when there are none.
     */
    ZipEntryRO[] getEntries(String prefix) {
        List<ZipEntryRO> matching = new ArrayList<ZipEntryRO>();
        for (ZipEntryRO entry : this.entries) {
            if (entry.mFileName.startsWith(prefix)) {
                matching.add(entry);
            }
        }
        return matching.isEmpty() ? null : matching.toArray(new ZipEntryRO[0]);
    }

    /**
     * The bytes of a stored entry, or null when the entry is missing or compressed.
     */
    AssetFileDescriptor getAssetFileDescriptor(String entryPath) {
        try (ZipFile zip = new ZipFile(this.file)) {
            ZipEntry entry = zip.getEntry(entryPath);
            if (entry == null || entry.isDirectory() || entry.getMethod() != ZipEntry.STORED) {
                return null;
            }
            long offset = dataOffset(entryPath);
            if (offset < 0) {
                return null;
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(this.file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, offset, entry.getSize());
        } catch (IOException e) {
            Logger.error(this, "Unable to open " + entryPath, e);
            return null;
        }
    }

    /**
     * Finds where the entry's data starts: the central directory at the end of the zip gives the
     * offset of the entry's local header, and the data follows that header, its name and its
     * extra field.
     */
    private long dataOffset(String entryPath) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(this.file, "r")) {
            long length = raf.length();
            long end = -1;
            for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
                raf.seek(pos);
                if (readInt(raf) == 0x06054b50) {
                    end = pos;
                    break;
                }
            }
            if (end < 0) {
                return -1;
            }
            raf.seek(end + 10);
            int count = readShort(raf);
            raf.skipBytes(4);
            long pos = readInt(raf) & 0xffffffffL;
            for (int i = 0; i < count; i++) {
                raf.seek(pos + 28);
                int nameLength = readShort(raf);
                int extraLength = readShort(raf);
                int commentLength = readShort(raf);
                raf.seek(pos + 42);
                long header = readInt(raf) & 0xffffffffL;
                byte[] name = new byte[nameLength];
                raf.readFully(name);
                if (new String(name, "UTF-8").equals(entryPath)) {
                    raf.seek(header + 26);
                    return header + 30 + readShort(raf) + readShort(raf);
                }
                pos += 46 + nameLength + extraLength + commentLength;
            }
            return -1;
        }
    }

    private static int readShort(RandomAccessFile raf) throws IOException {
        return raf.read() | raf.read() << 8;
    }

    private static int readInt(RandomAccessFile raf) throws IOException {
        return readShort(raf) | readShort(raf) << 16;
    }
}
