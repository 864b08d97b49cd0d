/*
 * Checks StringUtil's tokenizing, file-URL building and Lucene escaping against fixed inputs, each
 * assertion stating one expected result.
 */
package com.zentetor.common.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void tokensAndFileUrl() {
        // With no delimiter argument the comma splits, and the empty token between the two commas
        // is dropped, leaving three items.
        assertEquals(Arrays.asList("a", "b", "c"), StringUtil.StrTokToArrList("a,b,,c"));
        assertEquals(Arrays.asList("a", "b", "c"), StringUtil.StrTokToArrList("a b;c", " ;"));
        assertEquals(0, StringUtil.StrTokToArrList("").size());
        assertEquals("file://C:/dir/file.txt", StringUtil.getFileURL("C:\\dir\\file.txt"));
        assertEquals("file:///tmp/x", StringUtil.getFileURL("/tmp/x"));
    }

    @Test
    public void everyLuceneSpecialCharIsEscaped() {
        // The backslash is listed with the others, so each character, the backslash included, is
        // expected with exactly one escaping backslash before it.
        String specials = "\\+-&|!(){}[]^\"~*?:";
        StringBuilder escaped = new StringBuilder();
        for (char c : specials.toCharArray()) {
            escaped.append('\\').append(c);
        }
        assertEquals(escaped.toString(), StringUtil.encodeLuceneEscapeChars(specials));
        assertEquals("title\\: a\\+b \\(new\\)", StringUtil.encodeLuceneEscapeChars("title: a+b (new)"));
        assertEquals("\\?", StringUtil.encodeLuceneEscapeChars("?"));
        assertEquals("plain", StringUtil.encodeLuceneEscapeChars("plain"));
        assertEquals("", StringUtil.encodeLuceneEscapeChars(""));
        assertNull(StringUtil.encodeLuceneEscapeChars(null));
    }
}
