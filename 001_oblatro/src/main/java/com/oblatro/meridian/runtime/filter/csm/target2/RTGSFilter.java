package com.oblatro.meridian.runtime.filter.csm.target2;

import com.oblatro.meridian.runtime.common.SessionContext;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.FilterException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSController;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSControllerImpl;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSDetector;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryLookup;
import com.oblatro.meridian.userapi.csm.rtgs.RTGSMapperFactory;
import com.oblatro.meridian.userapi.filter.Filter;
import com.oblatro.meridian.userapi.filter.FilterContext;
import com.oblatro.meridian.userapi.filter.FilterResult;
import com.oblatro.meridian.util.Fields;

import org.apache.log4j.Logger;

/**
 * Filter to provide the generic skeleton for converting generic  
 * RTGS Message to Meridian XML messages
 * 
 * 
 */

public class RTGSFilter extends Filter {

	private String rtgsDetectorName;
	private String rtgsDirectoryLookupName;
	private String rtgsMapperFactory;
	private String rtgsControllerName;
	private static final Logger logger = Logger.getLogger(RTGSFilter.class);

	
@Override
public FilterResult execute(Message message, FilterContext context, SessionContext sessionContext) 
	throws TransactionalException {
	logger.debug("Executing RTGSFilter ");
	FilterResult filterResult = new FilterResult(message);
	filterResult.setResult(0);
	String meridianMessageType	= null;
	meridianMessageType	= message.getString(Fields.MERIDIANMESSAGETYPE.getName());
	logger.debug(" Target2Detector - sourceMsg.getString(meridianMessageType) - " + meridianMessageType);
	// A message without a Meridian message type is passed through unchanged.
	if(meridianMessageType == null || meridianMessageType.trim().length() <= 0)
		return filterResult;
	
	// A missing detector is not an error: the default Target2 detector class name is stored on the
	// filter, so later runs also use it.
	if(getRtgsDetector() == null || getRtgsDetector().trim().length() <= 0) {
			logger.info( "RTGSDetector class name has not been set on the filter.  The default RTGSDetector class " +
						"'com.oblatro.meridian.userapi.csm.target2.DefaultTarget2Detector' will be used.");
			setRtgsDetector("com.oblatro.meridian.userapi.csm.target2.DefaultTarget2Detector");
		}
	logger.debug("RTGS Detector Class name " + getRtgsDetector());
	// The directory lookup and mapper factory have no defaults; without them the message is
	// returned unmapped, logged only as an error.
	if(getRtgsDirectoryLookup() == null || getRtgsDirectoryLookup().trim().length() <= 0) {
			logger.error( "com.oblatro.meridian.userapi.csm.rtgs.RTGSDirectoryLookup interface's concrete implementation has not been set on the filter. " +
						"Please specify a concrete implementation of the RTGSDirectoryLookup interface ");
			return filterResult;
		}
	logger.debug("RTGS Directory Lookup Class name " + getRtgsDirectoryLookup());
	if(getRtgsMapperFactory() == null || getRtgsMapperFactory().trim().length() <= 0) {
			logger.error( "com.oblatro.meridian.userapi.csm.rtgs.RTGSMapperFactory interface's concrete implementation has not been set on the filter. " +
						"Please specify a concrete implementation of the RTGSMapperFactory interface ");
			return filterResult;
		}	
	logger.debug("RTGSMapperFactory Class name " + getRtgsMapperFactory());
	// New instances of each configured class are created on every execution through reflection.
	RTGSMapperFactory mapperFactory 		= (RTGSMapperFactory) getObject(getRtgsMapperFactory());
	logger.debug("Obtained objects of RTGSMapperFactory ");
	RTGSDetector rtgsDetector 				= (RTGSDetector) getObject(getRtgsDetector()); 
	logger.debug("Obtained objects of RTGSDetector ");
	RTGSDirectoryLookup rtgsDirectoryLookup = (RTGSDirectoryLookup) getObject(getRtgsDirectoryLookup());
	logger.debug("Obtained objects of RTGSDirectoryLookup ");
	RTGSController  controller				= null;
	// With no controller class configured, RTGSControllerImpl is used.
	if(getRtgsController() != null && getRtgsController().trim().length() > 0)
		controller = (RTGSController) getObject(getRtgsController());
	else
		controller = 							  new RTGSControllerImpl();
	
	// The message in the result is replaced by the one the controller returns.
	if(controller != null)
		filterResult.setMessage(controller.execute(rtgsDetector,rtgsDirectoryLookup,mapperFactory,message));
	else 
		logger.error( "RTGSFilter has been configured with an invalid RTGSController implementation");
	logger.debug( "Finished executing Mapper for the Target2 Message ");
	return filterResult;
	}
	
	/**
	 * Creates the object after instantiating the class. 
	 * @param className name of the class to instantiate an object. The string should contain 
	 * the complete package along with the name of the class.
	 * @return an object instantiated from the class name passed in the parameter.
	 * @throws FilterException throws the Exception occured while instantiating an object from the className
	 */
	public Object getObject(String className) throws FilterException {
		Object obj = null;
		try {
			// Each class needs a public no-argument constructor. Any failure, such as an unknown
			// class, is wrapped in a FilterException.
			obj = Class.forName(className).newInstance();
		}catch (Exception e) {
			logger.error("Exception occured while trying to create an object of the class " + className +
					" .Please note the RTGS concerete implementat classes " +
					"*should* always have zero parameter constructor" );
			throw new FilterException(e);
		}
		return obj;
	}
	
	/**
	 * 
	 * @return name of the RTGSDetector class
	 */
	public String getRtgsDetector() {
		return rtgsDetectorName;
	}

	/**
	 * Sets the name of the RTGSDetector class used by this filter.
	 * 
	 * @param rtgsDetector name of the RTGSDetector class
	 *
	 */
	public void setRtgsDetector(String rtgsDetector) {
		this.rtgsDetectorName = rtgsDetector;
	}

	/**
	 * 
	 * @return name of the RTGSDirectoryLookup class
	 */
	public String getRtgsDirectoryLookup() {
		return rtgsDirectoryLookupName;
	}

	/**
	 * Sets the name of the RTGSDirectoryLookup class used by this filter.
	 * 
	 * @param rtgsDirectoryLookup name of the RTGSDirectoryLookup class
	 *
	 */
	public void setRtgsDirectoryLookup(String rtgsDirectoryLookup) {
		this.rtgsDirectoryLookupName = rtgsDirectoryLookup;
	}

	/**
	 * 
	 * @return name of the RTGSMapperFactory class
	 */	
	public String getRtgsMapperFactory() {
		return rtgsMapperFactory;
	}

	/**
	 * Sets the name of the RTGSMapperFactory class used by this filter.
	 * 
	 * @param rtgsMapperFactory name of the RTGSMapperFactory class
	 *
	 */
	public void setRtgsMapperFactory(String rtgsMapperFactory) {
		this.rtgsMapperFactory = rtgsMapperFactory;
	}

	/**
	 * 
	 * @return name of the RTGSController class
	 */
	public String getRtgsController() {
		return rtgsControllerName;
	}
	
	/**
	 * Sets the name of the RTGSController class used by this filter.
	 * 
	 * @param rtgsController name of the RTGSController class
	 *
	 */
	public void setRtgsController(String rtgsController) {
		this.rtgsControllerName = rtgsController;
	}
}
