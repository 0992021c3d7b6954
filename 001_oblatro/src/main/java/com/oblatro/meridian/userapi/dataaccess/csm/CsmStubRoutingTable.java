/*
 * Holds one routing entry of network, flow name and node, and forwards its persistence calls to
 * the CsmStubRoutingTableDA bean, fetched from AppContextManager on each call. The static read and
 * find look rows up by example. add, update and delete pass this instance itself to the bean, so
 * add leaves the generated ID set on the object.
 */
package com.oblatro.meridian.userapi.dataaccess.csm;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class CsmStubRoutingTable extends AbstractDomainObject {

	private static final Logger logger = Logger.getLogger(CsmStubRoutingTable.class);

	private String network;
	private String flowName;
	private String node;
	
	public CsmStubRoutingTable() {
		// do nothing
	}
	
	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	@Override
	public long getDomainObjectIdentifier() {
		// Derived from the class name, so every instance returns the same value; the int hash is
		// widened to long and may be negative.
		return CsmStubRoutingTable.class.getName().hashCode();
	}

	public static CsmStubRoutingTable read(QueryByExample qbe){
		CsmStubRoutingTable domainObject = (CsmStubRoutingTable) AppContextManager
				.getBean(CsmStubRoutingTableDA.class).read( qbe );
		return domainObject;
	}
	
    @SuppressWarnings("rawtypes")
	public static Collection<? extends DomainObject> find( QueryByExample qbe ) {
		return AppContextManager.getBean(CsmStubRoutingTableDA.class).find(qbe);
	}

	@Override
	public long add() {
		// Returns the new ID from the data access add, which also stores it on this object.
		return AppContextManager.getBean(CsmStubRoutingTableDA.class).add(this);
	}

	@Override
	public boolean delete() {
		return AppContextManager.getBean(CsmStubRoutingTableDA.class).delete( this );
	}

	@Override
	public int update() {
		return AppContextManager.getBean(CsmStubRoutingTableDA.class).update( this );
	}
	
	@Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CsmStubRoutingTable[ \n");
        builder.append("]");
        return builder.toString();
    }

}
