package com.zentetor.common.logger;

import com.zentetor.common.util.DateTime;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * RequestTimeLogger
 * 
 * <p>
 * Functionality of RequestTimeLogger
 * <li>To log the time taken for each Http request</li>
 * </p>
 * 
 */
public class RequestTimeLogger {

    /**
     * This is filled on the first call through the HttpServletRequest overload.
     */
    public static String REQ_HOST_NAME = null; // Host name of the server from where the report originates.
    public static String REQ_HOST_NAME_FOOTER = "-"; // shortened Host name string without the leading "jback" app name. ex:001, 002
    public static final String REQ_ATTR_DEST_URL = "DEST_URL";
    public static final String REQ_ATTR_DATE_TIME = "DATE_TIME";
    public static final String REQ_ATTR_REQ_THREAD_COUNTER = "reqtc=";

    private static Log log = new Log(RequestTimeLogger.class.getName());

    /**
     * Default Constructor
     */
    public RequestTimeLogger() {

    }

    public static void log(HttpServletRequest request, String message) {
        if (REQ_HOST_NAME == null) {
            try {
                InetAddress localHost = InetAddress.getLocalHost();
                REQ_HOST_NAME = localHost.getHostName();
                // derive the short host name footer
                if (REQ_HOST_NAME != null) {
                    try {
                        // The footer is the three characters after the 5-character prefix, e.g.
                        // "jback001.host" gives "001". Shorter names throw, and the footer stays
                        // "-".
                        REQ_HOST_NAME_FOOTER = REQ_HOST_NAME.substring("jback".length(), "jback".length() + 3);
                    } catch (Exception e) {
                    }
                }

            } catch (UnknownHostException e) {
                // The name stays null, so the lookup is retried on the next call.
                e.printStackTrace();
            }
        }
        // The cast selects the ServletRequest overload. Without it, overload resolution would
        // recurse into this method.
        log((ServletRequest) request, message);
    }

    public static boolean logTimes = true;// Starts off as true and User Props configures it right away.
    static {
        // This is read once at class initialization. Later changes to LogProps are not seen unless
        // logTimes is reassigned.
        logTimes = LogProps.requestTimeLog;

    }
    

    /**
     * This overload never resolves the host name, so "null" is logged until the other overload has
     * run.
     */
    public static void log(ServletRequest request, String message) {
        // User props take care of the logging request time.
        if (!logTimes) {
            return;
        }
        String destUrl = (String) request.getAttribute(REQ_ATTR_DEST_URL);
        DateTime d = (DateTime) request.getAttribute(REQ_ATTR_DATE_TIME);
        // DATE_TIME must be set earlier in the request to start the timer. Without it, nothing is
        // logged.
        if (d == null) {
            //Trouble is in the devlopers code.
            return;
        }
        long totalTime = d.getDeltaFromStartingMilliSeconds();
        String threadCounter = null;
        // Both branches give the same layout: empty, host, url, counter, message, millis, empty.
        // For example, "/cart?reqtc=17" logs ",h,/cart?reqtc=17,17,m,123,", and a URL without the
        // marker logs counter 0. A null URL prints "null".
        if (destUrl == null || destUrl.indexOf(REQ_ATTR_REQ_THREAD_COUNTER) == -1) {
            threadCounter = ",0,";
            log.debug("," + REQ_HOST_NAME + "," + destUrl + threadCounter + message + "," + totalTime + ",");
        } else {
            // The counter is everything after the first "reqtc=" up to the end of the URL.
            threadCounter = destUrl.substring(destUrl.indexOf(REQ_ATTR_REQ_THREAD_COUNTER) + REQ_ATTR_REQ_THREAD_COUNTER.length(), destUrl.length());
            log.debug("," + REQ_HOST_NAME + "," + destUrl + "," + threadCounter + "," + message + "," + totalTime + ",");
        }
    }
}
