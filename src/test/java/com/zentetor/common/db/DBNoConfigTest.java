/*
 * With an empty temporary folder as the config path, the pool manager finds no pools, both DBProxy
 * constructors shown throw SQLException, and DBProxy's main prints a message instead of throwing.
 */
package com.zentetor.common.db;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentetor.common.MainOutput;

import java.nio.file.Files;
import java.sql.SQLException;

import org.junit.Test;

/** Neither DBConfig.xml nor db.properties in the config folder. */
public class DBNoConfigTest {

    @Test
    public void noPoolsAndTheProxyRefuses() throws Exception {
        // Set before the first getInstance call, so the manager looks for its config in the empty
        // folder.
        System.setProperty("outpost.properties.path", Files.createTempDirectory("nodb").toString());
        assertNull(DBConnectionPoolManager.getInstance().getDefaultConnectionPool());
        assertNull(DBConnectionPoolManager.getInstance().getDBConnectionPool("WEBD"));
        try {
            // Each constructor must throw; reaching fail means it returned a proxy.
            new DBProxy();
            fail();
        } catch (SQLException expected) {
        }
        try {
            new DBProxy(2);
            fail();
        } catch (SQLException expected) {
        }
        // main reports the missing pool on System.out, which MainOutput captures.
        String out = MainOutput.of(() -> DBProxy.main(new String[0]));
        assertTrue(out, out.contains("Unable to get ConnectionPool"));
    }
}
