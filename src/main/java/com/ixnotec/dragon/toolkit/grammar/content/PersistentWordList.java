/*
 * Keeps a word list in step with a base list saved on file, so callers can fetch either the whole
 * list or only the changes since the last saved state. initialize must run first: it loads the
 * saved base when its label matches the key, stores the full list and computes the change list,
 * then wakes any thread blocked in waitForInitialization, which every query method calls. Each
 * getFullIterator or getModifiedIterator call makes a new current iterator, and only that iterator
 * may commit through acceptChanges; persistAccepted writes a result back to the file. List and
 * accepted fields are guarded by the caller-supplied lock.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.WordList$WordIterator;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.CallbackQueue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

final class PersistentWordList extends WordList {
    /**
     * Written as the first int of the file; readFromFile returns null for any other value, and
     * initialize then deletes the file.
     */
    private static int fileFormatVersion = 1;
    private final FileManager fileManager;
    private final String fileName;
    private final boolean cacheDisabled;
    /**
     * Words loaded from the file under a matching key, or empty when none were; modifiedList is
     * always computed against this, not against the accepted base.
     */
    PVector baseList;
    List fullList;
    /**
     * Changes from baseList to fullList as built by computeChanges; when baseList is empty it is
     * the full list itself.
     */
    List modifiedList;
    /**
     * The only iterator allowed to commit; replaced each time createIterator runs.
     */
    ChangeTrackingWordIterator currentIterator;
    /**
     * The four accepted fields are set together by acceptChanges, and once accepted is true
     * createIterator and shouldFullUpdate use them in place of the file state.
     */
    PVector acceptedBaseList;
    List acceptedModifiedList;
    String contentKey;
    int acceptedChecksum;
    boolean accepted;
    final CallbackQueue callbackQueue;
    private boolean initialized;
    /**
     * Kept apart from lock so threads can wait for initialization without holding the shared lock.
     */
    private final Object initLock = new Object();
    private boolean initializing;
    /**
     * Supplied by the caller, so it may be shared with other objects; guards every list and
     * accepted field.
     */
    final Object lock;

    PersistentWordList(FileManager fileManager, String fileName, boolean cacheDisabled, Object lock) {
        this.fileManager = fileManager;
        this.fileName = fileName;
        this.cacheDisabled = cacheDisabled;
        this.callbackQueue = new CallbackQueue();
        this.lock = lock;
        synchronized(this.initLock) {
            // Set during construction so any query made before initialize runs blocks instead of
            // reading unset lists.
            this.initializing = true;
        }

    }

    /**
     * Returns at once after initialization; otherwise waits. If initializing is false while
     * initialized is also false, it logs an error and returns anyway, leaving callers to read
     * whatever fields are set.
     */
    private void waitForInitialization() {
        synchronized(this.initLock) {
            while(true) {
                if(this.initialized) {
                    return;
                }

                new StringBuilder("Waiting for initialization to complete... (file name:").append(this.fileName).append(")");
                if(!this.initializing) {
                    break;
                }

                try {
                    // Woken by notifyAll in initialize; an interrupt is swallowed and the loop
                    // checks the flags and waits again.
                    this.initLock.wait();
                } catch (InterruptedException e) {
                    ;
                }
            }

            Logger.error(this, "Not initialized or initializing!");
        }
    }

    // Commits the changes produced by the given iterator, if it is still the current one.
    static void acceptChanges(PersistentWordList wordList, WordList$WordIterator iterator, List words, PVector acceptedBase, int checksum) {
        synchronized(wordList.lock) {
            // An earlier iterator was superseded by a later createIterator call, so its result is
            // dropped and the current iterator stays in place.
            if(iterator != wordList.currentIterator) {
                Logger.error(wordList, "Can't accept changes on old iterator");
            } else {
                // Cleared before the null check, so a commit with a null base ends the round
                // without changing the accepted state.
                wordList.currentIterator = null;
                if(acceptedBase != null) {
                    wordList.accepted = true;
                    wordList.acceptedBaseList = acceptedBase;
                    // Stores the changes from the accepted base to the full list, so the next modified
                    // iterator starts from the accepted state rather than the file's.
                    wordList.acceptedModifiedList = computeChanges(wordList.fullList, acceptedBase);
                    wordList.acceptedChecksum = checksum;
                    wordList.callbackQueue.post(new PersistentWordList$1(wordList, checksum, acceptedBase));
                }
            }
        }
    }

    /**
     * Writes the format version, label, version number and word list, the same order readFromFile
     * reads them. Returns true only if every write succeeded; false when no stream opens or an
     * IOException occurs. The stream is closed either way.
     */
    private boolean writeToFile(AcceptResult result) {
        boolean res = false;
        synchronized(this.lock) {
            new StringBuilder("Writing to file ").append(this.fileName);
            ObjectOutputStream stream = ContentManager.openObjectOutput(this.fileManager, this.fileName);
            if(stream != null) {
                try {
                    stream.writeInt(fileFormatVersion);
                    stream.writeUTF(result.label);
                    stream.writeInt(result.version);
                    WordAction.writeListTo(result.wordList, stream);
                    new StringBuilder("Saved ").append(result.wordList.size()).append(" items");
                    res = true;
                } catch (IOException e) {
                    Logger.error(this, "Error reading to file " + this.fileName, e);
                }

                try {
                    stream.close();
                } catch (IOException e) {
                    ;
                }
            }

            return res;
        }
    }

    static boolean persistAccepted(PersistentWordList wordList, AcceptResult result) {
        return wordList.writeToFile(result);
    }

    /**
     * Never true once a change has been accepted. Before that it is true when there is no saved
     * base but there are words, or when the change list is longer than the full list and
     * forceFullDownload is false. Example: a base of 10 words and a full list of 3 other words
     * give 3 additions plus 10 removals, and 13 > 3 returns true.
     */
    private boolean shouldFullUpdate(boolean forceFullDownload) {
        boolean res = false;
        this.waitForInitialization();
        synchronized(this.lock) {
            if(!this.accepted) {
                if(this.baseList.isEmpty() && !this.fullList.isEmpty()) {
                    res = true;
                } else if(this.modifiedList.size() > this.fullList.size() && !forceFullDownload) {
                    res = true;
                }
            }

            return res;
        }
    }

    /**
     * A full request with a non-empty full list pairs an empty base with the whole list; otherwise
     * an accepted state wins over the file state. The new iterator always becomes current, so any
     * earlier one can no longer commit.
     */
    private WordList$WordIterator createIterator(boolean full) {
        this.waitForInitialization();
        ChangeTrackingWordIterator iter = null;
        synchronized(this.lock) {
            if(full && !this.fullList.isEmpty()) {
                PVector existing = TreePVector.empty();
                iter = this.currentIterator = new ChangeTrackingWordIterator(this, existing, this.fullList);
            } else if(this.accepted) {
                iter = this.currentIterator = new ChangeTrackingWordIterator(this, this.acceptedBaseList, this.acceptedModifiedList);
            } else {
                iter = this.currentIterator = new ChangeTrackingWordIterator(this, this.baseList, this.modifiedList);
            }

            return iter;
        }
    }

    /**
     * Returns null when no stream opens, the format int differs or reading fails; label and
     * version are used only if the word list was read too.
     */
    private AcceptResult readFromFile() {
        PVector words = null;
        int ver = 0;
        String label = null;
        synchronized(this.lock) {
            new StringBuilder("Reading from file ").append(this.fileName);
            ObjectInputStream stream = ContentManager.openObjectInput(this.fileManager, this.fileName);
            if(stream != null) {
                try {
                    int format = stream.readInt();
                    if(format == fileFormatVersion) {
                        label = stream.readUTF();
                        ver = stream.readInt();
                        words = WordAction.readPersistentListFrom(stream);
                        new StringBuilder("Loaded ").append(words.size()).append(" items");
                    }
                } catch (IOException e) {
                    Logger.error(this, "Error reading from file " + this.fileName, e);
                }

                try {
                    stream.close();
                } catch (IOException e) {
                    ;
                }
            }

            AcceptResult result = null;
            if(words != null) {
                result = new AcceptResult(words, ver, label);
            }

            return result;
        }
    }

    /**
     * Computes a multiset difference by WordAction equality: each full-list word that matches an
     * entry in a copy of the base consumes that entry, each unmatched one is added as is, and each
     * base entry left over is appended as a WordAction with false. Example: base [a, b, b], full
     * [b, c] gives [c, (a,false), (b,false)]. An empty base returns fullList itself, not a copy.
     */
    static List computeChanges(List fullList, List baseList) {
        if(!baseList.isEmpty()) {
            ArrayList changes = new ArrayList();
            // Copied so matches can be removed without touching the caller's list, and so each
            // duplicate matches only once.
            ArrayList baseWords = new ArrayList(baseList);
            Iterator iterator = fullList.iterator();

            WordAction word;
            while(iterator.hasNext()) {
                word = (WordAction)iterator.next();
                if(baseWords.contains(word)) {
                    baseWords.remove(word);
                } else {
                    changes.add(word);
                }
            }

            iterator = baseWords.iterator();

            // Words left in the base list were removed from the full list.
            while(iterator.hasNext()) {
                word = (WordAction)iterator.next();
                changes.add(new WordAction(word.getWord(), false));
            }

            return changes;
        } else {
            return fullList;
        }
    }

    /**
     * Recomputes changes against the file base, not the accepted base.
     */
    final void updateFullList(List fullList) {
        synchronized(this.lock) {
            new StringBuilder("update full list for: ").append(this.fileName);
            this.fullList = fullList;
            this.modifiedList = computeChanges(fullList, this.baseList);
        }
    }

    /**
     * Must run before query methods return; later calls replace the fields but do not notify
     * again. key is compared with the file's label, so it must be non-null whenever the file is
     * read.
     */
    final void initialize(List fullList, String key, boolean acceptFileBypass) {
        this.contentKey = key;
        PVector baseList = null;
        int checksum = 0;
        // Either flag skips the file, which leads to its deletion below.
        if(!acceptFileBypass && !this.cacheDisabled) {
            AcceptResult stored = this.readFromFile();
            // A file saved under a different key is treated as absent.
            if(stored != null && key.equals(stored.label)) {
                baseList = stored.wordList;
                checksum = stored.version;
            }
        }

        List modifiedList;
        if(baseList == null) {
            baseList = TreePVector.empty();
            checksum = 0;
            // Runs whenever no matching base was loaded, including when reading was skipped.
            this.fileManager.delete(this.fileName);
            modifiedList = fullList;
        } else {
            modifiedList = computeChanges(fullList, baseList);
        }

        // All four fields are set before the notify below, so woken threads find them in place.
        synchronized(this.lock) {
            this.acceptedChecksum = checksum;
            this.baseList = baseList;
            this.fullList = fullList;
            this.modifiedList = modifiedList;
        }

        synchronized(this.initLock) {
            // Only the first call flips the flags and wakes waiters.
            if(!this.initialized) {
                this.initializing = false;
                this.initialized = true;
                this.initLock.notifyAll();
                new StringBuilder("Notify initialization complete(file name:").append(this.fileName).append(")");
            }

        }
    }

    @Override
    public final boolean fullUpdateRequired() {
        return this.shouldFullUpdate(false);
    }

    @Override
    public final boolean fullUpdateRequired(boolean forceFullDownload) {
        return this.shouldFullUpdate(forceFullDownload);
    }

    @Override
    public final int getAcceptedChecksum() {
        // Gives the file's version number, or the checksum of the last accepted change.
        this.waitForInitialization();
        synchronized(this.lock) {
            return this.acceptedChecksum;
        }
    }

    @Override
    public final WordList$WordIterator getFullIterator() {
        // With an empty full list this still falls back to the accepted or file state.
        return this.createIterator(true);
    }

    @Override
    public final WordList$WordIterator getModifiedIterator() {
        return this.createIterator(false);
    }
}
