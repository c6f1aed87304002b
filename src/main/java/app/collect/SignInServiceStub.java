/*
 * Binder stub that handles incoming transactions in one of two modes, fixed by the constructor
 * used. Mode 0 comes from the descriptor constructor, which attaches the interface; it checks the
 * interface token and hands every call to onOtherTransact, which subclasses override and which
 * declines by default. Mode 1 comes from the no-argument constructor and decodes sign-in callback
 * transactions itself. It reads each call's typed arguments from the parcel, and for code 8 it
 * posts the decoded response to the SignInClient's handler, so the response is handled on that
 * handler's thread.
 */
package app.collect;

import app.imageloader.DispatchRunnable;
import app.parcel.ParcelReader;
import app.signin.SignInClient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

public abstract class SignInServiceStub extends Binder implements IInterface {
    /**
     * 0 for the descriptor constructor and 1 for the no-argument one; it does not change after
     * construction.
     */
    public final int mode;

    public SignInServiceStub() {
        this.mode = 1;
    }

    @Override
    public final IBinder asBinder() {
        switch (this.mode) {
            case 0:
                return this;
            default:
                return this;
        }
    }

    public boolean onOtherTransact(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        switch (this.mode) {
            case 0:
                // 16777215 is IBinder.LAST_CALL_TRANSACTION. Codes above it go to Binder's own
                // handling first, while codes at or below it must carry this interface's token,
                // which enforceInterface checks.
                if (i > 16777215) {
                    if (super.onTransact(i, parcel, parcel2, i2)) {
                        return true;
                    }
                } else {
                    parcel.enforceInterface(getInterfaceDescriptor());
                }
                return onOtherTransact(i, parcel, parcel2);
            default:
                if (i <= 16777215) {
                    parcel.enforceInterface(getInterfaceDescriptor());
                } else if (super.onTransact(i, parcel, parcel2, i2)) {
                    return true;
                }
                switch (i) {
                    case 3:
                        ConnectionResult connectionResult = (ConnectionResult) ParcelReader.readTyped(parcel, ConnectionResult.CREATOR);
                        zaa accountResult = (zaa) ParcelReader.readTyped(parcel, zaa.CREATOR);
                        // Each case calls finishReading after its last argument and before the
                        // reply is written.
                        ParcelReader.finishReading(parcel);
                        break;
                    case 4:
                        Status status = (Status) ParcelReader.readTyped(parcel, Status.CREATOR);
                        ParcelReader.finishReading(parcel);
                        break;
                    case 6:
                        Status status2 = (Status) ParcelReader.readTyped(parcel, Status.CREATOR);
                        ParcelReader.finishReading(parcel);
                        break;
                    case 7:
                        Status status3 = (Status) ParcelReader.readTyped(parcel, Status.CREATOR);
                        GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) ParcelReader.readTyped(parcel, GoogleSignInAccount.CREATOR);
                        ParcelReader.finishReading(parcel);
                        break;
                    case 8:
                        zak response = (zak) ParcelReader.readTyped(parcel, zak.CREATOR);
                        ParcelReader.finishReading(parcel);
                        // A mode-1 instance must be a SignInClient, or this cast throws
                        // ClassCastException when code 8 arrives.
                        SignInClient signInClient = (SignInClient) this;
                        signInClient.handler.post(new DispatchRunnable(11, signInClient, response));
                        break;
                    case 9:
                        zag consentResult = (zag) ParcelReader.readTyped(parcel, zag.CREATOR);
                        ParcelReader.finishReading(parcel);
                        break;
                    default:
                        // Unknown codes return false without writing a reply.
                        return false;
                }
                parcel2.writeNoException();
                return true;
        }
    }

    public SignInServiceStub(String str) {
        this.mode = 0;
        attachInterface(this, str);
    }
}
