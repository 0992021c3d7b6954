/*
 * Handles a netting request from a web form in one of two modes. In display mode it saves and
 * lists notes for a message that has already been netted, or it redisplays a result. In processing
 * mode it builds one new SWIFT message to replace a set of selected messages waiting on a netting
 * queue. To do that it normalises the amount into comma-decimal text, reads the 'ours' and
 * 'theirs' standing settlement instruction (SSI) rows and the counterparty rows through the
 * message manager facade, and picks an MT210 for receivables or an MT202 or MT103 (with an
 * optional cover MT202) for payables. Each builder fills an empty template field by field, using
 * option A when a party has a BIC and an address-based option otherwise. After transmitting,
 * execute finds the new message id by reference and type, stamps each original message with it
 * through moveToNettedNode, releases the session's locks, and forwards to 'success'.
 */
package com.oblatro.meridian.messagemanager.action.message;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacade;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.messagemanager.webapp.NetMessageLock;
import com.oblatro.meridian.messagemanager.webapp.NettBean;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacade;
import com.oblatro.meridian.security.User;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Message;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.springframework.stereotype.Controller;

/**
 * Struts action that is also registered as a Spring controller. Its three boolean fields are
 * instance state, so their values stay on this object between calls. isSinglePay is written in
 * execute before any builder runs and is read inside createMT210, so that order must be kept when
 * calls are moved around.
 */
@Controller
public class NettingAction extends Action
{

  //+=================================================================================================
  //| CLASS VARIABLES
  //+=================================================================================================

  public static final String   _revision = "$Id: NettingAction.java,v 1.25 2011-05-30 07:04:01 devuser Exp $";
  /**
   * Shared log4j logger. Most steps of the netting flow write debug lines here, and the builders
   * log at error level when an 'ours' SSI has no sender correspondent.
   */
  public final static Logger   logger    = Logger.getLogger(NettingAction.class);

  //+=================================================================================================
  //| INSTANCE VARIABLES
  //+=================================================================================================
 boolean oursSelected = false;
 /**
  * Records only whether a 'theirs' parameter was sent, in the same way oursSelected does for
  * 'ours'.
  */
 boolean theirsSelected = false;
 /**
  * True when the comma-separated id list holds exactly one id. In that case the new message takes
  * the TRN of that single original message (SendersRef for an MT103) in place of a generated
  * reference, and createMT210 leaves TRN unset so that execute can fill it.
  */
 boolean isSinglePay = false;
 
  //+=================================================================================================
  //| METHODS
  //+=================================================================================================

  //|=================================================================================================
  //| execute
  //|=================================================================================================

  public ActionForward execute(ActionMapping mapping,
                               ActionForm    form,
                               HttpServletRequest  request,
                               HttpServletResponse response)
    throws Exception
  {
    // Every value this action works with comes either from the session or from request parameters.
    // Results go back only as request attributes, for the view named by the 'success' forward.
    HttpSession       session             = request.getSession();
    User              user                = (User )session.getAttribute("user");

    // nettBean can be null. Both netting branches test it before calling getNettType, and a null
    // bean sends processing to the final else branch.
    NettBean		nettBean = (NettBean) session.getAttribute("nettBean");
    
    // get the AppConfig for this user and facades
    AppConfig         appConfig           = AppConfig.getAppConfig(user);
    // Both facades come from the per-user AppConfig. mmFacade reads SSI, counterparty, note and
    // TRN data and updates net-message links. repFacade creates empty templates and browses and
    // transmits repository messages.
    MessageManagerFacade mmFacade         = appConfig.getMessageManagerFacade();
    RepositoryInstanceFacade repFacade    = appConfig.getRepositoryInstanceFacade();

    // displayType selects the mode. Any non-null value means a redisplay (notes or result page).
    // Null means the form was submitted for netting, and the processing branch then sets
    // displayType to 'result' itself.
    String displayType = request.getParameter("displayType");
    String swift       = request.getParameter("swift");
    String cover       = request.getParameter("cover");
    // A fresh error list is made on every request. Only the note-saving path adds entries to it,
    // and the notes and save paths publish it as the 'errors' attribute.
    ErrorList errors   = new ErrorList();
    // messageIdsCSV carries the ids of the messages already netted, as one comma-separated string,
    // so a redisplay can list them again. For example '101,102' becomes the array {'101','102'} in
    // the 'messages' attribute.
    String  messageIdsCSV= request.getParameter("messageIdsCSV");
    
    //1) If there is a displayType: 
    // Notes (display actionMessageBelow box with notes, processing, ...)
    // or Result (display results)
    //2) If no displayType, process
    if (displayType != null) {
      //If has a displayType: 
      // Notes (display actionMessageBelow box with notes, processing, ...)
      // or Result (display results)
      // during this second run any new note will be saved and the workingMessageIdsList
      // have already been retrieved and set

      Long nettedMessageId  = new Long(request.getParameter("nettedMessageId"));

      //3) Check if a note is to be saved...

      if (request.getParameter("saveNote") != null) {
    	  // Default note text from the 'general' bundle for this user. A note exactly equal to it
    	  // is refused, so the placeholder text must be changed before anything is saved.
    	  String  emptyNoteMessage = AppConfig.getBundle("general", user).getString("viewMessage.notes.emptyNote");
        //save note
        String note = request.getParameter("noteNarrative").trim();
        
        // Check if note is empty
        if(Text.isBlank(note))
        {
          // A blank or whitespace-only note is refused and nothing is saved. The notes list is
          // still reloaded below and shown together with this error.
          errors.addError( "note", "Invalid note", "You must enter some note text" );
        }
        // Check if note is according to default OOTB J2EEnote
        else if(note.equals(emptyNoteMessage))
        {
          // The comparison is made after trimming, so the default text with extra spaces around it
          // is refused as well.
          errors.addError( "note", "Invalid note", "You cannot save a note with the default text supplied" );
        }
        else
        {
          // Show change to note that have been updated
          errors.addError( "note", "Note saved", "The note has been saved", 0 );
  		//save note
  		  mmFacade.saveMessageNote(user, nettedMessageId, note);
        }
  		//display 
  		List notes = mmFacade.getMessageNotes(user, nettedMessageId, "O");
      Pattern p = Pattern.compile("(http://\\S*)"); 
      //Put in a clickable hyperlink for any URLs found in the notes
      for(Iterator i = notes.iterator(); i.hasNext();)
      { 
        // Each note is a Map. Its 'noteNarrative' entry is replaced in place, so the list given to
        // the page already holds the linked text. A note with a null narrative is passed to
        // escapeHtml as null.
        Map anote = (Map)i.next();
        Matcher m = p.matcher(Text.escapeHtml((String)anote.get("noteNarrative")));
        anote.put("noteNarrative", m.replaceAll("<a href=\"$1\" target=\"_new\">$1</a>"));
      }
  		// These attributes rebuild the same page: the notes, the error list, the mode, the netted
  		// message id, and the swift and cover result lines passed through from the request.
  		request.setAttribute("notes", notes );
      request.setAttribute("errors", errors);
      request.setAttribute("displayType", displayType);
      request.setAttribute("nettedMessageId", nettedMessageId);

      request.setAttribute("swift", swift);
      request.setAttribute("cover", cover);

      // Without messageIdsCSV the 'messages' attribute is left unset, and the page has no list of
      // netted ids to show.
      if (messageIdsCSV != null) {
        request.setAttribute("messages", messageIdsCSV.split(","));
        request.setAttribute("messageIdsCSV", messageIdsCSV);
      }
      
      } else if (displayType.equals("notes")) {
    	  
  		// Notes mode without saving. Notes are loaded and linked the same way as after a save, and
  		// the error list stays empty.
  		List notes = mmFacade.getMessageNotes(user, nettedMessageId, "O");
      
      Pattern p = Pattern.compile("(http://\\S*)"); 
      //Put in a clickable hyperlink for any URLs found in the notes
      for(Iterator i = notes.iterator(); i.hasNext();)
      { 
        Map anote = (Map)i.next();
        Matcher m = p.matcher(Text.escapeHtml((String)anote.get("noteNarrative")));
        anote.put("noteNarrative", m.replaceAll("<a href=\"$1\" target=\"_new\">$1</a>"));
      }
    
      // The attributes published here are the same set as in the save path, so the view can render
      // notes mode the same way in both cases.
      request.setAttribute("notes", notes);
      request.setAttribute("errors", errors);
      request.setAttribute("displayType", displayType);
      request.setAttribute("nettedMessageId", nettedMessageId);

      request.setAttribute("swift", swift);
      request.setAttribute("cover", cover);

      if (messageIdsCSV != null) {
        request.setAttribute("messages", messageIdsCSV.split(","));
        request.setAttribute("messageIdsCSV", messageIdsCSV);
      }
      } else if (displayType.equals("result")) {
      //refresh results
        if (messageIdsCSV != null) {
          // Result mode only republishes what the request carried. No facade call is made, and no
          // 'notes' or 'errors' attributes are set.
          request.setAttribute("messages", messageIdsCSV.split(","));
          request.setAttribute("messageIdsCSV", messageIdsCSV);
        }
        request.setAttribute("displayType", displayType);
        request.setAttribute("nettedMessageId", nettedMessageId);

	request.setAttribute("swift", swift);
	request.setAttribute("cover", cover);
      }
    } else {
        // Processing always ends on the result view, so displayType is set to 'result' before any
        // check can fail.
        displayType = "result";
        request.setAttribute("displayType", displayType);
      // userConfig and groups are read or created here, but nothing further in the processing path
      // uses them.
      Map     userConfig = (Map)session.getAttribute("userConfig");
      List  groups      = new ArrayList();
    
      // nettingMessageID holds the selected message ids as one comma-separated string. It is
      // echoed back as messageIdsCSV so that a later redisplay can list them.
      String nettingMessageIDs = request.getParameter("nettingMessageID");
      logger.debug("************about to set messageIdsCSV attribute to = "+nettingMessageIDs);
      // save these selections for the future
      request.setAttribute("messageIdsCSV", nettingMessageIDs);
      
      // counterpartyId names the header counterparty. ours and theirs are SSI references, and they
      // are converted to Long keys for obtainCounterpartySSI.
      String  counterpartyId  =   request.getParameter("counterpartyId");
      String  ours        		= 	request.getParameter("ours");
      // Only presence is stored in the instance fields. The builders use the string values
      // themselves.
      oursSelected = (ours != null);
      String  theirs          = 	request.getParameter("theirs");
      theirsSelected = (theirs != null);
      String  currency        = 	request.getParameter("currency");
      String  valueDate       =   request.getParameter("valueDate");

      
      // Configuration names read from 'netting.*' properties. nettingQueue is where the selected
      // messages must sit and where new messages are sent. netDecision is the action for new
      // messages. deleted and notTransmited are alternative actions used for a zero amount and for
      // a counterparty that does not require receipts.
      String  netted = appConfig.getProperty("netting.netted");
      String  nettingQueue = appConfig.getProperty("netting.queueName");
      String  deleted = appConfig.getProperty("netting.deleted");
      String  notTransmited = appConfig.getProperty("netting.notTransmited");

      String  netDecision = appConfig.getProperty("netting.netDecision");
      String  deleteAction = appConfig.getProperty("repository.deleteAction");
      // Keeps the six characters at indexes 2 to 7. An eight-character input such as 'ABCDEFGH'
      // becomes 'CDEFGH'. A value shorter than eight characters makes substring throw
      // StringIndexOutOfBoundsException, which propagates out of execute.
      valueDate =  valueDate.substring(2,8);
      // The amount arrives as a string of digits. The last numDecimal digits are treated as the
      // decimal part, and the steps below rebuild it as text with a comma before the decimals.
      String  amount          = request.getParameter("amount");

      // Instruction amounts: apply the currency's number of decimals
      boolean moveToDeletedNode = false;
      //remove "-"
	  if(amount.startsWith("-")){
		  // Only the sign is removed, so a negative net amount is formatted the same as its
		  // absolute value: '-1250' becomes '1250'.
		  amount = amount.substring(1,amount.length());
	  }

	  // The number of decimals is looked up per currency through the facade. Values 2 and 3 get
	  // padding and trimming rules below, and any other value keeps only the integer part.
	  int numDecimal = mmFacade.getNumDecimal(user, currency);
	  // size is taken after the sign is removed, so it counts digits only.
	  int size = amount.length();
		// Check if amount is zero
	  if(amount.equals("0")) 
		  {
		  // A zero amount becomes '0,' and sets moveToDeletedNode. The receivable branch then does
		  // not run, and the payable branches put the 'deleted' value into the new message's
		  // CancellationAction.
		  amount = amount + ",";
		  moveToDeletedNode = true;
		  }

	  else
		  {
		  // convert into strings based on the number of decimals and substitute . with ,
		  String firstPart = "";
		  String secondPart = "";

		  // check if first part exists

		  if (size >= numDecimal)
			  {
			  // With at least numDecimal digits the split is by position. '12345' with 2 decimals
			  // gives firstPart '123' and secondPart '45', which become '123,45'.
			  firstPart  = amount.substring(0,size-numDecimal);
			  secondPart   = amount.substring(size-numDecimal,size);
			  }

		  // second part
		  else if (numDecimal == 2)
			  {
			  // With fewer digits than decimals, firstPart stays empty and the decimals are padded
			  // on the left. '5' with 2 decimals becomes secondPart '05', and the final result is
			  // '0,05'.
			  secondPart    = "0" + amount;
			          }
		  else if (numDecimal == 3)
			  {
			  // With 3 decimals, a single digit gets two leading zeros and two digits get one: '7'
			  // becomes '007' and '42' becomes '042', giving '0,007' and '0,042'.
			  if (size == 1)
				  {
				  secondPart   = "00" + amount;
			          }
			  else if (size == 2)
				  {
				  secondPart   = "0" + amount;
			          }
			  }
		  
		  // put together with , omitting all-zero decimals when the integer part is long

		  if(numDecimal == 3)
			  {
			  // For 3 decimals, an all-zero decimal part is dropped when the integer part has 12
			  // or more digits. A 15-digit amount ending in '000' becomes its first 12 digits
			  // followed by ',' alone.
			  if(secondPart.equals("000") && firstPart.length()>=12)
				  {
			  	  amount =  firstPart + "," ;
				  }
			  else 
				  {
				  amount =  firstPart + "," + secondPart;
				  }
		  }

		  else if(numDecimal == 2)	
			{
			  // The same rule for 2 decimals applies from 13 integer digits. '100000000000000'
			  // gives firstPart '1000000000000' and secondPart '00', so the result is that first
			  // part followed by ','.
			  if(secondPart.equals("00") && firstPart.length()>=13)
				  {
			  	  amount =  firstPart + "," ;
				  }
			  else 
				  {
				  amount =  firstPart + "," + secondPart;
				  }
			}

		  else
		  {
			  // Any other decimal count keeps only the integer part. With 0 decimals '500' gives
			  // '500,'. With 1 decimal '125' splits into '12' and '5', and only '12,' is kept.
			  amount =  firstPart + ",";
		  }

		  
	  }
	  // put 0 in front of coma if required
	  if(amount.startsWith(","))
	  {
		  // An empty integer part leaves a leading comma, and the zero added here completes it:
		  // ',05' becomes '0,05'.
		  amount = "0" + amount;
	  }



      // The netting work runs only when the id list, amount, currency, value date and counterparty
      // id are all non-null. Otherwise the final else branch logs each missing value and clears
      // the result attributes.
      if (nettingMessageIDs != null && amount != null && currency != null &&
          valueDate != null  && counterpartyId != null) 
      {
       	// senderAddress stays null unless the 'ours' SSI leads to a counterparty with a non-empty
       	// BIC. The builders pass it to SenderAddress either way.
       	String senderAddress = null;
       	// new Long throws NumberFormatException for a non-numeric counterpartyId, and the
       	// exception propagates out of execute.
       	Long counterpartyID = new Long(counterpartyId);
       	Long partyIDOurs = null;
       	
        // Splitting '101' gives one element and marks a single payment, while '101,102' gives two.
        // The flag is recomputed on every request that reaches this point.
        String[] messagesIds = nettingMessageIDs.split(",");
        if (messagesIds.length == 1)
        {
        	isSinglePay = true;
        }
        else
        {
        	isSinglePay = false;
        }
	
        // The sender address is derived only when 'ours' is given. Its SSI row names a
        // COUNTERPARTYID, and that counterparty's non-empty BIC becomes the SenderAddress of the
        // new message.
        if (ours != null){
 		 	List ssiOurs = mmFacade.obtainCounterpartySSI(user, new Long(ours));
		      // Only the first SSI row is read, here and everywhere else in this class. An empty
		      // result list makes get(0) throw IndexOutOfBoundsException.
		      if (((Map )ssiOurs.get(0)).get("COUNTERPARTYID") != null) {
		      	partyIDOurs = new Long(((Map )ssiOurs.get(0)).get("COUNTERPARTYID").toString());
		      	logger.debug("Ours SSI with counterpartyID "+partyIDOurs);
		      	
		      	// The counterparty found through the SSI is looked up again to read its BIC. A
		      	// null or empty BIC leaves senderAddress null without any log entry.
		      	List cpOurs = mmFacade.obtainCounterparty(user, partyIDOurs);
		      	if (((Map )cpOurs.get(0)).get("BIC") != null && !"".equals(((Map )cpOurs.get(0)).get("BIC"))){
		      	 senderAddress = ((Map )cpOurs.get(0)).get("BIC").toString();
		      		logger.debug("SenderAddress = "+senderAddress);
		      	} 
		      } else {
		      	// A missing COUNTERPARTYID only logs and sets the 'error' attribute. Processing
		      	// continues, and a successful netting branch later resets 'error' to null.
		      	logger.debug("*** Error - counterPartyId not set for counterparty SSI with SSIREF = "+ours); 
                request.setAttribute("error", "COUNTERPARTYID field not set for the CounterPartySSI with SSIREF = "+ours);
		      }
	      }
        
         
        // The facade checks the selected ids against the netting queue. A false result blocks both
        // netting branches and leads to the 'no longer available' error set in the final else
        // branch.
        boolean onNettingQueue = mmFacade.onNettingQueue(user, nettingQueue, messagesIds);
        if (onNettingQueue)
        {
          logger.debug("*******All messages selected for netting, "+messagesIds+", are present on netting node "+nettingQueue);
        }
        //Start creating the messages and move all messages
        // If single message, then when message is created (new NetId), we can query msg for matching TRN (which is unique) to get Ref of new message and put that into the result text
        if (nettBean != null && nettBean.getNettType().equals("RECEIVABLE") && 
        		ours != null && theirs != null &&
                !moveToDeletedNode && onNettingQueue)
        {
          // Receivable netting needs a RECEIVABLE bean, both SSI references, a non-zero amount and
          // a passed queue check. It produces one MT210, whose action createMT210 has already set
          // to netDecision.
          logger.debug("Create a new Receivable Message MT210 for cashflow messages with counterpartyID "+counterpartyID);
          Message MT210 = createMT210(ours, theirs, user, mmFacade, repFacade, amount, currency, valueDate, appConfig, counterpartyID, senderAddress,nettBean);
          logger.debug("*** SWIFT MT210 using ours Created...");
          // If is single message, then we need to set report TRN of the message as the MT210 sender ref
          
          //Forward to not transmited if cpty set up as non require SWIFT receipts
  	      List ssiOurs = mmFacade.obtainCounterpartySSI(user, new Long(ours));
  	      // When RECEIVEREQUIRED is exactly 'N', both the action and CancellationAction take the
  	      // notTransmited value, replacing the netDecision action set by createMT210. Any other
  	      // non-empty value leaves the MT210 unchanged.
  	      if (((Map )ssiOurs.get(0)).get("RECEIVEREQUIRED") != null && !"".equals(((Map )ssiOurs.get(0)).get("RECEIVEREQUIRED"))){
    	      if (((Map )ssiOurs.get(0)).get("RECEIVEREQUIRED").equals("N")){
      	      	((MessageImpl)MT210).setAction(notTransmited);
      	      	MT210.setField("CancellationAction", notTransmited);
      	      }
        }
          
          
          if (isSinglePay)
          {
            // For a single payment the MT210 reuses the TRN of the one original message.
            // createMT210 left TRN unset in that case, so this is the only value it gets.
            Long singlePayID = new Long(messagesIds[0]);
            // getTRN is called with the numeric id of the original message. A non-numeric id makes
            // new Long throw before the lookup.
            String trn = mmFacade.getTRN(user, singlePayID);
            MT210.setField("TRN",trn);
          }
          logger.debug("*** Calling repFacade.transmitMessage...");
          ((MessageImpl)MT210).setUsername(user.getUsername());
          // The new message is sent to the netting queue itself. Its stored id is not returned, so
          // the next lookup finds it by TRN and message type.
          repFacade.transmitNewMessage(nettingQueue, MT210);
          logger.debug("*** SWIFT MT210 Transmitted to "+netDecision+" Node...");
          // The lookup uses the TRN just set and the type 'MT210'. The MESSAGEID of the first row
          // becomes the netted id shown to the user and written into every original message.
          List newMT210 = mmFacade.findMessageId(user, MT210.getString("TRN"), "MT210");          
          // The 'swift' attribute holds the success line for the results page, and 'cover' is
          // cleared because receivables never produce a cover message.
          request.setAttribute("swift", "SWIFT MT210 (ID "+((Map )newMT210.get(0)).get("MESSAGEID").toString()+") was created successfully");
	    request.setAttribute("nettedMessageId", ((Map )newMT210.get(0)).get("MESSAGEID"));
          request.setAttribute("cover", null);
          request.setAttribute("messages", messagesIds);

          logger.debug("*** Start Moving messages to "+netted+" Node...");
          // moveToNettedNode must run after the new message is stored and found, because each
          // original is stamped with its id.
          moveToNettedNode(netted, messagesIds, user, repFacade, mmFacade, ((Map )newMT210.get(0)).get("MESSAGEID").toString(), nettingQueue, appConfig, counterpartyID, nettBean);
          logger.debug("*** Finish Moving to "+netted+" Node...");
          // The locks this session holds on the selected ids are released only after every move
          // has finished. If any earlier step throws, this line is not reached.
          NetMessageLock.unlockDeselectAll(user, session.getId(), nettingMessageIDs.split(","));
          request.setAttribute("error", null);

        } else if (nettBean != null &&  nettBean.getNettType().equals("PAYABLE") && ours != null && theirs != null && onNettingQueue) {
          // Payable netting does not test moveToDeletedNode, so a zero amount also reaches this
          // branch.
          logger.debug("Create a new Payable Message");
          // Becomes true only when 'theirs' names an ordering customer whom the facade reports as
          // not being a financial institution.
          boolean hasOrderingCustomerNFI = false;
          
          Long oursRef = new Long(ours);
          Long theirsRef = new Long(theirs);

          // Both SSI rows are read here only to choose the message type and decide on a cover. The
          // builders read them again themselves.
          List ssiOurs = mmFacade.obtainCounterpartySSI(user, oursRef);
          List ssiTheirs = mmFacade.obtainCounterpartySSI(user, theirsRef);
            String ourCounterpartyId = null;
            String ourOrderingCostumer = null;
            String ourBeneficiary = null;
            boolean ourCoverRequired = false;
            String ourSenderCorrespondent = null;
            String theisAccountWithInstitution = null;
            String theirsIntermediary = null;
            String theirsBeneficiary = null; 
            String theirsOrderingCostumer = null;
            
            if (((Map )ssiOurs.get(0)).get("PARTYID") != null) {
            	ourCounterpartyId = ((Map )ssiOurs.get(0)).get("PARTYID").toString();
            }
            if (((Map )ssiOurs.get(0)).get("ORDERINGCUSTOMER") != null) {
            	ourOrderingCostumer = ((Map )ssiOurs.get(0)).get("ORDERINGCUSTOMER").toString();
            }
            if (((Map )ssiOurs.get(0)).get("BENEFICIARY") != null) {
            	ourBeneficiary = ((Map )ssiOurs.get(0)).get("BENEFICIARY").toString();
            }
            // COVERREQUIRED counts as true only when its text is exactly '1'. Any other value or a
            // null means no cover message.
            if (((Map )ssiOurs.get(0)).get("COVERREQUIRED") != null && ((Map )ssiOurs.get(0)).get("COVERREQUIRED").toString().equals("1")) {
            	ourCoverRequired = true;
            }
            if (((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT") != null) {
            	ourSenderCorrespondent = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT").toString();
            }
            // The account-with-institution and intermediary references are kept only to test for a
            // cover below. They are not passed to the builders.
            if (((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION") != null) {
            	theisAccountWithInstitution = ((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION").toString();
            }
            if (((Map )ssiTheirs.get(0)).get("INTERMEDIARY") != null) {
            	theirsIntermediary = ((Map )ssiTheirs.get(0)).get("INTERMEDIARY").toString();
            }
            if (((Map )ssiTheirs.get(0)).get("BENEFICIARY") != null) {
            	theirsBeneficiary = ((Map )ssiTheirs.get(0)).get("BENEFICIARY").toString();
            }
            if (((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER") != null) {
            	theirsOrderingCostumer = ((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER").toString();
            }
            if (theirsOrderingCostumer!=null) {
                Long orderingCustomerID = new Long(theirsOrderingCostumer);
                // Each isFinancialInstitution call takes the party id from the 'theirs' SSI as a
                // Long. A non-numeric value throws NumberFormatException.
                if ( !mmFacade.isFinancialInstitution(user, orderingCustomerID)) {
                	hasOrderingCustomerNFI = true;
                }
        	}
            // beneficiaryFI defaults to true, so a 'theirs' SSI without a BENEFICIARY still allows
            // the MT202 path.
            boolean beneficiaryFI = true; 
            //Test Beneficiary if FI, BUT default to true
            if (theirsBeneficiary!=null) {
                Long beneficiaryID = new Long(theirsBeneficiary);
                if ( !mmFacade.isFinancialInstitution(user, beneficiaryID)) {
                	beneficiaryFI = false;
                }
        	}
          // An MT202 is built only when both tests pass. For example, a beneficiary that is a
          // financial institution paired with an ordering customer that is not one still leads to
          // an MT103.
          if (!hasOrderingCustomerNFI && beneficiaryFI) {
              Message MT202 = createMT202(ours, theirs, user, mmFacade, repFacade, amount, currency, valueDate,counterpartyID, appConfig, senderAddress, nettBean);
              logger.debug("*** SWIFT MT202 Created...");
              // Set actions
              if(moveToDeletedNode)
              {
                // For a zero amount, the new MT202 carries the 'deleted' CancellationAction while
                // its action stays netDecision.
                MT202.setField("CancellationAction", deleted);
                ((MessageImpl)MT202).setAction(netDecision);
              }
              else
              {
                ((MessageImpl)MT202).setAction(netDecision);
              }
            if (isSinglePay)
            {
              // As in the receivable branch, a single payment replaces the generated 'NET' TRN
              // with the original message's TRN.
              Long singlePayID = new Long(messagesIds[0]);
              String trn = mmFacade.getTRN(user, singlePayID);
              MT202.setField("TRN",trn);
            }
            logger.debug("*** Calling repFacade.transmitMessage...");
            ((MessageImpl)MT202).setUsername(user.getUsername());
            repFacade.transmitNewMessage(nettingQueue, MT202);
            logger.debug("*** SWIFT MT202 Transmitted to "+netDecision+" Node...");
            // The MT202 id is found by TRN and the type 'MT202', and the first matching row is
            // used.
            List newMT202 = mmFacade.findMessageId(user, MT202.getString("TRN"), "MT202");
            request.setAttribute("swift", "SWIFT MT202 (ID "+((Map )newMT202.get(0)).get("MESSAGEID").toString()+") was created successfully");
	    request.setAttribute("nettedMessageId", ((Map )newMT202.get(0)).get("MESSAGEID"));
            request.setAttribute("cover", null);
            request.setAttribute("messages", messagesIds);
          
            logger.debug("*** Start Moving to "+netted+" Node...");
            // Each original message is stamped with the MT202's id before the locks are released.
            moveToNettedNode(netted, messagesIds, user, repFacade, mmFacade, ((Map )newMT202.get(0)).get("MESSAGEID").toString(), nettingQueue, appConfig, counterpartyID, nettBean);
            logger.debug("*** Finish Moving to "+netted+" Node...");
            NetMessageLock.unlockDeselectAll(user, session.getId(), nettingMessageIDs.split(","));

          } else {
          //Check if we should get a Cover MT202 SWIFT message as well
            Message MT103 = createMT103(ours, theirs, user, mmFacade, repFacade, amount, currency, valueDate,counterpartyID, appConfig, senderAddress, nettBean);
            // MT103 path. For a single payment the original TRN goes into SendersRef rather than
            // TRN, and the lookup after transmit also uses SendersRef.
            logger.debug("*** SWIFT MT103 Created...");
            // Set actions
            if(moveToDeletedNode)
            {
              // A zero amount marks the MT103 with the 'deleted' CancellationAction in the same
              // way as the MT202.
              MT103.setField("CancellationAction", deleted);
              ((MessageImpl)MT103).setAction(netDecision);
            }
            else
            {
              ((MessageImpl)MT103).setAction(netDecision);
            }

            //Single payment scenario
            if (isSinglePay)
            {
              Long singlePayID = new Long(messagesIds[0]);
              String trn = mmFacade.getTRN(user, singlePayID);
              MT103.setField("SendersRef",trn);
            }

          logger.debug("*** Calling repFacade.transmitMessage...");
          ((MessageImpl)MT103).setUsername(user.getUsername());
          repFacade.transmitNewMessage(nettingQueue, MT103);
          logger.debug("*** SWIFT MT103 Transmitted to "+netDecision+" Node...");
          // The MT103 is found by its SendersRef, so that field must have its final value before
          // transmit.
          List newMT103 = mmFacade.findMessageId(user, MT103.getString("SendersRef"), "MT103");
          request.setAttribute("swift", "SWIFT MT103 (ID "+((Map )newMT103.get(0)).get("MESSAGEID").toString()+") was created successfully");
	    request.setAttribute("nettedMessageId", ((Map )newMT103.get(0)).get("MESSAGEID"));
          logger.debug("*** Start Moving to "+netted+" Node...");
          // The originals point at the MT103, not at any cover MT202 built below.
          moveToNettedNode(netted, messagesIds, user, repFacade, mmFacade, ((Map )newMT103.get(0)).get("MESSAGEID").toString(), nettingQueue, appConfig, counterpartyID, nettBean);
          logger.debug("*** Finish Moving to "+netted+" Node...");

            // A cover MT202 is built only when the 'ours' SSI requires cover and names a sender
            // correspondent, and the sender correspondent, the 'theirs' account-with-institution
            // and the 'theirs' intermediary each resolve to a counterparty with a non-empty BIC.
            // If any test fails, the cover is skipped without a log entry and 'cover' keeps
            // whatever the request had.
            if (ourCoverRequired && ourSenderCorrespondent != null) {
            	Long senderCorrespondet = new Long(ourSenderCorrespondent);
             	List listSenderCorrespondent = mmFacade.obtainCounterparty(user, senderCorrespondet);
            	if (((Map )listSenderCorrespondent.get(0)).get("BIC") != null && !"".equals(((Map )listSenderCorrespondent.get(0)).get("BIC")) 
            		&& theisAccountWithInstitution != null) {
         	         // Each nested check resolves one more party through obtainCounterparty, so
         	         // one missing reference stops the chain before later lookups.
         	         Long accountWithInstitution = new Long(theisAccountWithInstitution);
                   	 List listAccountWithInstitution = mmFacade.obtainCounterparty(user, accountWithInstitution);
                   	 if (((Map )listAccountWithInstitution.get(0)).get("BIC") != null && !"".equals(((Map )listAccountWithInstitution.get(0)).get("BIC")) 
                   		 && theirsIntermediary != null) {
                   		 Long intermediary = new Long(theirsIntermediary);
                     		 List listIntermediary = mmFacade.obtainCounterparty(user, intermediary);
                     		 if (((Map )listIntermediary.get(0)).get("BIC") != null && !"".equals(((Map )listIntermediary.get(0)).get("BIC"))) {
                                   // The cover is built from the already filled MT103, so its
                                   // RelatedReference picks up the MT103's final SendersRef,
                                   // including a single-payment TRN.
                                   Message MT202 = createCoverMT202(user, mmFacade, repFacade, counterpartyId, appConfig, MT103,  currency, ours, nettBean);
                                   logger.debug("*** Cover SWIFT MT202 Created...");
                                   // Set actions
                                   if(moveToDeletedNode)
                                   {
                                     // The cover follows the same action and cancellation rules as
                                     // the MT103 it covers.
                                     MT202.setField("CancellationAction", deleted);
                                     ((MessageImpl)MT202).setAction(netDecision);
                                   }
                                   else
                                   {
                                     ((MessageImpl)MT202).setAction(netDecision);
                                   }
                                   //Single payment scenario
                                   if (isSinglePay)
                                   {
                              	     Long singlePayID = new Long(messagesIds[0]);
                              	     String trn = mmFacade.getTRN(user, singlePayID);
                              	     // For a single payment, the cover's 'COV' TRN is replaced by
                              	     // the same original TRN used for the MT103 reference.
                              	     MT202.setField("TRN",trn);
                                   }

                                 logger.debug("*** Calling repFacade.transmitMessage...");
                                 ((MessageImpl)MT202).setUsername(user.getUsername());
                                 repFacade.transmitNewMessage(nettingQueue, MT202);
                                 logger.debug("*** SWIFT MT202 Transmitted to "+netDecision+" Node...");
                                 // The cover's id is found by TRN and type 'MT202' and appears
                                 // only in the 'cover' text. The originals keep pointing at the
                                 // MT103.
                                 List newMT202 = mmFacade.findMessageId(user, MT202.getString("TRN"), "MT202");                          
                                 request.setAttribute("cover", "Cover MT202 (ID "+((Map )newMT202.get(0)).get("MESSAGEID").toString()+") was also created successfully");         

                                }

                            }
             	}
       
           
            }
          // The MT103 path publishes the original ids only at this point, after the optional cover
          // has been handled.
          request.setAttribute("messages", messagesIds);
          request.setAttribute("error", null);
          // Locks are released in the MT103 path only after the moves and the optional cover are
          // done.
          NetMessageLock.unlockDeselectAll(user, session.getId(), nettingMessageIDs.split(","));

          }


        // Clears 'error' after either payable path, removing any message set earlier, such as the
        // missing COUNTERPARTYID notice.
        request.setAttribute("error", null);
        } else {

        // Reached when the bean is missing or has another type, an SSI reference is missing, the
        // queue check failed, or a receivable has a zero amount. Only the queue failure sets a
        // visible error; the other cases only log.
        if (ours == null)
        {
          logger.debug("*** Error - ours not found");
        }
        if (!onNettingQueue)
        {
          logger.debug("*** Error - Message was not found on node "+nettingQueue);
          // This error text is shown on the result page, and no message is created or moved.
          request.setAttribute("error", "Message was not found on node "+nettingQueue+" and is therefore no longer available for netting");
        }

      }
      } else {

        // Each missing value is logged on its own line, so one log shows every absent field at
        // once.
        if (nettingMessageIDs == null)
        {
          logger.debug("*** Error - nettingMessageID not found");
        }
        if (amount == null)
        {
          logger.debug("*** Error - amount not found");
        }
        if (currency == null)
        {
          logger.debug("*** Error - currency not found");
        }
        if (valueDate == null)
        {
          logger.debug("*** Error - valueDate not found");
        }
        if (theirs == null)
        {
          logger.debug("*** Error - theirs not found");
        }
        if (ours == null)
        {
          logger.debug("*** Error - ours not found");
        }
        if (counterpartyId == null)
        {
          logger.debug("*** Error - counterpartyId not found");
        }
        // The result attributes are cleared so the page shows no creation message.
        request.setAttribute("nettingMessageID", null);
        request.setAttribute("swift", null);
        request.setAttribute("cover", null);

     }
    }
    
    //return the success forward
    return mapping.findForward("success");
    
  }

  /**
   * Builds the cover MT202 for an MT103 that createMT103 has already filled. The destination is
   * the BIC of the 'ours' sender correspondent. Sender, network, amount, ordering institution and
   * account-with-institution are copied from the MT103. The 'ours' SSI must have a
   * SENDERCORRESPONDENT because its value is converted without a null check, and execute calls
   * this only after testing that. The beneficiary is the header counterparty, given by BIC when it
   * has one and by joined address lines otherwise.
   */
  private Message createCoverMT202(User user, MessageManagerFacade mmFacade,RepositoryInstanceFacade repFacade,String counterpartyId, AppConfig appConfig,Message MT103, String currency,String ours, NettBean nettBean)
  throws RemoteException, MeridianException {

	  // Pattern for the reference timestamp: two-digit year, abbreviated day name in the default
	  // locale, 12-hour hour, minutes, and seconds padded to four digits. With the 'COV' prefix it
	  // forms the TRN.
	  SimpleDateFormat trnDateFormat = new SimpleDateFormat("yyEEEhhmmssss");
	  logger.debug("*** Start create Cover SWIFT MT202...");
          // Starts from an empty slash-delimited SWIFT_MT202 template from the repository. Every
          // field below is set on it by name.
          Message MT202 = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT202");
          MT202.setField("MeridianMessageType", "SWIFT_MT202");
          MT202.setField("ExternalMessageType", "MT202");
          //ours
          Long oursRef = new Long(ours);
          List ssiOurs = mmFacade.obtainCounterpartySSI(user, oursRef);
          // toString on a missing SENDERCORRESPONDENT would throw NullPointerException, so this
          // depends on the check made in execute.
          String oursSenderCorrespondent = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT").toString();
          Long oursSendersCorrespondentRef = new Long(oursSenderCorrespondent);
          List oursSendersCorrespondentAD = mmFacade.obtainCounterparty(user, oursSendersCorrespondentRef);
          if (((Map )oursSendersCorrespondentAD.get(0)).get("BIC") != null && !"".equals(((Map )oursSendersCorrespondentAD.get(0)).get("BIC"))){
        	  MT202.setField("DestinationAddress", ((Map )oursSendersCorrespondentAD.get(0)).get("BIC").toString());
          }
          //same as from MT103
          MT202.setField("SenderAddress", MT103.getString("SenderAddress"));
          MT202.setField("Queue", appConfig.getProperty("netting.netDecision"));
          MT202.setField("CurrencyCode", currency);
          // Host fields come from the netting bean when it marks a common host, and from the
          // netting.host.* properties otherwise. HostReference always comes from properties.
          if(nettBean.isCommonHost())
          {
              MT202.setField("HostID", nettBean.getHostId());
              MT202.setField("HostType", nettBean.getHostType());
          }else{
	          MT202.setField("HostID", appConfig.getProperty("netting.host.id"));
	          MT202.setField("HostType", appConfig.getProperty("netting.host.type"));
          }
          MT202.setField("HostReference", appConfig.getProperty("netting.host.reference"));
          MT202.setField("Direction", "O");
          // Network is copied only when the MT103 has one. Otherwise the template's value is left
          // as it is.
          if (MT103.getString("Network") != null) {MT202.setField("Network", MT103.getString("Network"));};
          MT202.setField("TRN", "COV"+trnDateFormat.format(new Date()).toString());
          // Links the cover to the MT103 through the MT103's SendersRef.
          MT202.setField("RelatedReference", MT103.getString("SendersRef"));
          // The combined value-date, currency and amount field of the MT103 is reused unchanged,
          // so both messages carry the same amount.
          MT202.setField("ValueDateCcyAmount", MT103.getString("ValueDateCcyInterbankSettledAmt"));
          MT202.setField("OrderingInstitutionA", MT103.getString("OrderingInstitutionA"));
          // Account-with-institution follows the MT103's receiver's correspondent: option A if it
          // is set, otherwise option D, otherwise left unset.
          if (MT103.getString("ReceiversCorrespondentA") != null) {
        	  MT202.setField("AccountWithInstA", MT103.getString("ReceiversCorrespondentA"));
          } else { 
              if (MT103.getString("ReceiversCorrespondentD") != null) {
            	  MT202.setField("AccountWithInstD", MT103.getString("ReceiversCorrespondentD"));
              }
        }

          //counterparty
          Long counterpartyID = new Long(counterpartyId);
          List counterpartyList = mmFacade.obtainCounterparty(user, counterpartyID);
          
           if (((Map )counterpartyList.get(0)).get("PARTYSHORTNAME") != null && !"".equals(((Map )counterpartyList.get(0)).get("PARTYSHORTNAME"))){
        	   MT202.setField("CounterpartyShortName", ((Map )counterpartyList.get(0)).get("PARTYSHORTNAME").toString());
           }
        	  
          
           // A blank BIC counts as missing. The fallback writes the address lines joined by
           // addressDetails, and that value can be null.
           if (((Map )counterpartyList.get(0)).get("BIC") != null && !"".equals(((Map )counterpartyList.get(0)).get("BIC"))){
        	   MT202.setField("BeneficiaryA", ((Map )counterpartyList.get(0)).get("BIC").toString());
           } else {
              		String addressDetails = addressDetails(counterpartyList);
               		MT202.setField("BeneficiaryD", addressDetails);
           }
      
  return MT202;
  }  
/**
 * Builds a netting MT202 from the 'ours' and 'theirs' SSI rows. Each party reference in them is
 * resolved through obtainCounterparty and written as option A (account line plus BIC) when the
 * party has a non-empty BIC, or as option D (account line plus address lines) otherwise. Names for
 * the correspondent, intermediary and account-with-institution fields are chosen with fieldExists,
 * so the spelling the template defines is used. The TRN is 'NET' plus a timestamp, and
 * RelatedReference is fixed to 'NONREF'.
 */
private Message createMT202(String ours, String theirs, User user, MessageManagerFacade mmFacade,RepositoryInstanceFacade repFacade,String amount, String currency, String valueDate, Long counterpartyID,AppConfig appConfig,String senderAddress,  NettBean nettBean)
    throws RemoteException, MeridianException {
  Long oursRef = new Long(ours);
  Long theirRef = new Long(theirs);
  SimpleDateFormat trnDateFormat = new SimpleDateFormat("yyEEEhhmmssss");
  //get ssi ours
  List ssiOurs = mmFacade.obtainCounterpartySSI(user, oursRef);
  //get ssi theirs
  List ssiTheirs = mmFacade.obtainCounterpartySSI(user, theirRef);
  
	String addressDetails = null;
  
  String oursOrderingInstitutionAccount = null;
  String oursOrderingInstitution = null;
  String oursSenderCorrespondent = null;
  String oursSenderCorrespondentAccount = null;
  String theirsReceiversCorrespondent = null;
  String theirsReceiversCorrespondentAccount = null;
  String theirsIntermediaryAccount = null;
  String theirsIntermediary = null;
  String theirsAccountWithInstitutionAccount = null;
  String theirsAccountWithInstitution = null;
  String theirsBeneficiary = null;
  String theirsBeneficiaryAccount = null;
  String method = null;

  // Each SSI value is kept only when it is non-null and non-empty. The rest stay null, and the
  // matching block further down is skipped.
  if (((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTIONACCOUNT") != null && !"".equals(((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTIONACCOUNT"))){
	  oursOrderingInstitutionAccount = ((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTIONACCOUNT").toString();
  }
  if (((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTION") != null && !"".equals(((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTION"))){
	  oursOrderingInstitution = ((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTION").toString();
  }
  if (((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT") != null && !"".equals(((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT"))){
	  oursSenderCorrespondent = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT").toString();
  }
  if (((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT") != null && !"".equals(((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT"))){
	  oursSenderCorrespondentAccount = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT").toString();
  }
  // The receiver correspondent values are read from the 'ours' SSI row, even though their variable
  // names start with 'theirs'.
  if (((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENT") != null && !"".equals(((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENT"))){
	  theirsReceiversCorrespondent = ((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENT").toString();
  }
  if (((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENTACCOUNT") != null && !"".equals(((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENTACCOUNT"))){
	  theirsReceiversCorrespondentAccount = ((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENTACCOUNT").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT"))){
	  theirsIntermediaryAccount = ((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("INTERMEDIARY") != null && !"".equals(((Map )ssiTheirs.get(0)).get("INTERMEDIARY"))){
	  theirsIntermediary = ((Map )ssiTheirs.get(0)).get("INTERMEDIARY").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTIONACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTIONACCOUNT"))){
	  theirsAccountWithInstitutionAccount = ((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTIONACCOUNT").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION"))){
	  theirsAccountWithInstitution = ((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("BENEFICIARY") != null && !"".equals(((Map )ssiTheirs.get(0)).get("BENEFICIARY"))){
	  theirsBeneficiary = ((Map )ssiTheirs.get(0)).get("BENEFICIARY").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("BENEFICIARYACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("BENEFICIARYACCOUNT"))){
	  theirsBeneficiaryAccount = ((Map )ssiTheirs.get(0)).get("BENEFICIARYACCOUNT").toString();
  }
  // METHOD from the 'theirs' SSI becomes the Network field when it is present.
  if (((Map )ssiTheirs.get(0)).get("METHOD") != null && !"".equals(((Map )ssiTheirs.get(0)).get("METHOD"))){
	  method = ((Map )ssiTheirs.get(0)).get("METHOD").toString();
  }
  logger.debug("*** Start create SWIFT MT202...");
  // Empty slash-delimited SWIFT_MT202 template from the repository. The type fields set next
  // identify it both internally and externally.
  Message MT202 = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT202");
  MT202.setField("MeridianMessageType", "SWIFT_MT202");
  MT202.setField("ExternalMessageType", "MT202");
  // get bic for sender correspondent: ours
  if (oursSenderCorrespondent != null ) {
  	List listDestinationAddress = mmFacade.obtainCounterparty(user, new Long(oursSenderCorrespondent));
      if (((Map )listDestinationAddress.get(0)).get("BIC") != null && !"".equals(((Map )listDestinationAddress.get(0)).get("BIC"))){
    	  MT202.setField("DestinationAddress", ((Map )listDestinationAddress.get(0)).get("BIC").toString());
      }

  } else {
	  logger.error("In createMT202; Cannot set DetinationAddress field as oursSenderCorrespondent not set in 'ours' SSI with ref "+oursRef);
  }

  
  // senderAddress comes from execute and can be null when the 'ours' SSI gave no BIC.
  MT202.setField("SenderAddress", senderAddress);
  // The header counterparty's short name is copied only when it is non-empty.
  List listCounterparty = mmFacade.obtainCounterparty(user, counterpartyID);
  if (((Map )listCounterparty.get(0)).get("PARTYSHORTNAME") != null && !"".equals(((Map )listCounterparty.get(0)).get("PARTYSHORTNAME"))){
	  MT202.setField("CounterpartyShortName", ((Map )listCounterparty.get(0)).get("PARTYSHORTNAME").toString());
  }
  MT202.setField("Queue", appConfig.getProperty("netting.netDecision"));
  MT202.setField("CurrencyCode", currency);

	if(nettBean.isCommonHost())
	{
	    MT202.setField("HostID", nettBean.getHostId());
	    MT202.setField("HostType", nettBean.getHostType());
	}else{
	    //get Host details from appConfig
	    MT202.setField("HostID", appConfig.getProperty("netting.host.id"));
	    MT202.setField("HostType", appConfig.getProperty("netting.host.type"));
	}
  
  MT202.setField("HostReference", appConfig.getProperty("netting.host.reference"));
  MT202.setField("Direction", "O");
  if (method != null) {MT202.setField("Network", method);};
  MT202.setField("TRN", "NET"+trnDateFormat.format(new Date()).toString());
  MT202.setField("RelatedReference", "NONREF");
  // Value date, currency and formatted amount are joined with no separators, for example the six
  // date characters followed by 'EUR' and '123,45'.
  MT202.setField("ValueDateCcyAmount", valueDate+currency+amount);
  
  // get contents of ordering institution from CounterpartyRef: ours
  if (oursOrderingInstitution != null) {
	  	addressDetails = null;
		Long orderingInstitutionRef = new Long(oursOrderingInstitution);
	    List orderingInstitutionAD = mmFacade.obtainCounterparty(user, orderingInstitutionRef);
	    if (((Map )orderingInstitutionAD.get(0)).get("BIC") != null && !"".equals(((Map )orderingInstitutionAD.get(0)).get("BIC"))){
			if (oursOrderingInstitutionAccount != null) {
				// Option A joins the account and the BIC with the Java literal "\\n", which yields
				// a backslash followed by the letter n rather than a line break. The same
				// separator is used throughout this class.
				MT202.setField("OrderingInstitutionA",  oursOrderingInstitutionAccount +"\\n"+((Map )orderingInstitutionAD.get(0)).get("BIC").toString());
			} else {
				MT202.setField("OrderingInstitutionA", ((Map )orderingInstitutionAD.get(0)).get("BIC").toString());
			}
		}else {
			// Option D needs address lines. With no address lines the field is left unset, even
			// when an account is known.
			addressDetails = addressDetails(orderingInstitutionAD);
			if (oursOrderingInstitutionAccount != null) {
				if (addressDetails != null) {
					MT202.setField("OrderingInstitutionD", oursOrderingInstitutionAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT202.setField("OrderingInstitutionD", addressDetails);
				}
			}
		}
	}
  
  // get contents of sendersCorrespondent from CounterpartyRef: ours
  if (oursSenderCorrespondent != null) {
	  	addressDetails = null;
		Long oursSendersCorrespondetRef = new Long(oursSenderCorrespondent);
	    List oursSendersCorrespondetAD = mmFacade.obtainCounterparty(user, oursSendersCorrespondetRef);
	    if (((Map )oursSendersCorrespondetAD.get(0)).get("BIC") != null && !"".equals(((Map )oursSendersCorrespondetAD.get(0)).get("BIC"))){

	    	String strSenderCorrespondentA = "";
	    	// fieldExists chooses between the spellings SenderCorrespondentA and
	    	// SendersCorrespondentA, so the value lands in whichever one the MT202 template
	    	// defines.
	    	if (MT202.fieldExists("SenderCorrespondentA")) {
	    		strSenderCorrespondentA = "SenderCorrespondentA";
	        } else {
	        	strSenderCorrespondentA = "SendersCorrespondentA";
	        }
			if (oursSenderCorrespondentAccount != null) {
				MT202.setField(strSenderCorrespondentA,  oursSenderCorrespondentAccount +"\\n"+((Map )oursSendersCorrespondetAD.get(0)).get("BIC").toString());
			} else {
				MT202.setField(strSenderCorrespondentA, ((Map )oursSendersCorrespondetAD.get(0)).get("BIC").toString());
			}
		}else {
		  	String strSenderCorrespondentD = "";
		  	// The option-D field name is chosen in the same way, between SenderCorrespondentD and
		  	// SendersCorrespondentD.
		  	if (MT202.fieldExists("SenderCorrespondentD")) {
		  		strSenderCorrespondentD = "SenderCorrespondentD";
	        } else {
	        	strSenderCorrespondentD = "SendersCorrespondentD";
	        }
			addressDetails = addressDetails(oursSendersCorrespondetAD);
			if (oursSenderCorrespondentAccount != null) {
				if (addressDetails != null) {

					MT202.setField(strSenderCorrespondentD, oursSenderCorrespondentAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT202.setField(strSenderCorrespondentD, addressDetails);
					
				}
			}
		}
	}

  
//get contents of ReceiverCorrespondnet from CounterpartyRef: theirs
  if (theirsReceiversCorrespondent != null) {
	  	addressDetails = null;
		Long theirsReceiversCorrespondentRef = new Long(theirsReceiversCorrespondent);
	    List theirsReceiversCorrespondentAD = mmFacade.obtainCounterparty(user, theirsReceiversCorrespondentRef);
	    // The receiver's correspondent follows the same A-or-D rule, choosing between
	    // ReceiverCorrespondent and ReceiversCorrespondent names.
	    if (((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC") != null && !"".equals(((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC"))){

		  	String strReceiverCorrespondentA = "";
		  	if (MT202.fieldExists("ReceiverCorrespondentA")) {
		  		strReceiverCorrespondentA = "ReceiverCorrespondentA";
	        } else {
	        	strReceiverCorrespondentA = "ReceiversCorrespondentA";
	        }
			if (theirsReceiversCorrespondentAccount != null) {
				MT202.setField(strReceiverCorrespondentA,  theirsReceiversCorrespondentAccount +"\\n"+((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC").toString());
			} else {
				MT202.setField(strReceiverCorrespondentA, ((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC").toString());
			}
		}else {
		  	String strReceiverCorrespondentD = "";
		  	if (MT202.fieldExists("ReceiverCorrespondentD")) {
		  		strReceiverCorrespondentD = "ReceiverCorrespondentD";
	        } else {
	        	strReceiverCorrespondentD = "ReceiversCorrespondentD";
	        }
				addressDetails = addressDetails(theirsReceiversCorrespondentAD);
			if (theirsReceiversCorrespondentAccount != null) {
				if (addressDetails != null) {
					MT202.setField(strReceiverCorrespondentD, theirsReceiversCorrespondentAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT202.setField(strReceiverCorrespondentD, addressDetails);
				}
			}
		}
	}
  
  //get contents of intermediary from CounterpartyRef: theirs
  if (theirsIntermediary != null) {
	  	addressDetails = null;
		Long theirsIntermediaryRef = new Long(theirsIntermediary);
	    List theirsIntermediaryAD= mmFacade.obtainCounterparty(user, theirsIntermediaryRef);
	    if (((Map )theirsIntermediaryAD.get(0)).get("BIC") != null && !"".equals(((Map )theirsIntermediaryAD.get(0)).get("BIC"))){
		  	String strIntermediaryInstitutionA = "";
		  	// Intermediary field names are checked as IntermediaryA or IntermediaryD first, with
		  	// IntermediaryInstitutionA or IntermediaryInstitutionD as the fallback.
		  	if (MT202.fieldExists("IntermediaryA")) {
		  		strIntermediaryInstitutionA = "IntermediaryA";
	        } else {
	        	strIntermediaryInstitutionA = "IntermediaryInstitutionA";
	        }
			if (theirsIntermediaryAccount != null) {
				MT202.setField(strIntermediaryInstitutionA,  theirsIntermediaryAccount +"\\n"+((Map )theirsIntermediaryAD.get(0)).get("BIC").toString());
			} else {
				MT202.setField(strIntermediaryInstitutionA, ((Map )theirsIntermediaryAD.get(0)).get("BIC").toString());
			}
		}else {
			addressDetails = addressDetails(theirsIntermediaryAD);
		  	String strIntermediaryInstitutionD = "";
		  	if (MT202.fieldExists("IntermediaryD")) {
		  		strIntermediaryInstitutionD = "IntermediaryD";
	        } else {
	        	strIntermediaryInstitutionD = "IntermediaryInstitutionD";
	        }
			if (theirsIntermediaryAccount != null) {
				if (addressDetails != null) {
					MT202.setField(strIntermediaryInstitutionD, theirsIntermediaryAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT202.setField(strIntermediaryInstitutionD, addressDetails);
				}
			}
		}
	}

  // get contents of accountwithinstitution from CounterpartyRef: theirs
  if (theirsAccountWithInstitution != null) {
	  	addressDetails = null;
		Long theirsAccountWithInstitutionRef = new Long(theirsAccountWithInstitution);
	    List theirsAccountWithInstitutionRefAD = mmFacade.obtainCounterparty(user, theirsAccountWithInstitutionRef);
	    if (((Map )theirsAccountWithInstitutionRefAD.get(0)).get("BIC") != null && !"".equals(((Map )theirsAccountWithInstitutionRefAD.get(0)).get("BIC"))){
		  	String strAccountWithInstitutionA = "";
		  	// The account-with-institution name is AccountWithInstA or AccountWithInstD when the
		  	// template defines it, and AccountWithInstitutionA or AccountWithInstitutionD
		  	// otherwise.
		  	if (MT202.fieldExists("AccountWithInstA")) {
		  		strAccountWithInstitutionA = "AccountWithInstA";
	        } else {
	        	strAccountWithInstitutionA = "AccountWithInstitutionA";
	        }		  	
			if (theirsAccountWithInstitutionAccount != null) {
				MT202.setField(strAccountWithInstitutionA, theirsAccountWithInstitutionAccount +"\\n"+((Map )theirsAccountWithInstitutionRefAD.get(0)).get("BIC").toString());
			} else {
				MT202.setField(strAccountWithInstitutionA, ((Map )theirsAccountWithInstitutionRefAD.get(0)).get("BIC").toString());
			}
		}else {
			addressDetails = addressDetails(theirsAccountWithInstitutionRefAD);
		  	String strAccountWithInstitutionD = "";
		  	if (MT202.fieldExists("AccountWithInstD")) {
		  		strAccountWithInstitutionD = "AccountWithInstD";
	        } else {
	        	strAccountWithInstitutionD = "AccountWithInstitutionD";
	        }
				if (theirsAccountWithInstitutionAccount != null) {
				if (addressDetails != null) {
					MT202.setField(strAccountWithInstitutionD, theirsAccountWithInstitutionAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT202.setField(strAccountWithInstitutionD, addressDetails);
				}
			}
		}
	}
  
  // outputedBeneficiary records whether an option-A beneficiary was written. A 'theirs'
  // beneficiary without a BIC leaves it false, so the option-D fallback below runs.
  boolean outputedBeneficiary = false; 
  //get contents of beneficiary from CounterpartyRef: theirs, else the header counterparty
  if (theirsBeneficiary != null) {
		Long theirsBeneficiaryRef = new Long(theirsBeneficiary);
	    List theirsBeneficiaryAD = mmFacade.obtainCounterparty(user, theirsBeneficiaryRef);
	    if (((Map )theirsBeneficiaryAD.get(0)).get("BIC") != null && !"".equals(((Map )theirsBeneficiaryAD.get(0)).get("BIC"))){
			if (theirsBeneficiaryAccount != null) {
				MT202.setField("BeneficiaryA", theirsBeneficiaryAccount +"\\n"+((Map )theirsBeneficiaryAD.get(0)).get("BIC").toString() );
				outputedBeneficiary = true;
			} else {
				MT202.setField("BeneficiaryA", ((Map )theirsBeneficiaryAD.get(0)).get("BIC").toString());
				outputedBeneficiary = true;
			}
		}
	} else {
        // Without a 'theirs' beneficiary, the header counterparty's BIC is used as BeneficiaryA.
        List counterpartyList = mmFacade.obtainCounterparty(user, counterpartyID);
        if (((Map )counterpartyList.get(0)).get("BIC") != null && !"".equals(((Map )counterpartyList.get(0)).get("BIC"))){
     	   MT202.setField("BeneficiaryA", ((Map )counterpartyList.get(0)).get("BIC").toString());
     	   outputedBeneficiary = true;
        }		
	}

  // Fallback to BeneficiaryD. It uses the 'theirs' beneficiary's address, with its account line
  // when known, or the header counterparty's address when 'theirs' names no beneficiary. Nothing
  // is set when the address lines are empty.
  if (!outputedBeneficiary) {
	  if (theirsBeneficiary != null) {
			Long theirsBeneficiaryRef = new Long(theirsBeneficiary);
		    List theirsBeneficiaryList = mmFacade.obtainCounterparty(user, theirsBeneficiaryRef);
		    addressDetails = null;
		    addressDetails = addressDetails(theirsBeneficiaryList);
			if (theirsBeneficiaryAccount != null) {
				if (addressDetails != null) {
					MT202.setField("BeneficiaryD", theirsBeneficiaryAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT202.setField("BeneficiaryD", addressDetails);
				}
			}
	  } else {
		  addressDetails = null;
		  List headerCounterpartyList = mmFacade.obtainCounterparty(user, counterpartyID);
		  addressDetails = addressDetails(headerCounterpartyList);
		  if (addressDetails != null) {
			  MT202.setField("BeneficiaryD", addressDetails);		    	
		  }
	  }
  }

  // Up to six sender-to-receiver lines from the 'ours' SSI, joined by senderToReceiveInfo. The
  // field is left out when all of them are empty.
  String senderToReceiverInfoFull = senderToReceiveInfo(ssiOurs);
  if (senderToReceiverInfoFull != null) {
	  MT202.setField("SenderToReceiverInfo", senderToReceiverInfoFull);		    	
  }

   return MT202;
}
  
/**
 * Builds a netting MT103. The 'ours' SSI supplies the sender and receiver correspondents and the
 * ordering institution. The 'theirs' SSI supplies the ordering customer, third party,
 * intermediary, account-with-institution, beneficiary, remittance lines, charges code and network.
 * Each party is written as option A from its BIC when it has one, and otherwise as an
 * address-based option (D, F, K, or C for an account alone). SendersRef is 'NET' plus a timestamp,
 * and execute may replace it for a single payment.
 */
private Message createMT103(String ours, String theirs, User user, MessageManagerFacade mmFacade,RepositoryInstanceFacade repFacade,String amount, String currency, String valueDate, Long counterpartyID,AppConfig appConfig, String senderAddress, NettBean nettBean)
    throws RemoteException, MeridianException {
  Long oursRef = new Long(ours);
  Long theirRef = new Long(theirs);
  SimpleDateFormat trnDateFormat = new SimpleDateFormat("yyEEEhhmmssss");
  //get ssi ours
  List ssiOurs = mmFacade.obtainCounterpartySSI(user, oursRef);
  //get ssi theirs
  List ssiTheirs = mmFacade.obtainCounterpartySSI(user, theirRef);
  String addressDetails = null;
  
  String oursSenderCorrespondent = null;
  String oursSenderCorrespondentAccount = null;
  String oursOrderingInstitutionAccount = null;
  String oursOrderingInstitution = null;
  String theirsOrderingCustomerAccount = null;
  String theirsOrderingCustomer = null;
  String theirsReceiversCorrespondent = null;
  String theirsReceiversCorrespondentAccount = null;
  String theirsThirdPartyAccount = null;
  String theirsThirdParty = null;
  String theirsIntermediaryAccount = null;
  String theirsIntermediary = null;
  String theirsAccountWithInstitutionAccount = null;
  String theirsAccountWithInstitution = null;
  String theirsBeneficiary = null;
  String theirsBeneficiaryAccount = null;
  String oursRemittanceInfo01 = null;
  String oursRemittanceInfo02 = null;
  String oursRemittanceInfo03 = null;
  String oursRemittanceInfo04 = null;
  String oursDetailsOfChanges = null;
  String method = null;

	// Get values that may not exists
	// ours SSI
	// get contents of sendersCorrespondent
	if (((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT") != null && !"".equals(((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT"))){
		oursSenderCorrespondent = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT").toString();
	}
	if (((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT") != null && !"".equals(((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT"))){
		oursSenderCorrespondentAccount = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT").toString();
	}
	if (((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENT") != null && !"".equals(((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENT"))){
		theirsReceiversCorrespondent = ((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENT").toString();
	}
	if (((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENTACCOUNT") != null && !"".equals(((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENTACCOUNT"))){
		theirsReceiversCorrespondentAccount = ((Map )ssiOurs.get(0)).get("RECEIVERCORRESPONDENTACCOUNT").toString();
	}

	//get contents of ordering customer (theirs SSI) and ordering institution (ours SSI)
	if (((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMERACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMERACCOUNT"))){
		theirsOrderingCustomerAccount = ((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMERACCOUNT").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER"))){
		theirsOrderingCustomer = ((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER").toString();
	}
	if (((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTIONACCOUNT") != null && !"".equals(((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTIONACCOUNT"))){
		  oursOrderingInstitutionAccount = ((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTIONACCOUNT").toString();
	}
	if (((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTION") != null && !"".equals(((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTION"))){
		  oursOrderingInstitution = ((Map )ssiOurs.get(0)).get("ORDERINGINSTITUTION").toString();
	}
	// get contents of thrid party
	if (((Map )ssiTheirs.get(0)).get("THIRDPARTYACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("THIRDPARTYACCOUNT"))){
		theirsThirdPartyAccount = ((Map )ssiTheirs.get(0)).get("THIRDPARTYACCOUNT").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("THIRDPARTY") != null && !"".equals(((Map )ssiTheirs.get(0)).get("THIRDPARTY"))){
		theirsThirdParty = ((Map )ssiTheirs.get(0)).get("THIRDPARTY").toString();
	}
	//get contents of intermediary
	if (((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT"))){
		theirsIntermediaryAccount = ((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("INTERMEDIARY") != null && !"".equals(((Map )ssiTheirs.get(0)).get("INTERMEDIARY"))){
		theirsIntermediary = ((Map )ssiTheirs.get(0)).get("INTERMEDIARY").toString();
	}
	//get contents of account for institution
	if (((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTIONACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTIONACCOUNT"))){
		theirsAccountWithInstitutionAccount = ((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTIONACCOUNT").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION"))){
		theirsAccountWithInstitution = ((Map )ssiTheirs.get(0)).get("ACCOUNTWITHINSTITUTION").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("BENEFICIARY") != null && !"".equals(((Map )ssiTheirs.get(0)).get("BENEFICIARY"))){
		theirsBeneficiary = ((Map )ssiTheirs.get(0)).get("BENEFICIARY").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("BENEFICIARYACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("BENEFICIARYACCOUNT"))){
		theirsBeneficiaryAccount = ((Map )ssiTheirs.get(0)).get("BENEFICIARYACCOUNT").toString();
	}
	// get contents for remittance info
	if (((Map )ssiTheirs.get(0)).get("REMITTANCEINFO1") != null && !"".equals(((Map )ssiTheirs.get(0)).get("REMITTANCEINFO1"))){
		oursRemittanceInfo01 = ((Map )ssiTheirs.get(0)).get("REMITTANCEINFO1").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("REMITTANCEINFO2") != null && !"".equals(((Map )ssiTheirs.get(0)).get("REMITTANCEINFO2"))){
		oursRemittanceInfo02 = ((Map )ssiTheirs.get(0)).get("REMITTANCEINFO2").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("REMITTANCEINFO3") != null && !"".equals(((Map )ssiTheirs.get(0)).get("REMITTANCEINFO3"))){
		oursRemittanceInfo03 = ((Map )ssiTheirs.get(0)).get("REMITTANCEINFO3").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("REMITTANCEINFO4") != null && !"".equals(((Map )ssiTheirs.get(0)).get("REMITTANCEINFO4"))){
		oursRemittanceInfo04 = ((Map )ssiTheirs.get(0)).get("REMITTANCEINFO4").toString();
	}
	// get contents for details of changes
	if (((Map )ssiTheirs.get(0)).get("DETAILSOFCHARGES") != null && !"".equals(((Map )ssiTheirs.get(0)).get("DETAILSOFCHARGES"))){
		oursDetailsOfChanges = ((Map )ssiTheirs.get(0)).get("DETAILSOFCHARGES").toString();
	}
	if (((Map )ssiTheirs.get(0)).get("METHOD") != null && !"".equals(((Map )ssiTheirs.get(0)).get("METHOD"))){
		method = ((Map )ssiTheirs.get(0)).get("METHOD").toString();
	}

  logger.debug("*** Start create SWIFT MT103...");
  // Empty slash-delimited SWIFT_MT103 template from the repository.
  Message MT103 = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT103");
  MT103.setField("MeridianMessageType", "SWIFT_MT103");
  MT103.setField("ExternalMessageType", "MT103");
  // get bic for criteria sender correspondent
  if (oursSenderCorrespondent != null ) {
  	// As in createMT202, DestinationAddress is the BIC of the 'ours' sender correspondent, and it
  	// is left unset with an error log when there is no sender correspondent.
  	List listDestinationAddress = mmFacade.obtainCounterparty(user, new Long(oursSenderCorrespondent));
   if (((Map )listDestinationAddress.get(0)).get("BIC") != null && !"".equals(((Map )listDestinationAddress.get(0)).get("BIC"))){
  	 MT103.setField("DestinationAddress", ((Map )listDestinationAddress.get(0)).get("BIC").toString());
     }

  } else {
	  logger.error("In createMT103; Cannot set DetinationAddress field as oursSenderCorrespondent not set in 'ours' SSI with ref "+oursRef);
  }

  
  MT103.setField("SenderAddress", senderAddress);
  List listCounterparty = mmFacade.obtainCounterparty(user, counterpartyID);
   if (((Map )listCounterparty.get(0)).get("PARTYSHORTNAME") != null && !"".equals(((Map )listCounterparty.get(0)).get("PARTYSHORTNAME"))){
  	 MT103.setField("CounterpartyShortName", ((Map )listCounterparty.get(0)).get("PARTYSHORTNAME").toString());
     }
  // The Queue field is set to the netDecision property, the same value execute uses as the action.
  MT103.setField("Queue", appConfig.getProperty("netting.netDecision"));
  MT103.setField("CurrencyCode", currency);
  
	if(nettBean.isCommonHost())
	{
	    MT103.setField("HostID", nettBean.getHostId());
	    MT103.setField("HostType", nettBean.getHostType());
	}else{
	    //get Host details from appConfig
	    MT103.setField("HostID", appConfig.getProperty("netting.host.id"));
	    MT103.setField("HostType", appConfig.getProperty("netting.host.type"));
	}

  MT103.setField("HostReference", appConfig.getProperty("netting.host.reference"));
  MT103.setField("Direction", "O");
  if (method != null) {MT103.setField("Network", method);};
  // SendersRef is 'NET' plus the timestamp. execute may replace it with the original TRN for a
  // single payment, and then finds the message by this field.
  MT103.setField("SendersRef", "NET"+trnDateFormat.format(new Date()).toString());
  MT103.setField("BankOperationCode", "CRED");
  // Same date, currency and amount concatenation as the MT202, stored in the interbank settled
  // amount field.
  MT103.setField("ValueDateCcyInterbankSettledAmt", valueDate+currency+amount);
  // theirs ordering customer
	if (theirsOrderingCustomer != null) {
		//OrderingCustomerK  OrderingCustomerF OrderingCustomerA
		addressDetails = null;
		Long theirsOrderingCustomerRef = new Long(theirsOrderingCustomer);
	    List theirsOrderingCustomerAK = mmFacade.obtainCounterparty(user, theirsOrderingCustomerRef);
	    
	    // Order of preference for the ordering customer: option A when the party has a BIC; option
	    // F when 'ours' has an ordering institution, 'theirs' has an ordering customer account and
	    // the address starts with a digit from 1 to 8 followed by '/'; option K from account and
	    // address otherwise.
	    boolean theirsOrderingCustomerDisplayed = false;
	    
	    if (((Map )theirsOrderingCustomerAK.get(0)).get("BIC") != null && !"".equals(((Map )theirsOrderingCustomerAK.get(0)).get("BIC"))){
			if (theirsOrderingCustomerAccount != null) {
				MT103.setField("OrderingCustomerA", theirsOrderingCustomerAccount +"\\n"+((Map )theirsOrderingCustomerAK.get(0)).get("BIC").toString());
				theirsOrderingCustomerDisplayed = true;
			} else {
				MT103.setField("OrderingCustomerA", ((Map )theirsOrderingCustomerAK.get(0)).get("BIC").toString());
				theirsOrderingCustomerDisplayed = true;
			}
		} else if (oursOrderingInstitution != null && 
				(((Map )theirsOrderingCustomerAK.get(0)).get("BIC") == null  || "".equals(((Map )theirsOrderingCustomerAK.get(0)).get("BIC"))) &&
				theirsOrderingCustomerAccount != null) {
				addressDetails = null;
				addressDetails = addressDetails(theirsOrderingCustomerAK);
				// For example, with an account present, an address beginning '1/' becomes
				// OrderingCustomerF, while one beginning with a letter falls through to option K.
				if (addressDetails != null && 
						(addressDetails.startsWith("1/") || 
						addressDetails.startsWith("2/") || 
						addressDetails.startsWith("3/") || 
						addressDetails.startsWith("4/") || 
						addressDetails.startsWith("5/") || 
						addressDetails.startsWith("6/") || 
						addressDetails.startsWith("7/") || 
						addressDetails.startsWith("8/"))) {
						MT103.setField("OrderingCustomerF",  theirsOrderingCustomerAccount +"\\n"+addressDetails);
						theirsOrderingCustomerDisplayed = true;
				} 
		}
	    
		if (!theirsOrderingCustomerDisplayed) {
			addressDetails = addressDetails(theirsOrderingCustomerAK);

			// Option K needs address lines. With an account but no address, nothing is written.
			if (theirsOrderingCustomerAccount != null && addressDetails != null ) {
				MT103.setField("OrderingCustomerK", theirsOrderingCustomerAccount +"\\n"+addressDetails);
			} else if (theirsOrderingCustomerAccount == null && addressDetails != null ) {
				MT103.setField("OrderingCustomerK", addressDetails);
			} 
		}
	}

	//get contents for NOTICE ITEM ordering institution D 
	if (oursOrderingInstitution != null) {
		  	addressDetails = null;
			Long orderingInstitutionRef = new Long(oursOrderingInstitution);
		    List orderingInstitutionAD = mmFacade.obtainCounterparty(user, orderingInstitutionRef);
		    // The ordering institution uses the A-or-D rule with fixed field names, without the
		    // fieldExists lookup used in createMT202.
		    if (((Map )orderingInstitutionAD.get(0)).get("BIC") != null && !"".equals(((Map )orderingInstitutionAD.get(0)).get("BIC"))){
				if (oursOrderingInstitutionAccount != null) {
					MT103.setField("OrderingInstitutionA", oursOrderingInstitutionAccount +"\\n"+((Map )orderingInstitutionAD.get(0)).get("BIC").toString());
				} else {
					MT103.setField("OrderingInstitutionA", ((Map )orderingInstitutionAD.get(0)).get("BIC").toString());
				}
			}else {
				addressDetails = addressDetails(orderingInstitutionAD);
				if (oursOrderingInstitutionAccount != null) {
					if (addressDetails != null) {
						MT103.setField("OrderingInstitutionD", oursOrderingInstitutionAccount +"\\n"+addressDetails);
					}
				} else {
					if (addressDetails != null) {
						MT103.setField("OrderingInstitutionD", addressDetails);
					}
				}
			}
		}
	
	//get contents for notice item senders correspondent
	if (oursSenderCorrespondent != null) {
	  	addressDetails = null;
		Long oursSendersCorrespondetRef = new Long(oursSenderCorrespondent);
	    List oursSendersCorrespondentAD = mmFacade.obtainCounterparty(user, oursSendersCorrespondetRef);
	    // Sender's correspondent: option A from the BIC, otherwise option D from the address, in
	    // both cases with the account line first when one is known.
	    if (((Map )oursSendersCorrespondentAD.get(0)).get("BIC") != null && !"".equals(((Map )oursSendersCorrespondentAD.get(0)).get("BIC"))){
			if (oursSenderCorrespondentAccount != null) {
				MT103.setField("SendersCorrespondentA",  oursSenderCorrespondentAccount +"\\n"+((Map )oursSendersCorrespondentAD.get(0)).get("BIC").toString());
			} else {
				MT103.setField("SendersCorrespondentA", ((Map )oursSendersCorrespondentAD.get(0)).get("BIC").toString());
			}
		}else {
				addressDetails = addressDetails(oursSendersCorrespondentAD);
			if (oursSenderCorrespondentAccount != null) {
				if (addressDetails != null) {
					MT103.setField("SendersCorrespondentD", oursSenderCorrespondentAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT103.setField("SendersCorrespondentD", addressDetails);
				}
			}
		}
	}
	//theirs
	//get contents of ReceiverCorrespondnet
	if (theirsReceiversCorrespondent != null) {
		addressDetails = null;
		Long theirsReceiversCorrespondentRef = new Long(theirsReceiversCorrespondent);
	    List theirsReceiversCorrespondentAD = mmFacade.obtainCounterparty(user, theirsReceiversCorrespondentRef);
	    if (((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC") != null && !"".equals(((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC"))){
	        if (theirsReceiversCorrespondentAccount != null) {
				MT103.setField("ReceiversCorrespondentA",  theirsReceiversCorrespondentAccount +"\\n"+((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC").toString());
			} else {
				MT103.setField("ReceiversCorrespondentA", ((Map )theirsReceiversCorrespondentAD.get(0)).get("BIC").toString());
			}
		}else {
			addressDetails = addressDetails(theirsReceiversCorrespondentAD);
			if (theirsReceiversCorrespondentAccount != null) {
				if (addressDetails != null) {
					MT103.setField("ReceiversCorrespondentD", theirsReceiversCorrespondentAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT103.setField("ReceiversCorrespondentD", addressDetails);
				}
			}
		}
	}
	
	//get contents for Third Reimbursement Institution
	if (theirsThirdParty != null) {
	  	addressDetails = null;
		Long theirsThirdPartyRef = new Long(theirsThirdParty);
	    List theirsThirdPartyAD = mmFacade.obtainCounterparty(user, theirsThirdPartyRef);
	    // The third party from the 'theirs' SSI goes into the third reimbursement institution
	    // field, as option A or D.
	    if (((Map )theirsThirdPartyAD.get(0)).get("BIC") != null && !"".equals(((Map )theirsThirdPartyAD.get(0)).get("BIC"))){
			if (theirsThirdPartyAccount != null) {
				MT103.setField("ThirdReimbursementInstitutionA", theirsThirdPartyAccount +"\\n"+((Map )theirsThirdPartyAD.get(0)).get("BIC").toString());
			} else {
				MT103.setField("ThirdReimbursementInstitutionA", ((Map )theirsThirdPartyAD.get(0)).get("BIC").toString());
			}
		}else {
			addressDetails = addressDetails(theirsThirdPartyAD);
			if (theirsThirdPartyAccount != null) {
				if (addressDetails != null) {
					MT103.setField("ThirdReimbursementInstitutionD", theirsThirdPartyAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT103.setField("ThirdReimbursementInstitutionD", addressDetails);
				}
			}
		}
	}
	
	//get contents for notice item intermediary
	if (theirsIntermediary != null) {
		  	addressDetails = null;
			Long theirsIntermediaryRef = new Long(theirsIntermediary);
		    List theirsIntermediaryACD = mmFacade.obtainCounterparty(user, theirsIntermediaryRef);
		    if (((Map )theirsIntermediaryACD.get(0)).get("BIC") != null && !"".equals(((Map )theirsIntermediaryACD.get(0)).get("BIC"))){
				if (theirsIntermediaryAccount != null) {
					MT103.setField("IntermediaryInstitutionA",  theirsIntermediaryAccount +"\\n"+((Map )theirsIntermediaryACD.get(0)).get("BIC").toString());
				} else {
					MT103.setField("IntermediaryInstitutionA", ((Map )theirsIntermediaryACD.get(0)).get("BIC").toString());
				}
			}else {
				addressDetails = addressDetails(theirsIntermediaryACD);
				if (theirsIntermediaryAccount != null) {
					if (addressDetails != null) {
						MT103.setField("IntermediaryInstitutionD", theirsIntermediaryAccount +"\\n"+addressDetails);
					}
				} else {
					if (addressDetails != null) {
						MT103.setField("IntermediaryInstitutionD", addressDetails);
					}
				}
			}
	} else {
		// With no intermediary party but an intermediary account, the account alone goes into
		// option C.
		if (theirsIntermediaryAccount != null) {
				MT103.setField("IntermediaryInstitutionC", theirsIntermediaryAccount);
		}
	}
	
	//get contents for notice item accountwithinstitution
	if (theirsAccountWithInstitution != null) {
	  	addressDetails = null;
		Long theirsAccountWithInstitutionRef = new Long(theirsAccountWithInstitution);
	    List theirsAccountWithInstitutionRefACD = mmFacade.obtainCounterparty(user, theirsAccountWithInstitutionRef);
	    if (((Map )theirsAccountWithInstitutionRefACD.get(0)).get("BIC") != null && !"".equals(((Map )theirsAccountWithInstitutionRefACD.get(0)).get("BIC"))){
			if (theirsAccountWithInstitutionAccount != null) {
				MT103.setField("AccountWithInstitutionA", theirsAccountWithInstitutionAccount +"\\n"+((Map )theirsAccountWithInstitutionRefACD.get(0)).get("BIC").toString());
			} else {
				MT103.setField("AccountWithInstitutionA", ((Map )theirsAccountWithInstitutionRefACD.get(0)).get("BIC").toString());
			}
		}else {
			addressDetails = addressDetails(theirsAccountWithInstitutionRefACD);
			if (theirsAccountWithInstitutionAccount != null) {
				if (addressDetails != null) {
					MT103.setField("AccountWithInstitutionD", theirsAccountWithInstitutionAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT103.setField("AccountWithInstitutionD", addressDetails);
				}
			}

		}
	} else {
		// Likewise, an account-with-institution account with no party becomes option C on its own.
		if (theirsAccountWithInstitutionAccount != null) {
			MT103.setField("AccountWithInstitutionC", theirsAccountWithInstitutionAccount);
		}
	}
	
	// The beneficiary follows the same two-stage rule as in createMT202, with option A first and
	// an address-based fallback second.
	boolean outputedBeneficiary = false; 
	//get contents for beneficiariecustomeraccount
	if (theirsBeneficiary != null) {
		Long theirsBeneficiaryRef = new Long(theirsBeneficiary);
	    List theirsBeneficiaryA = mmFacade.obtainCounterparty(user, theirsBeneficiaryRef);
	    if (((Map )theirsBeneficiaryA.get(0)).get("BIC") != null && !"".equals(((Map )theirsBeneficiaryA.get(0)).get("BIC"))){
			if (theirsBeneficiaryAccount != null) {
				MT103.setField("BeneficiaryCustomerA", theirsBeneficiaryAccount +"\\n"+((Map )theirsBeneficiaryA.get(0)).get("BIC").toString());
				outputedBeneficiary = true;
			} else {
				MT103.setField("BeneficiaryCustomerA", ((Map )theirsBeneficiaryA.get(0)).get("BIC").toString());
				outputedBeneficiary = true;
			}
		}
	} else {
        // Without a 'theirs' beneficiary, the header counterparty's BIC is tried as option A.
        List counterpartyList = mmFacade.obtainCounterparty(user, counterpartyID);
        if (((Map )counterpartyList.get(0)).get("BIC") != null && !"".equals(((Map )counterpartyList.get(0)).get("BIC"))){
     	   MT103.setField("BeneficiaryCustomerA", ((Map )counterpartyList.get(0)).get("BIC").toString());
     	   outputedBeneficiary = true;
        }		
	}

	if (!outputedBeneficiary) {
	  if (theirsBeneficiary != null) {
			Long theirsBeneficiaryRef = new Long(theirsBeneficiary);
		    List theirsBeneficiaryList = mmFacade.obtainCounterparty(user, theirsBeneficiaryRef);
		    addressDetails = null;
		    addressDetails = addressDetails(theirsBeneficiaryList);
			if (theirsBeneficiaryAccount != null) {
				if (addressDetails != null) {
					// The address-based fallback for the beneficiary writes to the field named
					// BeneficiaryCustomer, which has no letter suffix.
					MT103.setField("BeneficiaryCustomer", theirsBeneficiaryAccount +"\\n"+addressDetails);
				}
			} else {
				if (addressDetails != null) {
					MT103.setField("BeneficiaryCustomer", addressDetails);
				}
			}
	  } else {
		  addressDetails = null;
		  List headerCounterpartyList = mmFacade.obtainCounterparty(user, counterpartyID);
		  addressDetails = addressDetails(headerCounterpartyList);
		  if (addressDetails != null) {
			  MT103.setField("BeneficiaryCustomer", addressDetails);		    	
		  }
	  }
	}
	
	// Concatenate remittence infomarion fields
	String remittanceInfoFull = null;
	if (oursRemittanceInfo01  != null) {
		remittanceInfoFull = oursRemittanceInfo01;
	}
	if (oursRemittanceInfo02  != null) {
		if (remittanceInfoFull != null) {
			remittanceInfoFull = remittanceInfoFull+"\\n"+oursRemittanceInfo02;
		} else {
			remittanceInfoFull = oursRemittanceInfo02;
		}
	}
	if (oursRemittanceInfo03  != null) {
		if (remittanceInfoFull != null) {
			remittanceInfoFull = remittanceInfoFull+"\\n"+oursRemittanceInfo03;
		} else {
			remittanceInfoFull = oursRemittanceInfo03;
		}
	}
	if (oursRemittanceInfo04  != null) {
		if (remittanceInfoFull != null) {
			remittanceInfoFull = remittanceInfoFull+"\\n"+oursRemittanceInfo04;
		} else {
			remittanceInfoFull = oursRemittanceInfo04;
		}
	}
	if (remittanceInfoFull != null) {
				MT103.setField("RemittanceInfo", remittanceInfoFull);
		
	}
	
	if (oursDetailsOfChanges != null) {
		// DetailsOfCharges is set only for the exact codes BEN, OUR and SHA. Any other value is
		// dropped.
		if (oursDetailsOfChanges.equals("BEN") || oursDetailsOfChanges.equals("OUR") || oursDetailsOfChanges.equals("SHA")) {
			MT103.setField("DetailsOfCharges", oursDetailsOfChanges);
		}
		// more data if BEN
		if (oursDetailsOfChanges.equals("BEN")) {
			// For BEN, one Charges repeat-block element is added with a zero sender's charge such
			// as 'EUR0,', and CurrencyInstructedAmount repeats the currency followed by the
			// formatted amount.
			Message chargesRepeatBlock = MT103.getRepeatBlock("Charges").addElement();
			chargesRepeatBlock.setField("SendersCharges", currency+"0,");
			MT103.setField("CurrencyInstructedAmount", currency+amount);
		}
	}

	// Same sender-to-receiver lines as the MT202, taken from the 'ours' SSI.
	String senderToReceiverInfoFull = senderToReceiveInfo(ssiOurs);
	if (senderToReceiverInfoFull != null) {
	  MT103.setField("SenderToReceiverInfo", senderToReceiverInfoFull);		    	
	}

  return MT103;
}


/**
 * Builds a netting MT210. The ordering customer, ordering institution, intermediary and network
 * come from the 'theirs' SSI, and the first three go into one MessageDetails repeat-block element.
 * The 'ours' SSI supplies only the sender correspondent, used for DestinationAddress and
 * AccountId. The action is set to netDecision here and may be replaced by execute. TRN is
 * generated only when isSinglePay is false, a value execute must already have set for this
 * request.
 */
private Message createMT210(String ours, String theirs, User user, MessageManagerFacade mmFacade,RepositoryInstanceFacade repFacade,
      String amount, String currency, String valueDate, AppConfig appConfig,
      Long counterpartyID, String senderAddress, NettBean nettBean)
    throws RemoteException, MeridianException {
  Long oursRef = new Long(ours);
  Long theirsRef = new Long(theirs);
  String addressDetails = null;
  SimpleDateFormat trnDateFormat = new SimpleDateFormat("yyEEEhhmmssss");

  //get ssi ours
  List ssiOurs = mmFacade.obtainCounterpartySSI(user, oursRef);
  //get ssi theirs
  List ssiTheirs = mmFacade.obtainCounterpartySSI(user, theirsRef);
  
  String orderingCustomerAccount = null;
  String orderingCustomer = null;
  String orderingInstitution = null;
  String intermediary = null;
  String orderingInstitutionAccount = null;
  String intermediaryAccount = null;
  String method = null;
  
String oursSenderCorrespondent = null;
String oursSenderCorrespondentAccount = null;


  // All party data for the MT210 is read from the 'theirs' row, including the ordering
  // institution, which the MT202 and MT103 builders read from 'ours'.
  if (((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMERACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMERACCOUNT"))){
	  orderingCustomerAccount = ((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMERACCOUNT").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER"))){
	  orderingCustomer = ((Map )ssiTheirs.get(0)).get("ORDERINGCUSTOMER").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("ORDERINGINSTITUTION") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ORDERINGINSTITUTION"))){
	  orderingInstitution = ((Map )ssiTheirs.get(0)).get("ORDERINGINSTITUTION").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("INTERMEDIARY") != null && !"".equals(((Map )ssiTheirs.get(0)).get("INTERMEDIARY"))){
	  intermediary = ((Map )ssiTheirs.get(0)).get("INTERMEDIARY").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("ORDERINGINSTITUTIONACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("ORDERINGINSTITUTIONACCOUNT"))){
	  orderingInstitutionAccount = ((Map )ssiTheirs.get(0)).get("ORDERINGINSTITUTIONACCOUNT").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT") != null && !"".equals(((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT"))){
	  intermediaryAccount = ((Map )ssiTheirs.get(0)).get("INTERMEDIARYACCOUNT").toString();
  }
  if (((Map )ssiTheirs.get(0)).get("METHOD") != null && !"".equals(((Map )ssiTheirs.get(0)).get("METHOD"))){
	  method = ((Map )ssiTheirs.get(0)).get("METHOD").toString();
  }



  //Values for ours SSI
  if (((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT") != null && !"".equals(((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT"))){
	  oursSenderCorrespondent = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENT").toString();
  }
  if (((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT") != null && !"".equals(((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT"))){
	  oursSenderCorrespondentAccount = ((Map )ssiOurs.get(0)).get("SENDERCORRESPONDENTACCOUNT").toString();
  }


  logger.debug("*** Start create SWIFT MT210...");
  Message MT210 = repFacade.getUnpopulatedMessageSlashDelim("SWIFT", "SWIFT_MT210");
  MT210.setField("MeridianMessageType", "SWIFT_MT210");
  MT210.setField("ExternalMessageType", "MT210");
  ((MessageImpl)MT210).setAction(appConfig.getProperty("netting.netDecision"));
  // get bic for criteria sender correspondent
  if (oursSenderCorrespondent != null ) {
  	// DestinationAddress follows the same rule as the other builders: the sender correspondent's
  	// BIC, or unset with an error log.
  	List listDestinationAddress = mmFacade.obtainCounterparty(user, new Long(oursSenderCorrespondent));
      if (((Map )listDestinationAddress.get(0)).get("BIC") != null && !"".equals(((Map )listDestinationAddress.get(0)).get("BIC"))){
    	  MT210.setField("DestinationAddress", ((Map )listDestinationAddress.get(0)).get("BIC").toString());
      }

  } else {
	  logger.error("In createMT210; Cannot set DetinationAddress field as oursSenderCorrespondent not set in 'ours' SSI with ref "+oursRef);
  }
  //add AccountId for ours sender correspondent account number
  MT210.setField("AccountId", oursSenderCorrespondentAccount);
  MT210.setField("SenderAddress", senderAddress);
  MT210.setField("CurrencyCode", currency);
  List listCounterparty = mmFacade.obtainCounterparty(user, counterpartyID);
   if (((Map )listCounterparty.get(0)).get("PARTYSHORTNAME") != null && !"".equals(((Map )listCounterparty.get(0)).get("PARTYSHORTNAME"))){
  	 MT210.setField("CounterpartyShortName", ((Map )listCounterparty.get(0)).get("PARTYSHORTNAME").toString());
     }

	if(nettBean.isCommonHost())
	{
	    MT210.setField("HostID", nettBean.getHostId());
	    MT210.setField("HostType", nettBean.getHostType());
	}else{
	    //get Host details from appConfig
	    MT210.setField("HostID", appConfig.getProperty("netting.host.id"));
	    MT210.setField("HostType", appConfig.getProperty("netting.host.type"));
	}

  MT210.setField("HostReference", appConfig.getProperty("netting.host.reference"));
  MT210.setField("Direction", "O");
  if (method != null) {MT210.setField("Network", method);};
  // for a single payment the TRN of the original message is set later
  if(!isSinglePay)
  {
  // This depends on isSinglePay having been set earlier in the same execute call. When it is true,
  // execute sets TRN after this method returns.
  MT210.setField("TRN", "NET"+trnDateFormat.format(new Date()).toString());
  }
  // The MT210 keeps the value date in its own field instead of combining it with the amount.
  MT210.setField("B4ValueDate", valueDate);
  MT210.setField("Queue", appConfig.getProperty("netting.netDecision"));
  //RepeatBlock
  Message messageDetailsRepeatBlock = MT210.getRepeatBlock("MessageDetails").addElement();
  messageDetailsRepeatBlock.setField("RelatedReference", "NONREF");
  messageDetailsRepeatBlock.setField("CcyAmount", currency+amount);
  // get contents for ordering customer C
  if (orderingCustomer != null) {
	    Long orderingCustomerRef = new Long(orderingCustomer);
	    List orderingCustomerAD = mmFacade.obtainCounterparty(user, orderingCustomerRef);
	    
	    boolean orderingCustomerDisplayed = false;
	    
	    // OrderingCustomerC holds only the BIC, with no account line. Without a BIC the address
	    // lines go into OrderingCustomer, and nothing is set when both are missing.
	    if (((Map )orderingCustomerAD.get(0)).get("BIC") != null && !"".equals(((Map )orderingCustomerAD.get(0)).get("BIC"))){
	    	messageDetailsRepeatBlock.setField("OrderingCustomerC", ((Map )orderingCustomerAD.get(0)).get("BIC").toString());
	    	orderingCustomerDisplayed = true;
		}
	    
		if (!orderingCustomerDisplayed) {
			addressDetails = null;
			addressDetails = addressDetails(orderingCustomerAD);
			if (addressDetails != null) {
				messageDetailsRepeatBlock.setField("OrderingCustomer", addressDetails);
			}
		}
  }
  // get contents for ordering institution
  if (orderingInstitution != null) {
	    Long orderingInstitutionRef = new Long(orderingInstitution);
	    List orderingInstitutionAD = mmFacade.obtainCounterparty(user, orderingInstitutionRef);
	    // The ordering institution uses option A from the BIC, with the account line first when
	    // one is known.
	    if (((Map )orderingInstitutionAD.get(0)).get("BIC") != null && !"".equals(((Map )orderingInstitutionAD.get(0)).get("BIC"))){
			if (orderingInstitutionAccount != null) {
				messageDetailsRepeatBlock.setField("OrderingInstitutionA", orderingInstitutionAccount +"\\n"+((Map )orderingInstitutionAD.get(0)).get("BIC").toString());
			} else {
				messageDetailsRepeatBlock.setField("OrderingInstitutionA", ((Map )orderingInstitutionAD.get(0)).get("BIC").toString());
			}
	    } else {
			addressDetails = null;
			addressDetails = addressDetails(orderingInstitutionAD);
			if (orderingInstitutionAccount != null) {
				if (addressDetails != null) {
					messageDetailsRepeatBlock.setField("OrderingInstitutionD", orderingInstitutionAccount +"\\n"+addressDetails);
				} else {
					// Unlike the MT202 and MT103 builders, option D here is still written with the
					// account alone when the party has no address lines.
					messageDetailsRepeatBlock.setField("OrderingInstitutionD", orderingInstitutionAccount);
				}
			} else {
				if (addressDetails != null) {
					messageDetailsRepeatBlock.setField("OrderingInstitutionD", addressDetails);
				}
			}
		}
  }
  
  //get contents for intermediary
  if (intermediary != null) {
	    Long intermediaryRef = new Long(intermediary);
	    List intermediaryAD = mmFacade.obtainCounterparty(user, intermediaryRef);
	    if (((Map )intermediaryAD.get(0)).get("BIC") != null && !"".equals(((Map )intermediaryAD.get(0)).get("BIC"))){
			if (intermediaryAccount != null) {
				messageDetailsRepeatBlock.setField("IntermediaryA", intermediaryAccount +"\\n"+((Map )intermediaryAD.get(0)).get("BIC").toString());
			} else {
				messageDetailsRepeatBlock.setField("IntermediaryA", ((Map )intermediaryAD.get(0)).get("BIC").toString());
			}
		}else {
			addressDetails = null;
			addressDetails = addressDetails(intermediaryAD);
			if (intermediaryAccount != null) {
				if (addressDetails != null) {
					messageDetailsRepeatBlock.setField("IntermediaryD", intermediaryAccount +"\\n"+addressDetails);
				} else {
					// The intermediary follows the same rule, writing IntermediaryD with just the
					// account when there is no address.
					messageDetailsRepeatBlock.setField("IntermediaryD", intermediaryAccount);
				}
			} else {
				if (addressDetails != null) {
					messageDetailsRepeatBlock.setField("IntermediaryD", addressDetails);
				}
			}
	    }
  }

  return MT210;
}

  /**
   * Joins ADDRESSDETAILS1 to 4 from the first row of a counterparty result, skipping null or empty
   * entries and separating them with backslash-n. It returns null when all four are empty, which
   * callers use to skip the field. For example, 1='X', 2 empty, 3='Y', 4 null gives 'X', the
   * separator, then 'Y'. An empty list throws IndexOutOfBoundsException.
   */
  private String addressDetails( List result ) {
	  
	    String adressDetails = null;
	    if (((Map )result.get(0)).get("ADDRESSDETAILS1") != null && !"".equals(((Map )result.get(0)).get("ADDRESSDETAILS1"))){
	    	adressDetails = ((Map )result.get(0)).get("ADDRESSDETAILS1").toString();
	    }
	    if (((Map )result.get(0)).get("ADDRESSDETAILS2") != null && !"".equals(((Map )result.get(0)).get("ADDRESSDETAILS2"))){
	    	if (adressDetails == null) {
	    		adressDetails = ((Map )result.get(0)).get("ADDRESSDETAILS2").toString();
	    	} else {
	    		adressDetails = adressDetails+"\\n"+((Map )result.get(0)).get("ADDRESSDETAILS2").toString();
	    	}
	    }
	    if (((Map )result.get(0)).get("ADDRESSDETAILS3") != null && !"".equals(((Map )result.get(0)).get("ADDRESSDETAILS3"))){
	    	if (adressDetails == null) {
	    		adressDetails = ((Map )result.get(0)).get("ADDRESSDETAILS3").toString();
	    	} else {
	    		adressDetails = adressDetails+"\\n"+((Map )result.get(0)).get("ADDRESSDETAILS3").toString();
	    	}
	    }
	    if (((Map )result.get(0)).get("ADDRESSDETAILS4") != null && !"".equals(((Map )result.get(0)).get("ADDRESSDETAILS4"))){
	    	if (adressDetails == null) {
	    		adressDetails = ((Map )result.get(0)).get("ADDRESSDETAILS4").toString();
	    	} else {
	    		adressDetails = adressDetails+"\\n"+((Map )result.get(0)).get("ADDRESSDETAILS4").toString();
	    	}
	    }	     
	return adressDetails;
}

  /**
   * Applies the same joining rule as addressDetails to SENDERTORECEIVERINFO1 to 6 of the first SSI
   * row, and returns null when none is set.
   */
  private String senderToReceiveInfo( List result ) {
	  
	    String senderToReceiveInfo = null;
	    if (((Map )result.get(0)).get("SENDERTORECEIVERINFO1") != null && !"".equals(((Map )result.get(0)).get("SENDERTORECEIVERINFO1"))){
	    	senderToReceiveInfo = ((Map )result.get(0)).get("SENDERTORECEIVERINFO1").toString();
	    }
	    if (((Map )result.get(0)).get("SENDERTORECEIVERINFO2") != null && !"".equals(((Map )result.get(0)).get("SENDERTORECEIVERINFO2"))){
	    	if (senderToReceiveInfo == null) {
	    		senderToReceiveInfo = ((Map )result.get(0)).get("SENDERTORECEIVERINFO2").toString();
	    	} else {
	    		senderToReceiveInfo = senderToReceiveInfo+"\\n"+((Map )result.get(0)).get("SENDERTORECEIVERINFO2").toString();
	    	}
	    }
	    if (((Map )result.get(0)).get("SENDERTORECEIVERINFO3") != null && !"".equals(((Map )result.get(0)).get("SENDERTORECEIVERINFO3"))){
	    	if (senderToReceiveInfo == null) {
	    		senderToReceiveInfo = ((Map )result.get(0)).get("SENDERTORECEIVERINFO3").toString();
	    	} else {
	    		senderToReceiveInfo = senderToReceiveInfo+"\\n"+((Map )result.get(0)).get("SENDERTORECEIVERINFO3").toString();
	    	}
	    }
	    if (((Map )result.get(0)).get("SENDERTORECEIVERINFO4") != null && !"".equals(((Map )result.get(0)).get("SENDERTORECEIVERINFO4"))){
	    	if (senderToReceiveInfo == null) {
	    		senderToReceiveInfo = ((Map )result.get(0)).get("SENDERTORECEIVERINFO4").toString();
	    	} else {
	    		senderToReceiveInfo = senderToReceiveInfo+"\\n"+((Map )result.get(0)).get("SENDERTORECEIVERINFO4").toString();
	    	}
	    }	
	    if (((Map )result.get(0)).get("SENDERTORECEIVERINFO5") != null && !"".equals(((Map )result.get(0)).get("SENDERTORECEIVERINFO5"))){
	    	if (senderToReceiveInfo == null) {
	    		senderToReceiveInfo = ((Map )result.get(0)).get("SENDERTORECEIVERINFO5").toString();
	    	} else {
	    		senderToReceiveInfo = senderToReceiveInfo+"\\n"+((Map )result.get(0)).get("SENDERTORECEIVERINFO5").toString();
	    	}
	    }	
	    if (((Map )result.get(0)).get("SENDERTORECEIVERINFO6") != null && !"".equals(((Map )result.get(0)).get("SENDERTORECEIVERINFO6"))){
	    	if (senderToReceiveInfo == null) {
	    		senderToReceiveInfo = ((Map )result.get(0)).get("SENDERTORECEIVERINFO6").toString();
	    	} else {
	    		senderToReceiveInfo = senderToReceiveInfo+"\\n"+((Map )result.get(0)).get("SENDERTORECEIVERINFO6").toString();
	    	}
	    }	
	 	     
	return senderToReceiveInfo;
}
/**
 * For each original id, the message is browsed from the netting queue, given the action from the
 * 'netting.netted' property, stamped with the header counterparty's short name and the new
 * message's id in NetMessageId, and written back with transmitMessageWithUpdate. The link is then
 * also recorded through updateNetMessageID. The netted parameter is used only in the log line. A
 * failure on one id ends the loop, and the ids before it stay updated.
 */
private void moveToNettedNode(String netted,String[] messagesIds, User user,RepositoryInstanceFacade repFacade,MessageManagerFacade mmFacade, String newMessageID, String nettingQueue, AppConfig appConfig, Long counterpartyID, NettBean nettBean)
    throws RemoteException, MeridianException {
    
    // newMessageID must parse as a Long. It comes from the MESSAGEID found after transmit.
    Long newMessageId = new Long(newMessageID);
    for (int i =0; i< messagesIds.length; i++)
    {
      Long messageId = new Long(messagesIds[i]);
      // Each id is browsed from the netting queue, so the message must still be there.
      Message message =  repFacade.browseMessage(nettingQueue, messageId.toString());
      ((MessageImpl)message).setAction(appConfig.getProperty("netting.netted"));
      String ExternalMessageType =   message.getString("ExternalMessageType");
      // counterpartyId
      List counterparty = mmFacade.obtainCounterparty(user, counterpartyID);
      // PARTYSHORTNAME is converted without a null check, so the header counterparty must have a
      // short name at this point.
      message.setField("CounterpartyShortName", ((Map )counterparty.get(0)).get("PARTYSHORTNAME").toString());

// Host fields are overwritten from properties only when there is no common host. With a common
// host, each message keeps the host values it was browsed with.
if(!nettBean.isCommonHost())
{
      //  HostID
      message.setField("HostID",appConfig.getProperty("netting.host.id")) ;
      //  HostType
      message.setField("HostType", appConfig.getProperty("netting.host.type"));
      //  HostReference
      message.setField("HostReference", appConfig.getProperty("netting.host.reference"));
}
      //  NetMessageId
      message.setField("NetMessageId", newMessageId.toString());
 
	((MessageImpl)message).setUsername(user.getUsername());
      // The repository update comes first and the facade link second. If updateNetMessageID
      // throws, the message on the queue already carries its NetMessageId.
      repFacade.transmitMessageWithUpdate(nettingQueue, message);
      mmFacade.updateNetMessageID(user, newMessageId, messageId);
      logger.debug("*** Message Id "+messageId+" moved to "+netted+" node");

    }
   
  }
}
