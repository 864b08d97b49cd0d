package com.zentetor.common.messaging.include;

/**
 * The details part of a message: the detail object's XML as text.
 */
public class FrysMessageDetails {

	private String message = null;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
