/*
 * Message envelope holding a header and a details body, both null until set.
 */
package com.zentetor.common.messaging.include;

public class FrysMessage  {

	/**
	 * Plain int codes numbered 0 to 4. The header holds its type as an Integer, so an int code is
	 * boxed when passed to setMessageType.
	 */
	public static int MSG_TYPE_STORE_PICKUP = 0; 
	public static int MSG_TYPE_INVENTORY_LOOKUP = 1;
	public static int MSG_TYPE_INVENTORY_STATUS = 2;
	public static int MSG_TYPE_INVENTORY_UPDATE = 3;
	public static int MSG_TYPE_STORE_RETURN = 4;
	
	
	public FrysMessage() {
	}
    
	
	private FrysMessageHeader msgHeader = null;
	public FrysMessageDetails msgDetails = null;
	  

	public FrysMessageDetails getMsgDetails() {
		return msgDetails;
	}

	public void setMsgDetails(FrysMessageDetails msgDetails) {
		this.msgDetails = msgDetails;
	}

	public FrysMessageHeader getMsgHeader() {
		return msgHeader;
	}



	public void setMsgHeader(FrysMessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}




}
