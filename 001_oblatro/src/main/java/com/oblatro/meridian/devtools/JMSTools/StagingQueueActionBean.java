/*
 * Views, moves or deletes messages on a JMS queue, choosing the operation from the prefix of the
 * action string. A caller sets the JNDI name, the source queue, the action and, for Move, the
 * target queue, then calls carryOutAction. View browses the source queue without consuming
 * anything and fills the comma-separated ids and bodies strings. Move and Delete read a
 * comma-separated ids string, so a View run or setMessageIDs must come first. Each run looks up
 * the connection factory through JNDI and works inside one transacted JmsTemplate session
 * callback, rethrowing JMS and naming failures as SQException.
 */
package com.oblatro.meridian.devtools.JMSTools;

import com.oblatro.meridian.devtools.Text;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.SessionCallback;
import org.springframework.jms.support.JmsUtils;

public class StagingQueueActionBean
{
	public static Logger logger = Logger.getLogger(StagingQueueActionBean.class);
	private String repositoryName = null;
	private String jndi = null;
	private QueueRepresentation sourceQ = null;
	private QueueRepresentation targetQ = null;
	private String action;
	/**
	 * Comma-separated JMS message IDs: written by a View run, read by Move and Delete, and also
	 * settable directly.
	 */
	private String ids = null;
	/**
	 * Comma-separated message bodies from the last View, each first passed through trimNewLines.
	 */
	private String bodies = null;
	
	/**
	 * Provider URL for JNDI; when it is blank, the default InitialContext is used instead.
	 */
	private String jndiurl = null;
	private String jndiuser = null;
	private String jndipass = null;
	
	public StagingQueueActionBean(String jndiurl, String jndiuser, String jndipass)
	{
		this.jndiurl = jndiurl;
		this.jndiuser = jndiuser;
		this.jndipass = jndipass;
	}
	
	public void setRepositoryName(String repname)
	{
		this.repositoryName = repname;
	}
	
	public void setJNDIName(String jndi)
	{
		this.jndi = jndi;
	}
	
	public String getJNDIName()
	{
		return jndi;
	}
	
	public void setAction(String action)
	{
		this.action = action;
		logger.debug("stagingqueueactionbean, have set action to " + this.action);
	}
	
	public void setSourceQ(QueueRepresentation source)
	{
		this.sourceQ = source;
	}
	
	public void setTargetQ(QueueRepresentation target)
	{
		this.targetQ = target;
	}
	
	/**
	 * Dispatches on the action prefix: an action starting with View browses, one starting with
	 * Move or Delete consumes by ID, and any other action does nothing. The action must be set
	 * first, because startsWith is called on it directly.
	 */
	public void carryOutAction() throws SQException
	{
		logger.debug(" action is " + action);
		if(action.startsWith("View"))
		{
			try
			{
				JmsTemplate jmsTemplate = new JmsTemplate(getConnectionFactory());
				jmsTemplate.setSessionTransacted(true);
				jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
				jmsTemplate.execute(new SessionCallback()
				{
					public Object doInJms(Session session) throws JMSException
					{
						Queue q = session.createQueue(sourceQ.getName());
						String boSelector = sourceQ.getSelector();
						QueueBrowser browser = null;
						try
						{
							// A null or empty selector browses the whole queue; otherwise only
							// matching messages are listed.
							if (boSelector != null && !boSelector.equals(""))
							{
								browser = session.createBrowser(q, boSelector);
							}
							else
							{
								browser = session.createBrowser(q);
							}
							Enumeration enumeration = browser.getEnumeration();
							StringBuffer idbuffer = new StringBuffer();
							StringBuffer bodybuffer = new StringBuffer();
							boolean firsttime = true;
							
							while (enumeration.hasMoreElements())
							{
								Object element = enumeration.nextElement();
								TextMessage msg = (TextMessage) element;
								String msgID = msg.getJMSMessageID();
								logger.debug("***************************msg id = " + msgID);
								String id = msgID;
								String body = msg.getText();
								// Commas go only between entries, so two messages give "ID1,ID2"
								// with no leading or trailing comma.
								if (firsttime)
								{
									firsttime = false;
								}
								else
								{
									idbuffer.append(",");
									bodybuffer.append(",");
								}
								body = trimNewLines(body);
								idbuffer.append(id);
								bodybuffer.append(body);
							}
							// The results are stored in the bean's fields because the callback
							// returns nothing; getMessageIDs and getMessageBodies read them
							// afterwards.
							ids = idbuffer.toString();
							bodies = bodybuffer.toString();
							return null;
						}
						finally
						{
							JmsUtils.closeQueueBrowser(browser);
						}
					}
				});
			} catch (NamingException e)
			{
				throw new SQException(e);
			} catch (JMSException e1)
			{
				throw new SQException(e1);
			}
			
		}
		else
		{
			if (action.startsWith("Move") || action.startsWith("Delete"))
			{
				try
				{
					// StringTokenizer skips empty pieces, so "ID1,,ID2" yields two IDs.
					StringTokenizer tokenizer = new StringTokenizer(ids, ",");
					
					final ArrayList listOfMsgIds = new ArrayList();
					
					JmsTemplate jmsTemplate = new JmsTemplate(getConnectionFactory());
					jmsTemplate.setSessionTransacted(true);
					jmsTemplate.setSessionAcknowledgeMode(Session.AUTO_ACKNOWLEDGE);
					jmsTemplate.execute(new SessionCallback()
					{
						public Object doInJms(Session session) throws JMSException
						{
							Queue q = session.createQueue(sourceQ.getName());
							MessageConsumer receiver = null;
							Queue qtarget = null;
							MessageProducer sender = null;
							try
							{
								// Only Move needs a producer; for Delete, receiving the message
								// from the source is the whole operation, so sender stays null.
								if (action.startsWith("Move"))
								{
									qtarget = session.createQueue(targetQ.getName());
									sender = session.createProducer(qtarget);
								}
								
								String selectorString = null;
								
								while (tokenizer.hasMoreTokens())
								{
									String token = tokenizer.nextToken();
									listOfMsgIds.add(token);
								}
								
								ArrayList msgs = new ArrayList();
								Iterator iter = listOfMsgIds.iterator();
								while (iter.hasNext())
								{
									String id = (String) iter.next();
									// quotes in the id are doubled so it stays a single string literal in the selector
									selectorString = "JMSMessageID = '" + id.replace("'", "''") + "'";
									logger.debug("******** selector = " + selectorString + " FOR Q " + q.getQueueName());
									// A new consumer is made for each ID, with a selector on
									// JMSMessageID so that only that message can be delivered.
									receiver = session.createConsumer(q, selectorString);
									// Waits at most 100 ms; a null result means no matching
									// message arrived in time, and that ID is skipped.
									Message msg = receiver.receive(100);
									if (msg != null && action.startsWith("Move"))
									{
										sender.send(msg);
									}
								}
								return null;
							}
							finally
							{
								JmsUtils.closeMessageProducer(sender);
								JmsUtils.closeMessageConsumer(receiver);
							}
						}
					});
				} catch (JMSException jmse)
				{
					throw new SQException(jmse);
				} catch (NamingException e)
				{
					throw new SQException(e);
				}
			}
		}
	}
	
	/**
	 * Looks up the factory named by the jndi field, so setJNDIName must be called before any
	 * action; the object found is cast to QueueConnectionFactory.
	 */
	private QueueConnectionFactory getConnectionFactory() throws NamingException, JMSException
	{
		Context ctx;
		if (Text.isBlank(jndiurl))
			ctx = new InitialContext();
		else 
		{
			// With a URL set, the context uses a fixed initial context factory class together with
			// the given provider URL.
			Hashtable properties = new Hashtable();
	        properties.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
	        properties.put(Context.PROVIDER_URL, jndiurl);
			ctx = new InitialContext(properties);
		}
		Object object = ctx.lookup(jndi);
		
		return (QueueConnectionFactory) object;
	}
	
	/**
	 * Splits the body on CR and LF, drops the first line and joins the rest with no separator. For
	 * example, "a\nb\r\nc" gives "bc", and a single-line body gives an empty string.
	 */
	private String trimNewLines(String body)
	{
		StringTokenizer tokenizer = new StringTokenizer(body, "\n\r");
		StringBuffer output = new StringBuffer();
		String element;
		boolean first = true;
		while (tokenizer.hasMoreElements())
		{
			element = (String) tokenizer.nextElement();
			if (first)
				first = false;
			else 
				output.append(element);
		}
		
		return output.toString();
	}
	
	public void setMessageIDs(String ids)
	{
		this.ids = ids;
	}
	
	public String getMessageIDs()
	{
		return ids;
	}
	
	public String getMessageBodies()
	{
		return bodies;
	}
}
