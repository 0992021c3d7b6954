/*
 * Loads schema definitions from a text file, one per line as six whitespace-separated fields, into
 * a sorted set for iteration and a map keyed by binding class name. getSchemaDefinitions hands out
 * one shared instance and rebuilds it when a different file name is requested. The private
 * constructor does all the parsing, and the lookups only read what it built.
 */
package com.oblatro.meridian.util.io;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class SchemaDefinitions {

	public static final String _revision = "$Id: SchemaDefinitions.java,v 1.2 2009-03-24 14:27:19 devuser1 Exp $";
	
	private static Logger logger = Logger.getLogger(CharacterSets.class.getName());

    private RE commentRE;
    private RE schemaDefRE;

    /**
     * Holds every parsed definition in natural order, so SchemaDefinition must be Comparable;
     * entries that compare equal are kept only once.
     */
    private SortedSet  all                   = new TreeSet();
    /**
     * A later line with the same binding class name replaces the earlier entry here, though both
     * may remain in the sorted set.
     */
    private Map        byBindingClassName    = new HashMap();

    private static String  configFileName;
    private static SchemaDefinitions instance;

	// Singleton
    public static synchronized SchemaDefinitions getSchemaDefinitions(String configFile) throws IOException {
        // Asking for a different file replaces the shared instance for every caller; asking again
        // for the same name returns the cached one without rereading the file.
        if (instance == null || !configFileName.equals(configFile)) {
            instance = new SchemaDefinitions(configFile);
            configFileName = configFile;
        }
        return instance;
    }

	private SchemaDefinitions(String configFileName) throws IOException {

		try {
		    commentRE = new RE("^#.*"); 
			// Requires at least six fields, and the sixth takes the rest of the line, spaces
			// included; blank lines and lines with fewer fields match nothing and are skipped.
			schemaDefRE = new RE("^(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(.*)");
		} catch(RESyntaxException e) {
			throw new RuntimeException("Can't compile regular expression:" + e.getMessage());
		}
		
		BufferedReader in = new BufferedReader(new FileReader(configFileName));
		String line;
		while ((line = in.readLine()) != null) {
			// Ignore blank lines and comments
		    if (!commentRE.match(line)) {
				if (schemaDefRE.match(line)) {
				    // A '-' in any of the first three fields becomes null, so a root element
				    // column of '-' yields a null root element; the last three fields keep '-' as
				    // text.
				    String bindingClassName                 = getString(schemaDefRE.getParen(1));
				    String schemaFilePath                   = getString(schemaDefRE.getParen(2));
				    String rootElement                      = getString(schemaDefRE.getParen(3));
					String targets								= schemaDefRE.getParen(4);
					String targetMappingClassNames			= schemaDefRE.getParen(5);
				    String description                      = schemaDefRE.getParen(6);

		    	    SchemaDefinition schemaDef = new SchemaDefinition(bindingClassName, schemaFilePath, rootElement,
													targets, targetMappingClassNames, description);
	
				    all.add(schemaDef);
				    byBindingClassName.put(bindingClassName, schemaDef);
				}
		    }
		};
		in.close();
	}

    public SchemaDefinition getByBindingClassName(String bindingClassName) {
        return (SchemaDefinition) byBindingClassName.get(bindingClassName);
    }
    
    public Iterator iterator() {
        return all.iterator();
    }

    private String getString(String value) {
		if (value.equals("-"))
			return null;
		return value;
    }

	public static void main(String[] args) {
		try {
			SchemaDefinitions schemaDefs = SchemaDefinitions.getSchemaDefinitions(args[0]);
		    Iterator iter = schemaDefs.iterator();
		    while (iter.hasNext()) {
		        SchemaDefinition schemaDef = (SchemaDefinition) iter.next();
		        System.out.println(schemaDef.getBindingClassName() + ", " +
									schemaDef.getSchemaFilePath() + ", " +
									schemaDef.getRootElement() + ", " +
									schemaDef.getDescription()
									);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
