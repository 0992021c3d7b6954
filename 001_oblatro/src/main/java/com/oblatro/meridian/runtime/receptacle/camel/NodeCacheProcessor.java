/*
 * Camel processor that forwards each exchange to the single node given at construction. It casts
 * that node to Processor on every call, so the node must also implement Processor or process fails
 * with ClassCastException.
 */
package com.oblatro.meridian.runtime.receptacle.camel;

import com.oblatro.meridian.runtime.node.NodeException;
import com.oblatro.meridian.runtime.node.pojo.interfaces.Node;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class NodeCacheProcessor implements Processor{

    public static final String _revision = "$Id:$";
    private static Logger log = Logger.getLogger(NodeCacheProcessor.class.getName());
    
    private ApplicationContext applicationContext;
    private String flowName;
    private boolean init;
    private Node baseNode;

    public NodeCacheProcessor(Node node){
		this.baseNode=node;
    }

    @Override
    public void process(Exchange exchange) throws NodeException, Exception {
    	Node n = this.baseNode;
    	((Processor) n).process(exchange);
	}
}
