package com.zentetor.common.logger;

import org.apache.log4j.Logger;

/**
 * Log
 * 
 * Writes the library's log lines through log4j. debug0 to debug3 lines are written only when
 * their number is at most the debug level that LogProps reads from log.properties.
 */
public class Log {

    private Logger logger;

    public Log(String name) {
        logger = Logger.getLogger(name);
    }

    /**
     * The category is the parent logger, e.g. "JMS" gives "JMS.com.x.Foo".
     */
    public Log(String category, String name) {
        logger = Logger.getLogger(category + "." + name);
    }

    public static int getDebugLevel() {
        return LogProps.debugLevel;
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(Throwable t) {
        logger.error(t.toString(), t);
    }

    public void error(Throwable t, String message) {
        logger.error(message, t);
    }

    public void warn(String message) {
        logger.warn(message);
    }

    public void info(String message) {
        logger.info(message);
    }

    public void debug(String message) {
        logger.debug(message);
    }

    public void debug0(String message) {
        debugAt(0, message);
    }

    public void debug1(String message) {
        debugAt(1, message);
    }

    public void debug3(String message) {
        debugAt(3, message);
    }

    private void debugAt(int level, String message) {
        if (level <= getDebugLevel()) {
            logger.debug(message);
        }
    }
}
