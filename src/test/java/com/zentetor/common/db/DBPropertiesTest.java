package com.zentetor.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zentetor.common.MainOutput;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.BeforeClass;
import org.junit.Test;

/** db.properties alone, without DBConfig.xml: DBConnectionManager and the pool manager's fallback. */
public class DBPropertiesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        File dir = Files.createTempDirectory("dbprops").toFile();
        Files.copy(new File(System.getProperty("outpost.properties.path"), "db.properties").toPath(), new File(dir, "db.properties").toPath());
        System.setProperty("outpost.properties.path", dir.getPath());
    }

    @Test
    public void poolManagerFallsBackToDbProperties() throws Exception {
        DBConnectionIntf pool = DBConnectionPoolManager.getInstance().getDefaultConnectionPool();
        assertEquals("WEBD", pool.getId());
        assertEquals(4, DBConnectionPoolManager.retryCount);
        assertEquals(7, DBConnectionPoolManager.waitTime);
        DBProxy proxy = new DBProxy("WEBD");
        assertEquals(0, proxy.execUpdate("create table fallback (id number)"));
        proxy.close();
    }

    @Test
    public void connectionManagerHandsOutAndTakesBack() throws Exception {
        DBConnectionManager manager = DBConnectionManager.getInstance();
        Connection con = manager.getConnection();
        assertNotNull(con);
        assertTrue(con.createStatement().executeQuery("select sysdate from dual").next());
        manager.returnConnection(con);
        assertTrue(manager.getConnection() == con);
        manager.returnConnection(con);
        manager.closeConnections();
        assertTrue(con.isClosed());
    }

    @Test
    public void connectionManagerMainSaysItWorks() {
        String out = MainOutput.of(() -> DBConnectionManager.main(new String[0]));
        assertEquals("DB Connection works fine", out.trim());
        assertFalse(out.contains("ERROR"));
    }
}
