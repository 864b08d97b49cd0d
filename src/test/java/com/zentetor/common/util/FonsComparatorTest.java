/*
 * Sorts a fixed list of items through FonsComparator by each of two fields and in both directions,
 * and checks that objects lacking FonsComparatorInterface are refused with ClassCastException.
 */
package com.zentetor.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class FonsComparatorTest {

    static class Item implements FonsComparatorInterface {
        String name;
        Integer size;

        Item(String name, Integer size) {
            this.name = name;
            this.size = size;
        }

        /**
         * Asking for size returns the Integer size; any other field name returns the name.
         */
        public Object getComparisonValue(String field) {
            return "size".equals(field) ? (Object) size : name;
        }

        public String toString() {
            return name;
        }
    }

    /**
     * One name and one size are null, so each sort also shows where nulls land; JUnit builds a new
     * list for each test.
     */
    private final List items = new ArrayList(Arrays.asList(
            new Item("pear", 3), new Item(null, 1), new Item("apple", null), new Item("fig", 2)));

    @After
    public void resetDirection() {
        // Setting ascending on a fresh comparator only restores later tests if the direction
        // outlives the instance that set it.
        new FonsComparator("name").setSortDirection(FonsComparator.ASCENDING);
    }

    @Test
    public void sortsByTheNamedFieldWithNullsFirst() {
        Collections.sort(items, new FonsComparator("name"));
        assertEquals("[null, apple, fig, pear]", items.toString());
        Collections.sort(items, new FonsComparator("size"));
        assertEquals("[apple, null, fig, pear]", items.toString());
    }

    @Test
    public void descendingReverses() {
        FonsComparator byName = new FonsComparator("name");
        byName.setSortDirection(FonsComparator.DESCENDING);
        Collections.sort(items, byName);
        assertEquals("[pear, fig, apple, null]", items.toString());
    }

    @Test
    public void objectsWithoutTheInterfaceAreRefused() {
        FonsComparator byName = new FonsComparator("name");
        try {
            byName.compare("a", "b");
            fail();
        } catch (ClassCastException expected) {
        }
        try {
            // A null second argument is also refused with ClassCastException instead of being
            // sorted first.
            byName.compare(new Item("a", 1), null);
            fail();
        } catch (ClassCastException expected) {
        }
    }
}
