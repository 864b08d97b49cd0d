/*
 * Checked exception carrying a fixed message, for a watch not started.
 */
package com.zentetor.common.watch.exceptions;

public class WatchNotStartedException  extends Exception{
    public WatchNotStartedException(){
        super("Watch not Started Exception");
    }
}
