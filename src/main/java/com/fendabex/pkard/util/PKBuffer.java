/*
 * Holds bytes in a growable backing array and exposes a window of it, from index mBuffer for
 * mLength bytes, with a read cursor mGet and a write cursor mPut that are absolute indexes into
 * the same array. Constructors and copyIn fill the array. append, put and reserve write at mPut
 * and grow the array through lengthen or MiscHelper.resizeArray. get, seek and setCurrentPos move
 * mGet, while adjust and shorten trim the window from the front or the back. Whole-window helpers
 * write it to a file, hash it with SHA-256 and convert it to and from Base64.
 */
package com.fendabex.pkard.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.spongycastle.util.io.BufferingOutputStream;

public class PKBuffer
{
	public byte[] mAllocated;
	public int mAllocatedLength;
	/**
	 * mBuffer is the array index of the window's first byte. mGet and mPut are not relative to it,
	 * as residual() shows by subtracting mBuffer from mGet.
	 */
	int mBuffer;
	public int mGet;
	int mPut, mLength;
	static String TAG = "PKBuffer";
	
	/**
	 * Copies the whole backing array, not just the window, along with every cursor, so the copy
	 * shares no array with the source.
	 */
	public PKBuffer(PKBuffer copy) throws Exception
	{
		mAllocatedLength = copy.mAllocatedLength;
		mLength = copy.mLength;
		
		mAllocated = new byte[mAllocatedLength];
		if(mAllocated == null) throw new Exception("Memory Allocation Failure!");
		System.arraycopy(copy.mAllocated,  0, mAllocated, 0, mAllocatedLength);
		mBuffer = copy.mBuffer; mGet = copy.mGet; mPut = copy.mPut; mLength = copy.mLength;		
	}
	
	public PKBuffer()
	{
		mAllocated = new byte[0];
		mAllocatedLength = 0;
		mBuffer = 0;
		mGet = 0; mPut = 0; mLength = 0;
	}
	
	/**
	 * Gives a capacity of size with an empty window and mPut at 0, so the first append writes from
	 * the start. A size of 0 is allowed, and a negative size throws.
	 */
	public PKBuffer(int size) throws Exception
	{
		setEmpty();
		
		if(size < 0)
		{
			throw new Exception("Invalid size value!");
			
		}
		
		mAllocated = new byte[size];
		mAllocatedLength = size;
		mLength = 0;
	}
	
	/**
	 * size counts the leading bytes to skip. For example, with a 10-byte buf and size 4, bytes 4
	 * to 9 are copied, giving length 6 and mPut 6. A size above buf.length makes a negative array
	 * size and throws.
	 */
	public PKBuffer(byte[] buf, int size) throws Exception
	{
		setEmpty();
		
		if(buf == null) throw new Exception("Input buffer is NULL!");
		
		mAllocated = new byte[buf.length - size];			
		mAllocatedLength = buf.length - size;		
		mLength = buf.length - size;
		mPut = buf.length - size;

		System.arraycopy(buf, size, mAllocated,  0, buf.length - size);
	}
	
	public PKBuffer(byte[] buf) throws Exception
	{
		setEmpty();
		
		if(buf == null) throw new Exception("Input buffer is NULL!");
		
		mAllocated = new byte[buf.length];
		
		mAllocatedLength = buf.length;		
		mLength = buf.length;
		mPut = buf.length;

		System.arraycopy(buf, 0, mAllocated,  0, buf.length);
	}

	/**
	 * The UTF-8 bytes become the backing array. The window covers all of them and mPut sits at the
	 * end, so later appends follow the text.
	 */
	public PKBuffer(String str) throws Exception
	{
		setEmpty();
		
		if(str == null) throw new Exception("Input string is NULL!");
		
		mAllocated = str.getBytes("UTF-8");		
		mAllocatedLength = mAllocated.length;
		mBuffer = 0;
		mPut = mAllocated.length;
		mGet = 0;
		mLength = mAllocatedLength;
	}
	
	public void finalize()
	{
		setEmpty();
	}
	
	/**
	 * After this the array is null, so append and reserve throw until another method installs an
	 * array.
	 */
	public void setEmpty()
	{
		mAllocated = null;
		mAllocatedLength = 0;
		mBuffer = 0;
		mGet = 0; mPut = 0; mLength = 0;
	} 
	
	public boolean writeToFile(File file)
	{
		try {
			BufferingOutputStream os = new BufferingOutputStream(new FileOutputStream(file));
			
			// Writes the window. Any I/O error gives false.
			os.write(mAllocated, mBuffer, mLength);
			
			os.flush();
			os.close();
			
			return true;
		} catch(IOException e) {
			return false;
		}
	}
	
	/**
	 * The string is URL-encoded before it is appended, so "a b" is stored as "a+b". An unsupported
	 * encoding is caught and printed, and the buffer is returned empty.
	 */
	public static PKBuffer dataWithData(String string, String encoding)
	{
		PKBuffer buffer = new PKBuffer();
		buffer.appendData(string, encoding);
		return buffer;
	}
	
	public static PKBuffer dataWithData(char[] data, String encoding)
	{
		PKBuffer buffer = new PKBuffer();
		String string = new String(data);
		buffer.appendData(string, encoding);
		return buffer;		
	}
	
	/**
	 * Reads the file in 4096-byte chunks into memory. A missing file or any read error gives null,
	 * and the finally block closes the stream on every path.
	 */
	public static PKBuffer dataWithContentsOfFile(String path)
	{
		File file = null;
		PKBuffer buffer = null;
		byte[] data = null;
		
		InputStream fs = null;
		try {
			file = new File(path);
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			
			Log.d(TAG, "reading bytes from: " + file.getPath());
			int nread = 0;

			fs = new BufferedInputStream(new FileInputStream(file));
			
			byte[] input = new byte[4096];
			while ((nread = fs.read(input, 0, input.length)) != -1) 
			{
				bytes.write(input, 0, nread);
			}
			Log.d(TAG, "read ok: " + file.getPath());
			bytes.flush();
			data = bytes.toByteArray();
			if(data == null) return null;
			
			try {
				buffer = new PKBuffer(data);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} catch(FileNotFoundException e) {
			return null;
		} catch(IOException e) {
			return null;
		} finally {
			if(fs != null) {
				try { fs.close(); } catch(IOException e) {}
			}
		}
		return buffer;
	}
	
	// Data hashing
	public PKBuffer SHA256Hash()
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.reset();
			// The digest covers the window only. Returns null on failure.
			md.update(mAllocated, mBuffer, mLength);
			// The result is a new 32-byte buffer whose window is the digest and whose mPut is at
			// its end.
			PKBuffer buf = new PKBuffer(md.digest());
			return buf;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Decodes the window with the platform default charset, unlike the UTF-8 the String
	 * constructor uses. Returns null when the backing array is null or empty.
	 */
	public String toString()
	{
		if(mAllocated == null || mAllocated.length <= 0) return null;
		return new String(mAllocated, mBuffer, mLength);
	}
		
	/**
	 * Returns null rather than an empty array when the window is empty.
	 */
	public byte[] copyData()
	{
		byte[] ret = null;
		
		if(mLength == 0) return ret;
		
		ret = new byte[mLength];
		System.arraycopy(mAllocated, mBuffer, ret, 0, mLength);
		return ret;
	}
	
	/**
	 * index counts from the read cursor mGet, not from the window start. Only the array's own
	 * bounds check applies.
	 */
	public byte getItemAtIndex(int index) throws ArrayIndexOutOfBoundsException
	{
		return mAllocated[index + mGet];
	}
	
	public void setItemAtIndex(int index, byte data)
	{
		// The upper bound is checked against the backing array size, not the window length.
		if(length() == 0 || index + mGet >= mAllocatedLength) throw new IndexOutOfBoundsException(String.format("offset = %d, size = %d", index, mAllocatedLength));
		mAllocated[index + mGet] = data;
	}

	
	/**
	 * Copies the whole array. Because mBuffer is copied as well, the recomputed mGet and mPut
	 * equal the source's.
	 */
	public PKBuffer	setTo(PKBuffer buf) throws Exception
	{		
		if(mAllocated != null) mAllocated = null;
		
		mAllocatedLength = buf.mAllocatedLength;				

		mAllocated = new byte[mAllocatedLength];			
		if(mAllocated == null) throw new Exception("No Memory!");

		System.arraycopy(buf.mAllocated, 0, mAllocated,  0, mAllocatedLength);
		mBuffer = buf.mBuffer;
		mGet = mBuffer + (buf.mGet - buf.mBuffer);
		mPut = mBuffer + (buf.mPut - buf.mBuffer);
		mLength = buf.mLength;		
		return this;
	}
	
	/**
	 * Replaces the contents. Capacity gets 256 extra bytes when the low 8 bits of size are
	 * nonzero: size 300 gives 556, while size 256 stays 256.
	 */
	public void copyIn(byte[] buffer, int size) throws Exception
	{
		if(mAllocated != null) mAllocated = null;
				
		mAllocatedLength = size;
		if((mAllocatedLength & 0xff) > 0) mAllocatedLength += 256;
		
		mAllocated = new byte[mAllocatedLength];
		if(mAllocated == null) throw new Exception("Memory Allocation Failure!");
		
		mBuffer = 0;
		mLength = size;
	
		System.arraycopy(buffer, 0, mAllocated,  0, size);		
		
		mGet = mBuffer; mPut = size;
	}
	
	public void copyIn(byte[] buffer, int offset, int size) throws Exception
	{
		if(mAllocated != null) mAllocated = null;
				
		mAllocatedLength = size;
		if((mAllocatedLength & 0xff) > 0) mAllocatedLength += 256;
		
		mAllocated = new byte[mAllocatedLength];
		if(mAllocated == null) throw new Exception("Memory Allocation Failure!");
		
		mBuffer = 0;
		mLength = size;
	
		System.arraycopy(buffer, offset, mAllocated,  0, size);	
		
		mGet = mBuffer; mPut = size;
	}
	
	/**
	 * Writes at this buffer's mPut without advancing it and sets mLength to the copied count. The
	 * source start is its mGet when useOffset is set, and otherwise array index 0. size is clamped
	 * to the source length and, with useOffset, to its unread bytes.
	 */
	public void copyIn(PKBuffer buf, int size, boolean useOffset)
	{
		// Growth is computed from the requested size, before the clamping below.
		if(mPut + size > mAllocatedLength) lengthen(mPut + size - (mBuffer + mLength));
		if(size > buf.length()) size = buf.length();
		if(useOffset && size > buf.residual()) size = buf.residual();
		int j = useOffset ? buf.mGet : 0;
		System.arraycopy(buf.mAllocated, j, mAllocated, mPut, size);
		mLength = size;
	}
	
	/**
	 * Copies the source's unread bytes: its window is copied out, then read from offset
	 * currentPos() - mBuffer into that copy.
	 */
	public void copyIn(PKBuffer buf, int size)
	{
		if(mPut + size > mAllocatedLength) lengthen(mPut + size - (mBuffer + mLength));
		if(size > buf.residual()) size = buf.residual();
		PKByteArray b = new PKByteArray();
		buf.copyOut(b);
		System.arraycopy(b.param, buf.currentPos() - buf.mBuffer, mAllocated, mPut, size);
		mLength = size;
	}
	
	/**
	 * Afterwards capacity equals the source's window length, and every cursor is 0.
	 */
	public void copyIn(PKBuffer buf)
	{
		PKByteArray b = new PKByteArray();
		buf.copyOut(b);
		
		mAllocatedLength = b.param.length;
		mAllocated = new byte[mAllocatedLength];
		mGet = mPut = mBuffer = 0;
		System.arraycopy(b.param, 0, mAllocated, 0, b.param.length);
		mLength = b.param.length;
	}
	
	/**
	 * Uses the platform default charset, and the resulting array becomes the backing store. A null
	 * string leaves the buffer unchanged.
	 */
	public void copyIn(String string) throws Exception
	{
		if(string == null) return;

		byte[] buf = string.getBytes();
		if(buf == null) return;
		
		mAllocatedLength = buf.length;
		mAllocated = buf;
		mGet = mPut = mBuffer = 0;
		mLength = buf.length;
	}
	
	/**
	 * Puts a fresh copy of the window in a.param and returns its length. A null holder returns 0.
	 */
	public int copyOut(PKByteArray a)
	{
		if(a == null) return 0;
		a.param = new byte[mLength];
		System.arraycopy(mAllocated, mBuffer, a.param, 0, mLength);
		return mLength;
	}
	
	/**
	 * Copies at most maxSize bytes but returns the full window length. For example, with a 10-byte
	 * window and maxSize 4, 4 bytes are copied and 10 is returned.
	 */
	public int copyOut(PKByteArray a, int maxSize)
	{
		if(a == null) return 0;
		if(maxSize > mLength) maxSize = mLength;
		a.param = new byte[maxSize];
		System.arraycopy(mAllocated, mBuffer, a.param, 0, maxSize);
		return mLength;
	}

	
	/**
	 * Zeroes the data by swapping in a new array of the same size, and resets every cursor.
	 */
	public void erase()
	{
		if(mAllocated == null) return;
		int size = mAllocated.length;		
		setEmpty();
		mAllocated = new byte[size];
	}
	
	/**
	 * If the space after the window fits size, only mLength grows. Otherwise the array is resized
	 * to its old size plus size (adding 256 when the low 8 bits are nonzero) and the cursors are
	 * kept, while mLength stays as it was. If resizeArray gives null, nothing changes.
	 */
	private int lengthen(int size)
	{
		if(size > 0)
		{
			// For example, with capacity 512, mBuffer 0, mLength 100 and size 50, spaceLeft is
			// 412, so mLength becomes 150.
			int spaceLeft = mAllocatedLength - (mBuffer + mLength);
			if(spaceLeft >= size) mLength += size;
			else
			{
				int newLength = mAllocatedLength + size;
				if((newLength & 0xff) > 0) newLength += 256;
				int offset = mBuffer, put = mPut, get = mGet;

				byte[] temp = (byte[])MiscHelper.resizeArray(mAllocated, newLength);
				if(temp == null) { return mLength; }
				else { mAllocated = temp; }

				mAllocatedLength = newLength;

				mBuffer = offset;
				mPut = put;
				mGet = get;
			}
		}
		
		return mLength;
	}
	
	/**
	 * Trims from the end. A request larger than the window is ignored, and cursors past the new
	 * end are pulled back to it.
	 */
	public int shorten(int numToRemove)
	{
		if(numToRemove > mLength) return mLength;
		mLength -= numToRemove;
		if(mPut > mBuffer + mLength) mPut = mBuffer + mLength;
		if(mGet > mBuffer + mLength) mGet = mBuffer + mLength;
		return mLength;
	}
	
	/**
	 * Drops bytes from the front. For example, with mBuffer 0, mLength 10, mGet 2 and adjust(4),
	 * the result is mBuffer 4, mGet 4 and mLength 6.
	 */
	public int adjust(int size)
	{
		if(size > mLength) return mLength;
		mBuffer += size;
		if(mGet < mBuffer) mGet = mBuffer;
		if(mPut < mBuffer) mPut = mBuffer;
		mLength -= size;
		return mLength;
	}
		
	/**
	 * Failures, including a null array, are printed and not thrown.
	 */
	public void append(byte[] data)
	{
		try {
			append(data, data.length);
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Copies length bytes to mPut and then sets the window to run from mBuffer to the new mPut. A
	 * length of zero or less does nothing.
	 */
	public void append(byte[] data, int offset, int length) throws Exception
	{
		if(mAllocated == null) throw new Exception("Buffer not initialized!");
		
		if(length > 0)
		{
			if((mPut + length) > mAllocatedLength) 
			{ 
				int offset1 = mBuffer, get = mGet;
				
				int newLength = mAllocatedLength + length;
				// For example, appending 3 bytes to the empty buffer from the default constructor
				// gives newLength 3, raised here to 259. lengthen(259) then resizes the array to
				// 515.
				if((newLength & 0xff) == newLength) newLength += 256;
				if(mPut + length >= mAllocatedLength) lengthen(newLength);
			}
			
			System.arraycopy(data, offset, mAllocated, mPut, length);
			mPut  += length;
			mLength = (mPut -  mBuffer);
		}
	}

	public void append(byte[] data, int length) throws Exception
	{
		append(data, 0, length);
	}

	public void append(byte c)
	{
		byte[] buf = { c };
		try {
			append(buf, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * Reads dataLength bytes starting at the source's mGet. The source's cursor does not move.
	 */
	public void append(PKBuffer buf, int dataLength) throws Exception
	{
		append(buf.mAllocated, buf.mGet, dataLength);
	} 
	
	/**
	 * Appends the source's whole window, whatever its read position.
	 */
	public void append(PKBuffer buf)
	{
		PKByteArray array = new PKByteArray();
		buf.copyOut(array);
		append(array.param);
	}
	
	public void appendData(String str, String encoding)
	{
		try {
			byte[] buf = URLEncoder.encode(str, encoding).getBytes();
			append(buf);
		} catch(Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Advances mPut by size without writing data, growing the array when needed. mPut and mGet are
	 * saved as offsets from mBuffer and rebuilt after the resize.
	 */
	public void reserve(int size) throws Exception
	{
		if(mAllocated == null) throw new Exception("Memory Allocation Failure!");

		if(size > 0)
		{
			if(mPut + size > mAllocatedLength)
			{
				int start = mBuffer,
					offset = mPut - mBuffer,
					get = mGet  - mBuffer;
				
				int newLength = mAllocatedLength + size;
				if((newLength & 0xff) > 0) newLength += 256;
				
				byte[] temp = (byte[])MiscHelper.resizeArray(mAllocated, newLength);
				if(temp == null) { throw new Exception("Memory Allocation Failure!"); }
				else { mAllocated = temp; }
				
				mAllocatedLength = newLength;
				mBuffer = start;
				
				mPut = mBuffer + offset;
				mGet = mBuffer + get;
			}
			
			mPut += size;
			mLength = mPut - mBuffer;
		}
	}
	
	/**
	 * Keeps the backing array and its capacity and clears only the cursors and length.
	 */
	public int reset() { mPut = mGet = mBuffer = 0; mLength = 0; return 0; }

	public byte put(byte datum) { return put(datum, 0); }
	
	/**
	 * Writes at mPut + delta. Only a delta of 0 advances mPut, so a nonzero delta patches a byte
	 * ahead of or behind the cursor.
	 */
	public byte put(byte datum, int delta)
	{
		if(mPut + delta >= mAllocatedLength) lengthen(mPut + delta - (mBuffer + mLength) + 1);
		mAllocated[mPut + delta] = datum;		
		if(delta == 0)
		{
			++mPut;
			if(mPut - mBuffer > mLength) mLength = mPut - mBuffer;
		}
		return datum;
	}
	
	/**
	 * Writes little-endian, so 0x1234 is stored as 0x34 and then 0x12.
	 */
	public short put(short datum, int delta)
	{
		if(mPut + delta + (int)2 >= mAllocatedLength) lengthen(mPut + delta + (int)2 - (mBuffer + mLength) + 1);
		mAllocated[mPut + delta] = (byte)(datum >> 0);
		mAllocated[mPut + delta + 1] = (byte)(datum >> 8);
		if(delta == 0)
		{
			mPut += 2;
			if(mPut - mBuffer > mLength) mLength = mPut - mBuffer;
		}
		return datum;
	}
	
	/**
	 * Writes little-endian, so 0x01020304 is stored as 04 03 02 01.
	 */
	public int put(int datum, int delta)
	{
		if(mPut + delta + 4 >= mAllocatedLength) lengthen(mPut + delta + 4 - (mBuffer + mLength) + 1);
		mAllocated[mPut + delta]     = (byte)(datum >>  0);
		mAllocated[mPut + delta + 1] = (byte)(datum >>  8);
		mAllocated[mPut + delta + 2] = (byte)(datum >>  16);
		mAllocated[mPut + delta + 3] = (byte)(datum >>  24);
		if(delta == 0)
		{
			mPut += 4;
			if(mPut - mBuffer > mLength) mLength = mPut - mBuffer; 
		}
		return datum;
	}
	
	public byte get() throws Exception
	{
		byte c;
		// The end is the window's end, mBuffer + mLength, not mPut.
		if(mGet >= mBuffer + mLength) throw new Exception("Already at the end of the buffer!");
		c = mAllocated[mGet];
		++mGet;
		return c;
	}
	
	/**
	 * XORs the bytes from mGet up to mPut - 2 inclusive. For example, with bytes 01 02 03, mGet 0
	 * and mPut 3, the result is 01 ^ 02 = 03.
	 */
	public byte lrc()
	{
		byte lrc = 0;
		
		for(int i = mGet; i < mPut - 1; i++)
		{
			lrc = (byte)(lrc ^ mAllocated[i]);
		}
		return lrc;
	}
	
	public long seek(long seek) throws Exception
	{
		return seek(seek, SeekPosition.kSeekAbsolute);
	}

	/**
	 * A relative seek counts from mGet, and an absolute seek counts from mBuffer. The return value
	 * is the new position measured from the window start, and a target past the array grows it
	 * through lengthen.
	 */
	public long seek(long seek, SeekPosition relTo) throws Exception
	{
		long offset = 0;
		
		if(relTo == SeekPosition.kSeekRelative)
		{
			offset = mGet + seek;
			if(offset < mBuffer) throw new Exception("Invalid Parameter!");
		}
		else
		if(relTo == SeekPosition.kSeekAbsolute)
		{
			if(seek < 0) throw new Exception("Invalid Parameter!");
			offset = mBuffer + seek;
		}
		else
		{
			throw new Exception("Invalid Parameter!");
		}
		
		if(offset >= mAllocatedLength)
		{
			int i = (int)offset - (mBuffer + mLength) + 1;
			lengthen(i);
		}
		
		mGet = (int)offset;
		return (mGet - mBuffer);
	}
	
	/**
	 * pos is checked against mLength but stored as the absolute mGet. Out-of-range values are
	 * ignored silently.
	 */
	public void setCurrentPos(int pos) 
	{ 
		if(pos >= mLength) return;
		if(pos < 0) return;
		mGet = pos; return;
	}
		
	public int currentPos()
	{
		return mGet;
	}
	
	public int length() { return mLength; }
	/**
	 * Counts the unread bytes between mGet and the window end.
	 */
	public int residual() { return mLength  -  (mGet - mBuffer); }
	/**
	 * Counts the space from the window start to the end of the array.
	 */
	public int capacity() { return mAllocatedLength - mBuffer; }
	
	public final byte[] readfrom() {
	    byte[] ret = new byte[residual()];
		System.arraycopy(mAllocated, mGet, ret, 0, ret.length);
	    return ret;
	}
	
	/**
	 * Grows the array through lengthen only when length exceeds the room from mBuffer to the end
	 * of the array.
	 */
	public int setLength(int length) {
		int cap = mAllocatedLength - mBuffer;
		if(cap < length) lengthen(length - mLength);
		mLength = length;
		return mLength;
	}
	
	// Base64 stuff
	
	static byte[] encodingTable = {	(byte)65,(byte)66,(byte)67,(byte)68,(byte)69,(byte)70,(byte)71,(byte)72,
								   (byte)73,(byte)74,(byte)75,(byte)76,(byte)77,(byte)78,(byte)79,(byte)80,
								   (byte)81,(byte)82,(byte)83,(byte)84,(byte)85,(byte)86,(byte)87,(byte)88,
								   (byte)89,(byte)90,(byte)97,(byte)98,(byte)99,(byte)100,(byte)101,(byte)102,
								   (byte)103,(byte)104,(byte)105,(byte)106,(byte)107,(byte)108,(byte)109,(byte)110,
								   (byte)111,(byte)112,(byte)113,(byte)114,(byte)115,(byte)116,(byte)117,(byte)118,
								   (byte)119,(byte)120,(byte)121,(byte)122,(byte)48,(byte)49,(byte)50,(byte)51,
								   (byte)52,(byte)53,(byte)54,(byte)55,(byte)56,(byte)57,(byte)43,(byte)47 };
	
	/**
	 * Encodes each 3-byte group as 4 characters. A final group of 1 or 2 bytes yields 2 or 3
	 * characters padded with '='. For example, a one-byte window 0x4D gives "TQ==".
	 */
	public String base64Encoded()
	{
		int i, r;
		// Encoding covers the window, from mBuffer.
		byte[] dataPtr = mAllocated;	
		
		StringBuilder s = new StringBuilder();
		
		int inputLength = length();
		
		byte[] inbuf = new byte[3];
		byte[] outbuf = new byte[4];
		int count;

		for(i = 0; (i < inputLength); i += 3)
		{
			count = inputLength  -  i;
			if(count <= 0) break;
			
			for(r = 0; r < 3; r++)
			{
				if(i + r < inputLength) inbuf[r] = dataPtr[mBuffer + i + r];	// use the data directly
				else inbuf[r] = 0;
			}
						
			outbuf[0] = (byte)((inbuf[0] & 0xFC) >> 2);
			outbuf[1] = (byte)(((inbuf[0] & 0x03) << 4) | ((inbuf[1] & 0xF0) >> 4));
			outbuf[2] = (byte)(((inbuf[1] & 0x0F) << 2) | ((inbuf[2] & 0xC0) >> 6));
		    outbuf[3] = (byte)(inbuf[2] & 0x3F);
		    		    
			switch(count) 
			{    
				case 1: count = 2; break;    
				case 2: count = 3; break;    
				default: count = 4; break;   
			}
			
			for(r = 0; r < count; r++)
			{
				// Each outbuf value is 6 bits, from 0 to 63, so it indexes the 64-entry table
				// directly.
				s.append(String.format("%c", encodingTable[outbuf[r]]));
				
			}

			for(; count < 4; count++)
			{
				s.append("=");				
			}
		
		}  
		
		return s.toString();
	}
	
	/**
	 * Characters outside the Base64 alphabet, such as line breaks, are skipped. The output buffer
	 * is pre-sized to the input length, and decoded bytes are appended.
	 */
	public PKBuffer base64Decoded()
	{
		
		int i, r;
		byte[] dataPtr = mAllocated;
		PKBuffer bytes = null;
		
		try {
			bytes = new PKBuffer(length());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		int inputLength = length();
				
		byte[] inbuf = { 0,0,0,0 };
		byte[] outbuf = { 0,0,0 };
		boolean endoffile = false;
		short padding = 0;
		boolean done;
		int count;
		
		for(i = 0; i < inputLength; i++)
		{
			// r is a signed byte, so input bytes above 0x7F are negative, fall to the default case
			// and are skipped.
			r = dataPtr[mBuffer + i];
			boolean skip = false;
			
			switch(r) 
			{
				case 'A': case 'B': case 'C': case 'D': case 'E': case 'F': case 'G': case 'H': case 'I': case 'J': case 'K':
				case 'L': case 'M': case 'N': case 'O': case 'P': case 'Q': case 'R': case 'S': case 'T': case 'U':
				case 'V': case 'W': case 'X': case 'Y': case 'Z':
					r = r  -  (byte)65;
			   		break;
					   
				case 'a': case 'b': case 'c': case 'd': case 'e': case 'f': case 'g': case 'h': case 'i': case 'j': 
				case 'k': case 'l': case 'm': case 'n': case 'o': case 'p': case 'q': case 'r': case 's': case 't': 
				case 'u': case 'v': case 'w': case 'x': case 'y': case 'z':
					r = r  -  (byte)97  +  26; 
						break;
											
				case '0': case '1': case '2': case '3': case '4':	case '5': case '6': case '7': case '8': case '9': 
					r = r  -  (byte)48  +  52; 
						break;
					
				case '+':
					r = 62; break;
					
				case '=':
					endoffile = true; break;
					
				case '/':
					r = 63; break;
					
				default: skip = true; break; 
			}  // switch input char 
	  
			if(skip) 
			{
			  		continue;
			}
			   
			if(endoffile)
			{
				// An '=' that arrives with no partial group pending ends decoding with what has
				// been decoded so far.
				if(padding <= 0)
				{
					return bytes;
				}
				// padding closes the group: one or two bytes remain
				count = (padding == 1 || padding == 2) ? 1 : 2;
				done = true;
				padding = 3;
			}
			else
			{
				count = 3;
				done = false;
			}
			
			// On '=' this slot receives the '=' code itself, but only count bytes of the group are
			// appended. For example, "TQ==" appends only 0x4D.
			inbuf[padding] = (byte)r;
			padding++;

			if(padding == 4)   //  have full group to process
			{
				// pack four 6-bit values into three bytes
				outbuf[0] = (byte)((inbuf[0] << 2) | ((inbuf[1] & 0x30) >> 4));
				outbuf[1] = (byte)(((inbuf[1] & 0x0F) << 4) | ((inbuf[2] & 0x3C) >> 2));
				outbuf[2] = (byte)(((inbuf[2] & 0x03) << 6) | (inbuf[3] & 0x3F));
				
				for(r = 0; r < count; r++)
				{
					bytes.append(outbuf[r]);
				}
				padding = 0;
			}   
			
			if(done)
			{
				break;
			}
		}
		return( bytes );
	}
	
	
	/**
	 * Formats with String.format and sends the text to Log.d under the class tag.
	 */
	public void log(String format, Object... args)
	{
		Log.d(TAG, String.format(format, args));
	}
	
	public void log(String str)
	{
		Log.d(TAG, str);
	}
	
	/**
	 * Overloads equals, so it does not override Object.equals, and it returns false for every
	 * argument.
	 */
	public boolean equals(PKBuffer buf)
	{
		return false;
	}
}
