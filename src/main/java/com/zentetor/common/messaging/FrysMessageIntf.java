package com.zentetor.common.messaging;

/**
 * This is an interface to be implemented by the user's message object
 * to provide a unique key for the message.
 *
 */
public interface FrysMessageIntf{

	String getKey();

}
