/*
 * Routes log4j output into an in-memory writer and checks Log, EmailLogger and RequestTimeLogger
 * against it. Once before the tests, a log.properties with debugLevel=2 and requestTimeLog=false
 * is written to a temporary config folder. Tests then set LogProps.debugLevel and
 * RequestTimeLogger.logTimes directly to choose which calls print. Each test starts with the
 * writer emptied, and each output line takes the form "<level> <message>".
 */
package com.zentetor.common.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zentetor.common.util.DateTime;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LogTest {

    /**
     * Static because the appender added once in setUp writes here for every test.
     */
    private static StringWriter out = new StringWriter();

    @BeforeClass
    public static void setUp() throws Exception {
        File dir = Files.createTempDirectory("logprops").toFile();
        FileWriter w = new FileWriter(new File(dir, "log.properties"));
        w.write("debugLevel=2\nrequestTimeLog=false\n");
        w.close();
        System.setProperty("outpost.properties.path", dir.getPath());
        // The layout prints the level, a space and the message on each line, for example "ERROR
        // e1", which is the form the assertions match.
        Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));
    }

    @Before
    public void clear() {
        // Emptying the buffer, rather than replacing the writer, keeps the appender pointing at
        // it.
        out.getBuffer().setLength(0);
    }

    @Test
    public void settingsComeFromLogProperties() {
        assertEquals(2, Log.getDebugLevel());
        assertFalse(LogProps.requestTimeLog);
        assertFalse(RequestTimeLogger.logTimes);
    }

    @Test
    public void linesAreWrittenByLevel() {
        // At level 1, debug0 and debug1 print while debug3 does not.
        LogProps.debugLevel = 1;
        Log log = new Log("TEST", "LogTest");
        log.error("e1");
        // An exception alone is logged as its toString: the class name, then the message.
        log.error(new IllegalStateException("boom"));
        // With a message, the message comes first and the exception follows on the next line.
        log.error(new IllegalStateException("bang"), "e2");
        log.warn("w1");
        log.info("i1");
        log.debug("d1");
        log.debug0("level0");
        log.debug1("level1");
        log.debug3("level3");
        String text = out.toString();
        assertTrue(text.contains("ERROR e1"));
        assertTrue(text.contains("ERROR java.lang.IllegalStateException: boom"));
        assertTrue(text.contains("ERROR e2\njava.lang.IllegalStateException: bang"));
        assertTrue(text.contains("WARN w1"));
        assertTrue(text.contains("INFO i1"));
        assertTrue(text.contains("DEBUG d1"));
        assertTrue(text.contains("DEBUG level0"));
        assertTrue(text.contains("DEBUG level1"));
        assertFalse(text.contains("level3"));
    }

    @Test
    public void criticalErrorsFireInTheirLevelRanges() {
        // Each row starts with a debug level, followed by the variants expected to print at that
        // level. criticalErrorN prints when the level is between 0 and 3 and N is at most the
        // level, so level 2 fires variants 0 to 2, and levels -1 and 4 fire none.
        int[][] fired = { {-1}, {0, 0}, {1, 0, 1}, {2, 0, 1, 2}, {3, 0, 1, 2, 3}, {4} };
        for (int[] row : fired) {
            LogProps.debugLevel = row[0];
            for (int variant = 0; variant < 4; variant++) {
                // The buffer is emptied before each call so that only that call's output is
                // checked.
                clear();
                String body = "failure " + variant;
                if (variant == 0) EmailLogger.criticalError0(body);
                if (variant == 1) EmailLogger.criticalError1(body);
                if (variant == 2) EmailLogger.criticalError2(body);
                if (variant == 3) EmailLogger.criticalError3(body);
                boolean expected = false;
                // expected is true when the variant appears among the rest of the row.
                for (int i = 1; i < row.length; i++) expected |= row[i] == variant;
                assertEquals("level " + row[0] + " variant " + variant, expected,
                        out.toString().contains("ERROR FOLLOWING CRITICAL ERROR OCCURED:\n \n" + body));
            }
        }
        clear();
        // These run with debugLevel still at 4 from the last row, where no numbered variant
        // printed, yet report is expected at DEBUG and criticalError at ERROR.
        EmailLogger.report("reported");
        EmailLogger.criticalError("critical");
        assertTrue(out.toString().contains("DEBUG reported"));
        assertTrue(out.toString().contains("ERROR critical"));
    }

    @Test
    public void requestTimeIsLoggedWithTheCounter() throws Exception {
        RequestTimeLogger.logTimes = true;
        // The line is expected as comma-led fields: a first value, the destination URL, the count
        // 17 taken from its reqtc parameter, the given label, a number, and a trailing comma.
        RequestTimeLogger.log(request("/cart?reqtc=17", new DateTime()), "checkout");
        String line = out.toString().trim();
        assertTrue(line, line.matches("DEBUG ,[^,]+,/cart\\?reqtc=17,17,checkout,\\d+,"));

        clear();
        // Without a reqtc parameter the count field is 0.
        RequestTimeLogger.log(request("/cart", new DateTime()), "view");
        assertTrue(out.toString(), out.toString().trim().matches("DEBUG ,[^,]+,/cart,0,view,\\d+,"));
    }

    @Test
    public void requestTimeNeedsDateTimeAndTheSetting() {
        RequestTimeLogger.logTimes = true;
        // A request without a start DateTime writes nothing, and neither does any request once
        // logTimes is off.
        RequestTimeLogger.log(request("/cart?reqtc=1", null), "no start");
        RequestTimeLogger.logTimes = false;
        RequestTimeLogger.log(request("/cart?reqtc=2", new DateTime()), "switched off");
        assertEquals("", out.toString());
    }

    /**
     * Builds a request whose getAttribute answers from the map; every other method returns null.
     */
    private static HttpServletRequest request(String destUrl, DateTime start) {
        final Map attributes = new HashMap();
        attributes.put(RequestTimeLogger.REQ_ATTR_DEST_URL, destUrl);
        attributes.put(RequestTimeLogger.REQ_ATTR_DATE_TIME, start);
        return (HttpServletRequest) Proxy.newProxyInstance(LogTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class},
                (proxy, method, args) -> method.getName().equals("getAttribute") ? attributes.get(args[0]) : null);
    }
}
