/*
 * Empty interface that declares no members for implementers to provide.
 */
package com.zentetor.common.messaging.include;

public interface FrysMessageType {

}
