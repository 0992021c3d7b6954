/*
 * Runnable that waits, stores a NamespaceBean for its integration flow in the shared mapper, waits
 * again, prints the flow name read back, then saves the mapper's calling project as a system
 * property under the given key.
 */
package com.oblatro.meridian.repository.namespace;

import com.oblatro.meridian.repository.cache.NamespaceBean;

public class ThreadLocalTesting implements Runnable
{

	private String integrationFlowName;
	private String key;
	private long delayTime;
	private long sleepTime;
	private NameSpaceMapper myMapper;

	public ThreadLocalTesting( String integrationFlowName, long delayTime, long sleepTime, NameSpaceMapper namespaceMapper, String key )
	{
		this.integrationFlowName = integrationFlowName;
		this.delayTime = delayTime;
		this.sleepTime = sleepTime;
		this.myMapper = namespaceMapper;
		this.key = key;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep( delayTime );
			System.out.println( "[" + this + "] is setting myCallingNamespace with integration flow name : " + integrationFlowName );
			NamespaceBean testBean = new NamespaceBean( integrationFlowName );
			myMapper.setMyCallingNamespace( testBean );

			// The gap between setting and reading lets other instances sharing this mapper set
			// their own value first, so the printed name shows what this thread sees.
			Thread.sleep( sleepTime );
			System.out.println( "[" + this + "] is accessing myCallingNamesapce : "
				+ myMapper.getMyCallingNamespace().getIntegrationFlowName() );
			System.setProperty( key, myMapper.getMyCallingProject() );
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();

		}
	}

}
