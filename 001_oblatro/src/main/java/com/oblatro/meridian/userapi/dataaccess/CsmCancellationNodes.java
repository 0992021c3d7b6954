package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Domain Object for Cancellation Nodes.
 * 
 */
public class CsmCancellationNodes extends AbstractDomainObject {
    /**
     * Logging.
     */
    private static final Logger logger =
        Logger.getLogger(CsmCancellationNodes.class);

    /**
     * Declaring CSM Name.
     */
    private String csmName;

    /**
     * Declaring Node Name.
     */
    private String nodeName;

    /**
     * Used for identifying domain object.
     */
    @Override
    public long getDomainObjectIdentifier() {
        // The identifier is the hash of the class name, so every instance shares the same value
        // and it cannot tell rows apart.
        return CsmCancellationNodes.class.getName().hashCode();
    }

    /**
     * Setter for csm name.
     * 
     * @param csmName
     *            String
     */
    public void setCsmName(final String csmName) {
        this.csmName = csmName;
    }

    /**
     * Getter for csm name.
     * 
     * @return String
     */
    public String getCsmName() {
        return this.csmName;
    }

    /**
     * Setter for node name.
     * 
     * @param nodeName
     *            String
     */
    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    /**
     * Getter for node name.
     * 
     * @return String
     */
    public String getNodeName() {
        return this.nodeName;
    }

    /**
     * Fetching the data.
     * 
     * @param qbe
     *            QBE object
     * @return CsmCancellationNodes
     */

    public static CsmCancellationNodes read(final QueryByExample qbe) {
        // Each call looks up the data access bean from the application context; the cast assumes
        // the read returns this type or null.
        return (CsmCancellationNodes) AppContextManager.getBean(CsmCancellationNodesDA.class)
            .read(qbe);
    }

    /**
     * It is used to find cancellation nodes.
     * 
     * @param qbe
     *            QBE object
     * @return Collection
     */

    public static Collection<? extends DomainObject>
        find(final QueryByExample qbe) {
        return AppContextManager.getBean(CsmCancellationNodesDA.class)
            .find(qbe);
    }

    /**
     * This method is used to add a new cancellation node.
     * 
     * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#add()
     */

    @Override
    public long add() {
        // Delegates to the data access bean, whose add always returns 0 rather than a generated
        // key.
        return AppContextManager.getBean(CsmCancellationNodesDA.class).add(this);
    }

    /**
     * This method is used to delete an existing cancellation node.
     * 
     * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#delete()
     */
    @Override
    public boolean delete() {
        return AppContextManager.getBean(CsmCancellationNodesDA.class)
            .delete(this);
    }

    /**
     * This method is used to update an existing cancellation node.
     * 
     * @see com.oblatro.meridian.userapi.domainobjects.DomainObject#update()
     */
    @Override
    public int update() {
        return AppContextManager.getBean(CsmCancellationNodesDA.class)
            .update(this);
    }
    
    /**
     * Over riding toString method.
     * 
     * @return String
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // Null fields are printed as the literal text null, so the output shape is the same
        // whatever is set.
        builder.append("CsmCancellationNodes[ \n");
        if (getCsmName() != null) {
            builder.append("CsmName= " + getCsmName() + "\n");
        } else {
            builder.append("CsmName= null\n");
        }
        if (getNodeName() != null) {
            builder.append("NodeName= " + getNodeName() + "\n");
        } else {
            builder.append("NodeName= null\n");
        }  
        builder.append("]");
        return builder.toString();
    }
}
