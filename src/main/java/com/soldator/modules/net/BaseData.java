/*
 * Decodes the typed text entries a server reply is split into, and holds a few stream and hashing
 * helpers. Each entry starts with a two-digit type code. Scalar values follow the code directly,
 * array entries put an element count before a colon, and named strings carry a three-digit name
 * length. Connect2CS passes entries in one at a time and relies on each getter returning false, 0
 * or null when the code doesn't match.
 */
package com.soldator.modules.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class BaseData {
	public static final String version = "1.0";
	public static final int TYPE_NULL = 10;
	public static final int TYPE_BOOL = 11;
	public static final int TYPE_BYTE = 12;
	public static final int TYPE_INT = 13;
	public static final int TYPE_LONG = 14;
	public static final int TYPE_DOUBLE = 15;
	public static final int TYPE_STRING = 16;
	public static final int TYPE_STRING_NAME = 17;
	public static final int TYPE_BOOL_ARR = 40;
	public static final int TYPE_BYTE_ARR = 41;
	public static final int TYPE_INT_ARR = 42;
	public static final int TYPE_LONG_ARR = 43;
	public static final int TYPE_DOUBLE_ARR = 44;
	public static final int TYPE_STRING_ARR = 45;
	
	private final static char[] HEX_DIGITS = 
		{'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
	
	//获取data的类型
	//没有数据为：-1
	//其他：对应的标识
	protected static int getType(String data) {
		// Parses the first two characters, so "13-42" gives 13; a null, too-short or non-numeric
		// string lands in the catch and yields -1, which matches no type constant.
		int rev;
		try {
			rev = Integer.parseInt(data.substring(0, 2));
		} catch (Exception e) {
			rev = -1;
		}
		
		return rev;
	}
	
	//获取boolean，data必须是boolean类型
	protected static boolean getBool(String data) {
		boolean rev = false;
		
		if (getType(data)==TYPE_BOOL) {
			// Only '1' after the code reads as true: "111" is true, while "110" or "11x" are
			// false.
			if (data.charAt(2)=='1') {
				rev = true;
			}
		}
		
		return rev;
	}
	
	//获取byte，data必须是byte类型
	protected static byte getByte(String data) {
		byte rev = 0;
		
		if (getType(data)==TYPE_BYTE) {
			// Only a mismatched code gives the 0 default; a matching code followed by unparsable
			// text throws NumberFormatException, and "12-5" gives -5.
			rev = Byte.parseByte(data.substring(2));
		}
		
		return rev;
	}
	
	//获取int，data必须是int类型
	protected static int getInt(String data) {
		int rev = 0;
		
		if (getType(data)==TYPE_INT) {
			rev = Integer.parseInt(data.substring(2));
		}
		
		return rev;
	}
	
	//获取long，data必须是long类型
	protected static long getLong(String data) {
		long rev = 0L;
		
		if (getType(data)==TYPE_LONG) {
			rev = Long.parseLong(data.substring(2));
		}
		
		return rev;
	}
	
	//获取double，data必须是double类型
	protected static double getDouble(String data) {
		double rev = 0.0f;
		
		if (getType(data)==TYPE_DOUBLE) {
			rev = Double.parseDouble(data.substring(2));
		}
		
		return rev;
	}
	
	//获取string
	protected static String getString(String data) {
		String rev = null;
		
		if (getType(data)==TYPE_STRING) {
			// Everything after the code is the value, so "16abc" gives "abc" and a bare "16" gives
			// an empty string, not null.
			rev = data.substring(2);
		}
		
		return rev;
	}
	
	//检查数组长度不超过数据本身能容纳的元素个数
	private static int checkArrSize(int size, int limit) {
		// Every element needs at least one character, so a count above the entry's length is
		// rejected before it can size an allocation.
		if (size<0 || size>limit) {
			throw new IndexOutOfBoundsException("array size: " + size);
		}
		return size;
	}
	
	//获取数组数据的长度
	protected static int getArrSize(String data) {
		int rev;
		
		// Reads the digits between the code and the first colon, so "423:1,22,-3," gives 3; with
		// no colon indexOf returns -1 and substring throws.
		rev = Integer.parseInt(
				data.substring(2, data.indexOf(":")) );
		
		return rev;
	}
	
	//获取boolean数组
	protected static boolean[] getBoolArray(String data) {
		boolean[] rev = null;
		
		if (getType(data)==TYPE_BOOL_ARR) {
			int size = checkArrSize(getArrSize(data), data.length());
			rev = new boolean[size];
			
			// One character per element follows the colon, so "402:10" gives {true,false}.
			int pos = data.indexOf(":")+1;
			for (int i=0; i<size; i++,pos++) {
				rev[i] = data.charAt(pos)=='1';
			}
		}
		
		return rev;
	}
	
	//获取byte数组
	protected static byte[] getByteArray(String data) {
		byte[] rev = null;
		
		if (getType(data)==TYPE_BYTE_ARR) {
			int size = checkArrSize(getArrSize(data), data.length());
			rev = new byte[size];
			
			int start = data.indexOf(":")+1;
			int end;
			for (int i=0; i<size; i++) {
				// Every element, including the last, must end with a comma, so "413:1,-2,3," gives
				// {1,-2,3}; a missing comma makes indexOf return -1 and substring throw.
				end = data.indexOf(",",start);
				rev[i] = Byte.parseByte(data.substring(start, end));
				start = end+1;
			}
		}
		
		return rev;
	}
	
	//获取int数组
	protected static int[] getIntArray(String data) {
		int[] rev = null;
		
		if (getType(data)==TYPE_INT_ARR) {
			int size = checkArrSize(getArrSize(data), data.length());
			rev = new int[size];
			
			int start = data.indexOf(":")+1;
			int end;
			for (int i=0; i<size; i++) {
				end = data.indexOf(",",start);
				rev[i] = Integer.parseInt(data.substring(start, end));
				start = end+1;
			}
		}
		
		return rev;
	}
	
	//获取long数组
	protected static long[] getLongArray(String data) {
		long[] rev = null;
		
		if (getType(data)==TYPE_LONG_ARR) {
			int size = checkArrSize(getArrSize(data), data.length());
			rev = new long[size];
			
			int start = data.indexOf(":")+1;
			int end;
			for (int i=0; i<size; i++) {
				end = data.indexOf(",",start);
				rev[i] = Long.parseLong(data.substring(start, end));
				start = end+1;
			}
		}
		
		return rev;
	}
	
	//获取double数组
	protected static double[] getDoubleArray(String data) {
		double[] rev = null;
		
		if (getType(data)==TYPE_DOUBLE_ARR) {
			int size = checkArrSize(getArrSize(data), data.length());
			rev = new double[size];
			
			int start = data.indexOf(":")+1;
			int end;
			for (int i=0; i<size; i++) {
				end = data.indexOf(",",start);
				rev[i] = Double.parseDouble(data.substring(start, end));
				start = end+1;
			}
		}
		
		return rev;
	}
	
	//获取string数组
	protected static String[] getStringArray(String[] datas, int pos) {
		String[] rev = null;
		
		if (getType(datas[pos])==TYPE_STRING_ARR) {
			// The header entry, such as "452:", holds only the count, and the elements are the
			// entries after it, so the limit is how many entries follow pos; {"452:","a","b"} at
			// pos 0 gives {"a","b"}.
			int size = checkArrSize(getArrSize(datas[pos]), datas.length-pos-1);
			rev = new String[size];
			
			pos++;
			for (int i=0; i<size; i++) {
				rev[i] = datas[pos+i];
			}
		}
		
		return rev;
	}
	
	//通过名称获取string
	protected static String getStringByName(String data,String name) {
		String rev = null;
		
		if (BaseData.getType(data)==BaseData.TYPE_STRING_NAME) {
			// The layout is code, three-digit name length, name, then value: "17004userbob" gives
			// the name "user" and the value "bob".
			int name_len = Integer.parseInt(data.substring(2, 5));
			if (data.substring(5, name_len+5).equals(name)) {
				rev = data.substring(name_len+5);
			}
		}
		
		return rev;
	}
	
	public static String readString(DataInputStream dis) throws IOException {
		String rev = null;
		
		// A leading boolean flag lets a null string round-trip, which writeUTF alone can't carry.
		if (dis.readBoolean()) {
			rev = dis.readUTF();
		}
		
		return rev;
	}
	
	public static void writeString(DataOutputStream dos, String data) throws IOException {
		if (data!=null) {
			dos.writeBoolean(true);
			dos.writeUTF(data);
		} else {
			dos.writeBoolean(false);
		}
	}
	
	private static String toHexString(byte[] b) { 
		StringBuilder sb = new StringBuilder(b.length*2); 
		for (int i=0; i<b.length; i++) {      
			// High nibble first, two lowercase digits per byte, so 0x3c becomes "3c"; masking
			// drops the sign extension of negative bytes.
			sb.append(HEX_DIGITS[(b[i]&0xf0)>>>4]);      
			sb.append(HEX_DIGITS[b[i]&0x0f]);
		}  
		return sb.toString(); 
	} 
	
	public static String toMD5(String data) { 
		String rev;
		MessageDigest digest; 
		try { 
			digest = MessageDigest.getInstance("MD5"); 
			// getBytes uses the platform default charset; the result is 32 hex characters, or null
			// if any step throws, a null argument included.
			digest.update(data.getBytes()); 
			byte[] messageDigest = digest.digest(); 
			rev = toHexString(messageDigest); 
		} catch (Exception e) { 
			rev = null; 
			e.printStackTrace();
		} 
		return rev; 
	} 
}
