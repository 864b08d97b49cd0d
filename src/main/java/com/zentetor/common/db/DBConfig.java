/*
 * Holds the configured pools and sources for database connections and turns them into live, tested
 * connection objects. getConnectionPoolList walks the pool entries, finds each one's source by id,
 * builds a DBConnectionSource or DBConnectionPool through createConnectionPool, and keeps those
 * whose test() succeeds. The wait time and retry count setters also copy their values into static
 * fields of DBConnectionPoolManager, so those values apply to every pool in the process.
 */
package com.zentetor.common.db;

import com.zentetor.common.logger.Log;

import java.util.Enumeration;
import java.util.Hashtable;

/** DBConfig is the main configuration for the new DB Connection and pooling schemes.
  */

public class DBConfig {
	
	private String defaultPool;
	/**
	 * The configured pools are stored as keys, each cast to CFGConnectionPool when read.
	 */
	private Hashtable connectionPools;
       /**
        * Sources are likewise stored as keys, each cast to CFGConnectionSource during lookup.
        */
       private Hashtable connectionSources;

       private static Log logger = new Log("com.zentetor.common.db.DBConfig");

//	 waitTime, retryCount are common settings for ALL Pools
        private Integer waitTime;
        private Integer retryCount;

	public Hashtable getConnectionPool()  { return connectionPools; }
	public void setConnectionPool(Hashtable anArray)  { this.connectionPools = anArray; }

	public Hashtable getConnectionSource()  { return connectionSources; }
	public void setConnectionSource(Hashtable anArray)  { this.connectionSources = anArray; }

	public String getDefaultPool() { return defaultPool; }
	public void setDefaultPool(String aString) { this.defaultPool = aString; }

	public Integer getWaitTime() { return waitTime; }
	public void setWaitTime(Integer anItem)
        {
           this.waitTime=anItem;
           // Assigns the shared static, so the last DBConfig to call this decides the value for
           // all pools.
           DBConnectionPoolManager.waitTime = waitTime;
        }

	public Integer getRetryCount() { return retryCount; }
	public void setRetryCount(Integer anItem)
        {
           this.retryCount=anItem;
           DBConnectionPoolManager.retryCount = retryCount;
        }

	/**
	 * Dereferences retryCount, waitTime and both tables, so all of them must be set before
	 * calling.
	 */
	public String toString() {
		String retString =null;

                retString="DBConfig Instance \n";

                retString+=new String("defaultPool ")+defaultPool+"\n";
                retString+=new String("retryCount ")+new String(retryCount.toString())+"\n";
                retString+=new String("waitTime ")+new String(waitTime.toString())+"\n";

                retString+=new String("connectionPools.size ")+new String(connectionPools.size()+"\n");
                retString+=new String("connectionSources.size ")+new String(connectionSources.size()+"\n");

		return(retString);
	}

        // return a Hashtable of tested connection sources keyed by pool name, based on connectionPools above
    public Hashtable getConnectionPoolList() {

       java.util.Enumeration e = connectionPools.keys();
       CFGConnectionPool connPool = null;
       Hashtable connectionPoolList = new Hashtable();

       DBConnectionIntf connBean = null ;
       CFGConnectionSource s=null;
       String sourceId = null;
       String poolId = null ;

       while(e.hasMoreElements()) {
            connPool = (CFGConnectionPool)e.nextElement();
            connBean = null;
            poolId = connPool.getName();
            sourceId = connPool.getSourceId();

            // Every source is scanned for each pool; if several share the id, the bean built from
            // the last match is the one kept.
            java.util.Enumeration s1 = connectionSources.keys();
            s = null;

            if(sourceId!=null) {
               while(s1.hasMoreElements()) {
                  s = (CFGConnectionSource)s1.nextElement();
                  if(s!=null && s.getId()!=null && sourceId.equals(s.getId())){
                     connBean = createConnectionPool(s);

                  }
               }
            }
            // A pool with no matching source, a failed build, or no name is logged and left out.
            if(connBean==null || poolId == null) {
               logger.warn("ConnectionSource not found with ID = "+sourceId);
               continue;
            }
            // Only connections passing test() are listed, keyed by pool name; a repeated name
            // replaces the earlier entry.
            if(connBean.test()){
                connectionPoolList.put(poolId,connBean);
                logger.debug0("New Connection Pool added to list = "+poolId+" & sourceId="+sourceId+" .");
            }
       }

       return(connectionPoolList);
    }

    /* Takes a Datasource configuration and returns an actual DBConnectionSource
    ** or DBConnectionPool, else null. */
    private DBConnectionIntf createConnectionPool(CFGConnectionSource aSource) {
       if (aSource == null) {
           return(null);
       }
       try {
         // Only a value identical to Boolean.TRUE selects the data-source path; null or any other
         // value builds a driver pool.
         if (aSource.getIsDataSource() == Boolean.TRUE) {
           String dsName = aSource.getPoolName();
	   if (dsName == null) {
		return(null);
	   }

	   DBConnectionSource retval = new DBConnectionSource(aSource.getId(), dsName);
           // The named data source is returned only if isCorrectDataSource confirms it; otherwise
           // null.
           if (retval.isCorrectDataSource()) {
              return retval;
           } else {
              return(null);
	   }
	 }
         else
         {
	   DBConnectionPool cp = new DBConnectionPool(
		aSource.getId(),
		aSource.getDriverClass(),
		aSource.getDbUrl(),
    		aSource.getDbUser(),
		aSource.getPassword(),
		aSource.getMinConns(),
		aSource.getMaxConns()
		);
           // A pool that is not ready after construction is discarded as null.
           if (!cp.isPoolReady()) {
             return(null);
	   }
	   else {
              return cp;
	   }
	 }
       }
       catch (Exception e){
        // Any exception during construction is logged with the source id and reported as null, so
        // the caller skips this pool.
        logger.warn("Error in createConnectionPool for = "+aSource.getId());
        return(null);
       }
    }

}
