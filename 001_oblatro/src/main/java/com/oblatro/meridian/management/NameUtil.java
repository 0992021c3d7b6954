package com.oblatro.meridian.management;

import com.oblatro.meridian.devtools.Text;

/**
 * Utility class for dealing with names of generic objects.
 */
public final class NameUtil{

    /**
     * Given a full path to name will return just the name.
     *
     * @param fullyQualifiedName
     * @return just the name minus any package info.
     */
    public static String getName(final String fullyQualifiedName){
        if(Text.isBlank(fullyQualifiedName)){
            return fullyQualifiedName;
        }

        // pos > 0 also treats a leading dot as part of the name, so ".X" is returned whole;
        // "a.b.C" gives "C".
        int pos = fullyQualifiedName.lastIndexOf(".");
        if(pos > 0){
            return fullyQualifiedName.substring(pos + 1);
        }
        return fullyQualifiedName;
    }

    /**
     * Given a full path to name will return just the package name.
     *
     * @param fullyQualifiedName e.g. com.meridian.test.demo.NodeName
     * @return the package part of the name, or the name itself if it has no package.
     */
    public static String getPackageName(final String fullyQualifiedName){
        if(Text.isBlank(fullyQualifiedName)){
            return fullyQualifiedName;
        }

        // "com.x.Node" gives "com.x". With no dot, or only a leading one, the whole name is
        // returned, not an empty package.
        int pos = fullyQualifiedName.lastIndexOf(".");
        if(pos > 0){
            return fullyQualifiedName.substring(0, pos);
        }
        // the name has no package
        return fullyQualifiedName;
    }

}
