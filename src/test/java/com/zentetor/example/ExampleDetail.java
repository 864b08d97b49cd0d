/*
 * Carries a key and a text as a FrysMessageIntf, built either empty and filled through setters or
 * with both values at once.
 */
package com.zentetor.example;

import com.zentetor.common.messaging.FrysMessageIntf;

/**
 * The example's message detail: a key and a text. Its mapping is
 * config/com/zentetor/example/ExampleDetail.map.xml.
 */
public class ExampleDetail implements FrysMessageIntf {

	private String key = null;
	private String text = null;

	public ExampleDetail() {
	}

	public ExampleDetail(String key, String text) {
		this.key = key;
		this.text = text;
	}

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	/**
	 * ExampleClient and ExampleProcessor print details and replies through this text.
	 */
	public String toString() {
		return "ExampleDetail[key=" + key + ", text=" + text + "]";
	}
}
