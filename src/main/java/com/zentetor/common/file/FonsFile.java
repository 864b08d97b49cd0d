package com.zentetor.common.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * My own static class to do some file ops.
 * 
 * <p>
 * Functionality of FONS File
 * <li>The Fons File class returns an array list of values from an input buffered reader</li>
 * </p>
 * 
 */
public class FonsFile {

    /**
     * Given a file name get and return an array list of all lines in file
     */
    public static ArrayList getLines(String fileName) throws IOException {
        // readLine strips "\n", "\r" and "\r\n", so the list entries carry no line terminators.
        ArrayList ret = new ArrayList();

        FileReader fileReader = new FileReader(fileName);
        BufferedReader line_in = new BufferedReader(fileReader);
        // Read line by line adding values to the array
        String inl;
        while ((inl = line_in.readLine()) != null) {
            ret.add(inl);
        }
        fileReader.close();
        line_in.close();
        fileReader = null;
        line_in = null;
        return ret;
    }

    /**
     * Given a list and a file name create a line separated file of this list.
     */
    public static void writeList(List list, String fileName, boolean sort) throws IOException {
        FileWriter out = null;
        File f = new File(fileName);
        // An existing file is kept here, but FileWriter below truncates it anyway.
        f.createNewFile();
        out = new FileWriter(f);
        if (sort) {
            // The caller's list is sorted in place, by toString.
            Collections.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            });
        }
        for (int i = 0; i < list.size(); i++) {
            // Every element must be a String or this throws ClassCastException. Each line ends
            // with "\r" only.
            out.write((String) list.get(i) + "\r");
        }
        out.flush();
        out.close();
        out = null;
    }

    /**
     * Given an iterator and a file name create a line separated file of its elements.
     */
    public static void writeIterator(Iterator iter, String fileName, boolean sort) throws IOException {
        ArrayList ret = new ArrayList();
        while (iter.hasNext()) {
            // Non-String elements fail here before anything is written.
            ret.add((String) iter.next());
        }
        writeList(ret, fileName, sort);
    }

    /**
     * The sorted output puts uppercase first: "Hello ", "How ", "You", "are ".
     */
    public static void main(String[] args) throws IOException {

        if (args.length > 0) {
            ArrayList ret = new ArrayList();
            ret.add("Hello ");
            ret.add("How ");
            ret.add("are ");
            ret.add("You");
            FonsFile.writeList(ret, args[0], true);
        }
    }

}
