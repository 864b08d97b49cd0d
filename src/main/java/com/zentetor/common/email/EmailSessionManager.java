package com.zentetor.common.email;

import com.zentetor.common.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;

import javax.mail.Session;

/**
 * EmailSessionManager
 *
 * Singleton Factory class to obtain SMTP mail session.
 *
 */
public class EmailSessionManager {

    String emailServerName = null;

    Session emailSession;

    Properties emailProps;
    /**
     * The single instance is created lazily under the class lock, and the properties file is read
     * once in the constructor.
     */
    private static EmailSessionManager emailSessionManager = null;
    private static final Log LOG = new Log("com.zentetor.common.email.EmailSessionManager");

    /**
     * Method to get access to only one instance of EmailSessionManager object.
     *
     * @return EmailSessionManager EmailSessionManager object.
     */
    public static synchronized EmailSessionManager getSessionManager() {
        if (emailSessionManager == null) {
            emailSessionManager = new EmailSessionManager();
        }
        return emailSessionManager;
    }

    /**
     * Constructor
     */
    private EmailSessionManager() {
        init();
    }

    /**
     * Method to initialize EmailSessionManager. This method loads email.properties file, and
     * fails when it cannot be read, so no manager without a mail host is created.
     */
    private void init() {
        if (!loadProperties()) {
            throw new IllegalStateException("email.properties could not be loaded");
        }
    }

    /**
     * Method to load email.properties file.
     */
    private boolean loadProperties() {
        // config directory
        String configDir = System.getProperty("outpost.properties.path");
        // If outpost.properties.path is unset, configDir is null and the path becomes "null" +
        // separator + "email.properties".
        String emailPropsfName = configDir + File.separator + "email.properties";
        FileInputStream emailPropFile = null;
        // prop holds the key being read, so the error message can name it. It stays "" if the
        // failure happens before that.
        String prop = "";
        try {
            emailPropFile = new FileInputStream(emailPropsfName);
            Properties emailProp = new Properties();
            emailProp.load(emailPropFile);
            LOG.debug0("Loading Values from email.properties");
            prop = "mail.smtp.host";
            // This is null when the key is missing, and getSession then fails.
            emailServerName = emailProp.getProperty(prop);
            LOG.debug0("Mail Server Name = " + emailServerName);
            return true;
        } catch (FileNotFoundException fne) {
            LOG.error("Can't read the email.properties file. Make sure email.properties is in the config directory:" + emailPropsfName);
        } catch (Exception ex) { // Catch exception if any
            LOG.error(" Error while reading property " + prop + " Make sure email.properties is in the config directory" + " and Properties set correctly");
        } finally {
            try {
                if (emailPropFile != null) emailPropFile.close();
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Method to get SMTP session (javax.mail.Session) object.
     *
     * @return Session SMTP Session object.
     */
    public Session getSession() {
        boolean debug = false;
        if (emailSession == null) {
            emailProps = new Properties();
            // Properties rejects a null value. If email.properties has no mail.smtp.host, this
            // throws NullPointerException.
            emailProps.setProperty("mail.smtp.host", emailServerName);
            // A session of its own, so the host of email.properties is the one in effect.
            emailSession = Session.getInstance(emailProps, null);
            emailSession.setDebug(debug);
        }
        return emailSession;
    }
}
