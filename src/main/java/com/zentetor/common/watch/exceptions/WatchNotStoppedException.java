/*
 * Checked exception carrying a fixed message, for a watch not stopped.
 */
package com.zentetor.common.watch.exceptions;

public class WatchNotStoppedException extends Exception{
    public WatchNotStoppedException(){
        super("Watch not Stopped");
    }
}
