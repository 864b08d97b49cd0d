package com.zentetor.common.db;

import com.zentetor.common.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/** DBConnectionManager is a database connection pooling class that uses java.sql.DriverManager
  * for database connectivity.
  * This is a singleton class and to get an instance, call the getInstance method.
  * After you have finished with the connections, call the closeConnections method to close
  * all opened connections.
  * Make sure your DB attributes are correctly defined in db.properties file
  */

public class DBConnectionManager
{
	/**
	 * Shared instance; clients counts getInstance calls not yet matched by closeConnections.
	 */
	static private DBConnectionManager dmInstance = null; //The singleton
	static private int clients;
	private final static Log LOG = new Log("com.zentetor.common.db.DBConnectionManager");

 	// counter to hold the number of connections currently in use
	private static int connectionInUse = 0; 

	private Driver driver;
	private String dbURL, dbDriver, dbUser, dbPassword;
	private int dbMinConn, dbMaxConn, INCREMENT;
	/**
	 * Maps each Connection to Boolean.TRUE while lent out and Boolean.FALSE while free.
	 */
	private Hashtable connections; 	// The connection pool
	private String LogFileName;
	private PrintWriter log; 			// the log
	private int waitTime = 10; // Default
	private int retryCount = 1000; // Default

	public static synchronized DBConnectionManager getInstance() {
		if (dmInstance == null) {
			dmInstance = new DBConnectionManager();
		}
		// Every call counts as a client, so each getInstance needs one closeConnections before the
		// pool is closed.
		clients++; /* increment the number of client on each call */
		
		return dmInstance;
	}

	/**
	 * The driver default survives only if loadProperties fails before it reaches dbDriver.
	 */
	private DBConnectionManager() {
		INCREMENT = 1;  // Set default
		dbDriver="oracle.jdbc.driver.OracleDriver"; // Set default
		init();
	}

	/**
	 * Order matters: the properties supply the driver class and URL, and the driver must be
	 * registered before connections are opened.
	 */
	private void init() {
		// The result is not checked; construction goes on with whatever was loaded.
		loadProperties() ;
		loadDrivers();
		createPools();
	}

	/** loadProperties reads the db connection parms from the db.properties file
	  * in the directory given by the outpost.properties.path system property.
	  *
	  * Make sure your DB is setup correctly in db.properties.
	  */
	private boolean loadProperties(){

		// If the outpost.properties.path system property is missing, the path starts with "null".
		String iPropFile = System.getProperty("outpost.properties.path")+File.separator+"db.properties";
		Properties dbProps = null;
		FileInputStream ip = null;
 		// currProp names the property being read so the error log can say which one failed. Fields
 		// read before a failure keep their new values, and the rest keep their defaults. parseInt
 		// throws on a missing or non-numeric value.
 		String currProp = "";
  		try {
  			ip = new FileInputStream(iPropFile);
  			dbProps= new Properties();
  			dbProps.load(ip);
			LOG.debug0("Loading Values from db.properties");
  			currProp = "dbUser"; 			dbUser = dbProps.getProperty("dbUser");
 				LOG.debug0("dbUser ="+dbUser);
  			currProp = "dbPassword"; 		dbPassword = dbProps.getProperty("dbPassword");
 				LOG.debug0("dbPassword = *******");
  			currProp = "dbURL"; 		dbURL = dbProps.getProperty("dbURL");
				LOG.debug0("dbURL ="+dbURL);

  			currProp = "dbLogFile";
				LogFileName = dbProps.getProperty("dbLogFile");
				LOG.debug0("dbLogFile ="+LogFileName);

  			currProp = "dbMinConns"; 		dbMinConn = Integer.parseInt(dbProps.getProperty("dbMinConns"));
  				LOG.debug0("dbMinConns ="+dbMinConn);

  			currProp = "dbMaxConns"; 		dbMaxConn = Integer.parseInt(dbProps.getProperty("dbMaxConns"));
  				LOG.debug0("dbMaxConns ="+dbMaxConn);

  			currProp = "waitTime";
				waitTime=Integer.parseInt(dbProps.getProperty("waitTime"));
				LOG.debug0("waitTime ="+waitTime);

  			currProp = "retryCount";
				retryCount=Integer.parseInt(dbProps.getProperty("retryCount"));
				LOG.debug0("retryCount ="+retryCount);

  			currProp = "dbDriver";
				dbDriver=dbProps.getProperty("dbDriver");
				LOG.debug0("dbDriver ="+dbDriver);

                        return true;
  		} catch ( FileNotFoundException e ) {
			LOG.error("Can't read the properties file. " +
		    	"Make sure db.properties is in the config directory:" + iPropFile);
                } catch (Exception e) {
			LOG.error(" Error while reading property "+currProp+
				" Make sure db.properties is in the config directory"+
				" and Properties set correctly");
         	} finally {
			try {
				if (ip != null) ip.close();
			} catch (Exception e) {
			}
		}
		return false;
	}


	private void loadDrivers() {
		try {
			driver = (Driver)
				Class.forName(dbDriver).newInstance();
		    DriverManager.registerDriver(driver);
		}
		catch(Exception e) {
			LOG.error(e.toString());
		}
    }

	private void createPools() {
	// Create minimum number of connections in the pool
		connections = new Hashtable();

		// Failed connections are logged and skipped, so the pool may start smaller than dbMinConn,
		// or empty.
		for(int i=0;i<dbMinConn ;i++) {
			try{
				Connection con = DriverManager.getConnection(dbURL,dbUser,dbPassword);
				connections.put(con,Boolean.FALSE);
			}
			catch(SQLException e) {
				LOG.error("Cannot connect to "+dbURL+", "+dbUser);
				LOG.error(e);
			}
		}
	}


	/**
	 * setAutoCommit serves as a liveness probe and also leaves the connection in auto-commit mode.
	 */
	private Boolean testConn(Connection con){
		try {
			con.setAutoCommit(true);
			return (Boolean.TRUE);
		} catch(SQLException e) {
			LOG.debug0("Test DB Connection Error");
			return (Boolean.FALSE);
		}
	}

	/**
	 * Not synchronized, so returnConnection can run while this waits between attempts.
	 */
	public Connection getConnection() throws SQLException {
        	Connection con = null;

		int retry = 0;

		// Stops on a connection, when the first pooled connection fails its probe, or after
		// retryCount attempts, sleeping waitTime milliseconds between attempts. A retryCount of
		// zero or less never matches, so only the other two conditions end the loop.
		while(true) { // Retry till we get connection
                	con = getDBConnection();

			if (con != null || !isDBConnectionAvailable()) {
				break;
			}

			retry++;
			if (retry == retryCount) {
				break;
			}

			try {
				Thread.sleep(waitTime);
            		} catch(InterruptedException esleep){
				// The interrupt is kept for the caller, and no more attempts are made.
				Thread.currentThread().interrupt();
				break;
            		} catch(Exception esleep){
      			// Intentionally blank
            	}
			LOG.debug3( "Retrying GetConnection " + retry + " Time.");
		}

		synchronized (this) {
			connectionInUse++; // incremented after the retry loop, even if no connection was obtained
		}
		if(con == null) {
			LOG.error("No Connection available; " + connectionInUse + " connections in use " + "Retry count :" + retry);
		} else {
			LOG.debug3("Got Connection from Pool; " + connectionInUse + " connections in use ");
		}
        	return con;
	}

	/**
	 * With an empty pool the lookup throws, the error is logged and true is returned, so
	 * getConnection keeps retrying.
	 */
	private boolean isDBConnectionAvailable() {
		Connection cDummy = null;
        	boolean retval = true;

		try {
			cDummy = (Connection)connections.keys().nextElement();

			if(testConn(cDummy) == Boolean.FALSE) { // Check Connectivity to first connection
				retval = false;
			}

            	} catch(Exception e){
			LOG.error("DBTest:: Can not connect to " + dbURL+ ", "+dbUser);
	      	}

		return (retval);
	}


	/**
	 * Returns the first free connection marked as in use, replacing it with a new one if its probe
	 * fails. Otherwise the pool grows. Returns null at the maximum or when connecting fails.
	 */
	public synchronized Connection getDBConnection() throws SQLException	{
        	Connection con = null;
        	Connection tmp = null;
        	Enumeration cEnum = connections.keys();

		while(cEnum.hasMoreElements()) {
			con = (Connection)cEnum.nextElement();
			
			if( connections.get(con) == Boolean.FALSE ) {
				if(testConn(con) == Boolean.FALSE) {
					try{
						tmp = con;
						con = DriverManager.getConnection(dbURL,dbUser,dbPassword);
					} catch (SQLException e) {
						LOG.warn("Cannot connect to "+dbURL+", "+dbUser);
						return null;
					}
				}
				break;
		}
		// Reached only for an entry in use; clearing con means a full pass with no free entry
		// leaves it null.
		con = null;
        }
	
	// The stale connection is closed and dropped after the scan, and its replacement is stored
	// as in use below.
	if(tmp!=null){
		try {
			tmp.close();
		} catch (SQLException e) {
		}
		connections.remove(tmp);
		tmp = null;
	}
	
        if(con != null){
        	connections.put(con, Boolean.TRUE);
            	return (con);
        }

	// Grow the pool if below the maximum
	if( (connections.size()+INCREMENT)<(dbMaxConn+1) ) {
		for(int x = 0; x < INCREMENT; x++) {
                	try{
				con = DriverManager.getConnection(dbURL,dbUser,dbPassword);
                   		connections.put(con,Boolean.FALSE);
				LOG.debug3("Added 1 Connection to Pool ");
			}
			catch(SQLException e)
			{
				LOG.error("Cannot connect to "+dbURL+", "+dbUser);
				return null;
			}
			catch(Exception e)
			{
				LOG.error("Cannot connect to "+dbURL+", "+dbUser);
				return null;
			}
	        }
		LOG.debug3( "Total Connections in the Pool: " + connections.size());
		// The last connection opened is the one handed out, so it is flipped from free to in use.
		connections.put(con,Boolean.TRUE);
	}
	else { // Max limit reached
		LOG.debug3( "MAX LIMIT REACHED; waiting for connection");
	}

	return (con);
	}


	/**
	 * Any connection passed in is stored as free, even one not taken from this pool, and the
	 * in-use counter drops regardless.
	 */
	public synchronized void returnConnection( Connection returned ) {
        	connections.put( returned , Boolean.FALSE );
		connectionInUse--;
		LOG.debug3("Returned connection to Pool; " + connectionInUse + " connections in use ");
	}

	// Decrements the client count; the connections are closed only when the last client releases.
	public synchronized void closeConnections() {
        	if(--clients != 0) {
            		return;
        	}

        	Enumeration cEnum = connections.keys();
		while(cEnum.hasMoreElements()) {
                	Connection tmpConn = (Connection)cEnum.nextElement();
                	try {
				tmpConn.close();
			}
			catch(SQLException e) {
				LOG.warn("Can't close a connection in the connection pool");
			}
        	}
        	// The singleton stays usable with an empty pool; getDBConnection then opens new
        	// connections up to dbMaxConn.
        	connections.clear();
    	}


	public static void main (String args[]) {
        	// Uses getDBConnection directly, so neither retries nor the in-use counter apply.
        	DBConnectionManager dTest = getInstance();
		try {
			if(dTest.testConn(dTest.getDBConnection())==Boolean.TRUE){
           		 	System.out.println ("DB Connection works fine");
			} else {
				System.out.println ("ERROR in DB Connection");
			}
			dTest.closeConnections();
		} catch (SQLException se)		{ System.out.println(se.toString()); }
	}
}
