/*
 * Checked exception whose message quotes the duplicate caller id inside square brackets.
 */
package com.zentetor.common.watch.exceptions;

public class CallerAlreadyExistsException extends Exception {
   
    public CallerAlreadyExistsException(String callerId){
        super("Caller with specified Identity ["+callerId+"] already exists");
    }
}
