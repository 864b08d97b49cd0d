/*
 * Header carrying an Integer message type, null until set, and the sender and receiver endpoints
 * of a message.
 */
package com.zentetor.common.messaging.include;

public class FrysMessageHeader {
	public Integer messageType= null;
	
	public FrysMessagePoint sender = null;
	public FrysMessagePoint receiver = null;

	public FrysMessagePoint getReceiver() {
		return receiver;
	}

	public void setReceiver(FrysMessagePoint receiver) {
		this.receiver = receiver;
	}
	
	/**
	 * Builds a new endpoint from the three strings, replacing any receiver set before; setSender
	 * works the same way.
	 */
	public void setReceiver(String id, String name, String type) {
		 receiver = new FrysMessagePoint(id,name,type);
	}
	
	public FrysMessagePoint getSender() {
		return sender;
	}

	public void setSender(FrysMessagePoint sender) {
		this.sender = sender;
	}
	
	public void setSender(String id, String name, String type) {
		 sender = new FrysMessagePoint(id,name,type);
	}


	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

}
