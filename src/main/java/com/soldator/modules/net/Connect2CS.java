/*
 * Sends queued form parameters to a server and reads the typed entries of its reply in order.
 * Callers queue pairs with addParam or addParamRange, then call post, which sends them as a UTF-8
 * form. post turns an XML ArrayOfString reply into webData and resets the cursor, and hasNext, the
 * nextIs peeks and the next readers then consume entries through BaseData. post and post2 clear
 * the parameter list whether they succeed or not. get and post2 return raw bodies and leave the
 * cursor alone.
 */
package com.soldator.modules.net;

import android.text.Html;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Connect2CS {
	/**
	 * When true, the normalized XML of each decoded reply is printed to standard output.
	 */
	public static boolean isOpenDebug;
	public static void test() {
	}
	
	/**
	 * Only post and post2 send this list, and both empty it afterwards; get neither sends nor
	 * clears it.
	 */
	private List<NameValuePair> params;
	
	/**
	 * Index of the next unread entry in webData; set to 0 by each post that gets a 200 reply.
	 */
	private int dataIndex;
	/**
	 * Entries of the last decoded reply; null before any, and kept as is when a post gets no 200
	 * reply.
	 */
	private String[] webData;
	
	public Connect2CS() {
		params = new ArrayList<NameValuePair>();
	}
	
	/*
	 向服务器请求一个String
	 */
	public String get(String url) {
		// Returns an empty string on a non-200 status or a failure during the request; the body
		// uses its declared charset, else UTF-8.
		String result = "";
		HttpGet httpRequest=new HttpGet(url); 
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				result = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
			}
			httpclient.getConnectionManager().shutdown();
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	//addParam：String
	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}
	
	public void addParamRange(String name, String[] value) {
		// Adds one pair per element under the same name, so the form repeats the key; an empty
		// array adds nothing.
		for (int i=0; i<value.length; i++) {
			params.add(new BasicNameValuePair(name, value[i]));
		}
	}
	
	//addParam：boolean
	public void addParam(String name, boolean value) {
		// Sent as its string form, so true becomes "true" and 1.5 becomes "1.5".
		params.add(new BasicNameValuePair(name, value+""));
	}
		
	public void addParamRange(String name, boolean[] value) {
		for (int i=0; i<value.length; i++) {
			params.add(new BasicNameValuePair(name, value[i]+""));
		}
	}
	
	//addParam：byte
	public void addParam(String name, byte value) {
		params.add(new BasicNameValuePair(name, value+""));
	}
	
	public void addParamRange(String name, byte[] value) {
		for (int i=0; i<value.length; i++) {
			params.add(new BasicNameValuePair(name, value[i]+""));
		}
	}
	
	//addParam：int
	public void addParam(String name, int value) {
		params.add(new BasicNameValuePair(name, value+""));
	}
	
	public void addParamRange(String name, int[] value) {
		for (int i=0; i<value.length; i++) {
			params.add(new BasicNameValuePair(name, value[i]+""));
		}
	}
	
	//addParam：double
	public void addParam(String name, double value) {
		params.add(new BasicNameValuePair(name, value+""));
	}
	
	public void addParamRange(String name, double[] value) {
		for (int i=0; i<value.length; i++) {
			params.add(new BasicNameValuePair(name, value[i]+""));
		}
	}
	
	//addParam：long
	public void addParam(String name, long value) {
		params.add(new BasicNameValuePair(name, value+""));
	}
	
	public void addParamRange(String name, long[] value) {
		for (int i=0; i<value.length; i++) {
			params.add(new BasicNameValuePair(name, value[i]+""));
		}
	}
	
	//向服务器请求数据，直接返回原始的响应内容
	public String post2(String url) {
		// Unlike get, failure yields null; with no charset given, EntityUtils uses the declared
		// one, else ISO-8859-1.
		String result = null;
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){ 
                result = EntityUtils.toString(httpResponse.getEntity()); 
			} 
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		params.clear();
		return result;
	}
	
	
	//向服务器请求数据
	//请求时必须先把要传给服务器的参数都加入
	public boolean post(String url) {
		String result;
		// true only means a 200 reply arrived: a body in another form leaves webData null, so
		// hasNext is false.
		boolean rev = false;
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpPost);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				//获取返回数据
				result = EntityUtils.toString(httpResponse.getEntity());
				webData = convertXml2Array(result);
				dataIndex = 0;
				rev = true;
			}
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		params.clear();
		return rev;
	}
	

	public boolean hasNext() {
		// The peeks and readers don't check bounds, so call this before each of them.
		return webData!=null && dataIndex<webData.length;
	}
	
	public boolean nextIsBool() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_BOOL;
	}
	
	public boolean nextBool() {
		// Advances even when the entry has another type, returning the default (false here) and
		// skipping that entry.
		return BaseData.getBool(webData[dataIndex++]);
	}
	
	public boolean nextIsBoolArray() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_BOOL_ARR;
	}
	
	public boolean[] nextBoolArray() {
		return BaseData.getBoolArray(webData[dataIndex++]);
	}
	
	public boolean nextIsByte() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_BYTE;
	}
	
	public byte nextByte() {
		return BaseData.getByte(webData[dataIndex++]);
	}
	
	public boolean nextIsByteArray() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_BYTE_ARR;
	}
	
	public byte[] nextByteArray() {
		return BaseData.getByteArray(webData[dataIndex++]);
	}
	
	public boolean nextIsInt() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_INT;
	}
	
	public int nextInt() {
		return BaseData.getInt(webData[dataIndex++]);
	}
	
	public boolean nextIsIntArray() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_INT_ARR;
	}
	
	public int[] nextIntArray() {
		return BaseData.getIntArray(webData[dataIndex++]);
	}
	
	public boolean nextIsLong() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_LONG;
	}
	
	public long nextLong() {
		return BaseData.getLong(webData[dataIndex++]);
	}
	
	public boolean nextIsLongArray() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_LONG_ARR;
	}
	
	public long[] nextLongArray() {
		return BaseData.getLongArray(webData[dataIndex++]);
	}
	
	public boolean nextIsDouble() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_DOUBLE;
	}
	
	public double nextDouble() {
		return BaseData.getDouble(webData[dataIndex++]);
	}
	
	public boolean nextIsDoubleArray() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_DOUBLE_ARR;
	}
	
	public double[] nextDoubleArray() {
		return BaseData.getDoubleArray(webData[dataIndex++]);
	}
	
	public boolean nextIsString() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_STRING;
	}
	
	public String nextString() {
		return BaseData.getString(webData[dataIndex++]);
	}
	
	public boolean nextIsStringArray() {
		return BaseData.getType(webData[dataIndex])==BaseData.TYPE_STRING_ARR;
	}
	
	public String[] nextStringArray() {
		// The step is the count plus the header entry, so "453:" moves the cursor by 4, past the
		// three element entries.
		int step = BaseData.getArrSize(webData[dataIndex])+1;
		String[] revs = BaseData.getStringArray(webData, dataIndex);
		dataIndex += step;
		
		return revs;
	}
	
	public String getStringByName(String name) {
		String rev = null;
		
		// Scans from the first entry whatever the cursor is, returns the first match, leaves
		// dataIndex unchanged and needs webData to be non-null.
		for (int i=0; i<webData.length; i++) {
			rev = BaseData.getStringByName(webData[i], name);
			if (rev!=null) break;
		}
		
		return rev;
	}

	//<?xml version="1.0" encoding="utf-8"?>
	//<ArrayOfString>
	//<string>1.0</string>
	//<string>0</string>
	//<string>1</string>
	//<string>错误</string>
	//</ArrayOfString>
	private String[] convertXml2Array(String xmlStr) {
		String[] rev = null;
		if (xmlStr.indexOf("<?xml version=\"1.0\" encoding=\"utf-8\"?>")==0) {
			int start,end;
			// Rewrites self-closing elements as pairs so the scan for "<string>" still counts them
			// as entries.
			xmlStr = xmlStr.replace("<string />", "<string></string>");
			if (isOpenDebug) {
				System.out.println(xmlStr);
			}
			
			String tag = "<ArrayOfString";
			start = xmlStr.indexOf(tag,35);
			if (start>0) {
				String tem;
				tag = "<string>";
				start = xmlStr.indexOf(tag,start);
				end = xmlStr.indexOf("</string>",start);
				tem = xmlStr.substring(start+tag.length(), end);
				// The first element must be "1.0" and the second is the count; "1.0","2","1342",""
				// gives {"1342", null}, and elements beyond the count are ignored.
				if ("1.0".equals(tem)) {
					start = xmlStr.indexOf(tag,end);
					end = xmlStr.indexOf("</string>",start);
					tem = xmlStr.substring(start+tag.length(), end);
					
					int len = Integer.parseInt(tem);
					// The count can't exceed the text length, so an oversized header is rejected
					// before allocating.
					if (len<0 || len>xmlStr.length()) {
						throw new IndexOutOfBoundsException("array size: " + len);
					}
					rev = new String[len];
					
					for (int i=0;i<len;i++) {
						start = xmlStr.indexOf(tag,end);
						end = xmlStr.indexOf("</string>",start);
						
						// An empty element becomes null; other text goes through Html.fromHtml, so
						// entities such as &amp; become plain characters.
						if (start+tag.length()==end) {
							rev[i] = null;
						} else {
							rev[i] = Html.fromHtml(xmlStr.substring(start+tag.length(), end)).toString();
						}
					}
				}
			}
		}
		return rev;
	}
}
