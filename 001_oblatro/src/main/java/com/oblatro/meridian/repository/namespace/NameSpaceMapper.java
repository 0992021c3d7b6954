/*
 * Holds one shared mapper that loads namespace mappings from XML and answers resolve calls for the
 * project of the calling thread. readXml runs NameSpaceMapperHandler over the stream, merges its
 * TopLevelProject objects into a map keyed by project name, and then marks the mapper initialized.
 * Each thread names its project by passing a NamespaceBean to setMyCallingNamespace, and
 * clearThreadLocal drops it again. Every resolve method checks initialization, looks up that
 * thread's project and delegates to it, so readXml must run, and the thread must set its
 * namespace, before any resolve call.
 */
package com.oblatro.meridian.repository.namespace;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.shared.IncompleteInitialisationException;
import com.oblatro.meridian.shared.MeridianException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;

public class NameSpaceMapper implements NameSpaceInterface {
	protected static Logger       logger         = Logger.getLogger(NameSpaceMapper.class
                                                         .getName());
	/**
	 * Maps each project name to its parsed mappings; readXml adds to it and every resolve method
	 * reads from it.
	 */
	private Map<String, TopLevelProject> projects = new HashMap<String, TopLevelProject>();
    /**
     * Each thread sees only the namespace it set itself, which lets one shared instance serve
     * callers from different projects at once.
     */
    private ThreadLocal<NamespaceBean> myCallingNamespace = new ThreadLocal<NamespaceBean>();
	private static NameSpaceMapper me;
	private boolean         isInitialized=false;

	/**
	 * Lazily creates the single instance; the method lock stops two threads that arrive first from
	 * each building their own.
	 */
	public static synchronized NameSpaceMapper getInstance() {
		if (me == null) {
			me = new NameSpaceMapper();
		}
		return me;
	}

    /**
     * Reads the namespace mappings from an Inputstream with content in the correctly formatted xml.
     * 
     * @param inputStream
     * @throws MeridianException
     */
    public synchronized void readXml(InputStream inputStream) throws MeridianException {
        logger.debug("NameSpaceMapper.readXml : got InputStream = \n" + inputStream.toString());
        logger.debug("NameSpaceMapper.readXml : end of  InputStream\n");
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Turns off external general and parameter entities so the parser does not load
            // outside content referenced by the XML.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sp = spf.newSAXParser();
            NameSpaceMapperHandler handler = new NameSpaceMapperHandler();
            logger.debug("NameSpaceMapper.readXml : about to parse inputstream...");
            sp.parse(inputStream, handler);
            logger.debug("NameSpaceMapper.readXml : got " + handler.getProjects().size()
                    + " projects from handler...");
            // Merges rather than replaces: projects from earlier calls stay, and a project name
            // that is read again is overwritten by the newer TopLevelProject.
            this.projects.putAll(handler.getProjects());
            isInitialized = true;
        } catch (Exception e) {
            logger.error("NameSpaceMapper.readXml : got error reading xml file...", e);
        }
        // Reached whether or not parsing threw, so after any readXml call the mapper counts as
        // initialized, even if no projects were added.
        isInitialized = true;
    }

    public String getMyCallingProject() {
        return getCallingProjectName();
    }

    public void setMyCallingNamespace(NamespaceBean namespace) {
        int x = 1;
        try {
            int test = 1 / x;
        } catch (Exception e) {
            logger.error("setMyCallingNamespace(), namespace is " + namespace + " and thread is " + Thread.currentThread(), e);
        }
        // Binds the namespace to the current thread only; other threads keep their own value or
        // null.
        this.myCallingNamespace.set(namespace);
    }

    public NamespaceBean getMyCallingNamespace() {
        return this.myCallingNamespace.get();
    }

    /**
     * Removes this thread's namespace, after which getCallingProjectName returns null and
     * hasMappingsForProject returns false for this thread.
     */
    public void clearThreadLocal() {
        this.myCallingNamespace.remove();
    }

    /**
     * True only when readXml has run, the thread has a namespace set, and that namespace's project
     * was loaded; unlike the resolve methods it never throws.
     */
    public boolean hasMappingsForProject() {
        if (isMapperInitialized() == false) {
            return false;
        }
        if (getMyCallingProject() == null) {
            return false;
        }
        if (this.projects != null && this.projects.containsKey(getMyCallingProject())) {
            return true;
        }
        return false;
    }


	private NameSpaceMapper() {
		//initialize the projects map
		this.projects = new HashMap<String, TopLevelProject>();
	}

	@Override
	public String resolveConnectorType(String connectorTypeName) throws MeridianException {
		// Every resolve method follows the same steps: throw IncompleteInitialisationException
		// before readXml has run, then find the thread's project and let it resolve the name.
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tlp = this.projects.get(projectName );
		// If the thread set no namespace or its project was not loaded, tlp is null here and the
		// call ends in NullPointerException; hasMappingsForProject tests for this case beforehand.
		return tlp.resolveConnectorType(connectorTypeName);
	}

	@Override
	public String resolveFilterType(String filterTypeName) throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveFilterType(filterTypeName);
	}

	@Override
	public String resolveFormatType(String formatTypeName)throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveFormatType(formatTypeName);
	}

	@Override
	public String resolveConnector(String connectorName) throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveConnector(connectorName);
	}

	@Override
	public String resolveFormat(String formatName) throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveFormat(formatName);
	}

	@Override
	public String resolveFilter(String filterName) throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveFilter(filterName);
	}

	@Override
	public String resolveSystem(String systemName) throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveSystem(systemName);
	}

	@Override
	public String resolveSystemInterface(String systemName)throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveSystemInterface(systemName);
	}

	@Override
	public String resolveMessage(String messageName, String systemName) throws MeridianException {
		checkInitialization();
	  String returnString="";
	  String projectName = getCallingProjectName();
	  TopLevelProject tpl = this.projects.get(projectName );
	  // The empty-string start value is replaced by the project's answer, or lost if the call
	  // throws.
	  returnString = tpl.resolveMessage(messageName, systemName);
	  return returnString;
	}

	@Override
	public String resolveNode(String nodename) throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		return tpl.resolveNode(nodename);
	}
	@Override
	public String resolveMapping(String mappingName) throws MeridianException {
		checkInitialization();
		String projectName = getCallingProjectName();
		TopLevelProject tpl = this.projects.get(projectName );
		String mapping = tpl.resolveMapping(mappingName);
		logger.debug("NameSpaceMapper.resolveMapping : mappingName ='" + mappingName
					+ "' : projectName ='" + projectName + "' mapping is " + mapping);
		return mapping;
	}

    @Override
    public String resolveUserPromptable(String userPromptName) throws MeridianException {
        checkInitialization();
        String projectName = getCallingProjectName();
        TopLevelProject tpl = this.projects.get(projectName);
        // Logs the looked-up project before delegating, so a null project shows in the log just
        // before the call fails.
        logger.debug("resolveUserPromptable(), projectName is " + projectName + " top level project is " + tpl
                + " and thread is " + Thread.currentThread());
        return tpl.resolveUserPromptable(userPromptName);
    }

	/**
	 * Only the flag is checked, not whether any project was loaded.
	 */
	private void checkInitialization() throws IncompleteInitialisationException {
		if (this.isInitialized==false){
			throw new IncompleteInitialisationException("NameSpaceMapper was not initialized.");
		}
	}

    public boolean isMapperInitialized() {
        if (this.isInitialized==false){
            return false;
        }
        return true;
    }

	//debug methods
	public void dump() {
		logger.info("ooooooooooooooooooooooooooooooooooooooooo");
		logger.info("NameSpaceMapper : printing myCallingProject = '"
						+ getCallingProjectName() + "'...");
		logger.info("ooooooooooooooooooooooooooooooooooooooooo");

		Set<String> keys = this.projects.keySet();
		for (String key:keys){
			TopLevelProject prj = this.projects.get(key);
			prj.dump(logger);
			logger.info("");
		}
		logger.info("ooooooooooooooooooooooooooooooooooooooooo");
	}
    /**
     * Returns null when the current thread has set no namespace or has cleared it.
     */
    private String getCallingProjectName() {
		if (this.myCallingNamespace.get() != null) {
			return this.myCallingNamespace.get().getProjectName();
		}
		return null;
	}
}
