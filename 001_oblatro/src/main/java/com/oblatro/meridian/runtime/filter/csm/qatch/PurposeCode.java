/*
 * Holds a purpose code split into a code id and a code, and answers questions about it from the
 * PURPOSECODE table. initializePurposeCodeFromMessage fills both parts from a pacs.008 message.
 * The lookup methods then bind codeId and code as query parameters and read only the first row
 * returned. Prototype scope gives each request for the bean a new instance, so the parsed parts
 * belong to that instance, and either initialisation or the setters must run before any lookup.
 * getBookingActionGeneratePosting combines the hold lookup with the message's direction and pacs
 * type.
 */
package com.oblatro.meridian.runtime.filter.csm.qatch;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.MessageAdapterFactory;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * This class represents purposeCodeId and Code both combined to form a PurposeCode for a pacs.008 message
 * Use this class to look up the PURPOSECODE settings (auto release at cutoff, STP or manual, hold applies)
 * for the PurposeCode
 * 
 * Example Usage :
 * 
 * purposeCode.initializePurposeCodeFromMessage(modifiedMessage);
 * boolean isAutoRelease = purposeCode.isAutoReleaseAtCutoff();
 */
@Component
@Scope("prototype")
public class PurposeCode {
	
	
	public static final String _revision = "$Id: PurposeCode.java,v 1.2 2014-08-05 12:55:28 devuser Exp $";
	private Logger logger = Logger.getLogger(this.getClass().getName());
	
	/**
	 * Public and mutable. Set by initializePurposeCodeFromMessage or the setters, and left null
	 * when the message has no code that can be split.
	 */
	public String code;
	public String codeId;
	
	/**
	 * Both fields are injected by Spring, so an instance must come from the container; one created
	 * with new has them null.
	 */
	@Autowired
	private MessageAdapterFactory pacsMessageAdapterFactoryImpl;
	
	@Autowired
	private DatasourceContext datasourceContext;
	
	public PurposeCode() {
		super();
	}
	
	/**
	 * Only pacs.008 messages are read, and errors are logged at debug level and swallowed. Callers
	 * cannot tell a failure from an absent code; the fields simply stay unset.
	 */
	public void initializePurposeCodeFromMessage (Message message) {
		
		try {
			// The cast requires an XmlMessage; any other Message throws a ClassCastException,
			// which the catch below swallows.
			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) message);
			PacsUtil.PacsType pacsType = pacsMessageAdapter.getPacsType();
			// Starts empty so that pacs types other than 008 fall through to the missing-code
			// branch.
			String purposeCode = "";
			
			if (pacsType == PacsUtil.PacsType.PACS_008_001_01 ||
				pacsType == PacsUtil.PacsType.PACS_008_001_01MPM ) {
				purposeCode = pacsMessageAdapter.getPurposeCode();
			}
			
			if ( !Text.isBlank(purposeCode) ) {
				// The value is split at its first slash only when that slash comes after the first
				// character. "ABC/XYZ" gives codeId ABC and code XYZ, and "A/B/C" gives A and B/C.
				// "ABC" or "/XYZ" leave both fields unchanged, although the code is still logged
				// as found.
				if ( purposeCode.indexOf("/") > 0 ) {
					this.codeId = purposeCode.substring(0, purposeCode.indexOf("/") );
					this.code = purposeCode.substring( purposeCode.indexOf("/") +1, purposeCode.length() );
				}
				logger.debug("PurposeCode.setPurposeCode() returning: " + purposeCode);
			} else {
				logger.debug("PurposeCode.setPurposeCode() - Purpose Code missing");
			}
			
		} catch (Exception e) {
			logger.debug("Exception: PurposeCode.setPurposeCode() failed to get purposeCode", e);
		}
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}
	
	public String getCodeId() {
		return codeId;
	}
	
	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}
	
	public boolean isAutoReleaseAtCutoff() throws MeridianException {
		// Returns true only when the first row's AUTORELEASEATCUTOFF is Y in either case; no row,
		// a null column or a database error all give false. With codeId or code null, the bound
		// parameter is null, and SQL equality with null matches no row.
		boolean isAutoRelease = false;
		try {
			logger.debug("About to get AUTORELEASEATCUTOFF for PURPOSECODE table with Code Id" + codeId + "  and Code : " + code);
			String sql = "SELECT AUTORELEASEATCUTOFF FROM PURPOSECODE WHERE CODEID = ? AND CODE = ?";
			JdbcTemplate jt = datasourceContext.getJdbcTemplate() ;
		    List result = jt.queryForList(sql, new Object[] {codeId, code});
		    logger.debug("result = " + result);
		    // The map key read below must match the name given to CamelCaser, because the lookup
		    // uses the renamed key rather than the column name.
		    new CamelCaser("autoReleaseAtCutoff").renameList(result);
		    if (result.size() >0 && ((Map) result.get(0)).get("autoReleaseAtCutoff") != null)
		    {
		    	String autoRelease = ((Map) result.get(0)).get("autoReleaseAtCutoff").toString();
		    	if (autoRelease.equalsIgnoreCase("Y"))
		    	{
		    		isAutoRelease = true;
		    	} 
		    } else {
		    	isAutoRelease = false;
		    }
		   
		} catch (Exception e)
		{
			logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
		}
		return isAutoRelease;
	}
	
	public boolean isManual() {
		// True only when the first row's STPORMANUAL is M, ignoring case. isSTP reads the same
		// column for S, so any other value makes both methods return false.
		boolean manual = false;
		try{
			logger.debug("About to get STPORMANUAL for PURPOSECODE table with Code Id" + codeId + "  and Code : "
					+ code);
			String sql = "SELECT STPORMANUAL FROM PURPOSECODE WHERE CODEID = ? AND CODE = ?";
			JdbcTemplate jt = datasourceContext.getJdbcTemplate();
			List result = jt.queryForList(sql, new Object[] { codeId, code });
			logger.debug("result = " + result);
			new CamelCaser("stpOrManual").renameList(result);
			if (result.size() > 0 && ((Map) result.get(0)).get("stpOrManual") != null) {
				String stpormanual = ((Map) result.get(0)).get("stpOrManual").toString();

				if (stpormanual.equalsIgnoreCase("M")) {
					logger.debug("stpormanual = " + stpormanual);
					manual = true;
				}
			} else {
				manual = false;
			}
		} catch(Exception  e) {
			logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
		}
		return manual;

	}
	
	/**
	 * Runs the same query as isManual, and each call goes to the database again; nothing is cached
	 * between the two methods.
	 */
	public boolean isSTP() {
		boolean stp = false;
		try{
			logger.debug("About to get STPORMANUAL for PURPOSECODE table with Code Id" + codeId + "  and Code : " + code);
			String sql = "SELECT STPORMANUAL FROM PURPOSECODE WHERE CODEID = ? AND CODE = ?";
			JdbcTemplate jt = datasourceContext.getJdbcTemplate();
			List result = jt.queryForList(sql, new Object[] { codeId, code });
			logger.debug("result = " + result);
			new CamelCaser("stpOrManual").renameList(result);
			if (result.size() > 0 && ((Map) result.get(0)).get("stpOrManual") != null) {
				String stpormanual = ((Map) result.get(0)).get("stpOrManual").toString();

				if (stpormanual.equalsIgnoreCase("S")) {
					logger.debug("stpormanual = " + stpormanual);
					stp = true;
				}
			} else {
				stp = false;
			}
		} catch (Exception e) {
			logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
		}
		return stp;
	}
	
	public boolean isHoldApplies() {
		// Uses the same first-row, case-insensitive Y rule as isAutoReleaseAtCutoff, and the catch
		// also forces false, so callers such as getBookingActionGeneratePosting get no exception
		// from this lookup.
		boolean isHoldApplies = false;
		try {
			logger.debug("About to get HOLDAPPLIES for PURPOSECODE table with Code Id" + codeId + "  and Code : " + code);
			String sql = "SELECT HOLDAPPLIES FROM PURPOSECODE WHERE CODEID = ? AND CODE = ?";
			JdbcTemplate jt = datasourceContext.getJdbcTemplate();
			List result = jt.queryForList(sql, new Object[] { codeId, code });
			logger.debug("result = " + result);
			new CamelCaser("holdApplies").renameList(result);
			if (result.size() > 0 && ((Map) result.get(0)).get("holdApplies") != null) {
				String holdApplies = ((Map) result.get(0)).get("holdApplies").toString();
				if (holdApplies.equalsIgnoreCase("Y")) {
					isHoldApplies = true;
				}
			} else {
				isHoldApplies = false;
			}
			logger.debug("Retrieved holdApplies : " + isHoldApplies);
		} catch (Exception e) {
			logger.error("Could not obtain dataSource for connector 'MessageManagerDB'", e);
			isHoldApplies = false;
		}
		return isHoldApplies;
	}
	
	/**
	 * Checks only whether the first CODE row for codeId equals code exactly, so case matters and
	 * other codes sharing the id are not compared. It has no catch, so database errors reach the
	 * caller.
	 */
	public boolean validateCodeIdAndCode() {
		String sql = "SELECT CODE FROM PURPOSECODE WHERE CODEID = ?" ;
		JdbcTemplate jt = datasourceContext.getJdbcTemplate() ;
	    List result = jt.queryForList(sql, new Object[] {codeId});
	    new CamelCaser("code").renameList(result);
	    boolean isMatch = false;
	    if (result.size() >0 && ((Map) result.get(0)).get("code") != null ) {
	    	if ( ((Map) result.get(0)).get("code").toString().equals(code) ) {
	    		isMatch = true;
	    	}
	    }
	    return isMatch;
	}
	
	/**
	 * The bookingAction Field is initially populated as "Generate Posting".
	 * 
	 * However, it should be updated to "Generate Posting and Hold" when the
	 * following conditions are satisfied. 1. Direction is Incoming AND 2.
	 * Message is Payment Pacs008 AND 3. Purpose Code has HOLD Applies set to "Y"
	 * 
	 * @param msg
	 * @throws MessageException
	 */
	public String getBookingActionGeneratePosting(Message msg)
			throws MessageException {
		// Stays empty if a MeridianException is thrown while reading the direction or pacs type,
		// so the caller then gets an empty string rather than either action.
		String bookingAction = "";
		try {
		String direction = msg.getString(Fields.DIRECTION.getName());
			
			PacsMessageAdapter pacsMessageAdapter = pacsMessageAdapterFactoryImpl
					.getPacsMessageAdapter((XmlMessage) msg);
			PacsUtil.PacsType pacsType = pacsMessageAdapter.getPacsType();
			

		// isHoldApplies is evaluated first, so the PURPOSECODE query runs for every message even
		// when direction or type would rule out the hold. An incoming pacs.008 whose HOLDAPPLIES
		// is y gives Generate Posting and Hold; the same message with N, or an outgoing one, gives
		// Generate Posting.
		if (this.isHoldApplies()
				&& (direction.equals(Direction.INCOMING.getDirection())
					&& (pacsType == PacsUtil.PacsType.PACS_008_001_01 || pacsType == PacsUtil.PacsType.PACS_008_001_01MPM) )) {
			bookingAction = "Generate Posting and Hold";
		} else {
			bookingAction = "Generate Posting";
		}
		
		} catch (MeridianException e) {
			logger.debug("Field direction is empty.");
		}
		logger.debug("updateBookingAction() returning bookingAction of '"
				+ bookingAction + "'");
		return bookingAction;
	}
}
