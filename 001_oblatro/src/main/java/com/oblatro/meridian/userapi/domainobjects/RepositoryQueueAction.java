/*
 * Holds one record tying a queue name, action name and customer id to an application name, an
 * authentication value, a limit flag and an action count, and loads such records through the
 * RepositoryQueueActionDA bean obtained from AppContextManager. The queue, action and customer
 * triple acts as identity: equals, hashCode, toString and the audit identifier all use those three
 * fields. fineEquals compares every data field instead, for the Auditable contract. toXMLString
 * renders the fields as a staticdata document, or as an empty element once the blank flag is set.
 */
package com.oblatro.meridian.userapi.domainobjects;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.data.Auditable;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.RepositoryQueueActionDA;

import java.util.List;

/**
 * RepositoryQueueAction
 */
public class RepositoryQueueAction extends AbstractDomainObject implements Auditable {
    /** 
     * Name of the queue
     */
	private String queueName;
	/**
	 * Name of the action
	 */
	private String actionName;
	/**
	 * Customer ID
	 */
	private long customerId;
	/**
	 * Application Name
	 */
	private String applicationName;	
	/**
	 * Authenticate Action
	 */
	private long authenticateAction;
	/**
	 * Limit Based
	 */
	private boolean limitBased;
	/**
	 * Action Count
	 */
	private long actionCount;
	/*
	 * is blank.
	 */
	private boolean isBlank;

	public String getQueueName() {
		return queueName;
	}
	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public long getCustomerId() {
		return customerId;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public long getAuthenticateAction() {
		return authenticateAction;
	}
	public void setAuthenticateAction(long authenticateAction) {
		this.authenticateAction = authenticateAction;
	}
	public boolean isLimitBased() {
		return limitBased;
	}
	public void setLimitBased(boolean limitBased) {
		this.limitBased = limitBased;
	}
	public long getActionCount() {
		return actionCount;
	}
	public void setActionCount(long actionCount) {
		this.actionCount = actionCount;
	}	
	/**
	 * Fetches a single record matching the query from the DA bean. The cast throws
	 * ClassCastException if the DA hands back a different domain type.
	 */
	public static RepositoryQueueAction read(QueryByExample qbe) {
        return (RepositoryQueueAction) AppContextManager.getBean(RepositoryQueueActionDA.class).read(qbe);
    }	
    /**
     * Find data access method
     * @param qbe QueryByExample object
     * @return List is a collection of RepositoryQueueAction
     */
    public static List<RepositoryQueueAction> find(QueryByExample qbe) {
        // The raw List cast returns the DA result as List<RepositoryQueueAction> unchecked, so a
        // wrong element type only surfaces when a caller reads an element.
        return (List) AppContextManager.getBean(RepositoryQueueActionDA.class).find(qbe);    
    }	
	@Override
	public long getDomainObjectIdentifier() {
        // Returns the identity hash of the Class object, so every instance shares one value within
        // a JVM run. Unlike the name-based hash used by the sibling domain objects, this value is
        // not derived from a string and can differ between runs.
        return RepositoryQueueAction.class.hashCode();
    }
	
	public String toString() {
        // Joins the three identity fields with hyphens. For example, queue "Q1", action "SEND" and
        // customer 42 give "Q1-SEND-42", and a null name prints as "null". getDataIdentifier
        // reuses this string.
        return getQueueName() + "-" + getActionName() + "-" + getCustomerId();
	}
	
	/*
	 * Returns xml of RepositoryQueueAction object
	 */
	public String toXMLString() {
        final String NEW_LINE = "\n";
        StringBuilder builder = new StringBuilder (
                     "<?xml version=\"1.0\" encoding=\"UTF-8\" "
                           + "standalone=\"yes\"?>");
        builder.append (NEW_LINE);
        builder.append ("<staticdata>");
        builder.append (NEW_LINE);

        // After setBlank(true), only the XML declaration and an empty staticdata element are
        // produced. Otherwise all seven data fields follow, one element per line.
        if (!isBlank) {
               builder.append ("<queuename>");
               // Values are appended as they are, with no XML escaping, and a null string is
               // written as the text "null".
               builder.append (queueName);
               builder.append ("</queuename>");
               builder.append (NEW_LINE);
               builder.append ("<actionname>");
               builder.append (actionName);
               builder.append ("</actionname>");
               builder.append (NEW_LINE);
               builder.append ("<customerid>");
               builder.append (customerId);
               builder.append ("</customerid>");
               builder.append (NEW_LINE);
               builder.append ("<applicationName>");
               builder.append (applicationName);
               builder.append ("</applicationName>");
               builder.append(NEW_LINE);
               builder.append ("<actioncount>");
               builder.append ( actionCount);
               builder.append ("</actioncount>");
               builder.append (NEW_LINE);
               builder.append ("<authenticateaction>");
               builder.append (authenticateAction);
               builder.append ("</authenticateaction>");
               builder.append(NEW_LINE);
               builder.append ("<limitbased>");
               builder.append (limitBased);
               builder.append ("</limitbased>");
               builder.append(NEW_LINE);
        }
        builder.append ("</staticdata>");
        return builder.toString ();
}


	@Override
	    public boolean equals(Object obj) {
	        if (this == obj) {
	            return true;
	        }
	        if (obj == null) {
	            return false;
	        }
	        if (!(obj instanceof RepositoryQueueAction)) {
	            return false;
	        }
	        RepositoryQueueAction other = (RepositoryQueueAction) obj;
	        // Equality uses only action name, customer id and queue name, the same fields hashCode
	        // mixes, so equal objects always hash alike. A null name matches only another null.
	        if (actionName == null ? other.actionName != null : !actionName.equals(other.actionName)) {
	            return false;
	        }
	        if (customerId != other.customerId) {
	            return false;
	        }
	        if (queueName == null ? other.queueName != null : !queueName.equals(other.queueName)) {
	            return false;
	        }
	        return true;
	    }

	    @Override
	    public int hashCode() {
	        final int prime = 31;
	        int result = 1;
	        result = prime * result + (actionName == null ? 0 : actionName.hashCode());
	        // Folds the 64-bit customer id into 32 bits by XOR of its high and low halves, the
	        // same scheme Long.hashCode uses.
	        result = prime * result + (int) (customerId ^ (customerId >>> 32));
	        result = prime * result + (queueName == null ? 0 : queueName.hashCode());
	        return result;
	    }

	@Override
	public String getDataName() {
		return "RepositoryQueueAction";
	}

	@Override
	public String getDataIdentifier() {
		return toString();
	}

	@Override
	public boolean fineEquals(Auditable auditable) {
		// Casting to Object selects the overload below. Without the cast this call would choose
		// itself and recurse until the stack overflows.
		return fineEquals((Object) auditable);
	}	
	/**
	 * This method is called by fineEquals(Auditable auditable) to compare object
	 */
	public boolean fineEquals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RepositoryQueueAction)) {
			return false;
		}
		RepositoryQueueAction other = (RepositoryQueueAction) obj;
		// Unlike equals, this compares every data field. Two records with the same queue, action
		// and customer but a different count, application, authentication value or limit flag are
		// therefore equal but not fine-equal. The blank flag is not compared.
		if (actionCount != other.actionCount) {
			return false;
		}
		if (actionName == null) {
			if (other.actionName != null) {
				return false;
			}
		} else if (!actionName.equals(other.actionName)) {
			return false;
		}
		if (applicationName == null ? other.applicationName != null : !applicationName.equals(other.applicationName)) {
			return false;
		}
		if (authenticateAction != other.authenticateAction) {
			return false;
		}
		if (customerId != other.customerId) {
			return false;
		}
		if (limitBased != other.limitBased) {
			return false;
		}
		if (queueName == null) {
			if (other.queueName != null) {
				return false;
			}
		} else if (!queueName.equals(other.queueName)) {
			return false;
		}
		return true;
	}	
	/**
	 * Only toXMLString reads this flag, and no method resets it.
	 */
	public void setBlank(boolean isBlank) {
		this.isBlank = isBlank;
	}
}
