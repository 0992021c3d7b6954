/*
 * Lists the application's own classes with their revision strings. The class loader chain is
 * walked from this class's loader up through its parents. Each loader's printed description is
 * parsed for its local classpath, and every directory or jar on it is scanned for .class entries.
 * Entry names become fully qualified names, inner classes and names outside com.oblatro are
 * dropped, and the sorted names are passed to ExceptionUtils.getClassRevision. Results go to the
 * request as "classes".
 */
package com.oblatro.meridian.messagemanager.action.audit;

import com.oblatro.meridian.devtools.ExceptionUtils;
import com.oblatro.meridian.devtools.Text;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

@Controller
public class InstallationAuditAction extends Action {
	public static final String _revision = "$Id: InstallationAuditAction.java,v 1.3 2008-11-18 07:05:44 bkent Exp $";

	private final static Logger logger = Logger.getLogger(InstallationAuditAction.class);

	/**
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping, org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public ActionForward execute(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {
		ClassLoader loader = this.getClass().getClassLoader();

		List<?> classes = getClasses(loader);

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Iterator<?> i = classes.iterator(); i.hasNext(); ) {
			String className = (String)i.next();
			String revision = "";

			Map<String, String> classDetails = new HashMap<String, String>();
			classDetails.put("className", className);

			// Any Throwable, including linkage errors, is caught per class. A failing class then
			// shows "(unknown)" with the error message under "stackTrace" and does not break the
			// page.
			try {
				classDetails.put("revision", ExceptionUtils.getClassRevision(loader, className));
			} catch (Throwable t) {
				classDetails.put("revision", "(unknown)");
				classDetails.put("stackTrace", t.getMessage());
			}
			result.add(classDetails);
		}

		request.setAttribute("classes", result);

		return mapping.findForward("success");
	}


	/**
	 * Returns list of class names (based on the current classloader).  A class name is fully qualified.
	 */
	public static List<?> getClasses(ClassLoader classLoader) throws IOException {
		List<String> files = new ArrayList<String>();
		while (classLoader != null) {
			logger.debug("*** " + classLoader.getClass().getName() + " path ");
			// The classpath is read from the loader's toString text. Only loaders whose
			// description holds a "Local ClassPath:" or "Local Classpath:" label contribute; the
			// rest are skipped and the walk moves on to the parent.
			String path = classLoader.toString();
			path = Text.replaceString(path, "\n", "");

			// Math.max picks whichever spelling is present, since the absent one gives -1. The
			// substring then skips the 16-character label plus one more character.
			int pos = Math.max(path.indexOf("Local ClassPath:"), path.indexOf("Local Classpath:"));
			if (pos != -1) {
				path = path.substring(pos + 17);

				// Either capitalisation of the "Delegation" marker ends the path text, so any
				// trailing description is cut off before splitting.
				pos = path.indexOf("Delegation Mode");
				if (pos != -1) {
					path = path.substring(0, pos);
				}
				pos = path.indexOf("Delegation mode");
				if (pos != -1) {
					path = path.substring(0, pos);
				}

				path = path.trim();

				// Entries are split on the platform path separator, for example ":" on Unix. Each
				// entry is scanned by the String overload below.
				String[] paths = path.split(System.getProperty("path.separator"));
				for (int i = 0; i < paths.length; i++) {
					path = paths[i];
					logger.debug("Path " + i + ": '" + path + "'");
					files.addAll((List<String>)getClasses(path));
				}
			}

			classLoader = classLoader.getParent();
		}

		List<String> result = new ArrayList<String>();
		for (Iterator<?> i = files.iterator(); i.hasNext(); ) {
			String filename = (String)i.next();
			// Any name containing "$" is treated as a nested or anonymous class and left out.
			if (filename.indexOf("$") != -1) {
				// Don't add inner classes to the list
				continue;
			}

			// A relative entry such as "com/oblatro/X.class" becomes "com.oblatro.X". Dropping the
			// last six characters relies on every collected name ending in ".class", which both
			// scanning branches ensure.
			filename = Text.replaceString(filename, "/", ".");
			filename = filename.substring(0, filename.length() - 6);			// Strip off .class
			if (filename.startsWith("com.oblatro")) {
				result.add(filename);
			}
		}

		Collections.sort(result);
		return result;
	}


	/**
	 * Returns the .class entry names under one classpath entry, each relative and using "/"
	 * separators. A directory is walked recursively and a plain file is opened as a jar. Anything
	 * else, such as a path that does not exist, yields an empty list.
	 */
	public static List<?> getClasses(String filename) throws IOException {
		List<?> classes;
		File file = new File(filename);
		if (file.isDirectory()) {
			classes = new ArrayList<Object>();
			// A directory whose name ends in "/WEB-INF" is not scanned and contributes nothing.
			if (! filename.endsWith("/WEB-INF")) {
				List<?> tempClasses = getFileListing(new File(filename));
				// trimPos strips the directory prefix and its separator. For "/app/classes" it is
				// 13, so "/app/classes/com/x/A.class" becomes "com/x/A.class". Backslashes are
				// then turned into "/" for Windows paths.
				int trimPos = new File(filename).toString().length() + 1;
				for (Iterator<?> i = tempClasses.iterator(); i.hasNext(); ) {
					String entry = (String)i.next();
					((List<String>)classes).add(Text.replaceString(entry.substring(trimPos), "\\", "/"));
				}
			}	
		} else if (file.isFile()) {
			// Any other file on the classpath is read as a jar
			classes = new ArrayList<Object>();
			// The finally block closes the jar even if reading its entries fails.
			JarFile jarFile = new JarFile(filename);
			try {
				Enumeration<?> e = jarFile.entries(); 
				while (e.hasMoreElements()) {
					ZipEntry entry = (ZipEntry)e.nextElement();
					String name = entry.getName();
					if (name.endsWith(".class")) {
						((List<String>)classes).add(name);
					}
				}
			} finally {
				jarFile.close();
			}
		} else {
			logger.debug("Warning: Illegal classpath entry '" + filename + "'");
			classes = new ArrayList<Object>();
		}

		return classes;
	}


	/**
	 * Recursively collects the full paths of files ending in ".class" under startingDir. Anything
	 * that is not a plain file is descended into as a directory.
	 */
	public static List<?> getFileListing(File startingDir) throws FileNotFoundException {
		List<String> result = new ArrayList<String>();

		File[] filesAndDirs = startingDir.listFiles();
		List<?> filesDirs = Arrays.asList(filesAndDirs);
		File file = null;
		for (Iterator<?> i = filesDirs.iterator(); i.hasNext(); ) {
			file = (File)i.next();
			if (!file.isFile()) {
				//must be a directory        
				List<?> deeperList = getFileListing(file);
				result.addAll((List<String>)deeperList);
			} else {
				String filename = file.getPath();
				if (filename.endsWith(".class")) {
					result.add(filename);
				}
			}
		}

		return result;    
	}


}
