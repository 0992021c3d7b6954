package com.oblatro.meridian.runtime.userPromptable;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.mpm.framework.constant.impl.Queue;
import com.oblatro.meridian.runtime.node.LookupUtil;
import com.oblatro.meridian.runtime.node.TXNode;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.PromptableFatalException;
import com.oblatro.meridian.userapi.Message;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Moves messages that have sat in the input queue for at least the prescribed number of minutes to
 * the output node.
 */
public class CoverService extends GenericDelegate
{
	public static final String _revision = "$Id: CoverService.java,v 1.1 2012-10-04 15:35:22 jdoe Exp $";
	private Logger logger = Logger.getLogger(CoverService.class.getName());

	/**
	 * Row keys become messageId, messageSequenceId and systemArrivalTime, which the loop below
	 * reads.
	 */
	private static CamelCaser messages = new CamelCaser("messageId,messageSequenceId,systemArrivalTime");
	
	/**
	 * Static, so it is shared by every instance; it is true only while a doPrompt call is running.
	 */
	public static boolean running = false;
	
	String outputNode = Queue.MMM_SWIFTREPAIR.getNodeName();
	String inputNode = Queue.COVER_HOLD.getNodeName();
	
	/**
	 * Minutes a message must wait before it is moved; PrescribedTime overrides it.
	 */
	int prescribedTime = 15;	
	
	boolean initialised = false;

	/**
	 * Allow the user to manually initiate the prompable service and identify the prompt block to be processed.
	 * @param serviceName - the userPromptable service name to be prompted
	 * @param messageId - the prompt block associated to the selected blockName
	 */
	public String doManualPrompt(String serviceName, String messageId)
	{
		if(logger.isDebugEnabled()) {
			logger.debug("CoverService.manualPrompt(): Called manual ");	
		}

		performService(messageId);
		return "OK";
	}
	/**
	 * @param objName - the name of the repository object to act upon
	 * @param threadID - the ID of the thread processing this prompt
	 * @throws RemoteException
	 */
	public int doPrompt(String objName, String threadID) throws RemoteException {

		try {
				// The finally block clears the flag even when performService throws.
				running = true;
				
				return performService(null);
			} 
		finally {	running = false; }
	}

	/**
	 * @Return the appropriate code instructing Meridian what action to take in order to 
	 * 		   restart the prompt() processing. For this service it always returns the prompt code.
	 * @throws RemoteException
	 */
	public int doRecover(String objName) throws RemoteException {
		int rc = 100;
		
		// A short pause before the prompt code is returned, so a failing prompt is not retried at
		// once.
		try { Thread.sleep(1000); }
		catch (InterruptedException e) {}
		
		return rc;
	}
	
	/**
	 * Initialise the userPromptable service with the parameters assigned to the 
	 * user prompt block identified in the MMC.
	 */
	private void initialiseService()
	{
		// Properties are read once per instance, on the first performService call; later changes
		// need a new instance.
		if ( !Text.isBlank(getProperty("OutputNode")) )
		{
			outputNode = getProperty("OutputNode");
		}
		
		if ( !Text.isBlank(getProperty("InputNode")) )
		{
			inputNode = getProperty("InputNode");
		}
		
		if ( !Text.isBlank(getProperty("PrescribedTime")) )
		{
			// A non-numeric PrescribedTime throws here and surfaces as an IllegalStateException
			// from performService.
			prescribedTime = Integer.parseInt(getProperty("PrescribedTime"));
		}
		
		
		initialised = true;
	}

	/**
	 * Return the property which is specified in the configuration screen in MMC
 	 * @param propertyId The string which contains the property id you try to get
	 */
	public String getProperty(String propertyId)
	{
		String result = null;
		try
		{
			result = getConfigurationItem(propertyId);
		}
		catch (Exception e)
		{
			logger.error("Missing required property '" + propertyId + "'");		
		}
		return result;
	}
	
	/** Moves messages held in the input queue longer than the prescribed time to the output node */
	private int performService(String messageid)
	{
		if (!initialised) {
			initialiseService();
		}
		int iCommitThreshold = (int)System.currentTimeMillis();
		boolean reachedCommitThreshold = false;
		int database = -1;
		
		try {
			DataSource internalDataSource = getDataSource();
			JdbcTemplate jt = new JdbcTemplate(internalDataSource);
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// Only a blank id, as passed by doPrompt, triggers the queue scan; any other id moves
			// nothing and still returns 101.
			if ( Text.isBlank(messageid) ) {
			
				List messageList = jt.queryForList("SELECT " + 
						" MESSAGEID, " +
						" MESSAGESEQUENCEID, " +
						" SYSTEMARRIVALTIME " +
							"FROM MESSAGES " +
							"WHERE QUEUE = ? ", new Object[]{new String(inputNode)});
				
				messages.renameList(messageList);
				
				
				for(Iterator i = messageList.iterator(); i.hasNext(); ){
					Map tempRow = (Map)i.next();
					
					// A null arrival time makes the format call throw, which aborts the whole
					// scan.
					Date sysArrTime = (Date)tempRow.get("systemArrivalTime");
					
					if (!Text.isBlank(df.format(sysArrTime)) && hasElapsed(sysArrTime)) 
					{						
							String messageId = tempRow.get("messageId")
									.toString();
							String messageSequenceId = tempRow.get(
									"messageSequenceId").toString();
							// The repository key is the message id and sequence id joined by a
							// pipe, for example "42|1".
							Message message = getMsg(inputNode, messageId + "|"
									+ messageSequenceId);
							// Each move is a separate call, so a failure partway leaves earlier
							// messages already moved.
							putMessage(outputNode, message);
						
					}
				}

				
			}
	

		} catch (Exception e) {
			throw (IllegalStateException) new IllegalStateException(
					"MeridianException caught whilst processing Cover Service")
					.initCause(e);
		}

		return 101;
	}
	
	/**
	 * Initiate retrieve message from repository
	 * @param msgQueue
	 * @param messageKey
	 * @return
	 * @throws MeridianException
	 */
	private Message getMsg(String msgQueue, String messageKey)
			throws com.oblatro.meridian.shared.MeridianException {
		try {
			final TXNode txNode = LookupUtil.getInstance().getTXNode();
			final Message message = txNode.getMessageWithoutStagingQueue(
					msgQueue, messageKey);
			return message;

		} catch (java.rmi.RemoteException re) {
			// A remote failure is raised as fatal for the promptable rather than retried here.
			throw new PromptableFatalException("Remote exception retrieving message",
					re);
		}
	}

	/**
	 * Get Datasource using the App Context Manager
	 * @return
	 */
	protected DataSource getDataSource() {

		final DatasourceContext datasourceContext = AppContextManager
				.getBean(DatasourceContext.class);
		return datasourceContext.getDataSource();

	}
	
    private boolean hasElapsed(Date messageArrivalDate) {
		boolean timeElapse = false;
		Calendar calendarStartDate = Calendar.getInstance();
		calendarStartDate.setTime(messageArrivalDate);
		Date today = new Date();
		Calendar calendarDueDate = Calendar.getInstance();
		calendarDueDate.setTime(today);
		long begin = calendarStartDate.getTimeInMillis();
		long end = calendarDueDate.getTimeInMillis();
		// Whole minutes, rounded down: an arrival 14 min 59 s ago gives 14, which is below the
		// default of 15.
		int minutes = (int) ((end - begin) / 1000 / 60);
		if (minutes >= prescribedTime) {
			timeElapse = true;
		}
		return timeElapse;

	}
}
