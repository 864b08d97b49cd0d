package com.zentetor.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

public class DBConnectionPoolTest {

    private static final String URL = "jdbc:h2:mem:pooltest;MODE=Oracle;DB_CLOSE_DELAY=-1";

    @Test
    public void handsOutGrowsToItsMaximumAndCloses() throws Exception {
        DBConnectionPool pool = new DBConnectionPool("P", "org.h2.Driver", URL, "sa", "sa", 1, 2);
        assertTrue(pool.isPoolReady());
        assertTrue(pool.test());
        Connection first = pool.getConnection();
        Connection second = pool.getConnection(1);
        assertNotNull(second);
        assertNull(pool.getConnection(2));

        pool.returnConnection(first);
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
    public void aPoolThatCannotConnectIsNotReady() throws Exception {
        DBConnectionPool pool = new DBConnectionPool("D", "org.h2.Driver", "jdbc:none:db", "sa", "sa", 1, 2);
        assertFalse(pool.isPoolReady());
        assertNull(pool.getConnection(0));
        assertEquals("D", pool.getId());
    }
}
