package com.zentetor.common.string;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class StringUtil {

	static char[] luceneSpecialChars = { '\\', '+', '-', '&', '|', '!', '(',')', '{', '}', '[', ']', '^', '"', '~', '*', '?', ':' };
	/**
	  * This method extracts all the tokens in a given string and returns them in an ArrayList.
	*/
	public static ArrayList StrTokToArrList(String str, String delim) {
	    ArrayList tokens = new ArrayList();
		StringTokenizer stkn = null;
        // Every character in delim acts as a separate delimiter, and adjacent delimiters produce
        // no empty tokens.
        stkn = new StringTokenizer(str,delim);
		while(stkn.hasMoreTokens()) {
            tokens.add(stkn.nextToken());
        }
		return tokens;
    }

	/**
		* Calls the Generic StrTokToArrList function by passing "," as the string tokener.
	*/
	public static ArrayList StrTokToArrList(String str) {
		return StrTokToArrList(str,",");
	}

	public static String getFileURL(String path) {
	    String finalpath = "file://";
		String replacedStr = path.replace('\\','/');
	    finalpath = finalpath + replacedStr;	
		return finalpath;
	}
	
	public static String encodeLuceneEscapeChars(String value) {
		String sResult = null;
		if(value != null && value.length() > 0) {
			sResult = value;
			char thisInputChar = 0;
			int ctr = 0;
			// Each special character gets a backslash inserted before it, and the string grows by
			// one per escape. For example, "a+b" becomes "a\+b".
			do {
				thisInputChar = sResult.charAt(ctr);
				for(int i=0;i<luceneSpecialChars.length;++i) {
					if(thisInputChar == luceneSpecialChars[i]) {
						String sPart1 = sResult.substring(0,ctr);
						String sPart2 = sResult.substring(ctr, sResult.length());
						sResult = sPart1 + '\\' + sPart2;
						// skip over the inserted backslash
						ctr++;
						break;
					}
				}
				ctr++;
				// The loop ends once ctr reaches the current length, which includes any inserted
				// backslashes.
				if(ctr == sResult.length())
					break;
			} while(true);
		}
		else {
			// Null and empty input are returned unchanged.
			sResult = value;
		}
		return sResult;
	}
}
