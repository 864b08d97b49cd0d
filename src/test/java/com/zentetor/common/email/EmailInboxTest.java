/*
 * Puts two messages straight into a user's mailbox, then calls getMessageFromInbox with that
 * user's login. Only the first message is expected back, with its subject and text still readable.
 */
package com.zentetor.common.email;

import static org.junit.Assert.assertEquals;

import com.icegreen.greenmail.user.GreenMailUser;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** getMessageFromInbox; the message it returns can be read after it has closed the mailbox. */
public class EmailInboxTest extends MailServerTest {

    @Test
    public void readsTheFirstMessageOfTheMailbox() throws Exception {
        GreenMailUser user = mail.setUser("reader@example.test", "reader", "secret");
        user.deliver(message("first", "hello reader"));
        user.deliver(message("second", "again"));

        Message[] messages = EmailSender.getMessageFromInbox("reader", "127.0.0.1", "reader", "secret");
        assertEquals(1, messages.length);
        assertEquals("first", messages[0].getSubject());
        // trim drops any line ending the text gains in transport before the comparison.
        assertEquals("hello reader", ((String) messages[0].getContent()).trim());
    }

    /**
     * Only builds the message on a session from empty properties; delivery is left to the caller.
     */
    private static MimeMessage message(String subject, String text) throws Exception {
        MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
        msg.setFrom("shop@example.test");
        msg.setRecipients(Message.RecipientType.TO, "reader@example.test");
        msg.setSubject(subject);
        msg.setText(text);
        return msg;
    }
}
