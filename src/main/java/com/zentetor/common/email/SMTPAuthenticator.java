package com.zentetor.common.email;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * SMTPAuthenticator
 *
 * Class that sets authentication for SMTP servers consulted during email delivery.
 *
 */
class SMTPAuthenticator extends Authenticator {

    String uname;
    String pwd;

    public SMTPAuthenticator(String uname, String pwd) {
        this.uname = uname;
        this.pwd = pwd;
    }

    /**
     * JavaMail asks for this when connecting with mail.smtp.auth set. The same credentials are
     * returned every time.
     */
    public PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(uname, pwd);
    }

}
