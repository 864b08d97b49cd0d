package com.zentetor.common.email;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Basic class to send email.
 * 
 * <p>
 * Functionality of Email Sender
 * <li>To send the email</li>
 * </p>
 * 
 *
 */
public class EmailSender {

    /**
     * Default Constructor
     */
    public EmailSender() {
    }

    /**
     * Method to send an email.
     *
     * @param session - An email session
     * @param alertList - Comma delimited list of users to receive email
     * @param strSubject - The subject
     * @param msgText - The text to send
     * @param source - Who email came from
     *
     * @return true if the message was sent, false otherwise
     */
    public boolean sendMail(Session session, String alertList, String strSubject, String msgText, String source) throws MessagingException {
        // The array stays null when alertList has no tokens. Empty entries such as ",," are
        // skipped by StringTokenizer, and a null alertList throws NullPointerException here.
        // Get array of users to send alerts to
        Address[] alertAddresses = null;
        Vector alertAddressList = new Vector();

        StringTokenizer st = new StringTokenizer(alertList, ",");

        while (st.hasMoreTokens()) {
            // This parse is outside the try, so an unparseable recipient throws AddressException
            // to the caller instead of returning false.
            alertAddressList.addElement(new InternetAddress(st.nextToken()));
            // The array is rebuilt from the vector on each token. After the loop it holds every
            // recipient in list order.
            alertAddresses = new Address[alertAddressList.size()];

            for (int j = 0; j < alertAddressList.size(); j++) {
                alertAddresses[j] = (Address) alertAddressList.elementAt(j);
            }
        }

        // Only failures from here on are caught and turned into a false return.
        try {
            // create a message with the session
            Message msg = new MimeMessage(session);

            // An unparseable source address fails inside the try, so it returns false.
            InternetAddress addressFrom = new InternetAddress(source);

            // Assign message subject, from, recipient(s), and content
            msg.setSubject(strSubject);
            msg.setFrom(addressFrom);

            // With an empty alertList this passes null, and the message gets no TO header.
            msg.setRecipients(Message.RecipientType.TO, alertAddresses);

            msg.setSentDate(new Date());

            // Set the content type and description
            msg.setContent(msgText, "text/plain");

            System.out.println("***sending the message to " + alertAddresses);

            // Send the message
            Transport.send(msg);

        } catch (MessagingException e) {
            e.printStackTrace();
            Exception ex = null;

            // A send failure can chain the underlying cause as a next exception, so both traces
            // are printed.
            if ((ex = e.getNextException()) != null) {
                ex.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Method to send an email.
     *
     * @param recipientsList A comma separated list of recipients for this email message.
     * @param subject Email message's subject
     * @param contents Email message's content
     * @param from Email message's sender
     * @param smtpServer smtp server to send email through
     * @param SMTPAuthUser smtp user for authentication
     * @param SMTPAuthPwd smtp password for authentication
     *
     * @throws MessagingException     If error occures whie sending email.
     *
     */
    public static void postMail(String recipientsList, String subject, String contents, String from, String smtpServer, String SMTPAuthUser, String SMTPAuthPwd)
            throws MessagingException {

        boolean debug = false;

        Properties props = new Properties();
        props.put("mail.smtp.host", smtpServer);

        SMTPAuthenticator auth = null;

        // if sender's SMTP server needs authentication
        if ((SMTPAuthUser != null && SMTPAuthUser.trim().length() > 0) && SMTPAuthPwd != null) {
            props.put("mail.smtp.auth", "true");
            auth = new SMTPAuthenticator(SMTPAuthUser, SMTPAuthPwd);
        }

        // A session of its own, so the host and authenticator given here are the ones in effect.
        Session session = Session.getInstance(props, auth);
        session.setDebug(debug);

        Message msg = new MimeMessage(session);

        // From
        InternetAddress addressFrom = new InternetAddress(from);
        msg.setFrom(addressFrom);

        // To
        StringTokenizer st = new StringTokenizer(recipientsList, ",");
        // The array is sized from the token count before iterating, so every slot is filled. An
        // empty list gives a zero-length array.
        InternetAddress[] addressTo = new InternetAddress[st.countTokens()];
        int j = 0;

        while (st.hasMoreElements()) {
            String recipientsStr = st.nextToken();
            // A malformed recipient throws AddressException, and nothing is sent.
            InternetAddress addressRecipients = new InternetAddress(recipientsStr);
            addressTo[j] = addressRecipients;
            j++;
        }

        msg.setRecipients(Message.RecipientType.TO, addressTo);

        // Subject
        msg.setSubject(subject);

        // message body(contents)
        msg.setContent(contents, "text/plain");

        Transport.send(msg);
    }

    /**
     * Method to send an email.
     *
     * @param contents Email message's content
     * @param SMTPAuthUser smtp user for authentication
     * @param SMTPAuthPwd smtp password for authentication
     *
     * @throws MessagingException     If error occures whie sending email.
     *
     */
    public static void postMailWithUndeliveredToSMTPFrom(String recipientsList, String subject, String contents, String from, String smtpServer, String SMTPUndeliveredToAddress,
            String SMTPAuthUser, String SMTPAuthPwd) throws MessagingException {
        boolean debug = false;
        // We use smtpServer for SMTP notificaiton

        Properties props = new Properties();

        // mail.smtp.from sets the SMTP envelope sender, which receives bounces. The From header
        // still shows `from`.
        props.put("mail.smtp.host", smtpServer);
        // if mail is not delivered to recipients then it will be sent to the
        // address specified in this SMTP send-from account.
        props.put("mail.smtp.from", SMTPUndeliveredToAddress);

        SMTPAuthenticator auth = null;

        // if sender's SMTP server needs authentication
        if ((SMTPAuthUser != null && SMTPAuthUser.trim().length() > 0) && SMTPAuthPwd != null) {
            props.put("mail.smtp.auth", "true");
            auth = new SMTPAuthenticator(SMTPAuthUser, SMTPAuthPwd);
        }

        // A session of its own, as in postMail, so mail.smtp.from and the host always apply.
        Session session = Session.getInstance(props, auth);
        session.setDebug(debug);

        Message msg = new MimeMessage(session);

        // From
        InternetAddress addressFrom = new InternetAddress(from);
        msg.setFrom(addressFrom);

        // To

        StringTokenizer st = new StringTokenizer(recipientsList, ",");
        // The token count fixes the array size. Blank entries between commas are skipped and do
        // not leave null slots.
        InternetAddress[] addressTo = new InternetAddress[st.countTokens()];
        int j = 0;

        while (st.hasMoreElements()) {
            String recipientsStr = st.nextToken();
            InternetAddress addressRecipients = new InternetAddress(recipientsStr);
            addressTo[j] = addressRecipients;
            j++;
        }

        msg.setRecipients(Message.RecipientType.TO, addressTo);

        // Subject
        msg.setSubject(subject);

        // message body(contents)
        msg.setContent(contents, "text/plain");

        Transport.send(msg);
    }

    /**
     * Method to read the first message from the INBOX of a POP3 mailbox.
     *
     * @param popMailUser value of the mail.user property
     * @param popMailHost POP3 host
     * @param popMailLogin user name used to connect to the store
     * @param popMailPassword password used to connect to the store
     *
     * @return the first message of the INBOX
     * @throws MessagingException     If error occures while reading the mailbox.
     */
    public static Message[] getMessageFromInbox(String popMailUser, String popMailHost, String popMailLogin, String popMailPassword) throws MessagingException {
        Properties props = new Properties();
        props.put("mail.user", popMailUser);
        props.put("mail.host", popMailHost);
        props.put("mail.store.protocol", "pop3");
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.debug", "false");
        // A session of its own, so these POP3 properties are the ones in effect.
        Session session = Session.getInstance(props, null);
        Store mailStore = session.getStore();
        // The explicit host, login and password given here are used for this connection.
        mailStore.connect(popMailHost, popMailLogin, popMailPassword);
        try {
            System.out.println("**** MailStoreConnected:" + mailStore.isConnected());
            // POP3 keeps its messages in INBOX; its default (root) folder cannot be opened.
            Folder rootFolder = mailStore.getFolder("INBOX");
            rootFolder.open(Folder.READ_WRITE);

            // This returns a one-element array holding message number 1. An empty mailbox has no
            // message 1. The message is copied whole, so it can still be read once the folder and
            // the store are closed.
            Message[] messages = rootFolder.getMessages(1, 1);
            messages[0] = new MimeMessage((MimeMessage) messages[0]);
            rootFolder.close(false);
            return messages;
        } finally {
            mailStore.close();
        }
    }

}
