package com.zentetor.common.db;

/** A connection source entry of DBConfig: either a JNDI DataSource (isDataSource true, found
  * under poolName) or a JDBC driver, URL and login with the pool's minimum and maximum size.
  */

public class CFGConnectionSource {

	private String id;
	private Boolean isDataSource;
	private String poolName;
	private String driverClass;
	private String dbUrl;
	private String dbUser;
	private String password;
	private int minConns;
	private int maxConns;

	public String getId() { return id; }
	public void setId(String aString) { this.id = aString; }

	public Boolean getIsDataSource() { return isDataSource; }
	public void setIsDataSource(Boolean aBoolean) { this.isDataSource = aBoolean; }

	public String getPoolName() { return poolName; }
	public void setPoolName(String aString) { this.poolName = aString; }

	public String getDriverClass() { return driverClass; }
	public void setDriverClass(String aString) { this.driverClass = aString; }

	public String getDbUrl() { return dbUrl; }
	public void setDbUrl(String aString) { this.dbUrl = aString; }

	public String getDbUser() { return dbUser; }
	public void setDbUser(String aString) { this.dbUser = aString; }

	public String getPassword() { return password; }
	public void setPassword(String aString) { this.password = aString; }

	public int getMinConns() { return minConns; }
	public void setMinConns(int anInt) { this.minConns = anInt; }

	public int getMaxConns() { return maxConns; }
	public void setMaxConns(int anInt) { this.maxConns = anInt; }
}
