/*
 * Writes lists and iterators to a file through FonsFile, sorted or not, and reads them back with
 * getLines. Each entry is written followed by a carriage return. main is expected to write a fixed
 * sample, sorted, to the file named by its first argument.
 */
package com.zentetor.common.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FonsFileTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own temporary directory.
     */
    private final File dir = tempDir();

    /**
     * A field initializer of a class with only the default constructor cannot throw a checked
     * exception, so the exception is wrapped.
     */
    private static File tempDir() {
        try {
            return Files.createTempDirectory("fonsfile").toFile();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void listsWrittenAndReadBack() throws Exception {
        String name = new File(dir, "list.txt").getPath();
        List list = new ArrayList(Arrays.asList("pear", "Apple", "fig"));
        FonsFile.writeList(list, name, false);
        assertEquals("pear\rApple\rfig\r", new String(Files.readAllBytes(new File(name).toPath())));
        assertEquals(Arrays.asList("pear", "Apple", "fig"), FonsFile.getLines(name));

        FonsFile.writeList(list, name, true);
        // Sorting is case-sensitive: "Apple" comes before "fig" and "pear" because capital letters
        // order before small ones.
        assertEquals(Arrays.asList("Apple", "fig", "pear"), FonsFile.getLines(name));

        FonsFile.writeIterator(Arrays.asList("b", "a").iterator(), name, true);
        assertEquals(Arrays.asList("a", "b"), FonsFile.getLines(name));
        FonsFile.writeIterator(Arrays.asList("b", "a").iterator(), name, false);
        assertEquals(Arrays.asList("b", "a"), FonsFile.getLines(name));
    }

    @Test
    public void mainWritesTheSortedSample() throws Exception {
        String name = new File(dir, "sample.txt").getPath();
        FonsFile.main(new String[] {name});
        // Entries keep their trailing spaces, and the capitalized words sort before "are ".
        assertEquals(Arrays.asList("Hello ", "How ", "You", "are "), FonsFile.getLines(name));
    }
}
