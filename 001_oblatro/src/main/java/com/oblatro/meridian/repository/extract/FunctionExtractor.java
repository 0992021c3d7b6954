package com.oblatro.meridian.repository.extract;

import com.oblatro.meridian.repository.naming.RepositoryNaming;
import com.oblatro.meridian.util.xml.XmlUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes the function source held in FunctionDefinitions to one class per system and one global
 * class.
 */
public class FunctionExtractor extends Extractor
{
	public static final String _revision = "$Id: FunctionExtractor.java,v 1.7 2005-10-10 16:26:19 devuser Exp $";

	private static final String SYSTEM = "System";	
	private static final String DESCRIPTION = "Description";
	private static final String FUNCTION_DEFINITIONS = "FunctionDefinitions";

	// Used to indicate the action when generating the classes
	private final static int CREATE = 0;
	private final static int CREATE_AND_COMPILE = 1;

	public FunctionExtractor(Document doc, String filename, boolean justCompile) throws IOException 
	{
		super(doc, filename, justCompile);
	}

	/**
     * Puts the functions for a particular system into a class and compiles it.
     * 
     * @param systemName System name 
     */
	public void getSystemFunctions(String systemName) throws ExtractorException 
	{
		// Get the System element for the system
		NodeList systemList = doc.getElementsByTagName(SYSTEM);
		Element systemElement = null;

		// The first System whose Name matches exactly is used; later duplicates are ignored.
		for (int i = 0, max = systemList.getLength(); i < max; i++) 
		{
			Element possibleSystemElement = (Element) systemList.item(i);
			
			String possibleSystemName = possibleSystemElement.getAttribute(NAME);

			if (possibleSystemName != null && possibleSystemName.equals(systemName)) 
			{
				systemElement = possibleSystemElement;		
				break;
			}
		}

		if(systemElement == null) 
		{
			throw new ExtractorException("System '" + systemName + "' not found");
		}

		generateSystemFunctionsClass(systemName, systemElement, CREATE_AND_COMPILE);
	}

    /**
     * Get the functions for all systems and create classes for them. Does not 
     * do any compilation
     * 
     * @throws ExtractorException
     */
	public void getAllSystemFunctions() throws ExtractorException
	{
		NodeList systemList = doc.getElementsByTagName(SYSTEM);

		for (int i = 0; i < systemList.getLength(); i++)
		{
			Element systemElement = (Element) systemList.item(i);
			String systemName = systemElement.getAttribute(NAME);

			generateSystemFunctionsClass(systemName, systemElement, CREATE);
		}
	}

    /**
     * Get and compile the global functions.
     * 
     * @throws ExtractorException
     */
	public void getGlobalFunctions() throws ExtractorException 
	{
		generateGlobalFunctionsClass(CREATE_AND_COMPILE);
	}

	/**
	 * Get the functions for all systems and global system and generate classes for them. 
	 * Does not do any compilation.
	 */
	public void getAllFunctions() throws ExtractorException 
	{
		getAllSystemFunctions();
		generateGlobalFunctionsClass(CREATE);
	}
    
	/**
     * Generates the global function class from the root node.
     *
     * @param action specifies whether the java file should be compiled after generation
     * @throws ExtractorException
     */
	private void generateGlobalFunctionsClass(int action) throws ExtractorException 
	{
		Element rootElement = doc.getDocumentElement();

		String functionPackageName = 
			RepositoryNaming.getGlobalFunctionPackageName(getPackageName());

		String functionClassName = 
			RepositoryNaming.getGlobalFunctionClassName(getPackageName());

		generateClass(rootElement, 
				functionPackageName, 
				functionClassName, 
				action);
	}	
    
    /**
     * Generates the system function class from a system element
     * 
     * @param systemName The name of the system
     * @param systemElement The system element
     * @param action specifies whether the java file should be compiled after generation
     * @throws ExtractorException
     */
	private void generateSystemFunctionsClass(String systemName, Element systemElement, int action) throws ExtractorException 
	{
		String functionPackageName = RepositoryNaming.getFunctionPackageName(getPackageName(), systemName);
		String functionClassName = RepositoryNaming.getFunctionClassName(getPackageName(), systemName);

		generateClass(systemElement, functionPackageName, functionClassName, action);
	}	

    /**
     * Generates the function class for parent element. The parent element is either a global element
     * or a system element
     * 
     * @param parentElement the parent element from which the functions are retrieved. 
     * @param functionPackageName the name of the package in which the function class will lie
     * @param functionClassName the name of the generated function class.
     * @param action specifies whether the java file should be compiled after generation
     * @throws ExtractorException
     */
	private void generateClass(Element parentElement, 
			String functionPackageName, 
			String functionClassName,
			int action) throws ExtractorException 
	{
		// Only the first FunctionDefinitions child is used; with none, nothing is generated.
		List functionDefinitionsList = XmlUtils.getChildElementsByTagName(parentElement, FUNCTION_DEFINITIONS);

		if(functionDefinitionsList.isEmpty()) 
		{
			return;
		}

		Element functionDefinitionsElement = (Element) functionDefinitionsList.get(0);

		List functionList =  XmlUtils.getChildElementsByTagName(functionDefinitionsElement, DESCRIPTION);
		
		StringBuffer generatedClass = new StringBuffer();

		Iterator iter = functionList.iterator();
		// Only the first Description is appended; any further Description elements are ignored.
		if (iter.hasNext()) 
		{
			Element functionElement = (Element) iter.next();

			String functionText = XmlUtils.getCDATA(functionElement);
			generatedClass.append(functionText);
		}

		String fullName = functionPackageName + "." + functionClassName;

		try 
		{
			// Any other action value does nothing.
			switch(action) 
			{
			case CREATE_AND_COMPILE:
				createAndCompile(fullName, generatedClass.toString());
				break;
			case CREATE:
				createJavaFile(fullName, generatedClass.toString());
				break;
			}
		} 
		catch (IOException e) 
		{
			throw new ExtractorException(e);
		}
	}
	
	public static void usage() 
	{
		System.out.println("Usage: com.oblatro.meridian.utilities.FunctionExtractor filename [OPTIONS]");
		System.out.println("  -s <system>   Extracts functions for <system>");
		System.out.println("  -g            Extracts global functions");
	}

	public static void main(String args[])
	{
		if(args.length == 0)
		{
			usage();
			return;
		}

		FileInputStream input = null;
		try 
		{
			input = new FileInputStream(args[0]);
			XmlUtils xmlUtils = new XmlUtils();
			Document doc = xmlUtils.createDocument(input);
			// An empty filename is passed, so a relative output directory in the document makes
			// construction fail.
			FunctionExtractor extractor = new FunctionExtractor(doc, args[0], false);
			
			// args[0] is the repository file, the options follow it
			if(args.length > 1 && args[1].equals("-s")) 
			{
				// -s needs exactly one system name after it.
				if(args.length != 3) 
				{
					usage();
					return;
				}

				extractor.getSystemFunctions(args[2]);
			}
			else if(args.length > 1 && args[1].equals("-g")) 
			{
				extractor.getGlobalFunctions();
			}
			else 
			{
				usage();
			}
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			try 
			{
				if(input != null) 
				{
					input.close();
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
}
