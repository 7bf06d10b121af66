/*
 * Defines a set of remote calls and the Binder code that carries each call between processes. A
 * client turns an IBinder into an IRemote through Stub.asInterface. Inside the service's own
 * process it gets the Stub object itself; elsewhere it gets a Proxy. The Proxy writes the
 * interface token and arguments into a Parcel, sends them with a numeric code, and reads back an
 * exception header and a result. On the receiving side Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the abstract method that a concrete subclass supplies, and
 * writes the reply. Both sides must agree on three things: the descriptor string, the code for
 * each method, and the order and encoding of the arguments. Change one on either side and calls
 * fail or read the wrong values.
 */
package com.fendabex.pkard.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.fendabex.pkard.sdk.PKCryptTransaction;
import com.fendabex.pkard.sdk.PKRemoteListener;

/**
 * Every method declares RemoteException because a Proxy call can fail in the Binder transport or
 * rethrow an exception written by the service. When asInterface returns the local Stub, calls are
 * plain Java calls and nothing is parceled.
 */
public interface IRemote
  extends IInterface
{
  public abstract void activateWithCode(String code)
    throws RemoteException;
  
  /**
   * The listener crosses the process boundary as a strong binder, not as data. A null listener is
   * sent as a null binder.
   */
  public abstract void addListener(String name, PKRemoteListener listener)
    throws RemoteException;
  
  /**
   * The alias is written before the type on the wire, and onTransact reads them in that same
   * order.
   */
  public abstract void clearLockState(String alias, int type)
    throws RemoteException;
  
  /**
   * The transaction is sent as a presence int (1 or 0) followed, when present, by its own parcel
   * contents, so null is allowed. Only the returned int comes back in the reply; nothing in the
   * reply is read back into the transaction object.
   */
  public abstract int crypt(PKCryptTransaction transaction)
    throws RemoteException;
  
  public abstract void deleteKey(String alias)
    throws RemoteException;
  
  /**
   * The boolean travels as an int: 1 for true, 0 for false. The receiving side treats any non-zero
   * value as true.
   */
  public abstract void enableEntrust(boolean enable)
    throws RemoteException;
  
  public abstract boolean exist(String alias)
    throws RemoteException;
  
  /**
   * String array results come back as null when the service returns null, because Parcel encodes a
   * null array with a length of -1.
   */
  public abstract String[] getAliases(int type)
    throws RemoteException;
  
  public abstract byte[] getCertificate(String alias)
    throws RemoteException;
  
  public abstract String[] getDerivedIdentities(int flags)
    throws RemoteException;
  
  public abstract String[] getEntrustIdentities(int flags)
    throws RemoteException;
  
  public abstract String[] getIdentities(int flags)
    throws RemoteException;
  
  public abstract String[] getIdentitiesForToken(String token, int flags)
    throws RemoteException;
  
  /**
   * Both ints go on the wire as flags first and assertion second. Swapping them on one side alone
   * would silently exchange the two values.
   */
  public abstract String[] getIdentitiesWithAssertion(int flags, int assertion)
    throws RemoteException;
  
  /**
   * The certificate is sent as a byte array before the flags. A null array is written with a
   * length of -1 and arrives as null.
   */
  public abstract String getIdentityForCertificate(byte[] certificate, int flags)
    throws RemoteException;
  
  public abstract String getInterfaceLevel()
    throws RemoteException;
  
  public abstract String getLogUri(String name)
    throws RemoteException;
  
  public abstract byte[] getObjectBytes(String alias)
    throws RemoteException;
  
  public abstract byte[] getPublicKey(String alias)
    throws RemoteException;
  
  public abstract String getReaderName(String token, int index)
    throws RemoteException;
  
  public abstract String[] getSoftIdentities(int flags)
    throws RemoteException;
  
  public abstract int getTokenCount()
    throws RemoteException;
  
  public abstract String[] getTokenIdentities(int flags)
    throws RemoteException;
  
  public abstract String[] getTokenList()
    throws RemoteException;
  
  public abstract String getTokenName(String token, int index)
    throws RemoteException;
  
  public abstract byte[] getTokenObject(String alias)
    throws RemoteException;
  
  public abstract String getTssLicenseSerial()
    throws RemoteException;
  
  /**
   * The wire order here is the int first, then the alias string. That is the reverse of the
   * methods that take a string and an int.
   */
  public abstract String getType(int kind, String alias)
    throws RemoteException;
  
  public abstract String getVersionNumber()
    throws RemoteException;
  
  public abstract boolean initialize()
    throws RemoteException;
  
  public abstract boolean isContextLocked()
    throws RemoteException;
  
  public abstract boolean isEmpty()
    throws RemoteException;
  
  public abstract boolean isHardwareBacked(String alias)
    throws RemoteException;
  
  public abstract boolean isInitialized()
    throws RemoteException;
  
  public abstract boolean makeTokenAvailable(String token)
    throws RemoteException;
  
  /**
   * Only the name string is sent, with no binder.
   */
  public abstract void removeListener(String name)
    throws RemoteException;
  
  /**
   * Two strings are sent in order, code then pin. The receiving side reads them back positionally,
   * so their order is part of the contract.
   */
  public abstract boolean resetPIN(String code, String pin)
    throws RemoteException;
  
  public abstract boolean secureReset()
    throws RemoteException;
  
  public abstract int tokenStatus(String token)
    throws RemoteException;
  
  public abstract String tokenType(String token)
    throws RemoteException;
  
  public abstract boolean verifyPIN(String pin)
    throws RemoteException;
  
  /**
   * Extends Binder so that an instance can be handed out as an IBinder and receive incoming
   * transactions. A concrete subclass supplies the IRemote methods, and onTransact dispatches to
   * them.
   */
  public static abstract class Stub
    extends Binder
    implements IRemote
  {
    /**
     * This names the interface on both sides of the connection. The same text is repeated as a
     * literal in the constructor, asInterface, onTransact and every Proxy method. A change must be
     * made everywhere at once, or enforceInterface rejects each incoming call.
     */
    private static final String DESCRIPTOR = "com.fendabex.pkard.service.IRemote";
    /**
     * There is one code per interface method: 41 codes covering 1 through 41 with no gaps or
     * duplicates, starting at the value of IBinder.FIRST_CALL_TRANSACTION. onTransact's case
     * labels and the codes Proxy passes to transact are written as the same numbers, so a
     * renumbering has to touch all three places.
     */
    static final int TRANSACTION_activateWithCode = 4;
    static final int TRANSACTION_addListener = 1;
    static final int TRANSACTION_clearLockState = 41;
    static final int TRANSACTION_crypt = 40;
    static final int TRANSACTION_deleteKey = 22;
    static final int TRANSACTION_enableEntrust = 14;
    static final int TRANSACTION_exist = 21;
    static final int TRANSACTION_getAliases = 24;
    static final int TRANSACTION_getCertificate = 37;
    static final int TRANSACTION_getDerivedIdentities = 36;
    static final int TRANSACTION_getEntrustIdentities = 35;
    static final int TRANSACTION_getIdentities = 27;
    static final int TRANSACTION_getIdentitiesForToken = 31;
    static final int TRANSACTION_getIdentitiesWithAssertion = 28;
    static final int TRANSACTION_getIdentityForCertificate = 32;
    static final int TRANSACTION_getInterfaceLevel = 6;
    static final int TRANSACTION_getLogUri = 5;
    static final int TRANSACTION_getObjectBytes = 25;
    static final int TRANSACTION_getPublicKey = 38;
    static final int TRANSACTION_getReaderName = 30;
    static final int TRANSACTION_getSoftIdentities = 33;
    static final int TRANSACTION_getTokenCount = 11;
    static final int TRANSACTION_getTokenIdentities = 34;
    static final int TRANSACTION_getTokenList = 12;
    static final int TRANSACTION_getTokenName = 29;
    static final int TRANSACTION_getTokenObject = 23;
    static final int TRANSACTION_getTssLicenseSerial = 8;
    static final int TRANSACTION_getType = 26;
    static final int TRANSACTION_getVersionNumber = 7;
    static final int TRANSACTION_initialize = 15;
    static final int TRANSACTION_isContextLocked = 3;
    static final int TRANSACTION_isEmpty = 20;
    static final int TRANSACTION_isHardwareBacked = 39;
    static final int TRANSACTION_isInitialized = 16;
    static final int TRANSACTION_makeTokenAvailable = 19;
    static final int TRANSACTION_removeListener = 2;
    static final int TRANSACTION_resetPIN = 17;
    static final int TRANSACTION_secureReset = 13;
    static final int TRANSACTION_tokenStatus = 9;
    static final int TRANSACTION_tokenType = 10;
    static final int TRANSACTION_verifyPIN = 18;
    
    /**
     * attachInterface stores this object under the descriptor. That lets queryLocalInterface in
     * asInterface recognise a same-process caller and hand back this object without any parceling.
     */
    public Stub()
    {
      attachInterface(this, "com.fendabex.pkard.service.IRemote");
    }
    
    /**
     * Returns null for a null binder. Otherwise it returns the local implementation when the
     * binder lives in this process, or a new Proxy wrapping the binder when it does not.
     */
    public static IRemote asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      // queryLocalInterface returns an object only when the binder belongs to this process and was
      // registered with attachInterface under this exact descriptor. For a remote binder it
      // returns null.
      IInterface localInterface = binder.queryLocalInterface("com.fendabex.pkard.service.IRemote");
      // The instanceof check guards the cast in case a different kind of IInterface was attached
      // under the same descriptor.
      if ((localInterface != null) && ((localInterface instanceof IRemote))) {
        return (IRemote)localInterface;
      }
      // A fresh Proxy is created on each call; nothing is cached here, so two calls give two
      // wrappers around the same binder.
      return new Proxy(binder);
    }
    
    /**
     * The Stub is itself the binder, so returning this lets the object be passed across processes.
     */
    public IBinder asBinder()
    {
      return this;
    }
    
    /**
     * Runs on a Binder thread for each incoming call. Each handled case reads arguments in the
     * order the matching Proxy method wrote them, calls the abstract method, writes a no-exception
     * header, then writes any result, and returns true. Unknown codes go to Binder.onTransact,
     * which answers the framework's own codes.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // One int serves both the int-returning methods and the boolean ones. Booleans are encoded
      // as 1 or 0 before being written.
      int result;
      switch (code)
      {
      default: 
        // Passing unknown codes up keeps the framework's standard transactions working.
        return super.onTransact(code, data, reply, flags);
      // Binder INTERFACE_TRANSACTION: reply with the interface descriptor
      case 1598968902: 
        reply.writeString("com.fendabex.pkard.service.IRemote");
        return true;
      case 1: 
        // enforceInterface throws SecurityException when the token the caller wrote does not match
        // this descriptor. Every case below starts with it, so no arguments are read from a
        // foreign parcel.
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // The strong binder is turned back into a listener object. For a caller in another process
        // it refers back to that caller, so calls on it cross processes in the other direction.
        addListener(data.readString(), PKRemoteListener.Stub.asInterface(data.readStrongBinder()));
        // Even void methods write this header. Proxy always calls readException first, and it
        // would misread the reply without the header.
        reply.writeNoException();
        return true;
      case 2: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        removeListener(data.readString());
        reply.writeNoException();
        return true;
      case 3: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // The boolean becomes 1 or 0 because the reply carries an int. Proxy's isContextLocked
        // maps any non-zero value back to true.
        result = isContextLocked() ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 4: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        activateWithCode(data.readString());
        reply.writeNoException();
        return true;
      case 5: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // text is declared in this case but, by Java switch scoping, it is also used by later
        // cases, which assign it before use. Removing or moving this case means moving the
        // declaration too.
        String text = getLogUri(data.readString());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 6: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        text = getInterfaceLevel();
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 7: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        text = getVersionNumber();
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 8: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        text = getTssLicenseSerial();
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 9: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = tokenStatus(data.readString());
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 10: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        text = tokenType(data.readString());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 11: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = getTokenCount();
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 12: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // list is declared here and reused by later cases that return string arrays. It must stay
        // declared ahead of them in the switch.
        String[] list = getTokenList();
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 13: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = secureReset() ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 14: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // The int sent by Proxy's enableEntrust is converted back to a boolean. Any non-zero value
        // counts as true, so 1 and, say, 7 both enable.
        enableEntrust(data.readInt() != 0);
        reply.writeNoException();
        return true;
      case 15: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = initialize() ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 16: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = isInitialized() ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 17: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // Arguments are evaluated left to right, so the first readString yields the code and the
        // second the pin. That matches Proxy's resetPIN write order.
        result = resetPIN(data.readString(), data.readString()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 18: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = verifyPIN(data.readString()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 19: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = makeTokenAvailable(data.readString()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 20: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = isEmpty() ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 21: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = exist(data.readString()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 22: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        deleteKey(data.readString());
        reply.writeNoException();
        return true;
      case 23: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // bytes is declared here and reused by later byte-array cases. writeByteArray of a null
        // result writes length -1, which the Proxy reads back as null.
        byte[] bytes = getTokenObject(data.readString());
        reply.writeNoException();
        reply.writeByteArray(bytes);
        return true;
      case 24: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        list = getAliases(data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 25: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        bytes = getObjectBytes(data.readString());
        reply.writeNoException();
        reply.writeByteArray(bytes);
        return true;
      case 26: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // The int is read before the string because Proxy's getType writes kind first and alias
        // second.
        text = getType(data.readInt(), data.readString());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 27: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        list = getIdentities(data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 28: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // flags is read before assertion, in left-to-right argument order, matching the two
        // writeInt calls in Proxy.
        list = getIdentitiesWithAssertion(data.readInt(), data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 29: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // The token string comes first and the index int second. The same pattern is used by
        // getReaderName and getIdentitiesForToken below.
        text = getTokenName(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 30: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        text = getReaderName(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 31: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        list = getIdentitiesForToken(data.readString(), data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 32: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // createByteArray returns null when the sender wrote a null array, so the implementation
        // may receive a null certificate.
        text = getIdentityForCertificate(data.createByteArray(), data.readInt());
        reply.writeNoException();
        reply.writeString(text);
        return true;
      case 33: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        list = getSoftIdentities(data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 34: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        list = getTokenIdentities(data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 35: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        list = getEntrustIdentities(data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 36: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        list = getDerivedIdentities(data.readInt());
        reply.writeNoException();
        reply.writeStringArray(list);
        return true;
      case 37: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        bytes = getCertificate(data.readString());
        reply.writeNoException();
        reply.writeByteArray(bytes);
        return true;
      case 38: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        bytes = getPublicKey(data.readString());
        reply.writeNoException();
        reply.writeByteArray(bytes);
        return true;
      case 39: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        result = isHardwareBacked(data.readString()) ? 1 : 0;
        reply.writeNoException();
        reply.writeInt(result);
        return true;
      case 40: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // A leading int tells whether a transaction follows. With 0, nothing more is read and the
        // implementation receives null.
        PKCryptTransaction transaction = null;
        if (data.readInt() != 0) {
          // CREATOR reads the transaction's fields from the current parcel position. This only
          // lines up if Proxy wrote the presence int and then writeToParcel, in that order.
          transaction = PKCryptTransaction.CREATOR.createFromParcel(data);
        }
        result = crypt(transaction);
        reply.writeNoException();
        // Only the int result is written back; the transaction's state after crypt is not sent to
        // the caller.
        reply.writeInt(result);
        return true;
      case 41: 
        data.enforceInterface("com.fendabex.pkard.service.IRemote");
        // Alias then type, matching the write order in Proxy's clearLockState.
        clearLockState(data.readString(), data.readInt());
        reply.writeNoException();
        return true;
      }
    }
    
    /**
     * This is the client-side implementation used when the service is in another process. Each
     * method follows the same sequence: obtain two parcels, write the token and arguments,
     * transact with the method's code, rethrow any remote exception, read the result, and recycle
     * both parcels in finally.
     */
    private static class Proxy
      implements IRemote
    {
      /**
       * This is the binder of the remote Stub, received from asInterface. Every transaction goes
       * through it.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        // Returning the wrapped remote binder rather than this lets the Proxy be passed on to
        // another process as the original service.
        return this.mRemote;
      }
      
      public void addListener(String name, PKRemoteListener listener)
        throws RemoteException
      {
        // Parcels come from a shared pool. The finally block returns them even when transact or
        // readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token must be the first thing written, because enforceInterface on the receiving
          // side checks it before reading any argument.
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(name);
          // A null listener is sent as a null binder; otherwise the listener's binder is sent so
          // the service can call back into this process.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Flags 0 make this a synchronous call: the thread blocks until the service's onTransact
          // returns. Do not make it on a thread that must stay responsive.
          this.mRemote.transact(1, data, reply, 0);
          // readException consumes the header that onTransact wrote. If the service wrote an
          // exception instead, this rethrows it here in the caller's thread.
          reply.readException();
          return;
        }
        finally
        {
          // After recycle the parcels go back to the pool and must not be touched, so any result
          // has to be read out before this runs.
          reply.recycle();
          data.recycle();
        }
      }
      
      public void activateWithCode(String code)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(code);
          this.mRemote.transact(4, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void clearLockState(String alias, int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          data.writeInt(type);
          // Code 41 has to match case 41 in onTransact; a mismatch would dispatch the call to a
          // different method.
          this.mRemote.transact(41, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int crypt(PKCryptTransaction transaction)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          // The presence marker lets null travel. 1 is followed by the transaction's fields, and 0
          // by nothing; onTransact reads the same marker first.
          if (transaction != null)
          {
            data.writeInt(1);
            // The flags argument 0 means no special write behaviour is requested from the
            // transaction's writeToParcel.
            transaction.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          this.mRemote.transact(40, data, reply, 0);
          reply.readException();
          // The int is read before the finally block recycles the reply. Java evaluates the return
          // value first, so the recycled parcel is never read.
          return reply.readInt();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void deleteKey(String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          this.mRemote.transact(22, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public void enableEntrust(boolean enable)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          // The boolean is sent as 1 or 0; onTransact turns any non-zero value back into true.
          data.writeInt(enable ? 1 : 0);
          this.mRemote.transact(14, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean exist(String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          this.mRemote.transact(21, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          // A non-zero reply means true. When it is 0, control leaves the try, the parcels are
          // recycled, and the false below is returned. An exception from transact or readException
          // skips that false and propagates.
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public String[] getAliases(int type)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeInt(type);
          this.mRemote.transact(24, data, reply, 0);
          reply.readException();
          // createStringArray returns null when the service returned null, since the length
          // written for a null array is -1.
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public byte[] getCertificate(String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          this.mRemote.transact(37, data, reply, 0);
          reply.readException();
          // The certificate bytes are copied out of the reply into a new array before the reply is
          // recycled.
          byte[] result = reply.createByteArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getDerivedIdentities(int flags)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeInt(flags);
          this.mRemote.transact(36, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getEntrustIdentities(int flags)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeInt(flags);
          this.mRemote.transact(35, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getIdentities(int flags)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeInt(flags);
          this.mRemote.transact(27, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getIdentitiesForToken(String token, int flags)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(token);
          data.writeInt(flags);
          this.mRemote.transact(31, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getIdentitiesWithAssertion(int flags, int assertion)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeInt(flags);
          data.writeInt(assertion);
          this.mRemote.transact(28, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getIdentityForCertificate(byte[] certificate, int flags)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          // Writing a null array is allowed: it is encoded as length -1, and the receiving side's
          // createByteArray turns that back into null.
          data.writeByteArray(certificate);
          data.writeInt(flags);
          this.mRemote.transact(32, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      /**
       * This method is not part of IRemote. It reports the same descriptor string the token uses.
       */
      public String getInterfaceDescriptor()
      {
        return "com.fendabex.pkard.service.IRemote";
      }
      
      public String getLogUri(String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(name);
          this.mRemote.transact(5, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getInterfaceLevel()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          // No arguments follow the token for this code; onTransact case 6 reads nothing beyond
          // enforceInterface.
          this.mRemote.transact(6, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public byte[] getObjectBytes(String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          this.mRemote.transact(25, data, reply, 0);
          reply.readException();
          byte[] result = reply.createByteArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public byte[] getPublicKey(String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          this.mRemote.transact(38, data, reply, 0);
          reply.readException();
          byte[] result = reply.createByteArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getReaderName(String token, int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(token);
          data.writeInt(index);
          this.mRemote.transact(30, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getSoftIdentities(int flags)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeInt(flags);
          this.mRemote.transact(33, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public int getTokenCount()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          // The count is returned as received. Nothing here checks it against the length of
          // getTokenList's array, which is fetched in a separate transaction.
          this.mRemote.transact(11, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getTokenIdentities(int flags)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeInt(flags);
          this.mRemote.transact(34, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String[] getTokenList()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(12, data, reply, 0);
          reply.readException();
          String[] result = reply.createStringArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getTokenName(String token, int index)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(token);
          // The index is written after the token. onTransact's getTokenName case reads it in that
          // order.
          data.writeInt(index);
          this.mRemote.transact(29, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public byte[] getTokenObject(String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          this.mRemote.transact(23, data, reply, 0);
          reply.readException();
          byte[] result = reply.createByteArray();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getTssLicenseSerial()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(8, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getType(int kind, String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          // kind is written before alias. Reversing these lines without changing onTransact's case
          // 26 would make readInt consume string data.
          data.writeInt(kind);
          data.writeString(alias);
          this.mRemote.transact(26, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getVersionNumber()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(7, data, reply, 0);
          reply.readException();
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean initialize()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(15, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          // Same boolean decoding as exist: any non-zero int gives true, and 0 reaches the false
          // after the finally block.
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public boolean isContextLocked()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(3, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          // The service writes 1 or 0 for its boolean; this maps it back, so true arrives as 1 and
          // false as 0.
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public boolean isEmpty()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(20, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public boolean isHardwareBacked(String alias)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(alias);
          // The alias is sent with code 39; the reply carries the boolean as an int read below.
          this.mRemote.transact(39, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public boolean isInitialized()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(16, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public boolean makeTokenAvailable(String token)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(token);
          this.mRemote.transact(19, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public void removeListener(String name)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(name);
          // Only the name is sent; onTransact's case 2 reads one string and passes it to
          // removeListener.
          this.mRemote.transact(2, data, reply, 0);
          reply.readException();
          return;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean resetPIN(String code, String pin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(code);
          // The code is written first and the pin second; onTransact's case 17 reads them in that
          // order.
          data.writeString(pin);
          this.mRemote.transact(17, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public boolean secureReset()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          this.mRemote.transact(13, data, reply, 0);
          reply.readException();
          // Returns true only when the service wrote a non-zero int; a failed transaction throws
          // RemoteException instead of returning false.
          int result = reply.readInt();
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
      
      public int tokenStatus(String token)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(token);
          this.mRemote.transact(9, data, reply, 0);
          reply.readException();
          // The status int is passed through unchanged; this class gives no meaning to its values.
          int result = reply.readInt();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String tokenType(String token)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(token);
          this.mRemote.transact(10, data, reply, 0);
          reply.readException();
          // readString returns null when the service returned null, so callers should be ready for
          // a null type.
          String result = reply.readString();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean verifyPIN(String pin)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.fendabex.pkard.service.IRemote");
          data.writeString(pin);
          // The pin travels as a plain string inside the parcel with code 18, and the boolean
          // result comes back as an int.
          this.mRemote.transact(18, data, reply, 0);
          reply.readException();
          int result = reply.readInt();
          // Non-zero means true. For 0, control falls out of the try, both parcels are recycled,
          // and false is returned.
          if (result != 0) {
            return true;
          }
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
        return false;
      }
    }
  }
}
