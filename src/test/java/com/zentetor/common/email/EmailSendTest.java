/*
 * Checks sendMail on the session from EmailSessionManager, and postMail without credentials,
 * against the local SMTP server. Each comma-separated recipient gets one delivered copy. A bad
 * sender address makes sendMail return false while a bad recipient throws AddressException, and a
 * failed postMail to a host without a server does not stop a later one.
 */
package com.zentetor.common.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** sendMail on EmailSessionManager's session (email.properties), and postMail without authentication. */
public class EmailSendTest extends MailServerTest {

    @Test
    public void sendMailDeliversToEachRecipient() throws Exception {
        Session session = EmailSessionManager.getSessionManager().getSession();
        // sendMail takes the recipients as one comma-separated string and is expected to return
        // true once the message is sent.
        assertTrue(new EmailSender().sendMail(session, "a@example.test,b@example.test", "Order", "shipped", "shop@example.test"));
        assertTrue(mail.waitForIncomingEmail(5000, 2));
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals("Order", received[0].getSubject());
        assertEquals("shop@example.test", received[0].getFrom()[0].toString());
        // one delivery a recipient
        assertEquals(2, received.length);
        // Each copy carries the whole recipient list in a single To header, joined with ", ".
        assertEquals("a@example.test, b@example.test", received[1].getHeader("To", ","));
    }

    @Test
    public void badAddresses() throws Exception {
        Session session = EmailSessionManager.getSessionManager().getSession();
        // A sender that cannot be parsed is expected to make sendMail report false rather than
        // throw.
        assertFalse(new EmailSender().sendMail(session, "a@example.test", "s", "t", "broken <address"));
        try {
            // A bad recipient, unlike a bad sender, is expected to surface as an AddressException.
            new EmailSender().sendMail(session, "a@example.test,broken <address", "s", "t", "shop@example.test");
            fail();
        } catch (AddressException expected) {
        }
        // Neither call delivers anything, not even to the valid first recipient.
        assertEquals(0, mail.getReceivedMessages().length);
    }

    @Test
    public void postMailDeliversWithoutAuthentication() throws Exception {
        // an earlier call through a host where no server listens leaves no trace
        try {
            EmailSender.postMail("c@example.test", "Alert", "disk full", "ops@example.test", "127.0.0.2", "", null);
            fail();
        } catch (MessagingException expected) {
        }
        EmailSender.postMail("c@example.test,d@example.test,e@example.test", "Alert", "disk full", "ops@example.test", "127.0.0.1", "", null);
        assertTrue(mail.waitForIncomingEmail(5000, 3));
        assertEquals(3, mail.getReceivedMessages().length);
        // Three recipients give three copies; the third holds the body, compared after trimming
        // any line ending.
        assertEquals("disk full", ((String) mail.getReceivedMessages()[2].getContent()).trim());
    }
}
