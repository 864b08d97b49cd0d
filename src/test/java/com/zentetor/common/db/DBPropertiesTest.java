/*
 * Uses a copy of the shipped db.properties, with no DBConfig.xml, as the whole config folder. The
 * pool manager falls back to it for its WEBD pool, and DBConnectionManager reads the same file for
 * its own connections. Tests run in name order, so the three connectionManager tests come before
 * poolManagerFallsBackToDbProperties, and those three share one DBConnectionManager instance and
 * its connections.
 */
package com.zentetor.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zentetor.common.MainOutput;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** db.properties alone, without DBConfig.xml: DBConnectionManager and the pool manager's fallback. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the pool of connectionManagerHandsOutAndTakesBack holds one connection
public class DBPropertiesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // Copies db.properties rather than editing it, so the shipped file stays unchanged.
        File dir = Files.createTempDirectory("dbprops").toFile();
        // more attempts, so a caller waits long enough for another to return a connection
        String props = new String(Files.readAllBytes(new File(System.getProperty("outpost.properties.path"), "db.properties").toPath()), "UTF-8");
        // String.replace leaves the text as it is when retryCount=4 is absent; the retryCount
        // assertion below would then fail.
        Files.write(new File(dir, "db.properties").toPath(), props.replace("retryCount=4", "retryCount=400").getBytes("UTF-8"));
        System.setProperty("outpost.properties.path", dir.getPath());
    }

    @Test
    public void poolManagerFallsBackToDbProperties() throws Exception {
        // With no DBConfig.xml the default pool comes from db.properties and has the id WEBD.
        DBConnectionIntf pool = DBConnectionPoolManager.getInstance().getDefaultConnectionPool();
        assertEquals("WEBD", pool.getId());
        assertEquals(400, DBConnectionPoolManager.retryCount);
        // waitTime 7 comes unchanged from the shipped db.properties.
        assertEquals(7, DBConnectionPoolManager.waitTime);
        DBProxy proxy = new DBProxy("WEBD");
        // A DDL statement affects no rows, so execUpdate returns 0.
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
        // The connection just returned is handed out again as the same object.
        assertTrue(manager.getConnection() == con);
        manager.returnConnection(con);
        // closeConnections closes the connection after it has been returned.
        manager.closeConnections();
        assertTrue(con.isClosed());
    }

    @Test
    public void connectionManagerLetsAWaitingCallerHaveTheConnectionReturnedMeanwhile() throws Exception {
        DBConnectionManager manager = DBConnectionManager.getInstance();
        List<Connection> held = new ArrayList<Connection>();
        // Takes five connections, so the next caller has to wait until one comes back.
        for (int i = 0; i < 5; i++) {
            held.add(manager.getConnection());
        }
        CompletableFuture<Connection> waiter = CompletableFuture.supplyAsync(() -> {
            try {
                return manager.getConnection();
            } catch (SQLException e) {
                return null;
            }
        });
        Thread.sleep(100);
        manager.returnConnection(held.get(0));
        // The waiter gets the exact connection returned meanwhile.
        assertTrue(waiter.get() == held.get(0));
        // Also returns held.get(0), which is the same object the waiter received.
        for (Connection con : held) {
            manager.returnConnection(con);
        }
    }

    @Test
    public void connectionManagerMainSaysItWorks() {
        // main prints exactly this line when a connection can be obtained, with nothing else on
        // System.out.
        String out = MainOutput.of(() -> DBConnectionManager.main(new String[0]));
        assertEquals("DB Connection works fine", out.trim());
        assertFalse(out.contains("ERROR"));
    }
}
