package com.zentetor.common.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;

import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.Test;

/**
 * postMail with SMTP authentication. JavaMail's default session then holds an authenticator, and
 * GreenMail, which takes the default session without one, would be refused it: so GreenMail runs
 * here in a class loader of its own, with its own JavaMail.
 */
public class EmailAuthTest {

    @Test
    public void postMailDeliversWithUserAndPassword() throws Exception {
        ClassLoader own = new URLClassLoader(new URL[] {jar(GreenMail.class), jar(Session.class), jar(org.slf4j.Logger.class),
            jar(Class.forName("javax.activation.DataHandler"))}, null);
        Class<?> setupClass = own.loadClass("com.icegreen.greenmail.util.ServerSetup");
        Object setups = Array.newInstance(setupClass, 2);
        Array.set(setups, 0, setupClass.getConstructor(int.class, String.class, String.class).newInstance(25, "127.0.0.1", "smtp"));
        Array.set(setups, 1, setupClass.getConstructor(int.class, String.class, String.class).newInstance(110, "127.0.0.1", "pop3"));
        Class<?> greenMailClass = own.loadClass(GreenMail.class.getName());
        Object mail = greenMailClass.getConstructor(setups.getClass()).newInstance(setups);
        greenMailClass.getMethod("setUser", String.class, String.class, String.class).invoke(mail, "mailer@example.test", "mailer", "secret");
        greenMailClass.getMethod("start").invoke(mail);
        try {
            EmailSender.postMail("c@example.test,d@example.test", "Report", "attached", "mailer@example.test", "127.0.0.1", "mailer", "secret");
            assertEquals(true, greenMailClass.getMethod("waitForIncomingEmail", long.class, int.class).invoke(mail, 5000L, 2));

            // GreenMail makes a POP3 user of each recipient, its address as login and password
            Store store = Session.getInstance(new Properties()).getStore("pop3");
            store.connect("127.0.0.1", 110, "d@example.test", "d@example.test");
            Folder inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            assertEquals("Report", inbox.getMessage(1).getSubject());
            assertTrue(inbox.getMessage(1).getFrom()[0].toString().equals("mailer@example.test"));
            store.close();
        } finally {
            greenMailClass.getMethod("stop").invoke(mail);
        }
    }

    private static URL jar(Class<?> cls) {
        return cls.getProtectionDomain().getCodeSource().getLocation();
    }
}
