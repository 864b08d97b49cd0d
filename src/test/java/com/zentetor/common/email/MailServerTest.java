package com.zentetor.common.email;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;

/** Starts GreenMail, the stand-in for the SMTP (port 25) and POP3 (port 110) servers, on 127.0.0.1. */
public abstract class MailServerTest {

    protected GreenMail mail;

    @Before
    public void startMailServer() {
        mail = new GreenMail(new ServerSetup[] {
            new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP),
            new ServerSetup(110, "127.0.0.1", ServerSetup.PROTOCOL_POP3)});
        mail.start();
    }

    @After
    public void stopMailServer() {
        mail.stop();
    }
}
