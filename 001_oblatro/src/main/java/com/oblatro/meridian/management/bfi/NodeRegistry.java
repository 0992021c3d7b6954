package com.oblatro.meridian.management.bfi;

import com.oblatro.meridian.repository.cache.NamespaceBean;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;

import java.util.List;

public interface NodeRegistry 
{
   public static final String MPM_INTEGRATION_FLOW = "MPMFlow.PaymentManagerWorkFlow.IntegrationFlow";

   public static final String CSM_INTEGRATION_FLOW = "CSMFlow.CSMWorkflow.IntegrationFlow";

   public static final String MMM_INTEGRATION_FLOW = "MMMFlow.MMMWorkFlow.IntegrationFlow";

   public static final String TF_INTEGRATION_FLOW = "TradeFinanceFlow.TradeFinanceScore.IntegrationFlow";

   public static final String IP_INTEGRATION_FLOW = "ImmediatePayments.ImmediatePayments.IntegrationFlow";

   /**
   * Get a node from the default namespace
   * @param nodeName
   * @return
   */
   Node getNode(final String nodeName);

   /**
   * Get a node
   * @param namespaceName
   * @param nodeName
   * @return
   */
   Node getNode(final String namespaceName, final String nodeName);

   /**
   * Does the registry contain the node?
   * @param namespaceName
   * @param nodeName
   * @return
   */
   boolean hasNode(final String namespaceName, final String nodeName);

   /**
   * Get the name of the Integration Flow to which the node belongs
   * @param nodeName
   * @return the integration flow name
   */
   String getIntegrationFlowName(String nodeName);
			
   /**
   * Get the namespace bean associated to the name
   * @param namespaceName
   * @return the bean
   */
   NamespaceBean getNamespaceBean(String namespaceName);
			
   /**
   * Get the namespace bean associated to the name from 'System' nodes.
   * @param namespaceName
   * @return the bean
   */
   NamespaceBean getNamespaceBeanFromSystem(String namespaceName);
	
   /**
   * Get the registered node names
   * @return see description
   */
   List<String> getNodeNames();
	
   /**
   * Add a node to the registry
   * @param namespaceName
   * @param nodeName
   * @param node instance
   */
   void addNode(String namespaceName, String nodeName, Node node);

   /**
   * Get the single instance to use.
   * 
   * @return The instance 
   */
   static NodeRegistry getInstance()
   {
       return DefaultNodeRegistryImpl.getInstance();
   }

   /**
   * Clear the registry.
   */
   static void destroyInstance()
   {
       DefaultNodeRegistryImpl.destroyInstance();
   }
}
