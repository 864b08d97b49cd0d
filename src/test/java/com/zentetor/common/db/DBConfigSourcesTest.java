/*
 * Builds a temporary config folder holding the shipped DBConfig map and a hand-written
 * DBConfig.xml with three pools, then binds an H2 DataSource in Jetty's local JNDI context. The
 * tests check that the pool manager reaches the JNDI source for its default pool and leaves out
 * pools whose source cannot connect or is not defined. setUp has to run before the tests, because
 * both the config path property and the JNDI binding it sets are read when the manager loads its
 * pools.
 */
package com.zentetor.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.ResultSet;

import javax.naming.InitialContext;

import org.eclipse.jetty.jndi.NamingUtil;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

/** A DBConfig.xml with a JNDI DataSource and a source that cannot connect. */
public class DBConfigSourcesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        File dir = Files.createTempDirectory("dbconfig").toFile();
        File pkg = new File(dir, "com/zentetor/common/db");
        pkg.mkdirs();
        // Copies the shipped map file, so only the config XML differs from the shipped setup.
        Files.copy(new File(System.getProperty("outpost.properties.path"), "com/zentetor/common/db/DBConfig.map.xml").toPath(),
                new File(pkg, "DBConfig.map.xml").toPath());
        FileWriter w = new FileWriter(new File(pkg, "DBConfig.xml"));
        // JNDI uses the DataSource source; DEAD uses a URL that no driver accepts; LOST names the
        // source id missing, which no connectionSource defines. retryCount 2 is checked in the
        // first test.
        w.write("<db-config><defaultPool>JNDI</defaultPool><waitTime>1</waitTime><retryCount>2</retryCount>"
                + pool("JNDI", "ds") + pool("DEAD", "dead") + pool("LOST", "missing")
                + "<connectionSource><id>ds</id><isDataSource>true</isDataSource><poolName>jdbc/webd</poolName></connectionSource>"
                + "<connectionSource><id>dead</id><isDataSource>false</isDataSource><driverClass>org.h2.Driver</driverClass>"
                + "<dbUrl>jdbc:none:db</dbUrl><dbUser>u</dbUser><password>p</password><minConns>1</minConns><maxConns>2</maxConns></connectionSource>"
                + "</db-config>");
        w.close();
        System.setProperty("outpost.properties.path", dir.getPath());

        // the application server's JNDI: Jetty's local context with an H2 DataSource
        System.setProperty("java.naming.factory.initial", "org.eclipse.jetty.jndi.InitialContextFactory");
        JdbcDataSource ds = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, and Oracle
        // mode lets "select sysdate from dual" run.
        ds.setURL("jdbc:h2:mem:jndi;MODE=Oracle;DB_CLOSE_DELAY=-1");
        ds.setUser("sa");
        ds.setPassword("sa");
        // Bound under the same name as the ds source's poolName, which is how the DataSource
        // source is found.
        NamingUtil.bind(new InitialContext(), "jdbc/webd", ds);
    }

    /**
     * Builds one connectionPool element naming a pool and the id of its source.
     */
    private static String pool(String name, String sourceId) {
        return "<connectionPool><name>" + name + "</name><sourceId>" + sourceId + "</sourceId></connectionPool>";
    }

    @Test
    public void dataSourcePoolGoesThroughJndi() throws Exception {
        DBConnectionPoolManager manager = DBConnectionPoolManager.getInstance();
        // The default pool JNDI comes back as a DBConnectionSource rather than a pooled connection
        // set.
        assertTrue(manager.getDefaultConnectionPool() instanceof DBConnectionSource);
        assertEquals(2, DBConnectionPoolManager.retryCount);

        DBProxy proxy = new DBProxy();
        // A no-argument DBProxy uses the default pool, so this query runs on the H2 DataSource
        // bound in JNDI.
        ResultSet rs = proxy.execQuery("select sysdate from dual");
        assertTrue(rs.next());
        proxy.releaseResources(rs, proxy);
    }

    @Test
    public void poolsWithoutAWorkingSourceAreLeftOut() {
        // Neither the unreachable DEAD pool nor LOST, whose source does not exist, is registered,
        // so both lookups give null.
        assertNull(DBConnectionPoolManager.getInstance().getDBConnectionPool("DEAD"));
        assertNull(DBConnectionPoolManager.getInstance().getDBConnectionPool("LOST"));
    }
}
