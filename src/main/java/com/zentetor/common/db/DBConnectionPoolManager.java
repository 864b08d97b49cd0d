package com.zentetor.common.db;

import com.zentetor.common.config.XMLReader;
import com.zentetor.common.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Handles the use of pooled DB connections. When it first starts up, it loads
 * the pool configuration from the XML configuration file, or if that fails,
 * the number of min and max connections, along with other properties, from
 * the db.properties file. This will create a hashtable of all the
 * connection pools, which can be looked up by name. This class is a Singleton.
 */

public class DBConnectionPoolManager {

    private static final String CONFIG_FILE = "com.zentetor.common.db.DBConfig";
    private static final String OLD_CONFIG_FILE = "db.properties";
    private static final String DEFAULT_POOL_NAME = "WEBD";

    private static Log logger = new Log("com.zentetor.common.db.DBConnectionPoolManager");
    private static DBConfig dbConfig = null;
    /**
     * Static initializers run in textual order, so these must stay above sInstance. Otherwise the
     * initial values would erase what the constructor loaded.
     */
    private static Hashtable connPoolList = null;
    /**
     * Shared by every pool between attempts; DBConfig.xml or the properties fallback may
     * overwrite it.
     */
    public static int waitTime = 10; //Milliseconds to wait before retrying for connection
    /**
     * Total attempts per getConnection() call. With the defaults, a pool that stays empty blocks
     * the caller for about 1000 × 10 ms.
     */
    public static int retryCount = 1000; //No of retries for getting a connection from the pool
    /**
     * Eager singleton: configuration is read and pools are opened during class initialization, so
     * the first use of this class waits on database connects.
     */
    private static DBConnectionPoolManager sInstance =
            new DBConnectionPoolManager();

    /**
     * Only one instance exists, which is used for initializing the
     * Connection Pool Manager
     */

    private DBConnectionPoolManager() {
        loadConfiguration();
    }

    public static synchronized DBConnectionPoolManager getInstance() {
        return sInstance;
    }

    /**
     * XML configuration wins. db.properties is read only when the XML step left connPoolList null.
     */
    private void loadConfiguration() {
        //First try loading from new XML file
        //and If not loaded then try loading from old DB.properties

        try {
            loadConnPoolFromXML();
        } catch (Exception ex) {
            logger.error("loadConfiguration error : " + ex.toString());
        }

        if (connPoolList == null) {
            loadConnPoolFromOldProps();
        }

        if (connPoolList == null) {
            // Only logged; the singleton still exists but holds no pools, so every lookup gives
            // null.
            logger.error("Error while loading Configuration.");
            connPoolList = new Hashtable();
        }
    }

    private void loadConnPoolFromXML() {
        try {
            XMLReader xr = new XMLReader();
            // The directory comes from the outpost.properties.path system property. Any failure,
            // including a null config object, leaves connPoolList null and triggers the fallback.
            dbConfig = (DBConfig) xr.getObjectFromXML(System.getProperty("outpost.properties.path"), CONFIG_FILE);
            connPoolList = dbConfig.getConnectionPoolList();
        } catch (Exception e) {
            logger.error("loadConfiguration error : " + e.toString());
        }
    }

    public DBConnectionIntf getDBConnectionPool(String ds_id) {
        DBConnectionIntf dbConnPool = null;

        // A null id gives null without consulting the pool table.
        if (ds_id == null) {
            return dbConnPool;
        }

        dbConnPool = (DBConnectionIntf) connPoolList.get(ds_id);
        if (dbConnPool == null) {
            logger.warn("'" + ds_id + "' Connection Pool NOT found in " + connPoolList.size() + " connection pools.");
        }
        return dbConnPool;
    }

    public DBConnectionIntf getDefaultConnectionPool() {
        String ds_id = null;
        DBConnectionIntf dbConnPool = null;

        // Without an XML config, the default is the single WEBD pool built from db.properties.
        if (dbConfig == null) {
            ds_id = DEFAULT_POOL_NAME;
        } else {
            ds_id = dbConfig.getDefaultPool();
        }

        dbConnPool = (DBConnectionIntf) connPoolList.get(ds_id);
        if (dbConnPool == null) {
            logger.warn("'" + ds_id + "' Connection Pool NOT found in " + connPoolList.size() + " connection pools.");
        }
        return dbConnPool;
    }

    private void loadConnPoolFromOldProps() {
        FileInputStream f_input = null;
        //Read db.properties properties
        String m_fileName = System.getProperty("outpost.properties.path") + File.separator + OLD_CONFIG_FILE;
        String propertyname = "";
        try {
            f_input = new FileInputStream(m_fileName);
            Properties properties = new Properties();

            properties.load(f_input);
            logger.debug0("Loading Values from " + OLD_CONFIG_FILE);
            // propertyname is set before each read so the catch below can name the property that
            // failed. A missing or non-numeric number ends loading with a NumberFormatException.
            propertyname = "dbUser";
            String dbUser = properties.getProperty(propertyname);

            logger.debug0("dbUser =" + dbUser);
            propertyname = "dbPassword";
            String dbPassword = properties.getProperty(propertyname);

            logger.debug0("dbPassword = *******");

            propertyname = "dbURL";
            String dbURL = properties.getProperty(propertyname);

            logger.debug0("dbURL =" + dbURL);
            propertyname = "dblogFile";
            String logFile = properties.getProperty(propertyname);

            logger.debug0("dblogFile =" + logFile);
            propertyname = "dbMinConns";
            int dbMinConn = Integer.parseInt(properties.getProperty(propertyname));

            logger.debug0("dbMinConns =" + dbMinConn);
            propertyname = "dbMaxConns";
            int dbMaxConn = Integer.parseInt(properties.getProperty(propertyname));

            logger.debug0("dbMaxConns =" + dbMaxConn);
            propertyname = "waitTime";
            // These overwrite the static defaults for every pool in the process.
            DBConnectionPoolManager.waitTime = Integer.parseInt(properties.getProperty(propertyname));
            logger.debug0("waitTime =" + DBConnectionPoolManager.waitTime);
            propertyname = "retryCount";
            DBConnectionPoolManager.retryCount = Integer.parseInt(properties.getProperty(propertyname));
            logger.debug0("retryCount =" + DBConnectionPoolManager.retryCount);
            propertyname = "dbDriver";
            String oracleDriver = properties.getProperty(propertyname);
            logger.debug0("dbDriver =" + oracleDriver);

            DBConnectionPool dbc = new DBConnectionPool(DEFAULT_POOL_NAME, oracleDriver, dbURL, dbUser, dbPassword, dbMinConn, dbMaxConn);
            // The pool is registered only if all of its minimum connections opened. Otherwise
            // connPoolList stays null and the pool object is dropped.
            if (dbc.isPoolReady() == true) {
                connPoolList = new Hashtable();
                connPoolList.put(DEFAULT_POOL_NAME, dbc);
            }
        } catch (FileNotFoundException fe) {
            logger.error("Can't read the properties file. " + "Make sure " + OLD_CONFIG_FILE + " is in the config directory:" + m_fileName);
        } catch (Exception el) {
            logger.error(" Error while reading property " + propertyname + " Make sure " + OLD_CONFIG_FILE + " is in the config directory" + " and Properties set correctly");
        } finally {
            try {
                if (f_input != null) f_input.close();
            } catch (Exception e) {
            }
        }
    }

}
