/*
 * Checked exception whose message reports a caller id missing from the time-keeping record book.
 */
package com.zentetor.common.watch.exceptions;

public class CallerIdNotFoundException extends Exception {
    public CallerIdNotFoundException(String callerId){
        super("Caller Id = ["+callerId+"] doesn't exists in time keeping record book");
    }
}
