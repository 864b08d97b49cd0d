package com.zentetor.common.messaging.impl;

/**
 * Contract for one configured service. The factory sets the service type before it calls
 * initService.
 */
public interface FrysMessageHandler {
   public void setServiceType(FrysServiceType serviceDef);
	public FrysServiceType getServiceType();
	public void initService() throws FrysMsgException;
	public void stopService() throws FrysMsgException;
	/**
	 * Call this method to send a message to the configured service endpoint
	 * @param msg the message to send 
	 * @param msgType the message type
	 * @param clientRef the client reference
	 */
	public Object sendMessage(Object msg, String msgType, String clientRef) throws FrysMsgException;	
	/**
	 * Same as the three-argument form, with the message wrapped in a FrysMessage only if wrapped
	 * is true.
	 */
	public Object sendMessage(Object msg, String msgType, String clientRef, boolean wrapped) throws FrysMsgException;
}
