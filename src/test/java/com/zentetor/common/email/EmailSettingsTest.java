/*
 * Points the config folder at an empty temporary directory, where email.properties is absent, and
 * expects asking EmailSessionManager for its session to fail with IllegalStateException.
 */
package com.zentetor.common.email;

import static org.junit.Assert.fail;

import java.nio.file.Files;

import org.junit.Test;

/** EmailSessionManager without email.properties in the config folder. */
public class EmailSettingsTest {

    @Test
    public void noManagerWithoutItsSettings() throws Exception {
        System.setProperty("outpost.properties.path", Files.createTempDirectory("nomail").toString());
        try {
            EmailSessionManager.getSessionManager().getSession();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
