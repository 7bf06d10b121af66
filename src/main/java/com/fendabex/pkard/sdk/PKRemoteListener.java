package com.fendabex.pkard.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks from the service to a client, registered with IRemote.addListener. Hand-written in
 * the form of an AIDL interface, like IRemote.
 */
public interface PKRemoteListener
  extends IInterface
{
  public abstract void cryptTransactionCompleted(PKCryptTransaction transaction)
    throws RemoteException;

  public abstract void onCredentialAdded(String alias)
    throws RemoteException;

  public abstract void onCredentialRemoved(String alias)
    throws RemoteException;

  public abstract void onTokenStateChanged(int tokenState)
    throws RemoteException;

  public abstract void onReaderStateChanged(int readerState)
    throws RemoteException;

  public abstract void onPKardServiceAvailabilityChanged(boolean available)
    throws RemoteException;

  public abstract void onPolicyChanged(String policySerialNo)
    throws RemoteException;

  /**
   * Client-side base class; onTransact decodes each call from the service by its code.
   */
  public static abstract class Stub
    extends Binder
    implements PKRemoteListener
  {
    private static final String DESCRIPTOR = "com.fendabex.pkard.sdk.PKRemoteListener";
    static final int TRANSACTION_cryptTransactionCompleted = 1;
    static final int TRANSACTION_onCredentialAdded = 2;
    static final int TRANSACTION_onCredentialRemoved = 3;
    static final int TRANSACTION_onTokenStateChanged = 4;
    static final int TRANSACTION_onReaderStateChanged = 5;
    static final int TRANSACTION_onPKardServiceAvailabilityChanged = 6;
    static final int TRANSACTION_onPolicyChanged = 7;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static PKRemoteListener asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof PKRemoteListener))) {
        return (PKRemoteListener)localInterface;
      }
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default: 
        return super.onTransact(code, data, reply, flags);
      case INTERFACE_TRANSACTION: 
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_cryptTransactionCompleted: 
        data.enforceInterface(DESCRIPTOR);
        PKCryptTransaction transaction = null;
        if (data.readInt() != 0) {
          transaction = PKCryptTransaction.CREATOR.createFromParcel(data);
        }
        cryptTransactionCompleted(transaction);
        reply.writeNoException();
        return true;
      case TRANSACTION_onCredentialAdded: 
        data.enforceInterface(DESCRIPTOR);
        onCredentialAdded(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_onCredentialRemoved: 
        data.enforceInterface(DESCRIPTOR);
        onCredentialRemoved(data.readString());
        reply.writeNoException();
        return true;
      case TRANSACTION_onTokenStateChanged: 
        data.enforceInterface(DESCRIPTOR);
        onTokenStateChanged(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_onReaderStateChanged: 
        data.enforceInterface(DESCRIPTOR);
        onReaderStateChanged(data.readInt());
        reply.writeNoException();
        return true;
      case TRANSACTION_onPKardServiceAvailabilityChanged: 
        data.enforceInterface(DESCRIPTOR);
        onPKardServiceAvailabilityChanged(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case TRANSACTION_onPolicyChanged: 
        data.enforceInterface(DESCRIPTOR);
        onPolicyChanged(data.readString());
        reply.writeNoException();
        return true;
      }
    }

    /**
     * Service-side implementation: each method writes the interface token and its arguments and
     * makes a blocking call to the client.
     */
    private static class Proxy
      implements PKRemoteListener
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public void cryptTransactionCompleted(PKCryptTransaction transaction)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          if (transaction != null)
          {
            data.writeInt(1);
            transaction.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(TRANSACTION_cryptTransactionCompleted, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      public void onCredentialAdded(String alias)
        throws RemoteException
      {
        sendString(TRANSACTION_onCredentialAdded, alias);
      }

      public void onCredentialRemoved(String alias)
        throws RemoteException
      {
        sendString(TRANSACTION_onCredentialRemoved, alias);
      }

      public void onTokenStateChanged(int tokenState)
        throws RemoteException
      {
        sendInt(TRANSACTION_onTokenStateChanged, tokenState);
      }

      public void onReaderStateChanged(int readerState)
        throws RemoteException
      {
        sendInt(TRANSACTION_onReaderStateChanged, readerState);
      }

      public void onPKardServiceAvailabilityChanged(boolean available)
        throws RemoteException
      {
        sendInt(TRANSACTION_onPKardServiceAvailabilityChanged, available ? 1 : 0);
      }

      public void onPolicyChanged(String policySerialNo)
        throws RemoteException
      {
        sendString(TRANSACTION_onPolicyChanged, policySerialNo);
      }

      private void sendString(int code, String value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeString(value);
          this.mRemote.transact(code, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      private void sendInt(int code, int value)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(value);
          this.mRemote.transact(code, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
