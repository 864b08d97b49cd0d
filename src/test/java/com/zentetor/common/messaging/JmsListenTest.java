/*
 * Drives the JMS_LISTEN entry started by FrysServicesFactory: a wrapped message sent through
 * FrysMessagingClient reaches ExampleProcessor, and an unwrapped one lands on the dead-letter
 * queue instead. Destroying the factory stops further deliveries. The tests share the static
 * ExampleProcessor.received list and the factory, so they run in name order: the failing message
 * is checked while the list is still empty, and destroy comes last.
 */
package com.zentetor.common.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zentetor.common.messaging.impl.FrysServicesFactory;
import com.zentetor.example.ExampleDetail;
import com.zentetor.example.ExampleProcessor;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The JMS_LISTEN entry of the shipped FrysServicesConfig.xml, started by FrysServicesFactory. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JmsListenTest {

    @Test
    public void aMessageThatFailsIsSetAside() throws Exception {
        // Getting the instance starts the configured services, the listener among them.
        FrysServicesFactory.getInstance();
        InitialContext jndi = new InitialContext();
        Connection conn = ((ConnectionFactory) jndi.lookup("ConnectionFactory")).createConnection();
        try {
            conn.start();
            // The "dynamicQueues/" prefix lets the JNDI context hand out a queue by its name;
            // messages the listener cannot process are expected to land there.
            Queue deadLetters = (Queue) jndi.lookup("dynamicQueues/ActiveMQ.DLQ");
            // the listener reads wrapped messages only
            FrysMessagingClient.getInstance().processUnwrappedMessage("ExampleJmsSend", new ExampleDetail("k-8", "bad"), "source-2", "store-1");
            // Waits up to 20 seconds for the rejected message.
            assertNotNull(conn.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(deadLetters).receive(20000));
            // The failed message never reached the processor.
            assertEquals(0, ExampleProcessor.received.size());
        } finally {
            conn.close();
        }
    }

    @Test
    public void listenerHandsTheMessageToTheProcessor() throws Exception {
        FrysServicesFactory.getInstance();
        FrysMessagingClient.getInstance().processMessage("ExampleJmsSend", new ExampleDetail("k-7", "listen"), "source-2", "store-1");
        // Polls every 100 ms for up to 100 rounds, about 10 seconds, until the processor has
        // recorded the message.
        for (int i = 0; i < 100 && ExampleProcessor.received.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, ExampleProcessor.received.size());
        ExampleDetail detail = (ExampleDetail) ExampleProcessor.received.get(0);
        assertEquals("k-7", detail.getKey());
        assertEquals("listen", detail.getText());
    }

    @Test
    public void theFactorysDestroyStopsTheListener() throws Exception {
        // The count before destroy; any change after it would mean a listener still took a
        // message.
        int seen = ExampleProcessor.received.size();
        FrysServicesFactory.getInstance().destroy();
        FrysMessagingClient.getInstance().processMessage("ExampleJmsSend", new ExampleDetail("k-9", "after"), "source-2", "store-1");
        // One second is allowed for a listener that is still running to pick the message up.
        Thread.sleep(1000);
        assertEquals(seen, ExampleProcessor.received.size());
    }
}
