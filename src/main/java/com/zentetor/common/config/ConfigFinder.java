/*
 * Maps a Java class to the relative paths of its XML config file and its XML mapping file, which
 * sit in a directory tree that mirrors the class's package. Both getConfigFileName overloads and
 * getMappingFileName split the fully qualified class name with getPackageName, turn the package
 * into a directory path with getPackagePath, and join the parts with File.separator. No state is
 * kept between calls. A class whose package has fewer than two segments raises ConfigException.
 */
package com.zentetor.common.config;

import java.io.File;
import java.util.StringTokenizer;

public class ConfigFinder {

    public static final String CONFIG_FILE_EXT = ".xml" ;
    public static final String MAP_FILE_EXT = ".map.xml" ;

	public ConfigFinder() {
	}

      public String getConfigFileName(Object inObj) throws ConfigException {

        String retValue = null ;
        Class myClass = null ;
        
        // A null argument yields null rather than an exception.
        if (inObj == null) {
	        return (retValue) ;
	    }
	    
	    // A Class argument names the class directly; any other object stands for its own runtime
	    // class.
	    if (inObj instanceof java.lang.Class) {
	    	myClass = (Class)inObj ;
	    }
	    else {
	    	myClass = inObj.getClass() ;
	    }
	    
	    if (myClass == null) {
	    	return (retValue) ;
	    }
	    
	    retValue = getConfigFileName(myClass) ;
        
        return (retValue) ;
    }
    
    public String getConfigFileName(Class inClass) throws ConfigException {

    	  String retValue = null ;
        String srcClassName = null ;
        String srcPackageName = null ;
        
        if (inClass == null) {
	        return (retValue) ;
	    }
    	srcClassName = inClass.getName() ;
    	srcPackageName = getPackageName(srcClassName) ;
	    if (srcPackageName == null) {
	        throw new ConfigException("ConfigFinder was unable to determine inObject's package name") ;
	    }
	    
	    // Skipping the package and its trailing dot leaves the simple name, e.g.
	    // com.zentetor.common.config.Foo gives Foo.xml and, on Unix,
	    // /com/zentetor/common/config/Foo.xml.
	    retValue = srcClassName.substring(srcPackageName.length() + 1) + CONFIG_FILE_EXT ;
        retValue = File.separator + getPackagePath(srcPackageName) + File.separator + retValue ;

        return (retValue) ;
        
    }

    // getMappingFileName is basically the same as getConfigFileName, except
    // for the file extension (ie, ".map.xml").
    public String getMappingFileName(Class inClass) throws ConfigException {

    	  String retValue = null ;
        String srcClassName = null ;
        String srcPackageName = null ;
        
        if (inClass == null) {
	        return (retValue) ;
	    }
    	srcClassName = inClass.getName() ;
    	srcPackageName = getPackageName(srcClassName) ;
	    if (srcPackageName == null) {
	        throw new ConfigException("ConfigFinder was unable to determine inObject's package name") ;
	    }
	    
	    // Same layout with the mapping extension, e.g. /com/zentetor/common/config/Foo.map.xml.
	    retValue = srcClassName.substring(srcPackageName.length() + 1) + MAP_FILE_EXT ;
        retValue = File.separator + getPackagePath(srcPackageName) + File.separator + retValue ;

        return (retValue) ;
        
    }

    public String getPackageName(String anInClassName) {
        StringTokenizer tokens = new StringTokenizer(anInClassName, ".", true) ; //return delimiters as tokens
        int numTokens = tokens.countTokens() ;

        // Delimiters count as tokens, so a.b.C gives five; three or fewer means a package of at
        // most one segment, which is rejected with null.
        if (numTokens <= 3) {
            //Package must be 2 or more "dotified" tokens
            return (null) ;
        }

        StringBuffer packageName = new StringBuffer(tokens.nextToken()) ;

        // Tracing a.b.C: the first token a is taken, then the loop runs twice to append the dot
        // and b, giving a.b and leaving the final dot and class name unread.
        for (int i = 0 ; i < numTokens - 3 ; i++) {
        	  String strToken = tokens.nextToken();
            packageName.append(strToken) ;
        }

        return (packageName.toString()) ;
    }

    /**
     * getPackagePath
     * 
     * @param packageName String that specifies the package name of a class.
     * @return String that represents the filesystem path where the class package is represented by a directory tree.
     */
    private String getPackagePath(String packageName) {
	StringTokenizer tokens = new StringTokenizer(packageName, ".", true);
	StringBuffer packageNameStr = new StringBuffer();  
	String strToken = null;

	while(tokens.hasMoreTokens()) {
		strToken = tokens.nextToken();
		
		// Each dot becomes the platform separator, so a.b becomes a/b on Unix.
		if(strToken.equals(".")) {
			packageNameStr.append(File.separatorChar);
		}
		else {
			packageNameStr.append(strToken);
		}
	}
	
	return(packageNameStr.toString());
    }
}
