/*
 * Starts the web app from src/main/webapp in an embedded Jetty on a free port, with two extra test
 * servlets, and points the ExampleHttpSend handler at that server. The tests then drive it two
 * ways: through the messaging client and handler classes, and through raw HTTP form posts made by
 * post and request. post and request share the static base URL, and the login tests share the
 * default CookieHandler, which each of them replaces so no session carries over from another test.
 */
package com.zentetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentetor.common.login.LoginHandler;
import com.zentetor.common.messaging.FrysMessageParser;
import com.zentetor.common.messaging.FrysMessagingClient;
import com.zentetor.common.messaging.FrysXMLMessageCreator;
import com.zentetor.common.messaging.impl.FrysHttpMessageHandler;
import com.zentetor.common.messaging.impl.FrysMsgException;
import com.zentetor.common.messaging.impl.FrysServiceType;
import com.zentetor.common.messaging.impl.FrysServicesFactory;
import com.zentetor.example.ExampleDetail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The web app of src/main/webapp in an embedded Jetty, and the HTTP client that calls it. */
public class WebAppTest {

    /**
     * Class name passed wherever a message detail class is expected, so every message in these
     * tests carries an ExampleDetail.
     */
    private static final String DETAIL = ExampleDetail.class.getName();
    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets Jetty pick any free port; the real one is read back once the server has
        // started.
        server = new Server(0);
        WebAppContext webApp = new WebAppContext("src/main/webapp", "/");
        // stands for a page that sends the user to the login with a destination in the session
        webApp.addServlet(new ServletHolder(new HttpServlet() {
            protected void doGet(HttpServletRequest req, HttpServletResponse res) {
                // Stores the "to" parameter under the login handler's destination key in a new or
                // existing session, which is what the redirect test needs before it logs in.
                req.getSession(true).setAttribute(LoginHandler.SESSION_FONS_DEST_URL, req.getParameter("to"));
            }
        }), "/dest");
        // stands for a service that answers later than the request timeout
        webApp.addServlet(new ServletHolder(new HttpServlet() {
            protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
                try {
                    // Sleeps well past the 300 set in configuredRequestTimeoutApplies, so only a
                    // working timeout keeps that test under 2500 ms.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                // Echoes the posted frysmsg parameter, which would be a valid reply if it arrived
                // in time.
                res.getWriter().print(req.getParameter("frysmsg"));
            }
        }), "/slow");
        server.setHandler(webApp);
        server.start();
        // Built only after start, because the connector's local port is not known before then.
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        // Points the configured ExampleHttpSend handler at this test server, so the client tests
        // reach the embedded app instead of the configured host.
        FrysServicesFactory.getInstance().getMessageHandler("ExampleHttpSend").getServiceType().setHttpHostServer(base);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void clientGetsTheProcessorsReply() throws Exception {
        ExampleDetail reply = (ExampleDetail) FrysMessagingClient.getInstance()
                .processMessage("ExampleHttpSend", new ExampleDetail("k1", "world"), "test-client", "shop-9");
        assertEquals("k1", reply.getKey());
        // The reply text carries the detail's text, the client id given as the third argument and
        // the host localhost.
        assertEquals("Hello world, from test-client at localhost", reply.getText());

        // the message goes out unwrapped, and the web app's HTTP_LISTEN entry reads wrapped messages only
        assertNull(FrysMessagingClient.getInstance()
                .processUnwrappedMessage("ExampleHttpSend", new ExampleDetail("k2", "again"), "other-client", "shop-9"));
    }

    @Test
    public void configuredRequestTimeoutApplies() throws Exception {
        // Builds a service type by hand instead of reading it from config, so the shared
        // ExampleHttpSend entry keeps its own URL and flags.
        FrysServiceType slow = new FrysServiceType();
        slow.setId("Slow");
        slow.setHttpHostServer(base);
        slow.setHttpRequestUrl("/slow");
        slow.setSendClassName(DETAIL);
        slow.setResponseClassName(DETAIL);
        // Sends the detail unwrapped, so the echoing servlet's answer is plain detail XML.
        slow.setWrappedInFrysMsgFlag("false");
        FrysHttpMessageHandler handler = new FrysHttpMessageHandler();
        handler.setServiceType(slow);
        // A static setting, so it is put back to "10000" in finally; otherwise every later HTTP
        // send in the JVM would time out after 300.
        FrysHttpMessageHandler.fonsRequestTimeoutProp = "300";
        long start = System.currentTimeMillis();
        try {
            assertNull(handler.sendMessage(new ExampleDetail("k4", "late"), "c", "s"));
            assertTrue(System.currentTimeMillis() - start < 2500);
        } finally {
            FrysHttpMessageHandler.fonsRequestTimeoutProp = "10000";
        }
    }

    @Test
    public void clientBranches() throws Exception {
        try {
            // A null detail must end in FrysMsgException; reaching fail means no exception came.
            FrysMessagingClient.getInstance().processMessage("ExampleHttpSend", null, "c", "s");
            fail();
        } catch (FrysMsgException expected) {
        }
        // An unknown handler id gives null instead of an exception.
        assertNull(FrysMessagingClient.getInstance().processMessage("NoSuchHandler", new ExampleDetail("k", "t"), "c", "s"));
    }

    @Test
    public void serviceAnswersWithWrappedXml() throws Exception {
        // Empty receiver host, shop and guid; the reply's receiver shop is checked below to be the
        // sender's shop-a.
        String msg = FrysXMLMessageCreator.getXMLMessage(DETAIL, "host-a", "shop-a", "guid-a", "", "", "", new ExampleDetail("k3", "there"));
        // insrvid selects the service entry, and the message XML is URL-encoded because it holds
        // characters such as < and &.
        String body = request("POST", "/frysmsg", "insrvid=ExampleHttpSend&frysmsg=" + URLEncoder.encode(msg, "UTF-8"));
        FrysMessageParser parser = new FrysMessageParser(body, DETAIL);
        assertEquals("Hello there, from guid-a at host-a", ((ExampleDetail) parser.getMsgDetail()).getText());
        // The reply names NOC as its sender host while addressing the original sender's shop, so
        // the reply goes back to where the message came from.
        assertEquals("NOC", parser.getMsgSender().getHostName());
        assertEquals("shop-a", parser.getMsgReceiver().getShopName());

        // An unknown service id still answers 200, since request asserts that, but with an empty
        // body.
        assertEquals("", request("POST", "/frysmsg", "insrvid=Unknown&frysmsg=" + URLEncoder.encode(msg, "UTF-8")).trim());
        // a message that does not parse is an error, not an empty success
        assertEquals(500, post("/frysmsg", "insrvid=ExampleHttpSend&frysmsg=not+xml").getResponseCode());
    }

    @Test
    public void loginShowsTheConsoleAndKeepsTheUser() throws Exception {
        // A new CookieManager as the JVM default keeps the session cookie across the three
        // requests below and drops any from earlier tests.
        CookieHandler.setDefault(new CookieManager());
        // Without a logged-in session the login URL shows the form with its username field.
        assertTrue(request("GET", LoginHandler.LOGIN_URL, null).contains("name='jc_username'"));
        String page = request("POST", LoginHandler.LOGIN_URL, "jc_username=frjc&jc_password=PASSWORD_PLACEHOLDER");
        assertTrue(page, page.contains("Please select Application"));
        // validateUser holds on the session's next request
        assertTrue(request("GET", LoginHandler.LOGIN_URL, null).contains("Please select Application"));
    }

    @Test
    public void loginRedirectsToTheSessionsDestination() throws Exception {
        CookieManager cookies = new CookieManager();
        CookieHandler.setDefault(cookies);
        // Opens a session whose destination is /reports before the login happens.
        request("GET", "/dest?to=/reports", null);
        // Takes the first stored cookie as the session cookie, assuming it is the only one this
        // fresh manager holds.
        HttpCookie before = cookies.getCookieStore().getCookies().get(0);
        HttpURLConnection conn = post(LoginHandler.LOGIN_URL, "jc_username=frjc&jc_password=PASSWORD_PLACEHOLDER");
        // post leaves redirects unfollowed, so the 302 and its Location header can be checked
        // directly.
        assertEquals(302, conn.getResponseCode());
        assertTrue(conn.getHeaderField("Location").endsWith("/reports"));
        // the session keeps its destination under a new id
        assertNotEquals(before.getValue(), cookies.getCookieStore().getCookies().get(0).getValue());
    }

    @Test
    public void wrongOrMissingCredentialsShowTheForm() throws Exception {
        CookieHandler.setDefault(new CookieManager());
        // A wrong password shows the form again with an error message, not a 302.
        String page = request("POST", LoginHandler.LOGIN_URL, "jc_username=frjc&jc_password=wrong");
        assertTrue(page.contains("name='jc_password'") && page.contains("was incorrect"));
        // No password at all, and then a plain GET in the same fresh session, both still show the
        // form.
        assertTrue(request("POST", LoginHandler.LOGIN_URL, "jc_username=frjc").contains("name='jc_password'"));
        assertTrue(request("GET", LoginHandler.LOGIN_URL, null).contains("name='jc_password'"));
    }

    /**
     * Opens a connection to base plus path; a non-null form is written as a URL-encoded body,
     * which turns the request into a POST, while a null form leaves it a GET.
     */
    private static HttpURLConnection post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setInstanceFollowRedirects(false);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        return conn;
    }

    /**
     * The method argument only decides whether the form is sent; the response must be 200, and the
     * whole body is then read and decoded as UTF-8.
     */
    private static String request(String method, String path, String form) throws Exception {
        HttpURLConnection conn = post(path, "POST".equals(method) ? form : null);
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0;) {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }
}
