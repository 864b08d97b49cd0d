package com.zentetor.common.db;

import com.zentetor.common.logger.Log;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * DBConnectionPool maintain Connection Pool of JDBC Connections to be used to
 * connect with Databases. Can establish the initial connections to in with and
 * will be able to dynamically grow the connection pool to a specified maximum.
 * When someone ask Pool Manager to return a Connection then it check to see
 * count of available connections if we have one, it will return to caller else
 * it checks whether the total number of opened connections is below the
 * maximum and if so it will open a new connection and return to caller else
 * just fail.
 */

public class DBConnectionPool implements DBConnectionIntf {
    private String id = null;
    private int totalConnection = 0;                    //Total opened connections in this Pool
    private String dbDriver = "oracle.jdbc.driver.OracleDriver";
    private String dbUser;
    private String dbPassword;
    private String dbURL;
    private int dbMinConn;                                //Minimum number of connections in the Pool
    private int dbMaxConn;                                //Maximum number of connections in the Pool
    private Driver driver;
    private Vector connAvailable = new Vector();    //List of Available connections
    private Vector connInUse = new Vector();        //List of connections in-use
    private static int clients;
    private static final Log LOG = new Log("com.zentetor.common.db.DBConnectionPool");

    /**
     * Creates the pool and opens the minimum number of database connections.
     */
    public DBConnectionPool(String id, String dbDriver, String dbURL, String dbUser, String dbPassword, int dbMinConn,
                            int dbMaxConn) {
        this.id = id;
        this.dbDriver = dbDriver;
        this.dbURL = dbURL;
        this.dbUser = dbUser;
        this.dbPassword = dbPassword;
        this.dbMinConn = dbMinConn;
        this.dbMaxConn = dbMaxConn;
        createPools();
    }

    public String getId() {
        return id;
    }

    /**
     * isPoolReady returns true if minimum no of connections were opened at
     * connection pool creation time
     */
    public boolean isPoolReady() {
        // Ready means at least dbMinConn connections opened at creation. For example, dbMinConn 3
        // needs totalConnection of 3 or more. With dbMinConn 0 the pool is always ready.
        if (totalConnection > (dbMinConn - 1)) {
            return true;
        }
        return false;
    }

    private void loadDrivers() {
        try {
            // The driver is created by reflection from its class name and registered so
            // DriverManager can match dbURL. A failure is only logged, so the constructor goes on
            // and each later connect attempt fails on its own.
            driver = (Driver) Class.forName(this.dbDriver).newInstance();
            DriverManager.registerDriver(driver);
        } catch (Exception ex) {
            LOG.error(ex.toString());
        }
    }

    private void createPools() {
        Connection conn;
        loadDrivers();
        LOG.debug("Got driver");
        // Each of the dbMinConn attempts is independent. A failed one is logged and skipped, so
        // the pool can start with fewer than the minimum; isPoolReady reports that.
        for (int i = 0; i < dbMinConn; i++) {
            try {
                conn = DriverManager.getConnection(dbURL, dbUser, dbPassword);

                if (conn != null) {
                    connAvailable.add(conn);
                    totalConnection++;
                }
            } catch (SQLException se) {
                LOG.error("Cannot connect to " + dbURL + ", " + dbUser);
                LOG.error(se);
            } catch (Exception ex) {
                LOG.error("Cannot connect to " + dbURL + ", " + dbUser);
                LOG.error(ex);
            }
        }
        LOG.debug0(totalConnection + " DB Connections loaded to the Pool " + id);
    }

    public boolean test() {
        Connection conn;
        boolean testResult;
        try {
            conn = getConnection();
            // Identity comparison works because testConn only ever returns the Boolean.TRUE or
            // Boolean.FALSE constants.
            if (testConn(conn) == Boolean.TRUE) {
                LOG.debug0("DBConnection testing successful of Source = " + id);
                testResult = true;
            } else {
                LOG.error("DBConnection testing FAILED of Source = " + id);
                testResult = false;
            }
            returnConnection(conn);
        } catch (Exception e) {
            testResult = false;
            LOG.error("Error while Testing Connection :" + e.toString());
        }
        return testResult;
    }

    private Boolean testConn(Connection con) {
        try {
            // setAutoCommit(true) is the liveness probe: a connection whose driver raises
            // SQLException here counts as dead. Every connection that passes is left in
            // auto-commit mode.
            con.setAutoCommit(true);
            return Boolean.TRUE;
        } catch (SQLException e) {
            LOG.debug0("Test DB Connection Error");
            return Boolean.FALSE;
        }
    }

    /**
     * Take connection from Pool and return to caller.
     *
     * @throws DataException
     */
    public Connection getConnection() throws DataException {
        // Uses the retry count shared by all pools through the manager, 1000 by default.
        return getConnection(DBConnectionPoolManager.retryCount);
    }

    /**
     * Try to get the connection from the pool until we reach the retry count.
     *
     * @param retrycount - Retry count used to get the connection
     * @throws DataException when fails to get connection from Datasource
     */

    public Connection getConnection(int retrycount) throws DataException {
        Connection conn = null;

        // Not synchronized, so returnConnection can run while this waits between attempts.

        // retrycount is the total number of attempts, not extra ones. With 1000 attempts and
        // waitTime 10 ms there are up to 999 sleeps, roughly 10 s.
        if (retrycount > 0) {
            int i = 0;

            while (true) {
                try {
                    conn = getDBConnection();
                } catch (Exception e) {
                    // An exception ends the loop at once and keeps only its message text.
                    throw new DataException(e.toString());
                }

                if (conn != null)
                    break;

                i++;

                if (i == retrycount) {
                    break;
                }

                try {
                    Thread.sleep(DBConnectionPoolManager.waitTime);
                } catch (InterruptedException ex) {
                    // The interrupt is kept for the caller, and no more attempts are made.
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception ex) {
                }

                LOG.debug3("Retrying GetConnection " + i + " Time.");
            }

        } else {
            // A zero or negative count means a single attempt with no waiting.
            try {
                conn = getDBConnection();
            } catch (Exception e) {
                throw new DataException(e.toString());
            }
        }
        // Running out of attempts returns null rather than throwing, so callers must check.
        if (conn == null) {
            LOG.error(" NO Connection available out of " + totalConnection + " connection." + " Retried :" + retrycount);
        } else {
            LOG.debug3("Got Connection from Pool; " + connInUse.size() + " connections in use ");
        }
        return conn;
    }

    /**
     * Tries to get DB Connection from available connection list. If no
     * connection availabel then try to open a new one.
     */
    public synchronized Connection getDBConnection() throws SQLException {
        Connection con = null;

        // Reuse comes first; remove(0) takes the connection that has waited longest in the list.
        if (connAvailable.size() > 0) {
            //pick up from connnection pool
            con = (Connection) connAvailable.remove(0);
            // A dead connection is replaced by a fresh one in the same slot, so totalConnection is
            // unchanged. If reopening fails, the slot is given up and null is returned without
            // trying to grow the pool.
            if (testConn(con) == Boolean.FALSE) {
                try {
                    con = DriverManager.getConnection(dbURL, dbUser, dbPassword);
                } catch (SQLException s) {
                    LOG.warn("Cannot connect to " + dbURL + ", " + dbUser);
                    totalConnection--;
                    return null;
                }
            }
            connInUse.add(con);
        }

        // Grow only when nothing is available and the pool is below dbMaxConn; the new connection
        // is counted at once. At the maximum with none free, null is returned.
        if ((con == null) && (totalConnection < dbMaxConn)) {
            try {
                con = DriverManager.getConnection(dbURL, dbUser, dbPassword);
                connInUse.add(con);
                totalConnection++;
                LOG.debug3("Added 1 more connection to the Pool");
            } catch (SQLException se) {
                LOG.error("Cannot connect to " + dbURL + ", " + dbUser);
                return null;
            } catch (Exception ex) {
                LOG.error("Cannot connect to " + dbURL + ", " + dbUser);
                return null;
            }
        }
        LOG.debug3("Total Connections in the Pool: " + totalConnection);
        return con;
    }

    /**
     * Puts an in-use connection back into the list of available connections
     */
    public synchronized void returnConnection(Connection con) {
        // Only connections handed out by this pool go back. Unknown or already returned ones are
        // ignored, so a double return adds no duplicate.
        if (connInUse.remove(con))
            connAvailable.add(con);
        LOG.debug3("Returned connection to Pool; " + connInUse.size() + " connections in use ");
    }

    public synchronized void close() {
        Enumeration enum1;
        // Nothing is closed while any connection is borrowed; the caller has to try again later.
        if (connInUse.size() != 0) {
            LOG.debug3("Since " + connInUse.size() + " connections in use can not close ConnectionPool");
            return;
        }
        enum1 = connAvailable.elements();
        while (enum1.hasMoreElements()) {
            Connection tmpConn = (Connection) enum1.nextElement();
            try {
                tmpConn.close();
            } catch (SQLException se) {
                LOG.warn("Can't close a connection in the connection pool");
            }
        }
        connAvailable.clear();
        connInUse.clear();
    }

    public static void main(String[] args) {
    }

}
