package com.zentetor.common.messaging;

import com.zentetor.common.messaging.include.FrysMessagePoint;

/**
 * Common interface for classes that process a message detail object from a sender.
 *
 */
public interface FrysMessageProcessor{

	/**
	 * msgSender identifies where msgDetail came from; the return value is the processing result.
	 */
	Object processMessage(Object msgDetail, FrysMessagePoint msgSender);

}
