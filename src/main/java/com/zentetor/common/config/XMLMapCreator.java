package com.zentetor.common.config;

import java.io.File;
import java.io.FileWriter;

import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.tools.MappingTool;

/** Takes a classname (fully qualified), and generates a matching XMLMap file.
 * The output location is the output directory param followed by the path
 * given by the conventions in ConfigFinder.
 **/

public class XMLMapCreator {
    private static final String DEFAULT_XML_EXT = ".xml" ;
    private static final String DEFAULT_MAP_EXT = ".map.xml" ;


    /** inOutputDir - the base directory of the generated file.
      * inClassName - fully qualified class name for the object
      */

	public boolean createXMLMapFile(String inOutputDir, String inClassName) {

                // Returns true only after the mapping has been written; every failure is printed
                // and returns false.
                FileWriter outWriter = null ;
        Class inClass = null ;
        String mappingFileName = null ;
        ConfigFinder configFinder = null ;
        
        System.out.println(inOutputDir + "/" + inClassName ) ;

    	try {
		//first get the Class in question
		inClass = Class.forName(inClassName);
		if (inClass == null) {
			return(false);
		}

		configFinder = new ConfigFinder();
		//calc the full path to the map file, at least logically. For code reuse, ignore the config (xml) file.
		mappingFileName = configFinder.getMappingFileName(inClass) ;
		if (mappingFileName == null) {
			return(false);
		}

		mappingFileName = inOutputDir + File.separator + mappingFileName;
           File outFile = new File(mappingFileName) ;
           // createNewFile does not create missing directories; the IOException then reaches the
           // generic catch and the method returns false.
           if (!outFile.exists()) {
                outFile.createNewFile() ;
           }
           outWriter = new FileWriter(outFile) ;

	     // MappingTool derives the mapping from the class itself, so the class must be loadable,
	     // which forName already required.
	     MappingTool mt = new MappingTool() ;
    	     mt.addClass(inClass) ;
           mt.write(outWriter);
           // Closing flushes the mapping to the file; a failure to do so returns false below.
           outWriter.close();
           return (true) ;
     	} 
   	    catch (MappingException me) {
	     System.out.println("Exception : \n" + me.toString()) ;
		return(false);
         }
	    catch(ConfigException ce) {
	     System.out.println("Exception : \n" + ce.toString()) ;
		return(false);
    	    }
        catch (Exception e) {
	     System.out.println("File Name: " + mappingFileName) ;
	     System.out.println("Exception : \n" + e.toString()) ;
	     e.printStackTrace();
	     return(false);
	     }
        finally {
	     try {
		if (outWriter != null) outWriter.close();
	     } catch (Exception e) {
	     }
	     }
     }

	/**
	 * Expects the output directory, then the fully qualified class name; with fewer arguments it
	 * throws before anything is written.
	 */
	public static void main(String[] args)
	{
		
		XMLMapCreator xmapCreator = new XMLMapCreator() ;
		
		if (xmapCreator.createXMLMapFile(args[0],args[1])) {
		  System.out.println("Map file created") ;
		} else {
			System.out.println("Unable to create Map file") ;
		}

	}
}
