package com.zentetor.common.config;

/**
 * ConfigException is one type of Exception that's specific to configurations.
 * It's used to fail on invalid or missing configuration information.
 */

public class ConfigException extends Exception {
    /**
     * Carries no message; the String constructor supplies one.
     */
    public ConfigException() {
        super() ;
    }
    
    public ConfigException(String msg) {
        super(msg) ;
    }
}
