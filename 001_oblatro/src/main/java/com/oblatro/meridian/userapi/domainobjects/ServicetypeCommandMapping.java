package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.ServicetypeCommandMappingDA;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * <code>Servicetype Command Mapping</code> contains data related to
 * ServiceType and InitiatorCommand
 */

public class ServicetypeCommandMapping extends AbstractDomainObject {

	private static final Logger logger = Logger
			.getLogger(ServicetypeCommandMapping.class);
	private String serviceType;
	private String initiatorCommand;

	@Override
	public long getDomainObjectIdentifier() {
		return ServicetypeCommandMapping.class.getName().hashCode();
	}

	/**
	 * @param serviceType
	 *            the serviceType to set
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * @return the serviceType
	 */
	public String getServiceType() {
		return serviceType;
	}

	/**
	 * @param initiatorCommand
	 *            the initiatorCommand to set
	 */
	public void setInitiatorCommand(String initiatorCommand) {
		this.initiatorCommand = initiatorCommand;
	}

	/**
	 * @return the initiatorCommand
	 */
	public String getInitiatorCommand() {
		return initiatorCommand;
	}

	/**
	 * @param qbe
	 *            QueryByExample
	 * @return ServicetypeCommandMapping Domain object
	 */
	public static ServicetypeCommandMapping read(QueryByExample qbe) {
		return (ServicetypeCommandMapping) AppContextManager.getBean(ServicetypeCommandMappingDA.class)
				.read(qbe);
	}

	/**
	 * @param qbe
	 *            QueryByExample
	 * @return collection of ServicetypeCommandMapping domain objects
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(ServicetypeCommandMappingDA.class)
				.find(qbe);
	}

	/**
	 * Adds the ServicetypeCommandMapping details into db.
	 * 
	 * @return the result of the add operation
	 */

	@Override
	public long add() {
		return AppContextManager.getBean(ServicetypeCommandMappingDA.class)
				.add(this);
	}

	/**
	 * Deletes the ServicetypeCommandMapping details in the database.
	 * 
	 * @return the result of the delete operation
	 */

	@Override
	public boolean delete() {
		return AppContextManager.getBean(ServicetypeCommandMappingDA.class)
				.delete(this);
	}

	/**
	 * Updates the ServicetypeCommandMapping details in the database.
	 * 
	 * @return the result of the update operation
	 */

	@Override
	public int update() {
		return AppContextManager.getBean(ServicetypeCommandMappingDA.class)
				.update(this);
	}

	/**
	 * Multi-line form; null fields are printed as "null" instead of being skipped.
	 */
	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("ServicetypeCommandMapping[ \n");

		if (getServiceType() != null)
			builder.append("ServiceType= " + getServiceType() + "\n");
		else
			builder.append("ServiceType= null\n");

		if (getInitiatorCommand() != null)
			builder.append("InitiatorCommand= " + getInitiatorCommand() + "\n");
		else
			builder.append("InitiatorCommand= null\n");

		builder.append("]");
		return builder.toString();

	}

}
