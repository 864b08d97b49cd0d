/*
 * Drives DBConnectionPool directly against in-memory H2 databases: growth up to the maximum, reuse
 * of returned connections, closing, waiting callers, interrupts, and the recovery of a dead
 * connection's slot. Each test builds its own pool from a driver class, URL, user, password and
 * minimum and maximum size; the integer passed to getConnection is how long a caller may wait for
 * a free connection.
 */
package com.zentetor.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class DBConnectionPoolTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the shared in-memory database alive while no connection is open.
     */
    private static final String URL = "jdbc:h2:mem:pooltest;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    public void handsOutGrowsToItsMaximumAndCloses() throws Exception {
        // Minimum 1 and maximum 2, so at most two connections are out at once.
        DBConnectionPool pool = new DBConnectionPool("P", "org.h2.Driver", URL, "sa", "sa", 1, 2);
        assertTrue(pool.isPoolReady());
        assertTrue(pool.test());
        Connection first = pool.getConnection();
        Connection second = pool.getConnection(1);
        assertNotNull(second);
        // Both connections are in use and the maximum is 2, so a third request gives null after
        // its wait.
        assertNull(pool.getConnection(2));

        pool.returnConnection(first);
        // A returned connection is handed out again as the same object, not reopened.
        assertTrue(pool.getConnection(1) == first);
        pool.returnConnection(first);

        // nothing is closed while a connection is in use
        pool.close();
        assertFalse(first.isClosed());
        pool.returnConnection(second);
        pool.close();
        assertTrue(first.isClosed());
        assertTrue(second.isClosed());
    }

    @Test
    public void aWaitingCallerGetsTheConnectionReturnedMeanwhile() throws Exception {
        // Minimum 0 and maximum 1, so a second caller has to wait for held.
        DBConnectionPool pool = new DBConnectionPool("W", "org.h2.Driver", URL, "sa", "sa", 0, 1);
        Connection held = pool.getConnection(1);
        CompletableFuture<Connection> waiter = CompletableFuture.supplyAsync(() -> {
            try {
                // Waits up to 400 while the main thread returns held after 100, so the waiter gets
                // that very connection.
                return pool.getConnection(400);
            } catch (DataException e) {
                return null;
            }
        });
        Thread.sleep(100);
        pool.returnConnection(held);
        assertTrue(waiter.get() == held);

        // an interrupt ends the waiting and stays set
        Thread.currentThread().interrupt();
        long start = System.currentTimeMillis();
        assertNull(pool.getConnection(400));
        assertTrue(Thread.interrupted());
        assertTrue(System.currentTimeMillis() - start < 1000);
    }

    @Test
    public void aDeadConnectionThatCannotBeReopenedGivesUpItsSlot() throws Exception {
        // A database of its own, kept open by the admin connection, so its password can be changed
        // during the test.
        String url = "jdbc:h2:mem:deadtest;DB_CLOSE_DELAY=-1";
        Connection admin = DriverManager.getConnection(url, "sa", "sa");
        DBConnectionPool pool = new DBConnectionPool("X", "org.h2.Driver", url, "sa", "sa", 0, 1);
        Connection dead = pool.getConnection(1);
        // The closed connection goes back into the pool as if it were still usable.
        dead.close();
        pool.returnConnection(dead);
        admin.createStatement().execute("alter user sa set password 'other'");
        // Reopening fails under the changed password, so no connection comes back.
        assertNull(pool.getDBConnection());
        admin.createStatement().execute("alter user sa set password 'sa'");
        // Once the password is restored a connection comes back even though the maximum is 1, so
        // the dead connection's slot was freed.
        assertNotNull(pool.getDBConnection());
        admin.close();
    }

    @Test
    public void aPoolThatCannotConnectIsNotReady() throws Exception {
        // No driver accepts jdbc:none:db, so the pool is not ready, a request with no wait gives
        // null, and the id is still kept.
        DBConnectionPool pool = new DBConnectionPool("D", "org.h2.Driver", "jdbc:none:db", "sa", "sa", 1, 2);
        assertFalse(pool.isPoolReady());
        assertNull(pool.getConnection(0));
        assertEquals("D", pool.getId());
    }
}
