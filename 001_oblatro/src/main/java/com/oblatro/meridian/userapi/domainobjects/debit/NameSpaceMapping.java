package com.oblatro.meridian.userapi.domainobjects.debit;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.debit.NameSpaceMappingDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Domain object for one namespace mapping record, keyed by message type, with an internal and an
 * external namespace. Persistence goes through the NameSpaceMappingDA bean.
 */
public class NameSpaceMapping extends AbstractDomainObject {

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(NameSpaceMapping.class);

	private String messagetype;
	private String internalNamespace;
	private String externalNamespace;

	@Override
	public long getDomainObjectIdentifier() {
		// The value comes from the class name alone, so every instance returns the same number. It
		// identifies the type, not a record, and it changes if the class is renamed or moved to
		// another package.
		return NameSpaceMapping.class.getName().hashCode();
	}

	public void setMessagetype(String messagetype) {
		this.messagetype =  messagetype;
	}

	public String getMessagetype() {
		return this.messagetype;
	}

	public void setInternalNamespace(String internalNamespace) {
		this.internalNamespace =  internalNamespace;
	}

	public String getInternalNamespace() {
		return this.internalNamespace;
	}

	public void setExternalNamespace(String externalNamespace) {
		this.externalNamespace =  externalNamespace;
	}

	public String getExternalNamespace() {
		return this.externalNamespace;
	}

	/**
	 * read the Name space mapping configuration object from the database. If no
	 * matching columns, returns null.
	 * @param qbe -
	 *            The query by example used in the query.
	 * @return The matching name space mapping
	 */
	public static NameSpaceMapping read(QueryByExample qbe) {
		// The data-access bean is looked up from the application context on each call rather than
		// held in a field. The result is cast to this class.
		return (NameSpaceMapping) AppContextManager.getBean(NameSpaceMappingDA.class).read(qbe);
	}

	/**
	 * Find the Name space mapping tables in the database matching the criteria of
	 * the query by example (qbe).
	 * 
	 * @param qbe
	 *            - The criteria for the search.
	 * @return The Collection of DomainObjects that match the query by example.
	 */
	public static Collection<? extends DomainObject> find(QueryByExample qbe) {
		return AppContextManager.getBean(NameSpaceMappingDA.class).find(qbe);
	}

	/**
	 * Add this Name space mapping to the database.
	 * 
	 * @return The long unique id of the record added.
	 */
	public long add() {
		// Passes this instance to the data-access bean, which inserts it.
		return AppContextManager.getBean(NameSpaceMappingDA.class).add(this);
	}

	/**
	 * Delete this name space mapping from the database.
	 * 
	 * @return True if the record was deleted from the database.
	 */
	public boolean delete() {
		return AppContextManager.getBean(NameSpaceMappingDA.class).delete(this);
	}
	
	/**
	 * Update this domain object in the database.
	 * 
	 * @return integer update status
	 */
	public int update() {
		return AppContextManager.getBean(NameSpaceMappingDA.class).update(this);
	}

	/**
	 * Every field appears in the output, and unset fields show as "null", so dumps of different
	 * records line up field by field.
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append("NameSpaceMapping[ \n");
		result.append("Id= " + getId() + "\n");
		if (getMessagetype() != null) {
			result.append("Messagetype= " + getMessagetype() + "\n");
		} else {
			result.append("Messagetype= null" + "\n");
		}
		if (getInternalNamespace() != null) {
			result.append("InternalNamespace= " + getInternalNamespace() + "\n");
		} else {
			result.append("InternalNamespace= null" + "\n");
		}
		if (getExternalNamespace() != null) {
			result.append("ExternalNamespace= " + getExternalNamespace() + "\n");
		} else {
			result.append("ExternalNamespace= null" + "\n");
		}
		result.append("]");

		return result.toString();
	}
}
