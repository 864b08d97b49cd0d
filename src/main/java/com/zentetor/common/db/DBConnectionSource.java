/*
 * Gets JDBC connections from a container-managed DataSource found by JNDI name, behind the same
 * interface as the local pool. The constructor looks the DataSource up once; getConnection then
 * asks it for connections, retrying on null with the retry count and wait time held as statics in
 * DBConnectionPoolManager. Callers hand each connection back through returnConnection, which
 * closes it. Unlike DBConnectionPool, no count of connections in use is kept here.
 */
package com.zentetor.common.db;

import com.zentetor.common.logger.Log;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class DBConnectionSource implements DBConnectionIntf {
    private String id = null;
    private String poolName = "";
    private Context ctx = null;
    private DataSource source = null;
    private static Log logger = new Log("com.zentetor.common.db.DBConnectionSource");

    public DBConnectionSource(String id, String dbName) {
        this.id = id;
        poolName = dbName;
        // The lookup runs only here, so if it fails, source stays null for the object's lifetime
        // and every getDBConnection call returns null.
        createContext();
    }

    public String getId() {
        return id;
    }

    private void createContext() {
        try {
            ctx = new InitialContext();
            source = (DataSource) ctx.lookup(poolName);
        } catch (NamingException ex) {
            // When new InitialContext itself throws, ctx is still null and closeContext does
            // nothing.
            closeContext();
            logger.error("Unable to open initial context --> " + ex.toString());
        } catch (Exception ex) {
            closeContext();
            logger.error("Unable to get database connection --> " + ex.toString());
        }
    }

    public boolean isCorrectDataSource() {
        if (source == null) {
            return false;
        }
        return true;
    }

    private void closeContext() {
        if (ctx != null) {
            try {
                ctx.close();
            } catch (Exception e) {
                logger.debug3("Unable to close initial context");
            }
        }
    }

    public boolean test() {
        Connection conn;
        boolean testResult;
        try {
            // If no connection comes back, returnConnection gets null and throws on close, and the
            // catch below turns that into false.
            conn = getConnection();
            returnConnection(conn);
            testResult = true;
        } catch (Exception e) {
            testResult = false;
            logger.error("Error while Testing Connection :" + e.toString());
        }
        return testResult;
    }

    private Boolean testConn(Connection con) {
        try {
            con.setAutoCommit(true);
            return Boolean.TRUE;
        } catch (SQLException e) {
            e.printStackTrace();
            logger.debug0("Test DB Connection Error");
            return Boolean.FALSE;
        }
    }

    /**
     * Take connection from Pool and return to caller.
     *
     * @throws DataException
     */
    public Connection getConnection() throws DataException {
        // The default count is read at each call, so a value loaded from DBConfig.xml or
        // db.properties applies here as well.
        return getConnection(DBConnectionPoolManager.retryCount);
    }

    /**
     * Try to get the connection from the pool until we reach the retry count
     *
     * @param retrycount The number of times to attempt the connection
     * @return Connection
     * @throws DataException when fails to get connection from Datasource
     */
    public Connection getConnection(int retrycount) throws DataException {
        Connection conn = null;

        // A count of zero or less gives exactly one attempt with no sleep.
        if (retrycount > 0) {
            int i = 0;
            logger.debug3("getConnection: " + toString() + " " + Thread.currentThread().getName());
            while (true) {
                try {
                    conn = getDBConnection();
                } catch (Exception e) {
                    throw new DataException(e.toString());
                }

                if (conn != null)
                    break;

                i++;

                // With retrycount 3, getDBConnection runs three times with two sleeps of waitTime
                // between them, and null is returned if all three attempts fail.
                if (i == retrycount) {
                    break;
                }

                try {
                    Thread.sleep(DBConnectionPoolManager.waitTime);
                } catch (Exception ex) {
                }
                logger.info("Retrying GetConnection " + i + " Time.");
            }
        } else {
            try {
                logger.debug3("getConnection: getting " + toString() + " -no retries- " + Thread.currentThread().getName());
                conn = getDBConnection();
            } catch (Exception e) {
                e.printStackTrace();
                throw new DataException(e.toString());
            }
        }
        if (conn == null) {
            logger.error("Connection NOT available in " + id + " Datasource.");
        }
        return conn;
    }

    public Connection getDBConnection() throws DataException {
        if (source == null)
            return null;
        Connection con = null;
        // SQL and other errors are only logged and yield null, so the retry loop treats them the
        // same as a data source with no free connection.
        try {
            con = source.getConnection();
        } catch (SQLException e) {
            logger.error("Unable to get database connection: " + e.toString());
        } catch (Exception ex) {
            logger.error("Unable to get database connection: " + ex.toString());
        }
        return con;
    }

    /**
     * Closes the connection, handing it back to the data source
     */
    public void returnConnection(Connection con) {
        try {
            con.close();
        } catch (SQLException e) {
            logger.debug3("Unable to close database connection " + e.toString());
        }
    }
}
