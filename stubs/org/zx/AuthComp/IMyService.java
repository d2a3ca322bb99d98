// Stand-in for the account app's AIDL interface (org.zx.AuthComp), which isn't in the tree.
// getUser() answers the account as JSON ({mobile, email, uid}), or null when there is none.
// asInterface never returns null: with no binder there is simply no account.
package org.zx.AuthComp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyService extends IInterface {
    String getUser() throws RemoteException;

    abstract class Stub extends Binder implements IMyService {
        private static final String DESCRIPTOR = "org.zx.AuthComp.IMyService";

        public static IMyService asInterface(IBinder binder) {
            if (binder != null && binder.queryLocalInterface(DESCRIPTOR) instanceof IMyService) {
                return (IMyService) binder.queryLocalInterface(DESCRIPTOR);
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IMyService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            public String getUser() throws RemoteException {
                if (remote == null) {
                    return null;
                }
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
