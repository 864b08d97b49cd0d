package com.zentetor.common.db;

/** A connection pool entry of DBConfig: the pool's name and the id of its connection source.
  */

public class CFGConnectionPool {

	private String name;
	private String sourceId;

	public String getName() { return name; }
	public void setName(String aString) { this.name = aString; }

	public String getSourceId() { return sourceId; }
	public void setSourceId(String aString) { this.sourceId = aString; }
}
