package com.oblatro.meridian.deployment.item;

import com.oblatro.meridian.deployment.DeployableRepository;
import com.oblatro.meridian.deployment.configuration.ApplicationServerConfiguration;
import com.oblatro.meridian.util.properties.ApplicationProperties;
import com.oblatro.meridian.util.properties.PropertiesException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A deployment item that represents the manifest file.
 */
public class Manifest extends DeploymentItem {
	/**
	 * CVS information. We include a static variable that will reference the String with CVS revision
	 * ID for this source file, so that it gets compiled into the object and we can report on it if
	 * necessary.
	 */
	public static final String _revision = "$Id: Manifest.java,v 1.12 2008-11-18 12:56:34 dwhite Exp $";

	/** Logger for the Manifest File to track operations. */
	private static Logger logger = Logger.getLogger(Manifest.class.getName());

	/** The collection of any additional Jar files needed by the application. */
	private Collection jars = null;

	/** The default constructor. */
	public Manifest() {
	}

	/**
	 * Constructor.
	 * 
	 * @param location
	 *            the deployment item location
	 * @param velocityTemplate
	 *            the name of the velocity template to use
	 * @param properties
	 *            the properties associated with this deployment item
	 * @param repository
	 *            the repository that this item is being created for
	 */
	protected Manifest(String location, String velocityTemplate, Map properties,
			DeployableRepository repository) {
		super(location, velocityTemplate, properties, repository);
		jars = new ArrayList();
		// The jar list starts with configuration.jar, then the repository's user jars, then
		// additionalJarFiles, each reduced to the part after the last '/'.
		populateJars();
	}

	/**
	 * Constructor that takes a collection of jar paths.
	 * 
	 * @param location
	 *            the deployment item location
	 * @param velocityTemplate
	 *            the name of the velocity template to use
	 * @param properties
	 *            the properties associated with this deployment item
	 * @param repository
	 *            the repository that this item is being created for
	 * @param jars
	 *            additional jars to be included
	 */
	protected Manifest(String location, String velocityTemplate, Map properties,
			DeployableRepository repository, Collection jars) {
		super(location, velocityTemplate, properties, repository);
		this.jars = jars;
		// The given collection is appended to, so it must be mutable and the caller's collection
		// itself changes.
		populateJars();
	}

	/**
	 * Adds a new deployment item. Does nothing for a manifest.
	 * 
	 * @param newItem
	 *            The new item being added to the container
	 */
	public void addDeploymentItem(DeploymentItem newItem) {
		// This should never be called. The attribute is a list of JARS, not
		// deployment items
	}

	/**
	 * Gets the collection of additional JAR files required by the application.
	 * 
	 * @return the additional JARs needed
	 */
	public Collection getAdditionalJars() {
		return jars;
	}

	/**
	 * Add the configuration.jar file, the user JAR files of the repository and the
	 * additionalJarFiles property entries to the JAR list.
	 */

	private void populateJars() {
		jars.add("configuration.jar");

		try {
			Collection jarList = repository.getUserJarFileList();

			// Need to extract just the jarname from the path
			//
			List finalList = new ArrayList();
			finalList.addAll(jarList);
			// If additionalJarFiles can't be read, the user jars already added to finalList are
			// dropped, because they are only copied into jars after this line succeeds.
			finalList.addAll(ApplicationProperties.getInstance().getPropertyList("additionalJarFiles"));

			Iterator jarIterator = finalList.iterator();
			while (jarIterator.hasNext()) {
				String nextJar = (String) jarIterator.next();
				// Only '/' is treated as a separator, e.g. "lib/ext/a.jar" becomes "a.jar"; a path
				// using backslashes is kept whole.
				jars.add(nextJar.substring(nextJar.lastIndexOf('/') + 1));
			}
		} catch (PropertiesException e) {
			logger.warn(MessageFormat.format(LogCodes.DEPITEM00008_PROPERTIES_ERROR,
					new Object[] { "additionalJarFiles" }));
		}

	}

	/**
	 * Creates a new Manifest for the application server.
	 * 
	 * @return the newly-created Manifest
	 */
	public Object createItemForServer(ApplicationServerConfiguration asc, String location,
			String velocityTemplate, Map properties, DeployableRepository repository) {
		return new Manifest(location, velocityTemplate, properties, repository);
	}
}
