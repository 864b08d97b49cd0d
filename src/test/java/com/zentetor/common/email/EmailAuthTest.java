/*
 * Sends one mail to two recipients through postMail with a user name and password known to the
 * SMTP server. It then logs in to one recipient's POP3 mailbox and expects the subject and sender
 * that were given to postMail.
 */
package com.zentetor.common.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.Test;

/** postMail with SMTP authentication. */
public class EmailAuthTest extends MailServerTest {

    @Test
    public void postMailDeliversWithUserAndPassword() throws Exception {
        mail.setUser("mailer@example.test", "mailer", "secret");
        EmailSender.postMail("c@example.test,d@example.test", "Report", "attached", "mailer@example.test", "127.0.0.1", "mailer", "secret");
        // Waits up to 5000 ms for two deliveries, one per comma-separated recipient.
        assertTrue(mail.waitForIncomingEmail(5000, 2));

        // GreenMail makes a POP3 user of each recipient, its address as login and password
        Store store = Session.getInstance(new Properties()).getStore("pop3");
        store.connect("127.0.0.1", 110, "d@example.test", "d@example.test");
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        assertEquals("Report", inbox.getMessage(1).getSubject());
        assertTrue(inbox.getMessage(1).getFrom()[0].toString().equals("mailer@example.test"));
        store.close();
    }
}
