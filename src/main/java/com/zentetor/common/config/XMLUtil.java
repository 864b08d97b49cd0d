package com.zentetor.common.config;

import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * This class converts objects to and from XML strings. The XMLmap file
 * is found under the given root path in the proper directory according
 * to the package name of the object's class, i.e. under
 * root_path/class_package_in_path.
 * 
**/

public class XMLUtil { 

	  private static final String DEFAULT_MAP_EXT = ".map.xml" ;

	  /**
	   * Results are kept in fields, so concurrent calls on one instance share them.
	   */
	  private Object xmlObject;
	  private Class xmlClass;

	public static void main(String[] args) {
	}

	/**
	 * getXmlFromObject
	 * 
	 * Returns a String containing the XML representation of the specified object.
	 * 
	 * Arguments -
	 *   filePath - A String that specifies the path to the root XML MAP directory.
	 *   className - A String that specifies the name of the object's class.
	 *   xmlObj - The object to be converted into XML.
	 *   
	 * Return -
	 *   A String containing the XML representation of the specified object.
	 *   A null String if an error occurred.
	 */
    public String getXmlFromObject(String filePath, String className, Object xmlObj) {
       String retStr = null ;
       String mappingFileName = null ;

       try {
          // The class name alone picks the mapping file, so xmlObj is expected to be of that class
          // for the mapping to apply.
          xmlClass = Class.forName(className);

          ConfigFinder configFinder = new ConfigFinder();
          String configFileName = configFinder.getConfigFileName(xmlClass);
          if (configFileName == null) {
             return(null);
          }

          mappingFileName = XMLUtil.getXMLMappingFileName(configFileName);
          if (mappingFileName == null) {
             return(null);
          }

          // filePath is joined without a separator because the mapping name already starts with
          // one.
          mappingFileName = filePath + mappingFileName;
 
          // Create a mapping from the mapping file
          Mapping mapping = new Mapping();
          mapping.loadMapping(mappingFileName);

          // The marshaller writes into this buffer, which is read only after marshal returns; any
          // failure leaves retStr null.
          StringWriter stringWriter = new StringWriter();
          Marshaller m = new Marshaller(stringWriter);
          m.setMapping(mapping);

          // Marshal the object into XML
          m.marshal(xmlObj);

          // Dump the stringWriter contents
          retStr = stringWriter.toString();
       } catch(ConfigException ce) {
           // Do nothing
       } catch (Exception e) {
           System.out.println("Exception : \n" + e.toString());
           System.out.println("XMLUtil, getXMLFromObjext Exception for config/class/map: " +
                              filePath + "/" + className + "/" + mappingFileName + ": \n" + e.toString());
           e.printStackTrace();
       }

       return(retStr);
    }

    /**
     * Shared by both conversions. Takes the first ".xml" occurrence, so "/com/x/Foo.xml" becomes
     * "/com/x/Foo.map.xml". Returns null when the extension is missing or at position 0; a null
     * argument throws NullPointerException.
     */
    public static String getXMLMappingFileName(String inConfigFileName) {
	int MapStart ;   //position of the .xml extension in the config file name
	String myConfigFileName ;
	String myMappingFileName ;

	MapStart = inConfigFileName.indexOf(ConfigFinder.CONFIG_FILE_EXT) ;
	if (MapStart < 1) {
        	//No usable .xml extension found
       		return (null) ;
	}
	//Strip the extension and append the mapping file extension
	myConfigFileName = inConfigFileName.substring(0,MapStart) ;
	myMappingFileName = myConfigFileName + DEFAULT_MAP_EXT ;

	return (myMappingFileName) ;

    }

	/**
	 * getObjectFromXML
	 * 
	 * Creates and returns a POJO object that represents the specified POJO XML.
	 * 
	 * Arguments -
	 *   pathName - A String that specifies the path to the root XML MAP directory.
	 *   className - A String that specifies the name of the object's class.
	 *   xmlStr - A String containing the body of the XML object to be unmarshalled.
	 *   
	 * Return -
	 *   An object that represents the specified XML String.
	 *   If an error occurred this object will be null.
	 */

    public Object getObjectFromXML(String pathName, String inClassName, String inXMLStr) {

            // Reset first so a failed call returns null rather than the previous call's object.
            xmlObject = null ;
            StringReader xmlReader = null ;
            Unmarshaller unmarshaller = null ;
            String fullpathMapFileName = null ;
            String configFileName = null,mappingFileName = null  ;
            ConfigFinder configFinder = null ;
            
 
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

	        fullpathMapFileName = pathName+mappingFileName ;

	        Mapping mapping = new Mapping() ;
	        mapping.loadMapping(fullpathMapFileName) ;
	        
	        unmarshaller = new Unmarshaller(mapping) ;

		// inXMLStr is the XML body itself, not a file name; a null string throws here and is
		// caught below.
		xmlReader = new StringReader(inXMLStr) ;
		
         	xmlObject = unmarshaller.unmarshal(xmlReader) ;

     	} catch (ConfigException ce) {
		// Do nothing
	} catch (Exception e) {
	          System.out.println("XMLUtil, getObjextFromXML Exception for " +
				      pathName + "/" + inClassName +  ": \n" + e.toString()) ;
                  // The whole XML body is printed on failure to show what could not be
                  // unmarshalled.
                  System.out.println(inXMLStr);
		  e.printStackTrace();
     	}
       return (xmlObject) ;
      
    }
}
