/*
 * Sends one plain postMail and then one postMailWithUndeliveredToSMTPFrom to two recipients, three
 * deliveries in all. The later mail is expected to carry the undelivered-to address as its
 * envelope sender in Return-Path, while its From header stays the given sender.
 */
package com.zentetor.common.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** postMailWithUndeliveredToSMTPFrom, after a postMail without an undelivered-to address. */
public class EmailUndeliveredToTest extends MailServerTest {

    @Test
    public void envelopeSenderIsTheUndeliveredToAddress() throws Exception {
        // A null user and password send without authentication.
        EmailSender.postMail("e@example.test", "Earlier", "sent first", "shop@example.test", "127.0.0.1", null, null);
        EmailSender.postMailWithUndeliveredToSMTPFrom("c@example.test,d@example.test", "Invoice", "due", "shop@example.test", "127.0.0.1",
                "bounces@example.test", null, null);
        assertTrue(mail.waitForIncomingEmail(5000, 3));
        MimeMessage received = mail.getReceivedMessagesForDomain("c@example.test")[0];
        assertEquals("<bounces@example.test>", received.getHeader("Return-Path")[0]);
        assertEquals("shop@example.test", received.getFrom()[0].toString());
    }
}
