package com.zentetor.common.logger;

/**
 * EmailLogger
 * 
 * Utility class allows for logging exceptions thrown by java.
 * 
 * <p>
 * Functionality of Log
 * <li>To log Critical Error messages</li>
 * <li>To log Reportable level messages</li>
 * </p>
 * 
 */
public class EmailLogger {

    private static Log log = new Log(EmailLogger.class.getName());

    /**
     * Constructor
     */
    public EmailLogger() {
    }

    /**
     * Method to handle Critical Error Messages
     * 
     * @param description -
     *            A description of the error
     */
    public static void criticalError(String description) {
        log.error(description);
    }

    /**
     * Method to handle Critical Error Messages and send Critical Error Email
     * 
     * @param description -
     *            A description of the error
     */
    public static void criticalError0(String description) {
        // This fires for levels 0 to 3. The variants below raise the lower bound: with level 2,
        // variants 0, 1 and 2 fire and 3 does not. Negative levels and levels of 4 or more never
        // fire.
        if (Log.getDebugLevel() > -1 && Log.getDebugLevel() < 4) {
            sendEmail(description);
        }
    }

    /**
     * Method to handle Critical Error Messages and send Critical Error Email
     * 
     * @param description -
     *            A description of the error
     */
    public static void criticalError1(String description) {
        if (Log.getDebugLevel() > 0 && Log.getDebugLevel() < 4) {
            sendEmail(description);
        }
    }

    /**
     * Method to handle Critical Error Messages and send Critical Error Email
     * 
     * @param description -
     *            A description of the error
     */
    public static void criticalError2(String description) {
        if (Log.getDebugLevel() > 1 && Log.getDebugLevel() < 4) {
            sendEmail(description);
        }
    }

    /**
     * Method to handle Critical Error Messages and send Critical Error Email
     * 
     * @param description -
     *            A description of the error
     */
    public static void criticalError3(String description) {
        if (Log.getDebugLevel() > 2 && Log.getDebugLevel() < 4) {
            sendEmail(description);
        }
    }

    /**
     * Method to send Critical Error Message.
     * 
     * @param description -
     *            A description of the error
     */
    private static void sendEmail(String description) {
        // append headers
        String body = "FOLLOWING CRITICAL ERROR OCCURED:\n \n" + description;
        // The body is only written to the error log at this point.
        log.error(body);
    }

    /**
     * Method to handle Reportable Messages. The message is passed to the debug log.
     * 
     * @param description -
     *            A description of the error
     */
    public static void report(String description) {
        log.debug(description);
    }
}
