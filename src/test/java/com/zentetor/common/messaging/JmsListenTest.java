package com.zentetor.common.messaging;

import static org.junit.Assert.assertEquals;

import com.zentetor.common.messaging.impl.FrysServicesFactory;
import com.zentetor.example.ExampleDetail;
import com.zentetor.example.ExampleProcessor;

import org.junit.Test;

/** The JMS_LISTEN entry of the shipped FrysServicesConfig.xml, started by FrysServicesFactory. */
public class JmsListenTest {

    @Test
    public void listenerHandsTheMessageToTheProcessor() throws Exception {
        FrysServicesFactory.getInstance();
        FrysMessagingClient.getInstance().processMessage("ExampleJmsSend", new ExampleDetail("k-7", "listen"), "source-2", "store-1");
        for (int i = 0; i < 100 && ExampleProcessor.received.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, ExampleProcessor.received.size());
        ExampleDetail detail = (ExampleDetail) ExampleProcessor.received.get(0);
        assertEquals("k-7", detail.getKey());
        assertEquals("listen", detail.getText());
    }
}
