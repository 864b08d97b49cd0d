/*
 * Holds one end of a message as three strings, set either all at once by the three-argument
 * constructor or one at a time through the setters; each stays null until set.
 */
package com.zentetor.common.messaging.include;

/**
 * One end of a message, sender or receiver: host, shop and guid.
 */
public class FrysMessagePoint {

	private String hostName = null;
	private String shopName = null;
	private String guid = null;

	/**
	 * Leaves all three fields null, for callers that fill them through the setters.
	 */
	public FrysMessagePoint() {
	}

	public FrysMessagePoint(String hostName, String shopName, String guid) {
		this.hostName = hostName;
		this.shopName = shopName;
		this.guid = guid;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
