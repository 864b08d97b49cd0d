/*
 * Sends through the JMS_SEND entry and reads the message back with a plain JMS consumer on the
 * queue found in JNDI. A wrapped message carries the filter, key and service id as string
 * properties, and its body is turned back into the detail and sender by FrysMessageParser. An
 * unwrapped one carries the detail's XML alone, and a detail that does not implement
 * FrysMessageIntf is refused with FrysMsgException.
 */
package com.zentetor.common.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zentetor.common.messaging.impl.FrysMsgException;
import com.zentetor.common.messaging.impl.FrysServicesFactory;
import com.zentetor.example.ExampleDetail;

import javax.jms.ConnectionFactory;
import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;

import org.junit.Test;

/** The JMS_SEND entry of the shipped FrysServicesConfig.xml, read back by a plain consumer. */
public class JmsSendTest {

    @Test
    public void sendPutsTheMessageOnTheQueue() throws Exception {
        // the JMS_LISTEN entry on the same queue would take the message first
        FrysServicesFactory.getInstance().getMessageHandler("ExampleJmsListen").stopService();

        // an open connection keeps the in-JVM broker, and so the queue, alive
        InitialContext jndi = new InitialContext();
        Connection conn = ((ConnectionFactory) jndi.lookup("ConnectionFactory")).createConnection();
        try {
            conn.start();
            Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The consumer exists before the send so the message has a receiver waiting.
            MessageConsumer consumer = session.createConsumer((Queue) jndi.lookup("dynamicQueues/example.queue"));
            // The arguments are the service id, the detail, a sender id and a filter value; a
            // successful send is expected to return 1.
            Object sent = FrysMessagingClient.getInstance().processMessage("ExampleJmsSend", new ExampleDetail("k-42", "to the queue"), "source-1", "store-7");
            assertEquals(1, sent);
            TextMessage message = (TextMessage) consumer.receive(10000);
            // The last argument of processMessage becomes the JMS_FILTER property and the detail's
            // key becomes JMS_KEY_FILTER, so consumers can select on either.
            assertEquals("store-7", message.getStringProperty(FrysMessagingClient.JMS_FILTER));
            assertEquals("k-42", message.getStringProperty(FrysMessagingClient.JMS_KEY_FILTER));
            assertEquals("ExampleJmsSend", message.getStringProperty("SERVICE_ID"));
            // The parser needs the detail's class name to rebuild the detail from the text.
            FrysMessageParser parser = new FrysMessageParser(message.getText(), ExampleDetail.class.getName());
            assertEquals("to the queue", ((ExampleDetail) parser.getMsgDetail()).getText());
            // The third argument of processMessage comes back as the sender's guid.
            assertEquals("source-1", parser.getMsgSender().getGuid());

            FrysMessagingClient.getInstance().processUnwrappedMessage("ExampleJmsSend", new ExampleDetail("k-43", "raw"), "source-1", "store-7");
            String raw = ((TextMessage) consumer.receive(10000)).getText();
            // The raw body holds the detail element but no frys-message wrapper.
            assertTrue(raw, raw.contains("<example-detail>") && !raw.contains("frys-message"));
        } finally {
            conn.close();
        }
    }

    @Test
    public void aDetailWithoutFrysMessageIntfIsRefused() throws Exception {
        try {
            // A plain String is passed as the detail.
            FrysMessagingClient.getInstance().processMessage("ExampleJmsSend", "just a string", "source-1", "store-7");
            fail();
        } catch (FrysMsgException expected) {
        }
    }
}
