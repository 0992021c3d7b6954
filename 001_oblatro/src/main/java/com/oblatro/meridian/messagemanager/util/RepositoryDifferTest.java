/*
 * Builds text reports of the differences between pairs of repository files, writing one report for
 * each consecutive revision pair. getDiffReport passes two file streams to
 * RepositoryDiffer.diffNodes, groups the returned deltas by their type text, and renders either
 * the collected errors or the grouped differences. main calls it for each pair and appends each
 * result under a heading to one report file.
 */
package com.oblatro.meridian.messagemanager.util;

import com.oblatro.meridian.devtools.Codec;
import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.ExceptionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Writes difference reports for a series of consecutive repository revisions.
 *
 */
public class RepositoryDifferTest {
    public static final String _revision =
        "$Id: RepositoryDifferTest.java,v 1.4 2008-11-18 07:53:03 devuser Exp $";

    private static final Logger logger = Logger.getLogger(RepositoryDifferTest.class);


    public static String getDiffReport(String repo1, String repo2) throws IOException {
        String result = "";


        RepositoryDiffer differ = new RepositoryDiffer();
        ErrorList errors = new ErrorList();

        new File( repo1 );
        new File( repo2 );

        List diffs = differ.diffNodes( "Repository", errors, new FileInputStream( repo1 ),
                                            new FileInputStream( repo2 ) );

        // Only identical type strings share a list, and the type usually includes the element
        // name: "deleted message 'MT103'" and "deleted message 'MT202'" become two keys. Each list
        // keeps the order in which diffNodes returned its deltas.
        Map byType = new HashMap();
        for ( Iterator i = diffs.iterator(); i.hasNext(); ) {
            RepositoryDiffer.Delta delta = (RepositoryDiffer.Delta) i.next();
            String key = delta.getType();

            List deltas = (List)byType.get(key);
            if (deltas == null) {
                deltas = new ArrayList();
                byType.put(key, deltas);
            }

            deltas.add(delta);
        }

        // If either format check fails, diffNodes skips parsing and returns an empty list, so the
        // error text is reported instead of an empty map.
        if ( errors.hasErrors() ) {
            result += "** Errors encountered:\n";
            result += errors.toString();
        } else {
            result += "** Differences:";
            result += Codec.structuredMapToString( "byType", byType );
        }

        return result;
    }





    public static void main(String[] args) throws IOException {
        PrintWriter writer = new PrintWriter(new FileWriter("c:/temp/repositoryChanges.txt"));


        // i runs from 2 to 127, giving 126 comparisons: revision 1.1 against 1.2, up to 1.126
        // against 1.127.
        for (int i=2; i<128; i++) {
            String repo1 = "c:/projects/MessageManagerEjb/ext/repository/development-1." + (i-1) + ".xrp";
            String repo2 = "c:/projects/MessageManagerEjb/ext/repository/development-1." + (i) + ".xrp";
            String result;
            System.out.println("Comparing rev1." + (i-1) + " against rev1." + i);

            try {
                result = getDiffReport(repo1, repo2);
            } catch (IOException ioe) {
                result = "IOException occurred:\n" + ExceptionUtils.getStackTrace(ioe);
            }

            writer.println("******* Changes in revision rev1." + i);
            writer.println(result);
            writer.println();
            writer.println();
            // Flushing after each pair keeps the earlier reports in the file even if a later
            // comparison throws a runtime exception.
            writer.flush();
        }

        writer.close();
    }
}
