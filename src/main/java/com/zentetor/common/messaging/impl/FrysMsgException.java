/*
 * Checked exception declared by the message handlers' init, stop and send methods.
 */
package com.zentetor.common.messaging.impl;

  public class FrysMsgException extends Exception {

	static final long serialVersionUID = 0;
	
	public FrysMsgException () {
		
	}
	
	public FrysMsgException(String s) {
      super (s);
	}
	
}
