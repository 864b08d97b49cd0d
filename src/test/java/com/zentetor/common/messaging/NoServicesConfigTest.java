/*
 * Points the config folder at an empty temporary directory so FrysServicesConfig.xml cannot be
 * read. The factory is then expected to return null for the handler, and processMessage to return
 * null instead of throwing.
 */
package com.zentetor.common.messaging;

import static org.junit.Assert.assertNull;

import com.zentetor.common.messaging.impl.FrysServicesFactory;
import com.zentetor.example.ExampleDetail;

import java.nio.file.Files;

import org.junit.Test;

/** FrysServicesFactory when FrysServicesConfig.xml cannot be read. */
public class NoServicesConfigTest {

    @Test
    public void everyLookupGivesNull() throws Exception {
        System.setProperty("outpost.properties.path", Files.createTempDirectory("noconfig").toString());
        assertNull(FrysServicesFactory.getInstance().getMessageHandler("ExampleHttpSend"));
        assertNull(FrysMessagingClient.getInstance().processMessage("ExampleHttpSend", new ExampleDetail("k", "t"), "c", "s"));
    }
}
