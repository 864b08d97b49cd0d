/*
 * Writes a login.properties holding one user=password line into a temporary config folder and
 * expects UserManager to accept that pair. A password that differs only in case, and a user
 * missing from the file, are both refused.
 */
package com.zentetor.common.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

/** UserManager takes its users from login.properties of the config folder. */
public class LoginSettingsTest {

    @Test
    public void usersComeFromTheSettings() throws Exception {
        File dir = Files.createTempDirectory("login").toFile();
        Files.write(new File(dir, "login.properties").toPath(), Collections.singletonList("alice=secret"));
        System.setProperty("outpost.properties.path", dir.getPath());
        assertTrue(UserManager.getInstance().authenticateUser("alice", "secret"));
        assertFalse(UserManager.getInstance().authenticateUser("alice", "Secret"));
        assertFalse(UserManager.getInstance().authenticateUser("frjc", "PASSWORD_PLACEHOLDER"));
    }
}
