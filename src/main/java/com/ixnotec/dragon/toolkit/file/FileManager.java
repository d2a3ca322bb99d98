/*
 * Resolves logical file names against up to four sources: zip expansion files mounted at run time,
 * bundled assets listed once at construction, a directory under the app's files dir, and an
 * external directory; a null path turns a source off. Lookups that only test or list names
 * (exists, findFiles) check mounts first, then assets, internal and external, whereas opening and
 * sizing (openFileForReading, getSize, getFileJni) check external, then internal, then mounts and
 * assets through getAssetFile. Mounts are kept in insertion order and searched newest first. Every
 * write, create, delete and rename goes only to the internal directory.
 */
package com.ixnotec.dragon.toolkit.file;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class FileManager
{
    /**
     * Mode values for getFileJni and getRealFile: reading may fall back to assets and expansion
     * files, writing targets only the internal directory and creates missing files.
     */
    public static final int MODE_READ = 0;
    public static final int MODE_WRITE = 1;
    private final String internalPath;
    private final String externalPath;
    private final Context appContext;
    private final String assetExtension;
    private final String assetPath;
    /**
     * Snapshot of asset names, extension included, taken in the constructor; names not ending in
     * assetExtension are left out, and the listing is never refreshed.
     */
    private final TreeSet<String> assetFiles;
    /**
     * Keyed by the full path given to mountExpansionFile; readers walk the insertion order
     * backwards so the newest mount wins. Re-mounting the same path replaces the mount but keeps
     * its original search position.
     */
    private final LinkedHashMap<String, ExpansionMount> expansionFiles;

    /**
     * With every path null, only mounted expansion files can serve reads, and the write methods
     * fail their internal-path state check.
     */
    public FileManager(Context context, String assetExt)
    {
        this(context, assetExt, null, null, null);
    }

    public FileManager(Context context, String assetExt, String assetPath)
    {
        this(context, assetExt, assetPath, null, null);
    }

    public FileManager(Context context, String assetExt, String assetPath, String internalFilePath)
    {
        this(context, assetExt, assetPath, internalFilePath, null);
    }

    public FileManager(Context context, String assetExt, String assetPath,
            String internalFilePath, String externalFilePath)
    {
        Preconditions.checkNotNull("context", context);
        // At least one of the four strings must be non-null, though assetExt alone enables no file
        // source.
        Preconditions
        .checkAnyNotNull("assetExt, assetPath, internalFilePath and externalFilePath", new Object[] {
                assetExt, assetPath, internalFilePath, externalFilePath
        });
        // null disables the internal directory, empty means the files dir itself, anything else is
        // a subpath of it, e.g. "models" becomes <filesDir>/models.
        if (internalFilePath == null)
        {
            this.internalPath = null;
        }
        else if (internalFilePath.length() == 0)
        {
            this.internalPath = context.getFilesDir().toString();
        }
        else
        {
            this.internalPath = context.getFilesDir() + File.separator + internalFilePath;
        }
        if (externalFilePath == null)
        {
            this.externalPath = null;
        }
        else if (externalFilePath.length() == 0)
        {
            // An empty external path means the external storage root; a non-empty one is used as
            // given, not relative to that root.
            this.externalPath = Environment.getExternalStorageDirectory().toString();
        }
        else
        {
            this.externalPath = externalFilePath;
        }
        this.appContext = context.getApplicationContext();
        // A null extension becomes empty so endsWith below accepts every asset name and
        // listFiltered strips nothing later.
        this.assetExtension = assetExt == null ? "" : assetExt;
        this.assetPath = assetPath;
        this.assetFiles = new TreeSet();
        if (assetPath != null)
        {
            try
            {
                // Only the direct listing of assetPath is kept; an empty assetPath lists the asset
                // root. On IOException the set stays empty, so no asset is found for the lifetime
                // of this object.
                String[] files = context.getAssets().list(assetPath);
                int nFiles = files.length;
                for (int i = 0; i < nFiles; i++)
                {
                    String item = files[i];
                    if (item.endsWith(this.assetExtension))
                    {
                        this.assetFiles.add(item);
                    }
                }
            }
            catch (IOException e)
            {
                Logger.error(this, "Error listing assets in " + assetPath, e);
            }
        }
        this.expansionFiles = new LinkedHashMap();
    }

    /**
     * Checks only that the zip could live where named: a path containing the external storage path
     * while storage isn't mounted gives SDCARD_ERROR, an existing parent directory gives OK,
     * anything else DIR_NOT_FOUND. The file itself is tested afterwards by openExpansionZip.
     */
    private static ExpansionStatus getExpansionStatus(String fileName)
    {
        ExpansionStatus status = ExpansionStatus.UNKNOWN_ERROR;
        if (fileName.contains(Environment.getExternalStorageDirectory().getPath())
                && !Environment.getExternalStorageState().equals("mounted"))
        {
            return ExpansionStatus.SDCARD_ERROR;
        }
        File dir = new File(fileName).getParentFile();
        if (dir != null && dir.exists())
        {
            return ExpansionStatus.OK;
        }
        return ExpansionStatus.DIR_NOT_FOUND;
    }

    /**
     * Depth-first delete that stops at the first child it cannot remove, leaving the rest in
     * place; returns false when folder does not exist.
     */
    private boolean deleteRecursive(File folder)
    {
        boolean success = false;
        if (folder.exists())
        {
            if (folder.isDirectory())
            {
                File[] children = folder.listFiles();
                int nChildren = children.length;
                for (int j = MODE_READ; j < nChildren; j++)
                {
                    File child = children[j];
                    if (child.isDirectory())
                    {
                        if (!deleteRecursive(child))
                        {
                            return false;
                        }
                    }
                    else if (!child.delete())
                    {
                        return false;
                    }
                }
            }
            success = folder.delete();
        }
        return success;
    }

    /**
     * Gathers names accepted by filter from mounts (newest first), assets, the internal and the
     * external directory into one array; a name present in several sources appears once per
     * source. Returns null, not an empty array, when nothing matches or anything throws.
     */
    private String[] listFiltered(FilenameFilter filter)
    {
        String[] listFiles;
        try
        {
            int i;
            List<String> matching = new ArrayList();
            List<ExpansionMount> exFiles = new ArrayList();
            for (String exPath : this.expansionFiles.keySet())
            {
                exFiles.add(this.expansionFiles.get(exPath));
            }
            for (i = exFiles.size() - 1; i >= 0; i--)
            {
                if (((ExpansionMount)exFiles.get(i)).zip != null)
                {
                    String subPath = "";
                    if (((ExpansionMount)exFiles.get(i)).subPath.length() > 0)
                    {
                        subPath = ((ExpansionMount)exFiles.get(i)).subPath + File.separator;
                    }
                    FileZip.ZipEntryRO[] entries = ((ExpansionMount)exFiles.get(i)).zip.getEntries(subPath);
                    if (entries != null)
                    {
                        int nEntries = entries.length;
                        for (int j = MODE_READ; j < nEntries; j++)
                        {
                            // The mount's subPath is cut so names match what callers pass, e.g.
                            // subPath "data" turns entry "data/a.bin" into "a.bin"; replace
                            // removes every occurrence, not just the leading one.
                            String fileName = entries[j].mFileName.replace(subPath, "");
                            // Zip entries and assets have no directory, so the filter receives
                            // null for dir.
                            if (filter.accept(null, fileName))
                            {
                                matching.add(fileName);
                            }
                        }
                    }
                }
            }
            if (this.assetPath != null)
            {
                Iterator it = this.assetFiles.iterator();
                while (it.hasNext())
                {
                    String name = (String)it.next();
                    int stringLength;
                    // Asset names are returned without the extension, e.g. "voice.bin" with
                    // extension ".bin" yields "voice", the same form exists and getAssetFile take.
                    if (name.endsWith(this.assetExtension))
                    {
                        stringLength = name.length() - this.assetExtension.length();
                    }
                    else
                    {
                        stringLength = name.length();
                    }
                    name = name.substring(MODE_READ, stringLength);
                    if (filter.accept(null, name))
                    {
                        matching.add(name);
                    }
                }
            }
            if (this.internalPath != null)
            {
                // File.list gives null when the directory is missing or unreadable, which is
                // skipped.
                String[] files = new File(this.internalPath).list(filter);
                if (files != null)
                {
                    for (String fileName : files)
                    {
                        matching.add(fileName);
                    }
                }
            }
            if (this.externalPath != null)
            {
                String[] fileArray = new File(this.externalPath).list(filter);
                if (fileArray != null)
                {
                    for (String fileName : fileArray)
                    {
                        matching.add(fileName);
                    }
                }
            }
            if (matching.size() > 0)
            {
                listFiles = new String[matching.size()];
                matching.toArray(listFiles);
            }
            else
            {
                new StringBuilder("No file matches \"").append(filter.toString())
                .append("\" pattern.");
                listFiles = null;
            }
        }
        catch (Exception e)
        {
            Logger.error(this, "Error while searching for files with a pattern.", e);
            listFiles = null;
        }
        return listFiles;
    }

    /**
     * Returns (zip, status): FILE_NOT_FOUND when the path is not a regular file, FILE_CORRUPTED
     * when FileZip throws while parsing, and a non-null zip only with OK.
     */
    private static Pair openExpansionZip(String fileName)
    {
        ExpansionStatus status = ExpansionStatus.UNKNOWN_ERROR;
        FileZip zip = null;
        try
        {
            if (new File(fileName).isFile())
            {
                zip = new FileZip(fileName);
                status = ExpansionStatus.OK;
            }
            else
            {
                status = ExpansionStatus.FILE_NOT_FOUND;
            }
        }
        catch (Exception e)
        {
            Logger.warn(FileManager.class, "Unable to parse expansion files.");
            status = ExpansionStatus.FILE_CORRUPTED;
        }
        return new Pair(zip, status);
    }

    /**
     * Creates dir and any missing ancestors, parents first: for /f/a/b/c with only /f/a present,
     * the recursion reaches b, makes it, then makes c. Returns false for null, for a relative path
     * whose top level has no parent, when a component exists as a regular file, or when mkdir
     * fails.
     */
    private boolean ensureDirectory(File dir)
    {
        boolean result = false;
        if (dir != null)
        {
            if (dir.isDirectory())
            {
                result = true;
            }
            else
            {
                File parent = dir.getParentFile();
                if (parent != null
                        && (parent.isDirectory() || ensureDirectory(parent)))
                {
                    result = dir.mkdir();
                }
            }
        }
        return result;
    }

    /**
     * Relative to the internal directory only; a nested name such as "x/y" creates every missing
     * level.
     */
    public boolean createDir(String dirName)
    {
        boolean result;
        if (this.internalPath != null)
        {
            result = ensureDirectory(new File(this.internalPath, dirName));
        }
        else
        {
            Logger.warn(this, "Unable to create directory " + dirName);
            result = false;
        }
        return result;
    }

    /**
     * Removes one file or an empty directory under the internal path; non-empty directories need
     * deleteDir.
     */
    public boolean delete(String fileName)
    {
        boolean deleted;
        if (this.internalPath != null)
        {
            deleted = new File(this.internalPath, fileName).delete();
        }
        else
        {
            Logger.warn(this, "Unable to delete file " + fileName);
            deleted = false;
        }
        return deleted;
    }

    public boolean deleteDir(String dirName)
    {
        boolean result;
        if (this.internalPath != null)
        {
            result = deleteRecursive(new File(this.internalPath, dirName));
        }
        else
        {
            Logger.warn(this, "Unable to delete directory " + dirName);
            result = false;
        }
        return result;
    }

    /**
     * Equality covers the extension, asset path, asset listing and both directories; the context
     * and the mounted expansion files are ignored, so two managers with different mounts can be
     * equal.
     */
    @Override
    public final boolean equals(Object obj)
    {
        boolean equal = true;
        if (this != obj)
        {
            if (obj == null)
            {
                equal = false;
            }
            else if (getClass() != obj.getClass())
            {
                equal = false;
            }
            else
            {
                FileManager other = (FileManager)obj;
                if (this.assetExtension == null)
                {
                    if (other.assetExtension != null)
                    {
                        return false;
                    }
                }
                else if (!this.assetExtension.equals(other.assetExtension))
                {
                    return false;
                }
                if (this.assetPath == null)
                {
                    if (other.assetPath != null)
                    {
                        return false;
                    }
                }
                else if (!this.assetPath.equals(other.assetPath))
                {
                    return false;
                }
                if (this.assetFiles == null)
                {
                    if (other.assetFiles != null)
                    {
                        return false;
                    }
                }
                else if (!this.assetFiles.equals(other.assetFiles))
                {
                    return false;
                }
                if (this.externalPath == null)
                {
                    if (other.externalPath != null)
                    {
                        return false;
                    }
                }
                else if (!this.externalPath.equals(other.externalPath))
                {
                    return false;
                }
                if (this.internalPath == null)
                {
                    if (other.internalPath != null)
                    {
                        equal = false;
                    }
                }
                else if (!this.internalPath.equals(other.internalPath))
                {
                    equal = false;
                }
            }
        }
        return equal;
    }

    /**
     * Checks mounts, assets, internal and external directories in turn; for assets the name is
     * given without extension, since assetExtension is appended before the lookup.
     */
    public boolean exists(String fileName)
    {
        List<ExpansionMount> exFiles = new ArrayList();
        for (String exPath : this.expansionFiles.keySet())
        {
            exFiles.add(this.expansionFiles.get(exPath));
        }
        for (int i = exFiles.size() - 1; i >= 0; i--)
        {
            if (((ExpansionMount)exFiles.get(i)).zip != null)
            {
                String subPath = "";
                if (((ExpansionMount)exFiles.get(i)).subPath.length() > 0)
                {
                    subPath = ((ExpansionMount)exFiles.get(i)).subPath + File.separator;
                }
                FileZip.ZipEntryRO[] entries = ((ExpansionMount)exFiles.get(i)).zip
                        .getEntries(subPath);
                int nEntries = entries != null ? entries.length : 0;
                for (int j = MODE_READ; j < nEntries; j++)
                {
                    // A mount entry counts when its full path contains fileName anywhere, e.g.
                    // "a.bin" matches "data/a.bin"; subPath only narrows what getEntries returns.
                    if (entries[j].mFileName.contains(fileName))
                    {
                        return true;
                    }
                }
            }
        }
        if (this.assetPath != null
                && this.assetFiles.contains(fileName + this.assetExtension))
        {
            return true;
        }
        if (this.internalPath != null && new File(this.internalPath, fileName).exists())
        {
            return true;
        }
        if (this.externalPath != null
                && new File(this.externalPath, fileName).exists())
        {
            return true;
        }
        return false;
    }

    /**
     * Both findFiles variants wrap the pattern in a filter bound to this manager and return
     * listFiltered's result, so null means no match.
     */
    public String[] findFiles(String pattern)
    {
        return listFiltered(new NamePatternFilenameFilter(this, pattern));
    }

    public String[] findFiles(Pattern pattern)
    {
        return listFiltered(new RegexPatternFilenameFilter(this, pattern));
    }

    /**
     * Looks in mounts, newest first, then in the asset listing; returns null when neither has the
     * name. extension is appended only for bundled assets, not for zip entries.
     */
    protected AssetFileDescriptor getAssetFile(String fileName, String extension)
    {
        List<ExpansionMount> exFiles = new ArrayList();
        for (String exPath : this.expansionFiles.keySet())
        {
            exFiles.add(this.expansionFiles.get(exPath));
        }
        AssetFileDescriptor afd;
        for (int i = exFiles.size() - 1; i >= 0; i--)
        {
            if (((ExpansionMount)exFiles.get(i)).zip != null)
            {
                // A leading "subPath/" is stripped and then re-added, so "data/x" and "x" resolve
                // to the same entry. A mount at the zip root (empty subPath) adds no separator.
                String subPath = "";
                if (((ExpansionMount)exFiles.get(i)).subPath.length() > 0)
                {
                    subPath = ((ExpansionMount)exFiles.get(i)).subPath + File.separator;
                }
                String shortFile = fileName.replace(subPath, "");
                afd = ((ExpansionMount)exFiles.get(i)).zip.getAssetFileDescriptor(subPath + shortFile);
                if (afd != null)
                {
                    new StringBuilder("Found asset file (in expansion file) ")
                    .append(fileName);
                    return afd;
                }
            }
        }
        // Assets come only from the constructor snapshot, so the name must be in assetFiles before
        // openFd is tried; an empty assetPath means the asset root.
        if (this.assetPath != null)
        {
            String assetName = fileName + extension;
            if (this.assetFiles.contains(assetName))
            {
                String assetFilePath;
                if (this.assetPath.length() == 0)
                {
                    assetFilePath = assetName;
                }
                else
                {
                    assetFilePath = this.assetPath + File.separator + assetName;
                }
                try
                {
                    afd = this.appContext.getAssets().openFd(assetFilePath);
                    if (afd != null)
                    {
                        new StringBuilder("Found asset file ").append(assetName);
                        return afd;
                    }
                    // A listed asset that fails to open is logged and falls through to null, like
                    // a missing file.
                    Logger.error(this, "Unexpected error opening asset file " + assetName);
                }
                catch (IOException e)
                {
                    Logger.error(this, "Exception opening asset file " + assetName, e);
                }
            }
            else
            {
                new StringBuilder("Asset file ").append(fileName).append(" not found");
            }
        }
        return null;
    }

    /**
     * Validates without mounting: runs the same directory and zip checks as mountExpansionFile and
     * returns their status, but stores nothing.
     */
    public ExpansionStatus getExpansionFileStatus(String fileName)
    {
        Preconditions.checkNotEmpty("fileName", fileName);
        ExpansionStatus status = getExpansionStatus(fileName);
        if (status == ExpansionStatus.OK)
        {
            status = (ExpansionStatus)openExpansionZip(fileName).second;
        }
        return status;
    }

    /**
     * Reads try external, internal, then assets and mounts; writes go only to the internal
     * directory, where getRealFile creates the file if missing. Returns null when no source yields
     * the file.
     */
    FileJni getFileJni(String name, int mode)
    {
        AssetFileDescriptor assetDesc = null;
        if (mode == 0)
        {
            File externalFile = getRealFile(this.externalPath, name, MODE_READ);
            if (externalFile != null)
            {
                return new FileJni(externalFile);
            }
        }
        File file = getRealFile(this.internalPath, name, mode);
        if (file != null)
        {
            return new FileJni(file);
        }
        if (mode == 0)
        {
            assetDesc = getAssetFile(name, this.assetExtension);
        }
        if (assetDesc != null)
        {
            return new FileJni(assetDesc);
        }
        return null;
    }

    /**
     * Returns the existing file in either mode. When it is missing, reading gives null, while
     * writing makes basePath and an empty file; only basePath itself is created, so a name with a
     * missing subdirectory makes createNewFile throw and yields null.
     */
    protected File getRealFile(String basePath, String name, int mode)
    {
        if (basePath == null)
        {
            return null;
        }
        File file = new File(basePath, name);
        if (file.exists())
        {
            new StringBuilder("Found file ").append(basePath).append(File.separator)
            .append(name);
        }
        else if (mode == MODE_WRITE)
        {
            try
            {
                if (!ensureDirectory(new File(basePath)))
                {
                    Logger.warn(this, "Target folder: " + basePath
                        + " is not a directory.  Cannot create " + name);
                    return null;
                }
                file.createNewFile();
            }
            catch (IOException e)
            {
                Logger.error(this,
                    "File " + basePath + File.separator + name + " could not be created: "
                        + e);
                return null;
            }
        }
        else
        {
            new StringBuilder("File ").append(name).append(" not found");
            return null;
        }
        return file;
    }

    /**
     * Size in bytes from the first source that has the file: external, internal, then assets and
     * mounts; -1 when none has it. The long length is cast to int, so lengths above
     * Integer.MAX_VALUE wrap.
     */
    public int getSize(String filename)
    {
        int size;
        if (this.externalPath != null)
        {
            File file = new File(this.externalPath, filename);
            if (file.exists())
            {
                return (int)file.length();
            }
        }
        if (this.internalPath != null)
        {
            File file = new File(this.internalPath, filename);
            if (file.exists())
            {
                return (int)file.length();
            }
        }
        AssetFileDescriptor desc = getAssetFile(filename, this.assetExtension);
        if (desc != null)
        {
            // The descriptor is wrapped only to read its length, then closed.
            FileJni file = new FileJni(desc);
            size = file.getLength();
            file.close();
        }
        else
        {
            size = -1;
        }
        return size;
    }

    @Override
    public final int hashCode()
    {
        // Uses the same five fields as equals, so equal managers hash alike; the usual 31
        // multiplier starts from 1, since (h + 31) is 31 * 1 + h.
        int result = (((((this.assetExtension == null ? MODE_READ
            : this.assetExtension.hashCode()) + 31) * 31
            + (this.assetPath == null ? MODE_READ : this.assetPath.hashCode())) * 31
            + (this.assetFiles == null ? MODE_READ : this.assetFiles.hashCode())) * 31
            + (this.externalPath == null ? MODE_READ : this.externalPath.hashCode())) * 31
            + (this.internalPath == null ? MODE_READ : this.internalPath.hashCode());
        return result;
    }

    /**
     * Mounts at the zip root, so every entry is looked up by its full path.
     */
    public ExpansionStatus mountExpansionFile(String fileName)
    {
        return mountExpansionFile(fileName, "");
    }

    /**
     * The mount is stored only when both the location check and the zip open return OK; otherwise
     * the status tells which failed and the map is unchanged. Mounting a path already mounted
     * replaces its zip and subPath.
     */
    public ExpansionStatus mountExpansionFile(String fileName, String subPath)
    {
        Preconditions.checkNotEmpty("fileName", fileName);
        Preconditions.checkNotNull("subPath", subPath);
        ExpansionStatus status = ExpansionStatus.OK;
        FileZip zip = null;
        status = getExpansionStatus(fileName);
        if (status == ExpansionStatus.OK)
        {
            Pair<FileZip, ExpansionStatus> pair = openExpansionZip(fileName);
            zip = (FileZip)pair.first;
            status = (ExpansionStatus)pair.second;
        }
        if (status == ExpansionStatus.OK)
        {
            this.expansionFiles.put(fileName, new ExpansionMount(this, zip, subPath));
        }
        return status;
    }

    /**
     * Joins path and fileName with the separator and uses that as the mount key, so unmounting
     * needs the same joined path.
     */
    @Deprecated
    public ExpansionStatus mountExpansionFile(String path, String fileName, String subPath)
    {
        Preconditions.checkNotNull("path", path);
        Preconditions.checkNotEmpty("fileName", fileName);
        return mountExpansionFile(path + File.separator + fileName, subPath);
    }

    /**
     * Opens the first match among external, internal, then assets and mounts; returns null if none
     * has the file or opening fails. The caller owns the stream and must close it.
     */
    public FileInputStream openFileForReading(String fileName)
    {
        FileInputStream in = null;
        AssetFileDescriptor desc = null;
        Preconditions.checkNotNull("fileName", fileName);
        File file = null;
        if (this.externalPath != null)
        {
            file = new File(this.externalPath, fileName);
            if (!file.exists())
            {
                file = null;
            }
        }
        if (this.internalPath != null && file == null)
        {
            file = new File(this.internalPath, fileName);
            if (!file.exists())
            {
                file = null;
            }
        }
        if (file == null)
        {
            desc = getAssetFile(fileName, this.assetExtension);
        }
        if (file != null || desc != null)
        {
            try
            {
                if (file != null)
                {
                    in = new FileInputStream(file);
                }
                else
                {
                    in = desc.createInputStream();
                }
            }
            catch (Exception e)
            {
                Logger.error(this, "Unable to open input stream for file " + fileName);
            }
        }
        return in;
    }

    /**
     * Requires an internal path, as the state check fails otherwise, and a non-null name; creates
     * missing parent directories, including ones inside fileName, and truncates an existing file.
     * Returns null if the directories or the stream cannot be made.
     */
    public FileOutputStream openFileForWriting(String fileName)
    {
        boolean configured;
        if (this.internalPath != null)
        {
            configured = true;
        }
        else
        {
            configured = false;
        }
        Preconditions.checkState(this, configured, "File manager isn't configured with an internal file path");
        Preconditions.checkNotNull("fileName", fileName);
        File file = new File(this.internalPath, fileName);
        if (ensureDirectory(file.getParentFile()))
        {
            try
            {
                return new FileOutputStream(file);
            }
            catch (Exception e)
            {
                Logger.error(this, "Unable to open output stream for file " + fileName);
            }
        }
        return null;
    }

    /**
     * Same rules as openFileForWriting, with a UTF-8 writer over the stream.
     */
    public Writer openFileForWritingChar(String fileName)
    {
        boolean configured;
        if (this.internalPath != null)
        {
            configured = true;
        }
        else
        {
            configured = false;
        }
        Preconditions.checkState(this, configured, "File manager isn't configured with an internal file path");
        Preconditions.checkNotNull("fileName", fileName);

        File file = new File(this.internalPath, fileName);
        if (ensureDirectory(file.getParentFile()))
        {
            try
            {
                return new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            }
            catch (Exception e)
            {
                Logger.error(this, "Unable to open output stream for file " + fileName);
            }
        }
        return null;
    }

    /**
     * Both names are relative to the internal directory; the result is that of File.renameTo, and
     * false when no internal path is configured.
     */
    public boolean rename(String oldName, String newName)
    {
        boolean renamed;
        if (this.internalPath != null)
        {
            renamed = new File(this.internalPath, oldName)
            .renameTo(new File(this.internalPath, newName));
        }
        else
        {
            Logger.warn(this, "Unable to rename file " + oldName + " to " + newName);
            renamed = false;
        }
        return renamed;
    }

    /**
     * fileName must equal the key given to mountExpansionFile; an unknown name only logs a
     * warning.
     */
    public void unmountExpansionFile(String fileName)
    {
        Preconditions.checkNotEmpty("fileName", fileName);
        if (this.expansionFiles.remove(fileName) == null)
        {
            Logger.warn(this, "Unable to unmount " + fileName);
        }
    }

    @Deprecated
    public void unmountExpansionFile(String path, String fileName)
    {
        Preconditions.checkNotNull("path", path);
        Preconditions.checkNotEmpty("fileName", fileName);
        unmountExpansionFile(path + File.separator + fileName);
    }
}
