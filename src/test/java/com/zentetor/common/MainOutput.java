/*
 * Runs a Runnable with System.out redirected into an in-memory buffer and returns the text it
 * printed.
 */
package com.zentetor.common;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What a command-line main prints to System.out. */
public class MainOutput {

    public static String of(Runnable main) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            main.run();
        } finally {
            // Restored in finally, so a main that throws still leaves later tests printing to the
            // real console.
            System.setOut(old);
        }
        return out.toString();
    }
}
