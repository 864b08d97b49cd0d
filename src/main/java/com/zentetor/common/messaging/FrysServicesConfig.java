/*
 * Plain bean holding a host name, a shop name and a list of message types, each null until its
 * setter runs.
 */
package com.zentetor.common.messaging;

import java.util.ArrayList;

/**
 * Bean which represents the services configuration values
 *
 */

public class FrysServicesConfig {

private String hostName = null;
private String shopName = null;

	/**
	 * The setter stores the caller's list and the getter returns that same list.
	 */
	private ArrayList messageTypes = null;

	public FrysServicesConfig() {
	}

  public String getHostName(){
    return hostName;
  }
  public void setHostName(String val){
    hostName = val;
  }
  public String getShopName(){
    return shopName;
  }
  public void setShopName(String val){
    shopName = val;
  }

	public ArrayList getMessageTypes() {
		return messageTypes;
	}
	public void setMessageTypes(ArrayList messageTypes) {
		this.messageTypes = messageTypes;
	}

}
