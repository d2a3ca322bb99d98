package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.IncrementalList;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Provides content for word lists.  Extend this with a subclass that fetches data
 * from some content source.  The content is cached in a file and rebuilt when the
 * source reports changes.
 */
public abstract class ContentManager
{
    /**
     * Written first to the cache file and checked on read. A file that starts with any other value
     * is treated as having no cache.
     */
    private final static int FILEMARKER = 12346;
    protected final Context _context;
    private boolean initialized;
    private final Handler handler;
    final TaskQueue rebuildQueue, workQueue;
    final Object lock = new Object();
    final List listeners;
    final FileManager fileManager;
    final String fileName;
    List words;
    int limit;
    String revision;
    boolean storedOnly;
    boolean loadComplete,initDone;
    ContentManager$SyncListener initListener;
    ContentManager$SyncListener updateListener;
    ContentManager$DelayedTimeout refreshTimer;

    /**
     * Only the application context is kept, so the manager does not hold on to the context it was
     * given. The Handler is bound to the constructing thread's Looper, so listener callbacks
     * posted through it run on that thread.
     */
    public ContentManager(String name, FileManager manager, boolean storedOnly, Context context) {
        Preconditions.checkNotNull("fileName", name);
        Preconditions.checkNotNull("fileManager", manager);
        Preconditions.checkNotNull("context", context);
        fileName = name;
        fileManager = manager;
        this.storedOnly = storedOnly;
        _context = context.getApplicationContext();
        listeners = new ArrayList();
        handler = new Handler();
        rebuildQueue = new TaskQueue();
        workQueue = new TaskQueue();
        words = new ArrayList(0);
        // The default cap on items read from the platform during a rebuild.
        limit = 10000;
    }

    /**
     * Creates a WordList for the given wordList file name in FileManager.
     * The WordList is fed with the content of this manager.
     * 
     * @param manager <code>FileManager</code> which provides <code>InputStream</code> and <code>OutputStream</code>.
     * @param wordListFileName The file name for manager to provide streams for saving and loading the wordList.
     *                         Must differ from this ContentManager's file name.
     * @param enableTransition Passed on to the created WordList.
     * @return Instance of a {@link WordList} class for the given <code>wordListFileName</code>.
     */
    public WordList createWordList(FileManager manager, String wordListFileName, boolean enableTransition) {
        Preconditions.checkState(this, initialized, "Not initialized");
        Preconditions.checkNotNull("fileManager", manager);
        Preconditions.checkNotNull("fileName", wordListFileName);
        // Both files are written through a FileManager, so using the same name would overwrite
        // this manager's cache.
        Preconditions.checkArgument(wordListFileName, "different from the ContentManager's file name", !wordListFileName.equals(fileName));
        // The word list shares this manager's lock, so its updates are serialized with changes to
        // words and revision.
        PersistentWordList pwl = new PersistentWordList(manager, wordListFileName, enableTransition, lock);
        workQueue.post(new ContentManager$3(this, pwl));
        return pwl;
    }

    /**
     * Schedules a rebuild of the content from the platform source.
     */
    public void forceRefresh() {
    	Preconditions.checkState(this, initialized, "Not initialized");
    	scheduleRebuild();
    }
    
    
    /**
     * Returns a handle that can iterate over all {@link WordAction}'s of the
     * platform content.
     * @return new {@link ContentManager$PlatformFullIterator} instance.
     */
    protected abstract ContentManager$PlatformFullIterator getPlatformFullIterator();

    /**
     * Subclass configuration and initialization.  Starts watching for content
     * updates and schedules the initial load, which drops the cached content first when
     * clearCache is set.
     */
    protected void initialize(boolean clearCache) {
        // Throws on a second call. The flag is set before watching starts, so release() is allowed
        // from here on.
        Preconditions.checkState(this, !initialized, "Already initialized");
        initialized = true;

        watchForContentUpdates(_context);

        // Loading runs on workQueue, not on the caller's thread.
        workQueue.post(new ContentManager$1(this, clearCache));
    }
    
    /**
     * Sets a listener to be notified once initialization is done, or notifies it
     * at once if that has already happened.
     * Only the depot <code>"GrammarDepot"</code> is accepted; other calls are ignored.
     *
     * @param depotId The identifier of the depot requesting the callback.
     * @param listener The <code>SyncListener</code> whose <code>onDone</code> will be called.
     */
    public void setInitListener(String depotId,  ContentManager$SyncListener listener) {
        // Calls from any other depot id, or with a null id, are ignored. If init is already done,
        // the listener runs at once on the caller's thread. Otherwise it replaces any listener set
        // earlier.
        if ((depotId != null) && depotId.equals("GrammarDepot")) {
            if (initDone) {
                if (listener != null) {
                    listener.onDone(this);
                }
            } else {
                initListener = listener;
            }
        }
    }

    /**
     * Sets the listener for content updates.
     */
    public void setUpdateListener(ContentManager$SyncListener listener) {
        updateListener = listener;
    }

    /**
     * Sets the maximum number of items read from the platform during a rebuild.
     * Content beyond this limit is cut off.
     */
    public final void setLimit(int size) {
        limit = size;
    }

    /**
     * Called when the platform reports that content was modified, added, or deleted.
     * Schedules a delayed rebuild unless only stored content is used.
     */
    protected void onContentUpdate() {
        // Updates that arrive while a timer is running only mark it pending. A burst of changes
        // therefore leads to one delayed rebuild instead of one rebuild per change.
        if (!storedOnly) {
            if (refreshTimer != null) {
                refreshTimer.markPending();
            } else {
                refreshTimer = new ContentManager$DelayedTimeout(new ContentManager$5(this));
            }
        }
    }

    protected abstract void stopWatchingForContentUpdates(Context context);

    protected abstract void watchForContentUpdates(Context context);
     
    /**
     * Schedules release and cleanup of this manager.
     */
    public void release() {
        Preconditions.checkState(this, initialized, "Not initialized");
        // Cleared first, so a second release() throws.
        initialized = false;

        stopWatchingForContentUpdates(_context);

        // The timer is cancelled so that no rebuild gets scheduled after release.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        // Cleanup is queued behind any work already posted to workQueue.
        workQueue.post(new ContentManager$2(this));
    }

    private void scheduleRebuild() {
        workQueue.post(new ContentManager$6(this));
    }

    static void requestRebuild(ContentManager manager) {
        manager.scheduleRebuild();
    }

    /**
     * Reads the platform content on the rebuild queue.
     */
    static void rebuild(ContentManager manager) {
        // The iterator is created on the calling thread (workQueue, through ContentManager$6), but
        // it is read on rebuildQueue.
        ContentManager$PlatformFullIterator fulliterator = manager.getPlatformFullIterator();
        manager.rebuildQueue.post(new ContentManager$7(manager, fulliterator));
    }

    /**
     * Loads the cached word list (or discards it), then either publishes the
     * stored content or starts a rebuild from the platform source.
     */
    static void loadContent(ContentManager manager, boolean clearCache) {
        String stored = null;
        List list;
        // With clearCache set, the file is deleted and the content is treated as having no cache.
        if (clearCache) {
            manager.fileManager.delete(manager.fileName);
            list = null;
        } else {
            Pair pair = manager.readCache();
            if (pair != null) {
                list = (List) pair.first;
                stored = (String) pair.second;
            } else {
                list = null;
            }
        }
        if (list != null) {
            synchronized (manager.lock) {
                manager.words = list;
                manager.revision = stored;
            }
        }
        // A new random revision is used only when the cache gave none.
        if (stored == null) {
            stored = UUID.randomUUID().toString();
        }
        // In stored-only mode the platform is never read. A full update is requested only when
        // there was no cache to load.
        if (manager.storedOnly) {
            if (list == null) {
                synchronized (manager.lock) {
                    manager.words = new ArrayList(0);
                    manager.revision = stored;
                }
                manager.notifyListeners(manager.words, stored, true);
            } else {
                manager.notifyListeners(manager.words, stored, false);
            }
        } else {
            ContentManager$PlatformFullIterator fulliterator = manager.getPlatformFullIterator();
            if (fulliterator != null && fulliterator.hasNext()) {
                IncrementalList progress = new IncrementalList(fulliterator.getSize());
                // With no cache, the growing list is published right away, so readers can see
                // partial content while the rebuild fills it.
                if (list == null) {
                    synchronized (manager.lock) {
                        manager.words = progress;
                        manager.revision = stored;
                    }
                }
                // This is captured after any swap. If words is replaced before the rebuild
                // finishes, ContentManager$4$1 drops its result.
                List current = manager.words;
                manager.rebuildQueue.post(new ContentManager$4(manager, fulliterator, progress, current));
            } else {
                synchronized (manager.lock) {
                    manager.revision = stored;
                    manager.words = new ArrayList(0);
                }
                manager.notifyListeners(manager.words, stored, false);
            }
        }
    }

    /**
     * Opens <code>ObjectInputStream</code> for given <code>fileManager</code> and <code>fileName</code>.
     * 
     * @param fileManager <code>FileManager</code> which provides <code>InputStream</code>.
     * @param fileName The name of file to read.
     * @return <code>ObjectInputStream</code>, or null if it could not be opened.
     */
    static ObjectInputStream openObjectInput(FileManager fileManager, String fileName) {
        ObjectInputStream out = null;
        InputStream istream = fileManager.openFileForReading(fileName);
        if (istream == null) {
            Logger.warn(ContentManager.class, "Fail to open read-stream for file " + fileName);
        } else {
            GZIPInputStream gzipis = null;
            try {
                // Both constructors read a header. A missing, empty or non-gzip file therefore
                // throws here, and this method returns null.
                gzipis = new GZIPInputStream(istream);
                out = new ObjectInputStream(gzipis);
            } catch (Exception ex) {
                Logger.error(ContentManager.class, "Error creating read-stream for file " + fileName, ex);
                // On failure, both streams are closed so the file handle is not left open.
                if (gzipis != null) {
                    try {
                        gzipis.close();
                    } catch (IOException ex1) {}
                }
                if (istream != null) {
                    try {
                        istream.close();
                    } catch (IOException ex1) {}
                }
            }
        }
        return out;
    }

    final void notifyListeners(List wordList, String revision, boolean fullUpdateRequired) {
        synchronized (lock) {
            loadComplete = true;

            new StringBuilder("Content manager (").append(fileName).append(") complete initialization");

            // Listeners are weak references. Cleared entries are removed, and the index steps back
            // so the entry shifted into this slot is not skipped.
            for (int index = 0; index < listeners.size(); index++) {
                PersistentWordList list = (PersistentWordList) ((WeakReference) listeners.get(index)).get();
                if (list != null) {
                    list.initialize(wordList, revision, fullUpdateRequired);
                } else  {
                    listeners.remove(index);
                    index--;
                }
            }
        }
        // The init listener is notified later on the handler thread, after the lock has been
        // released.
        handler.post(new ContentManager$8(this));
    }

    static void notifyContentChanged(ContentManager manager, List wordList) {
        // Cleared weak references are pruned here the same way as in notifyListeners.
        for (int index = 0; index < manager.listeners.size(); index++) {
            PersistentWordList list = (PersistentWordList) ((WeakReference) manager.listeners.get(index)).get();
            if (list != null) {
                list.updateFullList(wordList);
            } else {
                manager.listeners.remove(index);
                index--;
            }
        }
    }

    static void finishRebuild(ContentManager manager, List wordList, String revision) {
        manager.notifyListeners(wordList, revision, false);
    }

    final void notifyReady() {
        handler.post(new ContentManager$9(this));
    }

    /**
     * Clears the field and returns the new value, so the call can be used as an expression.
     */
    static ContentManager$DelayedTimeout clearRefreshTimer(ContentManager manager) {
        manager.refreshTimer = null;
        return null;
    }

    /**
     * Sets the flag and returns the new value.
     */
    static boolean markInitDone(ContentManager manager) {
        manager.initDone = true;
        return true;
    }

    /**
     * Clears the field and returns the new value.
     */
    static ContentManager$SyncListener clearInitListener(ContentManager manager) {
        manager.initListener = null;
        return null;
    }

    /**
     * Opens <code>ObjectOutputStream</code> for given <code>fileManager</code> and <code>fileName</code>.
     * 
     * @param fileManager <code>FileManager</code> which provides <code>OutputStream</code>.
     * @param fileName The name of file to write.
     * @return <code>ObjectOutputStream</code>, or null if it could not be opened.
     */
    static ObjectOutputStream openObjectOutput(FileManager fileManager, String fileName) {
        ObjectOutputStream out = null;
        OutputStream ostream = fileManager.openFileForWriting(fileName);
        if (ostream == null) {
            Logger.warn(ContentManager.class, "Fail to open write-stream for file " + fileName);
        } else {
            GZIPOutputStream gzipos = null;
            try {
                gzipos = new GZIPOutputStream(ostream);
                out = new ObjectOutputStream(gzipos);
            } catch (Exception ex) {
                Logger.error(ContentManager.class, "Error creating write-stream for file " + fileName, ex);
                if (gzipos != null) {
                    try {
                        gzipos.close();
                    } catch (IOException ex1) {}
                }
                if (ostream != null) {
                    try {
                        ostream.close();
                    } catch (IOException ex1) {}
                }
            }
        }
        return out;
    }

    /**
     * Writes a word list and revision string to the cache file.
     */
    static void writeCache(ContentManager manager, List wordList, String revision) {
        // The file layout is the marker, then the revision as UTF, then the word list. readCache
        // reads these in the same order.
        synchronized (manager.lock) {
            new StringBuilder("Writing to file ").append(manager.fileName);
            ObjectOutputStream out = openObjectOutput(manager.fileManager, manager.fileName);
            if (out != null) {
                try {
                    out.writeInt(FILEMARKER);
                    out.writeUTF(revision);
                    WordAction.writeListTo(wordList, out);
                    new StringBuilder("Saved ").append(wordList.size()).append(" items");
                } catch (IOException ex) {
                    Logger.error(manager, "Error writing to file " + manager.fileName, ex);
                }
                try {
                    out.close();
                } catch (IOException ex) {
                    Logger.error(manager, "Error saving file " + manager.fileName, ex);
                }
            }
        }
    }

    /**
     * Reads the cached word list and revision string.
     */
    final Pair readCache() {
        // Returns null when the file can't be opened, does not start with the marker, or fails to
        // read. A revision is returned only together with a word list.
        List words = null;
        String stored = null;
        
        synchronized(lock){
            new StringBuilder("Reading from file ").append(fileName);
            ObjectInputStream in = openObjectInput(fileManager, fileName);
            if (in != null) {
                try {
                    if (in.readInt() == FILEMARKER) {
                        stored = in.readUTF();
                        words = WordAction.readListFrom(in);
                        new StringBuilder("Loaded ").append(words.size()).append(" items");
                    }
                } catch (IOException ex) {
                    Logger.error(this, "Error reading from file " + fileName, ex);
                }
                try {
                    in.close();
                } catch (IOException ex) {
                    Logger.error(this, "Error closing file " + fileName, ex);
                }
            }
        }
        
        return (words != null ? new Pair(words, stored) : null);
    }

}
