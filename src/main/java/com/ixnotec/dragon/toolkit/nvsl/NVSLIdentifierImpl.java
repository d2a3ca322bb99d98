package com.ixnotec.dragon.toolkit.nvsl;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Preconditions;

/**
 * The Class NVSLIdentifierImpl.
 */
final class NVSLIdentifierImpl extends BaseNVSLIdentifier
{
    
    /** The worker thread. */
    private static WorkerThread workerThread;
    
    /** The ref count. */
    private static int refCount;
    
    /** The release called. */
    private boolean releaseCalled;
    
    /** The uses shared thread. */
    private final boolean usesSharedThread;

    /**
     * Instantiates a new nVSL identifier impl.
     *
     * @param fileManager the file manager
     */
    public NVSLIdentifierImpl(FileManager fileManager)
    {
        this(fileManager, null);
    }

    /**
     * Instantiates a new nVSL identifier impl.
     *
     * @param fileManager the file manager
     * @param handler the handler
     */
    public NVSLIdentifierImpl(FileManager fileManager, Handler handler)
    {
        super(fileManager, handler);
        Preconditions.checkNotNull("fileManager", fileManager);
        // True exactly when createHandler ran and incremented refCount. release decrements the
        // count only in that case.
        usesSharedThread = handler == null;
    }

    /* (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.nvsl.BaseNVSLIdentifier#createHandler()
     */
    @Override
    protected final Handler createHandler()
    {
        // One worker thread is shared by all instances built without a handler. It starts on first
        // use and stops when the last of them releases. refCount is not synchronized, so
        // constructors and release must run on one thread.
        if (workerThread == null)
        {
            WorkerThread workerthread = new WorkerThread("com.ixnotec.dragon.toolkit.nvsl.NVSLIdentifierImpl");
            workerthread.start();
            workerThread = workerthread;
        }
        refCount++;
        return workerThread.getHandler();
    }

    /* (non-Javadoc)
     * @see com.ixnotec.dragon.toolkit.nvsl.BaseNVSLIdentifier#release()
     */
    @Override
    public final void release()
    {
        // Guards against a second release decrementing refCount again and stopping a thread that
        // other instances still use.
        if (releaseCalled)
            return;
        releaseCalled = true;
        super.release();
        if (usesSharedThread && --refCount == 0)
        {
            workerThread.stop();
            workerThread = null;
        }
    }
}
