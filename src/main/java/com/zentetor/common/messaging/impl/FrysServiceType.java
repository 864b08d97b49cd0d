/*
 * Holds one configured messaging service: an id, a method string that the factory matches
 * case-insensitively against the METHOD_ constants, and the JMS, HTTP, class-name and processor
 * settings for that service. The factory builds handlers for JMS and HTTP send entries and passes
 * each handler the whole object through setServiceType. HTTP_LISTEN entries are kept as processors
 * under their input service id. All fields start null except the wrap flag, which is stored as
 * text and read through isWrappedInFrysMsg.
 */
package com.zentetor.common.messaging.impl;

public class FrysServiceType  {
  
	 private String id = null;
	 public static final String METHOD_JMS_SEND = "JMS_SEND";
	 public static final String METHOD_JMS_LISTEN = "JMS_LISTEN";
	 public static final String METHOD_HTTP_SEND = "HTTP_SEND";	
	 /**
	  * The configured method text for this constant is HTTP_LISTEN, not HTTP_RECEIVE.
	  */
	 public static final String METHOD_HTTP_RECEIVE = "HTTP_LISTEN";
	 public static final String METHOD_WS_SEND = "WS_SEND";	 
	 public static final String METHOD_WS_RECEIVE = "WS_RECEIVE";	 	 
	
	
	
	 private String method = null;
	 private String sendClassName = null;
	 private String responseClassName = null;
	 private String jmsConnFactoryContext = null;
	 private String jmsQueueContext = null;
	 private String jmsProviderUrl = null;
	 private String jnsPackagePrefix = null;
	 private String httpHostServer = null;
	 private String httpRequestUrl = null;	 
	 /**
	  * For HTTP_LISTEN entries the factory keys its processor map by this value rather than by id.
	  */
	 private String inputServiceId = null;
	 private String requestProcessor = null;
	 /**
	  * Defaults to true, so an entry that never sets the flag is treated as wrapped.
	  */
	 private String wrappedInFrysMsgFlag = "true";
	 private int instanceType = 0;
	 
	 public String getHttpHostServer() {
		return httpHostServer;
	}

	public void setHttpHostServer(String httpHostServer) {
		this.httpHostServer = httpHostServer;
	}

	public String getHttpRequestUrl() {
		return httpRequestUrl;
	}

	public void setHttpRequestUrl(String httpRequestUrl) {
		this.httpRequestUrl = httpRequestUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJmsConnFactoryContext() {
		   return jmsConnFactoryContext;
	}

	public void setJmsConnFactoryContext(String jmsConnFactoryContext) {
		   this.jmsConnFactoryContext = jmsConnFactoryContext;
	}

	public String getJmsQueueContext() {
		return jmsQueueContext;
	}

	public void setJmsQueueContext(String jmsQueueContext) {
		this.jmsQueueContext = jmsQueueContext;
	}

	public String getResponseClassName() {
		return responseClassName;
	}

	public void setResponseClassName(String responseClassName) {
		this.responseClassName = responseClassName;
	}

	

	

	public String getSendClassName() {
		return sendClassName;
	}

	public void setSendClassName(String sendClassName) {
		this.sendClassName = sendClassName;
	}

	public String getInputServiceId() {
		return inputServiceId;
	}

	public void setInputServiceId(String inputServiceId) {
		this.inputServiceId = inputServiceId;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getRequestProcessor() {
		return requestProcessor;
	}

	public void setRequestProcessor(String requestProcessor) {
		this.requestProcessor = requestProcessor;
	}

	public String getJmsProviderUrl() {
		return jmsProviderUrl;
	}

	public void setJmsProviderUrl(String jmsProviderUrl) {
		this.jmsProviderUrl = jmsProviderUrl;
	}

	public String getJnsPackagePrefix() {
		return jnsPackagePrefix;
	}

	public void setJnsPackagePrefix(String jnsPackagePrefix) {
		this.jnsPackagePrefix = jnsPackagePrefix;
	}

	/**
	 * Only the text false, in any letter case, gives false; null or any other text gives true. So
	 * FALSE yields false, while null, true or no all yield true.
	 */
	public boolean isWrappedInFrysMsg() {
		boolean flag = true;
		if (this.wrappedInFrysMsgFlag != null) {
			  if (this.wrappedInFrysMsgFlag.equalsIgnoreCase("false"))
				    flag = false;
		}	 
   		return flag;
	}

	public String getWrappedInFrysMsgFlag() {
		return wrappedInFrysMsgFlag;
	}

	public void setWrappedInFrysMsgFlag(String wrappedInFrysMsgFlag) {
		this.wrappedInFrysMsgFlag = wrappedInFrysMsgFlag;
	}
	 
	 
}
