package com.zentetor.common.db;

import com.zentetor.common.logger.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Provides a way for a servlet/JSP to access a database. We can obtain Connections
 * from the pool which can be used to execute queries and updates against the database.
 * When we finished, the connection is returned to the pool so it can be reused.
 *
 */

public class DBProxy {
    //this object is used to maintain the pool connections
    private DBConnectionIntf connPool;
    Connection conn = null;
    Vector vecStmt = null;
    Vector vecPStmt = null;
    Statement stmtQ = null;
    PreparedStatement stmtPQ = null;
    public static Log log = new Log("com.zentetor.common.db.DBProxy");

    public DBProxy() throws SQLException {
        try {
            //Obtain the connection pool manager object and get connections with it
            connPool = DBConnectionPoolManager.getInstance().getDefaultConnectionPool();
            if (connPool == null) {
                throw new SQLException("Unable to get ConnectionPool");
            }

            //Obtain a connection from the pool, which hides the details
            //of the actual connection object management logic.
            try {
                conn = connPool.getConnection();
                if (conn == null) {
                    throw new SQLException("Unable to get Database connection");
                }
            } catch (Exception e) {
                throw new SQLException(e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public DBProxy(int retrycount) throws SQLException {
        try {
            //Obtain the connection pool manager object and get connections with it
            connPool = DBConnectionPoolManager.getInstance().getDefaultConnectionPool();
            if (connPool == null) {
                throw new SQLException("Unable to get ConnectionPool");
            }

            //Obtain a connection from the pool, which hides the details
            //of the actual connection object management logic.
            try {
                conn = connPool.getConnection(retrycount);
                if (conn == null) {
                    throw new SQLException("Unable to get Database connection");
                }
            } catch (Exception e) {
                throw new SQLException(e.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Throws SQLException when the id is null or unknown, or when no connection is obtained within
     * the shared retry count.
     */
    public DBProxy(String ds_id) throws SQLException {
        //Obtain the connection pool manager object and get connections with it
        connPool = DBConnectionPoolManager.getInstance().getDBConnectionPool(ds_id);

        if (connPool != null) {
            //Obtain a connection from the pool, which hides the details
            //of the actual connection object management logic.
            try {
                conn = connPool.getConnection();
                if (conn == null) {
                    throw new SQLException("Unable to get Database connection");
                }
            } catch (Exception e) {
                throw new SQLException(e.toString());
            }
        } else {
            throw new SQLException("Unable to get Database connection");
        }
    }

    /**
     * Same as the id constructor, but with an explicit attempt count; zero or less means a single
     * attempt.
     */
    public DBProxy(String ds_id, int retrycount) throws SQLException {
        //Obtain the connection pool manager object and get connections with it
        connPool = DBConnectionPoolManager.getInstance().getDBConnectionPool(ds_id);

        if (connPool != null) {
            //Obtain a connection from the pool, which hides the details
            //of the actual connection object management logic.
            try {
                conn = connPool.getConnection(retrycount);
                if (conn == null) {
                    throw new SQLException("Unable to get Database connection");
                }
            } catch (Exception e) {
                throw new SQLException(e.toString());
            }
        } else {
            throw new SQLException("Unable to get Database connection");
        }
    }

    public ResultSet execQuery(String sql) throws SQLException {
        // One plain query result per proxy: closing the previous Statement also closes its
        // ResultSet, so finish reading it before calling again.
        if (stmtQ != null)
            try {
                stmtQ.close();
            } catch (SQLException sqle3) {
                // Tolerated only when the driver message is exactly "Already closed". Any other
                // close failure propagates and no new statement is created.
                if ("Already closed".equals(sqle3.getMessage())) {
                    //ok...luckily I can use this db again
                } else {
                    //didn't close b/c an error occurred...lets throw it
                    throw sqle3;
                }
            }   //create a statement
        stmtQ = conn.createStatement();
        return stmtQ.executeQuery(sql);
    }

    public ResultSet execPQuery(String sql, ArrayList bindings)
            throws SQLException, ClassNotFoundException {
        // Kept apart from stmtQ, so one plain and one prepared result set can be open at the same
        // time.
        if (stmtPQ != null)
            try {
                stmtPQ.close();
            } catch (SQLException sqle3) {
                if ("Already closed".equals(sqle3.getMessage())) {
                    //ok...luckily I can use this db again
                } else {
                    //didn't close b/c an error occurred...lets throw it
                    throw sqle3;
                }
            }

        stmtPQ = conn.prepareStatement(sql);
        applyBindings(stmtPQ, bindings);

        return stmtPQ.executeQuery();
    }

    /**
     * Every value is bound as a trimmed string and positions are 1-based. For example, ["  A1 ",
     * 7] binds "A1" to ?1 and "7" to ?2. A null or empty list binds nothing.
     */
    protected void applyBindings(PreparedStatement pstmt, ArrayList bindings)
            throws SQLException {
        if (bindings != null && bindings.size() > 0) {
            int size = bindings.size();
            for (int i = 0; i < size; i++) {
                pstmt.setString(i + 1, bindings.get(i).toString().trim());
            }
        }
    }

    public int execUpdate(String sql) throws SQLException {
        // The statement is closed before returning, also when the update fails; only the row count
        // comes back.
        Statement stmt = conn.createStatement();

        int result;
        try {
            result = stmt.executeUpdate(sql);
        } finally {
            stmt.close();
        }

        return result;
    }

    /* Update using the PreparedStatement Object */
    public int execPUpdate(String sql, ArrayList bindings)
            throws SQLException {
        // Values are bound as trimmed strings, as in execPQuery.
        PreparedStatement pstmt = conn.prepareStatement(sql);
        int result;
        try {
            applyBindings(pstmt, bindings);
            result = pstmt.executeUpdate();
        } finally {
            pstmt.close();
        }

        return result;
    }

    public void closeStatements() throws SQLException {
        //close all open statements
        if (stmtQ != null)
            try {
                stmtQ.close();
            } catch (SQLException sqle3) {
                if ("Already closed".equals(sqle3.getMessage())) {
                    //ok...luckily I can use this db again
                    System.out.println("statement already closed. ignoring...");
                } else {
                    //didn't close b/c an error occurred...lets throw it
                    throw sqle3;
                }
            }
        if (stmtPQ != null)
            try {
                stmtPQ.close();
            } catch (SQLException sqle3) {
                if ("Already closed".equals(sqle3.getMessage())) {
                    //ok...luckily I can use this db again
                    System.out.println("statement already closed. ignoring...");
                } else {
                    //didn't close b/c an error occurred...lets throw it
                    throw sqle3;
                }
            }
        if (vecStmt != null) {
            for (int i = 0; i < vecStmt.size(); i++) {
                Statement stmt = (Statement) vecStmt.elementAt(i);
                stmt.close();
            }
            vecStmt = null;
        }
        if (vecPStmt != null) {
            for (int i = 0; i < vecPStmt.size(); i++) {
                PreparedStatement stmt = (PreparedStatement) vecPStmt.elementAt(i);
                stmt.close();
            }
            vecPStmt = null;
        }
    }

    public void close() throws SQLException {
        // Statements are closed before the connection goes back to its pool. conn is nulled so a
        // second close does not return it twice.
        closeStatements();
        if (conn != null) {
            connPool.returnConnection(conn);
            conn = null;
        }
    }

    //releases resources to avoid memory leak
    public void releaseResources(ResultSet rs, DBProxy dbProxy) {
        //close rs
        try {
            // The ResultSet is closed before the proxy, and each failure is only logged, so the
            // proxy is still closed when rs.close fails. A null rs, as when the query failed, is
            // skipped.
            if (rs != null) rs.close();
        } catch (SQLException se) {
            log.error(se);
        }

        //close statements and return connection to the pool
        try {
            dbProxy.close();
        } catch (SQLException se) {
            log.error(se);
        }
    }

    /**
     * Manual check: runs a query against the default pool and prints each row.
     */
    public static void main(String args[]) {
        ResultSet resultset = null;
        DBProxy dbProxy = null;
        try {
            System.out.println("Start...");
            dbProxy = new DBProxy();
            System.out.println("Executing : select sysdate from dual");
            resultset = dbProxy.execQuery("select sysdate from dual");
            //read all rows
            while (resultset.next()) {
                System.out.println("Result : " + resultset.getString(1));
            }

        } catch (SQLException e) {
            System.out.println(e.toString());
            return;
        } catch (Exception e) {
            System.out.println(e.toString());
            return;
        } finally {
            //release all resources; there is no proxy when the constructor failed
            if (dbProxy != null) dbProxy.releaseResources(resultset, dbProxy);
        }
    }
}
