package com.zentetor.common.config;

import java.io.FileReader;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * This class returns an object reconstructed from its XML representation.
 * Given the root of the path to the config directory tree and the
 * required Object's class name (incl. package), it finds the XML file
 * as well as the XMLmap file in the proper directory according to the
 * package name. This assumes the XML file and map file reside under
 * root_path/class_package_in_path.
 * 
**/

public class XMLReader { 

	  private static final String DEFAULT_XML_EXT = ".xml" ;
	  private static final String DEFAULT_MAP_EXT = ".map.xml" ;

	  /**
	   * Results are kept in fields, so concurrent calls on one instance share them.
	   */
	  private Object xmlObject;
	  private Class xmlClass;

	/*
	 * Returns the object of the named class read from its XML file
	 * under the given root path, or null on failure.
	 */
    public Object getObjectFromXML(String pathName, String inClassName) {

            // Reset first so a failed call returns null rather than the previous call's object.
            xmlObject = null ;
            FileReader xmlReader = null ;
            Unmarshaller unmarshaller = null ;
            String fullpathXMLFileName = null,fullpathMapFileName = null ;
            String configFileName = null,mappingFileName = null  ;
            ConfigFinder configFinder = null ;
            
            System.out.println(pathName + "/" + inClassName ) ;
 
     	try {
		//first get the Class in question
		xmlClass = Class.forName(inClassName);
		// A package of fewer than two segments raises ConfigException, which returns null without
		// any output.
		configFinder = new ConfigFinder();

		//calc the path to the config file, at least logically based on the name
		configFileName = configFinder.getConfigFileName(xmlClass);
		if (configFileName == null) {
			return(null);
		}

		mappingFileName = getXMLMappingFileName(configFileName);
		if (mappingFileName == null) {
			return(null);
		}

	        // configFileName begins with a separator, so pathName is joined without adding one.
	        fullpathXMLFileName = pathName+configFileName;
	        fullpathMapFileName = pathName+mappingFileName ;

	        // The mapping is loaded before the XML file is opened, so a missing map fails first
	        // and no reader is opened.
	        Mapping mapping = new Mapping() ;
	        mapping.loadMapping(fullpathMapFileName) ;
	        
	        unmarshaller = new Unmarshaller(mapping) ;

		xmlReader = new FileReader(fullpathXMLFileName) ;

         	xmlObject = unmarshaller.unmarshal(new InputSource(xmlReader)) ;

     	} catch (ConfigException ce) {
		// Do nothing
	} catch (Exception e) {
	          System.out.println("Exception : \n" + e.toString()) ;
		  e.printStackTrace();
     	} finally {
		try {
			if (xmlReader != null) xmlReader.close();
		} catch (Exception e) {
		}
	}
       return (xmlObject) ;
      
    }

    private String getXMLMappingFileName(String inConfigFileName) {
            int MapStart ;   //position of the .xml extension in the config file name
            String myConfigFileName ;
            String myMappingFileName ;

            // indexOf takes the first ".xml", e.g. "/com/x/Foo.xml" becomes "/com/x/Foo.map.xml".
            // A result below 1 means no extension or nothing before it, and null is returned.
            MapStart = inConfigFileName.indexOf(DEFAULT_XML_EXT) ;
            if (MapStart < 1) {
//                No usable .xml extension found
                return (null) ;
            }
            //Strip the extension and append the mapping file extension
            myConfigFileName = inConfigFileName.substring(0,MapStart) ;
            myMappingFileName = myConfigFileName+DEFAULT_MAP_EXT;

            return (myMappingFileName) ;
    }

	/*
	 * main. Accepts the path to the configuration directory, and
	 * the fully qualified name of the class to read.
	 */
	public static void main(String[] args)
	{
        // Expects the config root directory, then the fully qualified class name.
        XMLReader xmlReader = new XMLReader();
        Object xmlObj = null ;
		xmlObj = xmlReader.getObjectFromXML(args[0],args[1]);
		if (xmlObj == null) {
			System.out.println("NULL Object found");
		 }
		else {
                System.out.println(xmlObj.toString()) ;
		}
	}
}
