package com.zentetor.common.logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * LogProps
 * 
 * Logging settings, read once from log.properties in the outpost.properties.path folder:
 * requestTimeLog (default true) and debugLevel (default 0).
 */
public class LogProps {

    public static boolean requestTimeLog = true;
    public static int debugLevel = 0;

    static {
        String fileName = System.getProperty("outpost.properties.path") + File.separator + "log.properties";
        Properties props = new Properties();
        try {
            FileInputStream in = new FileInputStream(fileName);
            props.load(in);
            in.close();
        } catch (Exception e) {
            // no file: the defaults stay
        }
        requestTimeLog = Boolean.valueOf(props.getProperty("requestTimeLog", "true")).booleanValue();
        try {
            debugLevel = Integer.parseInt(props.getProperty("debugLevel", "0").trim());
        } catch (NumberFormatException e) {
            debugLevel = 0;
        }
    }
}
