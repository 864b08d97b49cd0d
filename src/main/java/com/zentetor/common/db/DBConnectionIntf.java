package com.zentetor.common.db;

import java.sql.Connection;

/** Generic interface for any type of DBConnectionSource implementation. This basically standardizes
 *  the basic methods that data connection using classes must support.
 */

public interface DBConnectionIntf {

	/**
	 * Implemented by both DBConnectionSource and DBConnectionPool; test decides whether DBConfig
	 * lists an instance at all.
	 */
	public String getId();
	public Connection getConnection() throws DataException;
	public Connection getConnection(int timeout) throws DataException;
	/**
	 * Connections obtained from getConnection are handed back here.
	 */
	public void returnConnection(Connection aConnection);
        public boolean test();

}
