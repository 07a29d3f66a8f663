package com.util;

import com.gooclinet.adapter.RecordFile;

import java.util.Comparator;

/**
 * Orders RecordFile objects by comparing their startTime formatted strings character by character
 * and narrowing the result to -1, 0 or 1. Passing any other type throws ClassCastException.
 */
public class TimeComparator implements Comparator<Object>{
	@Override
	public int compare(Object object1, Object object2) {
		RecordFile f1 = (RecordFile)object1;
		RecordFile f2 = (RecordFile)object2;
		int flag = f1.startTime.getStrFormat().compareTo(f2.startTime.getStrFormat());
	    if(flag>0){
	        return 1;
	    }else if(flag<0){
	        return -1;
	    }else{
	        return 0;
	    }
	}
	

}
