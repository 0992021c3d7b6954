/*
 * Builds a single shared table of character sets when the class is first initialised, reading
 * character-sets.txt through ResourceLoader and, if that finds nothing, from the config directory
 * under the meridian.home property. Each matching line becomes a CharacterSet that goes into a
 * name-sorted set and into up to three lookup maps keyed by Java name, IANA name and CCSID.
 * Lookups return null for unknown keys. Read failures are logged rather than thrown, so the table
 * may be empty or only partly filled.
 */
package com.oblatro.meridian.util.io;

import com.oblatro.meridian.devtools.ResourceLoader;
import com.oblatro.meridian.util.SystemUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class CharacterSets
{

  // Constants *****************************************************************

  public static final String _revision =
      "$Id: CharacterSets.java,v 1.7.32.1 2010-09-22 14:04:50 dev2 Exp $";


  // Member Variables **********************************************************

  private static Logger logger = Logger.getLogger(CharacterSets.class.getName());
  private RE commentRE;
  private RE charsetRE;
  /**
   * Ordered by CharacterSet.compareTo, so by Java name. A repeated Java name is not added here
   * again, while the byJavaName put replaces the earlier entry; the set then keeps the first
   * line's entry and the map keeps the last.
   */
  private SortedSet all = new TreeSet();
  private Map byJavaName = new HashMap();
  private Map byIANAName = new HashMap();
  private Map byCCSID = new HashMap();
  /**
   * Filled lazily by getDefault; stays null while no match is found.
   */
  private CharacterSet defaultCharSet;

  // Constructors **************************************************************

  private static CharacterSets instance = new CharacterSets();

  /**
   * Returns the instance built during class initialisation; load errors were only logged, so a
   * returned table can be empty.
   */
  public static CharacterSets getCharacterSets()
    throws IOException
  {
   if(instance == null)
   {
     throw new IOException("Unable to initialise instance of CharacterSets class");
   }
   
   return instance;
  }
  
  /**
   * Creates a new <code>CharacterSets</code>.
   */
  private CharacterSets()
  {
    try
    {
      commentRE = new RE("^#.*");
      // Needs three non-blank tokens, each followed by whitespace, then the rest of the line;
      // "Cp1252 windows-1252 1252 Windows Latin-1" gives groups Cp1252, windows-1252, 1252 and
      // "Windows Latin-1". A line starting with whitespace does not match.
      charsetRE = new RE("^(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(.*)");
    }
    catch (RESyntaxException e)
    {
      throw new RuntimeException("Can't compile regular expression:" + e.getMessage());
    }
    
    /*
     * Uses the ResourceLoader class to load the file.  If the ResourceLoader
     * can't find the resource, the file is read from the config directory
     * under meridian.home instead.
     */
    InputStream resource = ResourceLoader.getInstance().getResourceAsStream("character-sets.txt", this.getClass().getClassLoader());
    BufferedReader in = (resource == null) ? null : new BufferedReader(new InputStreamReader(resource));
    try 
    {
      if ( in == null)
      {
        logger.info("Loading character-sets.txt via the SystemUtil.getSystemPropertyNoQuotes(meridian.home) method");
        String strMeridianHome = SystemUtil.getSystemPropertyNoQuotes("meridian.home");
        String filename = strMeridianHome + File.separator + "config" + File.separator + "character-sets.txt";
        in = new BufferedReader(new FileReader(filename));
      }
      
      String line;
      while ((line = in.readLine()) != null)
      {
        // Lines that are comments or do not fit the four-field pattern are skipped without any
        // message.
        if (!commentRE.match(line) && charsetRE.match(line))
        {
          String javaName = getString(charsetRE.getParen(1));
          String ianaName = getString(charsetRE.getParen(2));
          // Yields null for "-" and for any token that is not a valid int, such as "12a".
          Integer ccsID = getInteger(charsetRE.getParen(3));
          // The description is kept as written; a "-" here is not turned into null.
          String description = charsetRE.getParen(4);
    
          CharacterSet charSet = new CharacterSet(javaName, ianaName, ccsID, description);
          all.add(charSet);
          byJavaName.put(javaName, charSet);
          // Entries without an IANA name or CCSID are still in the set and the Java-name map, but
          // cannot be found by those keys.
          if (ianaName != null)
            byIANAName.put(ianaName, charSet);
          if (ccsID != null)
            byCCSID.put(ccsID, charSet);
        }
      }
      in.close();
    }
    catch(IOException ioe)
    {
      // This also covers a FileNotFoundException from the fallback path; anything read before the
      // failure stays in the table.
      logger.error("Unable to load character sets", ioe);
    }
  
  }
  
  // Accessors *****************************************************************
  
  public CharacterSet getByJavaName(String javaName)
  {
    return (CharacterSet)byJavaName.get(javaName);
  }

  public CharacterSet getByIANAName(String ianaName)
  {
    return (CharacterSet)byIANAName.get(ianaName);
  }

  public CharacterSet getByCCSID(int ccsID)
  {
    // The maps hold Integer keys, so the int is boxed to match them.
    return (CharacterSet)byCCSID.get(new Integer(ccsID));
  }

  public Iterator iterator()
  {
    return all.iterator();
  }
  
  // Private Behaviour *********************************************************

  // "-" in the character set file means no value
  private String getString(String value)
  {
    if (value.equals("-"))
      return null;
    return value;
  }

  private Integer getInteger(String value)
  {
    if (getString(value) == null)
      return null;
    try
    {
      return new Integer(Integer.parseInt(value));
    }
    catch (NumberFormatException e)
    {
      return null;
    }
  }

  public CharacterSet getDefault()
  {
    if (defaultCharSet == null)
    {
      OutputStreamWriter writer = new OutputStreamWriter(System.out);
      // Uses the encoding name that an OutputStreamWriter on System.out reports as its default. If
      // that name is not in the table, null is returned, and because null is not cached the lookup
      // is repeated on every call.
      defaultCharSet = getByJavaName(writer.getEncoding());
    }
    return defaultCharSet;
  }

  public static void main(String[] args)
  {
    try
    {
      CharacterSets charSets = CharacterSets.getCharacterSets();
      for (Iterator iter = charSets.iterator(); iter.hasNext();)
      {
        CharacterSet charSet = (CharacterSet)iter.next();
        System.out.println(charSet.getJavaName() + ", " +
                           charSet.getIANAName() + ", " +
                           charSet.getCCSID() + ", " +
                           charSet.getDescription());
      }        
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }    
  }

} // class
