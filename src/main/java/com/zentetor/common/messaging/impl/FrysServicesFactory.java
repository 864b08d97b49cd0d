/*
 * Lazily created singleton that reads the messaging services configuration once, on the first
 * getInstance, and turns each listed entry into a running handler or a stored processor
 * definition. JMS send, JMS listen and HTTP send entries each get a handler that is given its
 * entry, initialised and registered by id. HTTP_LISTEN entries are stored unchanged under their
 * input service id. Callers look handlers up with getMessageHandler and processor entries with
 * getServiceType, and destroy stops every registered handler. The getters return the live maps.
 */
package com.zentetor.common.messaging.impl;

import com.zentetor.common.config.XMLReader;
import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.FrysServicesConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class FrysServicesFactory { 
	/**
	 * Volatile so the double-checked test in getInstance never sees a partly built instance.
	 */
	private static volatile FrysServicesFactory sInstance = null;
	
	static Log logger = null;
	private static final String CONFIG_FILE = FrysServicesConfig.class.getName();
	/**
	 * Computed once at class load; if the property is unset, string concatenation makes the path
	 * begin with the text null.
	 */
	private static String configDir = System.getProperty("outpost.properties.path") 
		                     + File.separator;
	private String  hostName = null;
	private String  shopName = null;
	private HashMap messagingServices = null;
	private HashMap messageProcessors = null;
	
	private FrysServicesFactory() {
    	if (logger == null) {
    		logger = new Log("JMS",FrysServicesFactory.class.getName());
    	} 
        init();
        
	}
	
	/**
	 * Only the first caller builds the instance, running the whole configuration load and handler
	 * start-up inside the lock. Later callers return the stored instance without locking.
	 */
	public static FrysServicesFactory getInstance() 
	{
	    if (sInstance == null) {
	        synchronized (FrysServicesFactory.class) {
	            if (sInstance == null) {
	                sInstance = new FrysServicesFactory();
	            }
	        }
	    }
	    return sInstance;
	}	
	
  /**
   * Any exception ends the whole load. Entries after it are skipped; the maps are created first,
   * so a configuration that cannot be read leaves them empty and every lookup gives null.
   */
  private void init() {
	   try {
		  messagingServices = new HashMap();
		  messageProcessors = new HashMap();
		  XMLReader rdr = new XMLReader();
		  
		  FrysServicesConfig config = (FrysServicesConfig) rdr.getObjectFromXML(configDir,CONFIG_FILE);
		  
		  hostName = config.getHostName();
		  shopName = config.getShopName();
		  ArrayList messageTypes = config.getMessageTypes();
		  
		  Iterator iter = messageTypes.iterator();
		  FrysServiceType servicesDef = null;
	      
		   while(iter.hasNext()) {
			 servicesDef = (FrysServiceType) iter.next();
			 FrysMessageHandler iMessageHandler = null;
			 // WS_SEND and WS_RECEIVE entries match here but register nothing.
			 if (servicesDef.getMethod().equalsIgnoreCase(FrysServiceType.METHOD_JMS_SEND)
					 || servicesDef.getMethod().equalsIgnoreCase(FrysServiceType.METHOD_JMS_LISTEN)) {
				   // a JMS_LISTEN entry gets a listener, which initService starts on its queue
				   iMessageHandler = servicesDef.getMethod().equalsIgnoreCase(FrysServiceType.METHOD_JMS_SEND)
						   ? new FrysJmsMessageHandler() : new FrysJmsMessageListener();
				   iMessageHandler.setServiceType(servicesDef);
				   //launch
				   try {
				        // A failed start is only logged. The handler is still put in the map, so
				        // lookups can return a handler whose initService threw.
				        iMessageHandler.initService();
                   } catch (Exception e) {
                	   logger.error(e, "Error while initing " + servicesDef.getMethod());
                   }	 
				   // now put in hashmap
				   messagingServices.put(servicesDef.getId(),iMessageHandler);
				   logger.debug("Started FrysService with ID =" + servicesDef.getId());
				   
			 } else if (servicesDef.getMethod().equalsIgnoreCase(FrysServiceType.METHOD_HTTP_SEND)) {
				 iMessageHandler = new FrysHttpMessageHandler();
				 iMessageHandler.setServiceType(servicesDef);
				   //launch
				 try {
				      iMessageHandler.initService();
                 } catch (Exception e) {
              	     logger.error(e, "Error while initing " + FrysServiceType.METHOD_HTTP_SEND);
                 }	 
				   // now put in hashmap
				 messagingServices.put(servicesDef.getId(),iMessageHandler);
				 logger.debug("Started FrysService with ID =" + servicesDef.getId());
			 } else if (servicesDef.getMethod().equalsIgnoreCase(FrysServiceType.METHOD_HTTP_RECEIVE)) {
				 // Stored under the input service id, not the entry id, so getServiceType must be
				 // called with that input id.
				 messageProcessors.put(servicesDef.getInputServiceId(), servicesDef);
			     logger.debug("Added FrysProcessor with ID =" + servicesDef.getId());
			 } else if (servicesDef.getMethod().equalsIgnoreCase(FrysServiceType.METHOD_WS_SEND)) {
					 
			 } else if (servicesDef.getMethod().equalsIgnoreCase(FrysServiceType.METHOD_WS_RECEIVE)) {
				 
			 } else {	 
			     // Unknown methods are logged and skipped; a null method instead throws on
			     // equalsIgnoreCase and ends the load.
			     logger.warn("Cound not find method '" + 
		    	            servicesDef.getMethod() + "' for ID =" + 
		    	            servicesDef.getId());
			 }	 
	      }
		  
		  logger.debug("Frys Services config loaded");
	   } catch(Exception e) {		  
		  logger.error(e, "FrysServicesFactory Init error");
	   }	
  }

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}



	public HashMap getMessagingServices() {
		return messagingServices;
	}

	public void setMessagingServices(HashMap messagingServices) {
		this.messagingServices = messagingServices;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public HashMap getMessageProcessors() {
		return messageProcessors;
	}

	public void setMessageProcessors(HashMap messageProcessors) {
		this.messageProcessors = messageProcessors;
	}

	
	/**
	 * Gives null for an id with no registered handler, including ids of HTTP_LISTEN entries.
	 */
	public FrysMessageHandler getMessageHandler(String id) {
		    return (FrysMessageHandler) messagingServices.get(id);
     }
	
	 public FrysServiceType getServiceType(String id) {
		   // the message processor is actually a service type
		   FrysServiceType st = null;
		    try {
			     // Any failure in the lookup, such as a wrong type in a map set through
			     // setMessageProcessors, is logged and yields null.
			     st = (FrysServiceType) messageProcessors.get(id);
		    } catch (Exception e) {
		          logger.error(e, "getMessageProcessor error " + e.toString());
		    } 
		   return st;
	 }

     /**
      * Stops every registered handler, so the connections their initService opened are closed.
      */
     public void destroy() {
    	 Iterator iter = messagingServices.values().iterator();
    	 while (iter.hasNext()) {
    		 // Each stopService runs in its own try, so one failing handler does not stop the
    		 // rest. The map keeps its entries afterwards.
    		 FrysMessageHandler handler = (FrysMessageHandler) iter.next();
    		 try {
    			 handler.stopService();
    		 } catch (Exception e) {
    			 logger.error(e, "Error while stopping " + handler.getServiceType().getId());
    		 }
    	 }
     }
}
