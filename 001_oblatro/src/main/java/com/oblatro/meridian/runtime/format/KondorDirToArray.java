package com.oblatro.meridian.runtime.format;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Utility class that iterates over the files of an output dir
 * holding Kondor format dialog files.
 * 
 */
public class KondorDirToArray
{
    public static final String _revision = "$Id: KondorDirToArray.java,v 1.1 2012-04-24 13:07:31 asmith Exp $";


   private File outputDir;

  /**
   * Entry point for KondorToArray utility.
   * Iterates over the files of the output directory.
   */
   public void  execute()
   {
      // A missing path or one that is not a directory ends the call without doing anything.
      if ( !outputDir.exists() || !outputDir.isDirectory() )
      {
            return;  // our work here is done...
      } 
     
 
     
  /**
   * Compare file listings of the output dir.
   * Exclude directories from dir stats 
   */      
         FilenameFilter filenameFilter = new FilenameFilter()
         {
            @Override
            public boolean accept( File dir,String name )
            {
               return new File( dir, name ).isFile();
            } 
         } ; 
         
         
         // Both sets are built from the same listing of regular files only, with directories left
         // out by the filter, and are sorted by name.
         Set outputFiles = new TreeSet( Arrays.asList( outputDir.list(filenameFilter)));         
         String[] arrFiles = outputDir.list(filenameFilter);
         List list = Arrays.asList(arrFiles);
         Set savedOutputFiles = new TreeSet(list);
         
         if (!outputFiles.equals(savedOutputFiles))
         {
            
         }
         
         Iterator outputIter = outputFiles.iterator();
         Iterator savedIter = savedOutputFiles.iterator();
         while (outputIter.hasNext())
         {
            File outputFile = new File( outputDir, (String) outputIter.next());
         }
         
         
	   }
   }
