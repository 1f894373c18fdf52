/*
 * A static one-shot handoff store between screens, keyed by string.
 */
package com.jh.c6.common.util;

import java.util.HashMap;

public class TmpRefer {
	private static HashMap<String,Object> mps = new HashMap<String,Object>();

	private TmpRefer(){
		
	}
	
	public static void putValue(String key,Object value){
		mps.put(key, value);
	}
	
	public static Object getValue(String key){
		// Reading removes the entry, so a second read of the same key returns null.
		return mps.remove(key);
	}
	
	public static void close(){
		if(mps!=null){
			mps.clear();
			mps = null;
		}
	}
	
}
