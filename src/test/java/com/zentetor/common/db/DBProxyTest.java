/*
 * Exercises DBProxy against the pools declared in DBConfig.xml: one test runs main, others create
 * tables and rows through the default pool and read them back through the named pool "WEBD". Rows
 * written through one pool are seen through another, so the pools reach the same database. One
 * test wraps the proxy's connection to check that each statement it creates is closed, and others
 * check DBConnectionPoolManager's static settings and the error for an unknown or null pool id.
 */
package com.zentetor.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentetor.common.MainOutput;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** DBProxy on the pools of the shipped DBConfig.xml (H2 in Oracle mode). */
public class DBProxyTest {

    @Test
    public void mainPrintsTheDate() {
        String out = MainOutput.of(() -> DBProxy.main(new String[0]));
        // The pattern expects a timestamp of the form yyyy-MM-dd HH:mm:ss after "Result : ", with
        // any text around it; (?s) lets .* cross line breaks.
        assertTrue(out, out.matches("(?s).*Result : \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
    }

    @Test
    public void updatesAndQueriesOnTheDefaultAndNamedPools() throws Exception {
        DBProxy proxy = new DBProxy();
        proxy.execUpdate("create table item (sku varchar2(10), qty number)");
        assertEquals(1, proxy.execUpdate("insert into item values ('A1', 3)"));
        // The padded parameter "  B2 " is read back below as "B2", so string parameters are
        // expected to reach the table trimmed.
        assertEquals(1, proxy.execPUpdate("insert into item values (?, ?)", new ArrayList(Arrays.asList("  B2 ", 7))));
        proxy.close();

        proxy = new DBProxy("WEBD");
        ResultSet rs = proxy.execQuery("select sku, qty from item order by sku");
        assertTrue(rs.next());
        assertEquals("A1", rs.getString(1));
        assertTrue(rs.next());
        assertEquals("B2", rs.getString(1));
        assertFalse(rs.next());
        // Passing the proxy itself releases its connection together with the result set, so no
        // separate close follows.
        proxy.releaseResources(rs, proxy);

        // A pool name and a number are both accepted; the row inserted through the default pool is
        // found here by its trimmed key.
        proxy = new DBProxy("WEBD", 2);
        rs = proxy.execPQuery("select qty from item where sku = ?", new ArrayList(Arrays.asList("B2")));
        assertTrue(rs.next());
        assertEquals(7, rs.getInt(1));
        proxy.releaseResources(rs, proxy);

        proxy = new DBProxy(2);
        // Both rows, A1 and B2, match an update without a where clause, so the count is 2.
        assertEquals(2, proxy.execUpdate("update item set qty = qty + 1"));
        proxy.close();
        // A second close on the same proxy is expected to pass without an exception.
        proxy.close();
    }

    @Test
    public void updatesCloseTheirStatementsAndAProxyIsReleasedWithoutAResultSet() throws Exception {
        DBProxy proxy = new DBProxy();
        Connection real = proxy.conn;
        List<Statement> made = new ArrayList<Statement>();
        // Every call on the wrapper goes to the real connection, and each Statement it returns is
        // recorded so its state can be checked after the failing updates.
        proxy.conn = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class}, (p, m, args) -> {
            Object result = m.invoke(real, args);
            if (result instanceof Statement) {
                made.add((Statement) result);
            }
            return result;
        });
        // A null parameter list is accepted for a statement without placeholders.
        proxy.execPUpdate("create table stock (qty number)", null);
        try {
            proxy.execUpdate("insert into nothing values (1)");
            fail();
        } catch (SQLException expected) {
        }
        try {
            // Binding the text "many" to the number column makes this update fail.
            proxy.execPUpdate("insert into stock values (?)", new ArrayList(Arrays.asList("many")));
            fail();
        } catch (SQLException expected) {
        }
        // Every recorded statement, including those of the two failed updates, is expected to be
        // closed once the update call has returned or thrown.
        for (Statement statement : made) {
            assertTrue(statement.isClosed());
        }

        // The real connection is put back first so the release acts on it and not on the wrapper;
        // with a null result set only the connection is released and the field is cleared.
        proxy.conn = real;
        proxy.releaseResources(null, proxy);
        assertTrue(proxy.conn == null);
    }

    @Test
    public void settingsOfDBConfigAreInForce() {
        assertEquals(3, DBConnectionPoolManager.retryCount);
        assertEquals(5, DBConnectionPoolManager.waitTime);
        assertTrue(DBConnectionPoolManager.getInstance().getDefaultConnectionPool() instanceof DBConnectionPool);
    }

    @Test
    public void unknownPoolIdThrows() throws Exception {
        try {
            new DBProxy("NOPE");
            fail();
        } catch (SQLException expected) {
        }
        try {
            // A null pool name fails the same way as an unknown one.
            new DBProxy(null, 1);
            fail();
        } catch (SQLException expected) {
        }
    }
}
