/*
 * Maps one source transaction record into a pacs.008 credit transfer that is held as an XML
 * sub-message of the target message, and sets the target's header fields. doMapping drives
 * everything. It gets the XML document through getPacsMsg, moves the source repeat blocks to their
 * first entries, copies shared header fields through mapHeaderFields, then fills the group header
 * and the first transaction through setter helpers that create any missing node before writing to
 * it. The target "Network" field is chosen from ft_type early on and read back later. It decides
 * between fixed agent BICs and bank data taken from the source's nested repeat blocks. All helpers
 * work on the transaction object passed to them; apart from the static logger, the class keeps no
 * state.
 */
package com.oblatro.mpm.mapping;

import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Element;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.userapi.ScriptContext;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.mpm.userapi.Mapping;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import x01.x001.x008.isoStdIso20022TechXsdPacs.ChargeBearerType1Code;
import x01.x001.x008.isoStdIso20022TechXsdPacs.CreditTransferTransactionInformation2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;
import x01.x001.x008.isoStdIso20022TechXsdPacs.GroupHeader2;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementInformation1;
import x01.x001.x008.isoStdIso20022TechXsdPacs.SettlementMethod1Code;

/**
 * Every value produced by the mapping is written into the messages passed to doMapping; nothing is
 * kept between calls.
 */
public class CashPortalUStoISO20022_Payment_01 implements Mapping
{
	/**
	 * Used only for debug output: copied header fields, the reformatted value date and the
	 * creditor agent inputs.
	 */
	private static Logger logger = Logger.getLogger(CashPortalUStoISO20022_Payment_01.class.getName());

	/**
	 * The order of steps matters: Network is set before it is read back below, and the fixed
	 * header values are written after mapHeaderFields so they win over copied fields.
	 */
	@Override
	public void doMapping(Message sourceMsg, Message targetMsg, ScriptContext context) throws MeridianException
	{

		//Get the Pacs.008.001.01 sub message object.
		DocumentDocument doc = getPacsMsg(targetMsg);

		//Get the group header and first transaction from the document object
		GroupHeader2 grpHdr = doc.getDocument().getPacs00800101().getGrpHdr();
		// Only transaction index 0 is filled. The template document must already hold a group
		// header and at least one transaction, because neither is created here.
		CreditTransferTransactionInformation2 cdtTrfTxInf = doc.getDocument().getPacs00800101().getCdtTrfTxInfArray(0);

		// Every movement-level value below comes from the first movements entry; later entries are
		// never read.
		RepeatBlock source_movements = sourceMsg.getRepeatBlock("movements");

		// The result of next() is not tested, so the mapping needs at least one movements entry.
		source_movements.next();

		RepeatBlock source_movements_mv_tnx_record = source_movements.getRepeatBlock("mv_tnx_record");
		// This first mv_tnx_record supplies the applicant, beneficiary and bank data, as well as
		// the issuing_bank, pay_through_bank, account_with_bank and additional_field blocks.
		source_movements_mv_tnx_record.next();

		// use target Message iterator to map header fields automatically
		Iterator iter = targetMsg.iterator();

		// map all targetMsg header fields
		mapHeaderFields(sourceMsg, targetMsg, iter);
		// These fixed values are set after the automatic copy, so they overwrite any same-named
		// field that mapHeaderFields took from the source.
		targetMsg.setField("ExternalMessageType", "Payment_01");
		targetMsg.setField("MessageID", (double) 0);
		targetMsg.setField("InternalMessageType", "P");
		targetMsg.setField("HostID", "MPM");
		targetMsg.setField("HostType", "MCPUS");
		// TransactionReference and TRNO both take ref_id.
		targetMsg.setField("TransactionReference", sourceMsg.getString("ref_id"));
		targetMsg.setField("Direction", "O");
		targetMsg.setField("Priority", "N");
		targetMsg.setField("TRNO", sourceMsg.getString("ref_id"));

		// Populate Purpose node
		cdtTrfTxInf.addNewPurp();
		// Purpose is added without a presence check, unlike the payment id and type nodes below,
		// which are created only when absent.
		cdtTrfTxInf.getPurp().setCd("CTR");

		String source_ft_type = sourceMsg.getString("ft_type");

		// ft_type "01" or "14" selects LOCCLR with internal processing and a beneficiary account.
		// Any other value, including an empty string, selects FED. ft_type must be non-null.
		if (source_ft_type.equals("01") || source_ft_type.equals("14"))
		{
			targetMsg.setField("Network", "LOCCLR");
			targetMsg.setField("InternalProcessing", "Y");

			// setCdtr later writes the same beneficiary_act_no into the same creditor account
			// node, so for LOCCLR both writes agree.
			setBeneAccount(cdtTrfTxInf, source_movements_mv_tnx_record.getString("beneficiary_act_no"));
		}
		else
		{
			targetMsg.setField("Network", "FED");
		}

		// Populate PaymentID Information
		if (cdtTrfTxInf.getPmtId() == null)
		{
			cdtTrfTxInf.addNewPmtId();
		}
		// EndToEndId and InstrId both take ref_id. TxId takes tnx_id, which also becomes the group
		// header MsgId at the end.
		cdtTrfTxInf.getPmtId().setEndToEndId(sourceMsg.getString("ref_id"));
		cdtTrfTxInf.getPmtId().setInstrId(sourceMsg.getString("ref_id"));
		cdtTrfTxInf.getPmtId().setTxId(sourceMsg.getString("tnx_id"));

		// Populate PaymentTypeInformation
		if (cdtTrfTxInf.getPmtTpInf() == null)
		{
			cdtTrfTxInf.addNewPmtTpInf();
		}

		if (cdtTrfTxInf.getPmtTpInf().getLclInstrm() == null)
		{
			cdtTrfTxInf.getPmtTpInf().addNewLclInstrm();
		}

		// The local instrument code is the same for both networks.
		cdtTrfTxInf.getPmtTpInf().getLclInstrm().setCd("1000");

		// set Details of charges
		cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.DEBT);

		String detailsOfCharges = sourceMsg.getString("open_chrg_brn_by_code");

		if (detailsOfCharges.equals("01"))
		{
			cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.DEBT);
		}
		else if (detailsOfCharges.equals("02"))
		{
			cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.CRED);
		}
		else if (detailsOfCharges.equals("05"))
		{
			cdtTrfTxInf.setChrgBr(ChargeBearerType1Code.SHAR);
		}

		// transformation date to 8 digit
		String src = sourceMsg.getString("iss_date");
		// Reorders a day/month/year string into year, month, day: "AB/CD/EFGH" becomes "EFGHCDAB".
		// The input must be at least 10 characters long, and the characters at positions 2 and 5
		// are dropped whatever they are.
		src = src.substring(6, 10) + src.substring(3, 5) + src.substring(0, 2);
		logger.debug("Date is: " + src);
		targetMsg.setField("ValueDate", src);

		// Set CreDtTm
		grpHdr.setCreDtTm(Calendar.getInstance());

		// Set NumberOfTransactions
		grpHdr.setNbOfTxs("1");

		// Set SettlementMethod
		SettlementInformation1 stleinfo = grpHdr.getSttlmInf();
		// xgetSttlmMtd returns the typed XML value, which is set here by its string form. The
		// SttlmInf node must already exist in the template.
		SettlementMethod1Code c = stleinfo.xgetSttlmMtd();
		c.setStringValue("CLRG");

		// Set Currency information
		targetMsg.setField("CurrencyCode", "USD");
		// The header Amount is in hundredths, computed as a double: "12.5" gives 1250.0. The XML
		// amount below is parsed separately from the same string as a BigDecimal.
		targetMsg.setField("Amount", new Double(sourceMsg.getString("tnx_amt")).doubleValue() * 100);

		if (cdtTrfTxInf.getIntrBkSttlmAmt() == null)
		{
			cdtTrfTxInf.addNewIntrBkSttlmAmt();
		}

		// Get transaction Amount
		BigDecimal amt = new BigDecimal(sourceMsg.getString("tnx_amt"));

		// Set Settlement Currency
		cdtTrfTxInf.getIntrBkSttlmAmt().setCcy("USD");
		// The BigDecimal keeps the scale of the source text, so "12.50" is written as 12.50.
		cdtTrfTxInf.getIntrBkSttlmAmt().setBigDecimalValue(amt);

		// set debtor account, name and address node
		setDbtr(cdtTrfTxInf, sourceMsg.getString("applicant_act_no"), source_movements_mv_tnx_record.getString("applicant_abbv_name"), source_movements_mv_tnx_record.getString("applicant_address_line_1"),
			source_movements_mv_tnx_record.getString("applicant_address_line_2"), source_movements_mv_tnx_record.getString("applicant_dom"), source_movements_mv_tnx_record.getString("applicant_country"));

		// The debtor call above takes its account from the top-level applicant_act_no. Every
		// creditor value here comes from the movement record.
		setCdtr(cdtTrfTxInf, source_movements_mv_tnx_record.getString("beneficiary_act_no"), source_movements_mv_tnx_record.getString("beneficiary_name"), source_movements_mv_tnx_record.getString("beneficiary_address_line_1"),
			source_movements_mv_tnx_record.getString("beneficiary_address_line_2"), source_movements_mv_tnx_record.getString("beneficiary_dom"), source_movements_mv_tnx_record.getString("beneficiary_country"));

		// For LOCCLR the debtor agent gets a fixed BIC. setDbtrAgtFinInstnIdBic does not create
		// DbtrAgt, so the template must already contain that node.
		if (targetMsg.getString("Network").equals("LOCCLR"))
		{
			setDbtrAgtFinInstnIdBic(cdtTrfTxInf, "MISYGB2LXXX");

		}
		else
		{
			// For FED, the first issuing_bank entry fills both the debtor agent and the
			// instructing agent. If the block has no entry, both agents are left as they are.
			RepeatBlock source_movements_mv_tnx_record_issuing = source_movements_mv_tnx_record.getRepeatBlock("issuing_bank");

			if (source_movements_mv_tnx_record_issuing.next())
			{

				//Set Debtor Agent Name and Address Node
				setDbtrAgt(cdtTrfTxInf, source_movements_mv_tnx_record_issuing.getString("name"), source_movements_mv_tnx_record_issuing.getString("address_line_1"), source_movements_mv_tnx_record_issuing.getString("address_line_2"),
					source_movements_mv_tnx_record_issuing.getString("dom"), source_movements_mv_tnx_record_issuing.getString("country"));

				// The instructing agent's clearing id is a fixed value. This call and the
				// name/address call below share the same CmbndId node, whichever one creates it.
				setInstgAgtClrSysMmbId(cdtTrfTxInf, "001002003");
				// setInstgAgtNmAndAdr cuts this name to at most 18 characters, while the debtor
				// agent above gets it in full.
				setInstgAgtNmAndAdr(cdtTrfTxInf, source_movements_mv_tnx_record_issuing.getString("name"), source_movements_mv_tnx_record_issuing.getString("address_line_1"),
					source_movements_mv_tnx_record_issuing.getString("address_line_2"), source_movements_mv_tnx_record_issuing.getString("dom"), source_movements_mv_tnx_record_issuing.getString("country"));

			}

		}

		// ClearingCode on Instructed agent
		String fedid = "";

		// Precedence is pay_through_bank branch_no first, then account_with_bank branch_no, and
		// only while fedid is still "". For example, if pay_through_bank gives "X", the instructed
		// agent keeps "X". If it gives "", the account_with_bank value replaces it.
		if (!targetMsg.getString("Network").equals("LOCCLR"))
		{
			RepeatBlock source_movements_mv_tnx_record_pay_through_bank = source_movements_mv_tnx_record.getRepeatBlock("pay_through_bank");
			if (source_movements_mv_tnx_record_pay_through_bank.next())
			{
				fedid = source_movements_mv_tnx_record_pay_through_bank.getString("branch_no");
				setInstdAgtClrSysMmbId(cdtTrfTxInf, fedid);
			}

			RepeatBlock source_movements_account_with_bank = source_movements_mv_tnx_record.getRepeatBlock("account_with_bank");
			// next() is evaluated before the fedid test, so this block is advanced even when
			// pay_through_bank already supplied the id.
			if (source_movements_account_with_bank.next() && fedid.equals(""))
			{
				fedid = source_movements_account_with_bank.getString("branch_no");
				setInstdAgtClrSysMmbId(cdtTrfTxInf, fedid);
			}
		}

		// Set Creditor Agent Name and Address Node
		if (targetMsg.getString("Network").equals("LOCCLR"))
		{

			// The creditor agent's BIC is written directly under FinInstnId. As with the debtor
			// agent, the CdtrAgt node must already exist in the template.
			setCdtrAgtFinInstnIdBic(cdtTrfTxInf, "MISYGB2LXXX");
		}
		else
		{
			RepeatBlock source_movements_account_with_bank = source_movements_mv_tnx_record.getRepeatBlock("account_with_bank");
			if (source_movements_account_with_bank.next())
			{
				// The creditor agent is written only when at least one of iso_code, branch_no or
				// name is non-null. Its address line and country values must then be non-null,
				// because setCdtrAgt calls length() on them.
				if (source_movements_account_with_bank.getString("iso_code") != null || source_movements_account_with_bank.getString("branch_no") != null || source_movements_account_with_bank.getString("name") != null)
				{
					setCdtrAgt(cdtTrfTxInf, source_movements_account_with_bank.getString("iso_code"), source_movements_account_with_bank.getString("branch_no"), source_movements_account_with_bank.getString("name"),
						source_movements_account_with_bank.getString("address_line_1"), source_movements_account_with_bank.getString("address_line_2"), source_movements_account_with_bank.getString("dom"),
						source_movements_account_with_bank.getString("country"));
				}
			}
		}

		// Bank to Bank Information

		RepeatBlock source_movements_additional_field = source_movements_mv_tnx_record.getRepeatBlock("additional_field");
		// Each additional_field whose name attribute starts with bank_to_bank_info_ adds its own
		// InstrForNxtAgt entry, in source order; repeated entries are not merged.
		while (source_movements_additional_field.next())
		{
			String name = source_movements_additional_field.getAttribute("name");
			if (name != null && name.startsWith("bank_to_bank_info_"))
			{
				cdtTrfTxInf.addNewInstrForNxtAgt().setInstrInf(source_movements_additional_field.getString());
			}
		}

		//Other Bank Information
		RepeatBlock source_movements_additional_field2 = source_movements_mv_tnx_record.getRepeatBlock("additional_field");
		// A second pass over additional_field collects other_bank_info_ entries into
		// InstrForCdtrAgt, so they come before the additional instructions added below.
		while (source_movements_additional_field2.next())
		{
			String name = source_movements_additional_field2.getAttribute("name");
			if (name != null && name.startsWith("other_bank_info_"))
			{
				cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(source_movements_additional_field2.getString());
			}
		}

		// Additional instructions for the creditor agent
		if (source_movements_mv_tnx_record.getString("additional_instructions").length() != 0)
		{
			// This is added as the last InstrForCdtrAgt entry. The source field must be non-null;
			// an empty string adds nothing.
			cdtTrfTxInf.addNewInstrForCdtrAgt().setInstrInf(source_movements_mv_tnx_record.getString("additional_instructions"));
		}

		// Set Messageid
		grpHdr.setMsgId(sourceMsg.getString("tnx_id"));

	}

	/**
	 * Walks every element of the iterator, which doMapping takes from targetMsg. A field is copied
	 * whole from the source only when it exists in both messages and is non-empty in the source;
	 * an empty source field leaves the target value as it is.
	 */
	protected void mapHeaderFields(Message sourceMsg, Message targetMsg, Iterator iter) throws MessageException
	{
		// variable holding current element
		Element elem;

		// iterate through all fields
		while (iter.hasNext())
		{
			// get current element
			elem = (Element) iter.next();

			// process only fields (element type 3)
			if (elem != null && elem.getElementType() == 3)
			{
				// Element type 3 was checked above, so this cast is expected to succeed.
				Field field = (Field) elem;

				if (field != null)
				{
					String fieldName = field.getFieldName();

					if (targetMsg.fieldExists(fieldName) && sourceMsg.fieldExists(fieldName))
					{
						if (!sourceMsg.getField(fieldName).isEmpty())
						{
							// Copies the source Field object itself, so the target field with that
							// name takes the source value.
							targetMsg.setField(sourceMsg.getField(fieldName));

							// The guard avoids building the message and formatting the value when
							// debug output is off.
							if (logger.isDebugEnabled())
							{
								logger.debug("Setting field " + fieldName + " to " + outputFieldValue(sourceMsg.getField(fieldName)));
							}
						}
						else
						{
							if (logger.isDebugEnabled())
							{
								logger.debug("Empty field " + fieldName);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Renders a field for debug logging according to its type code. An unlisted type code leaves
	 * "", and a DataTypeException leaves the value set before it failed, which is "" here.
	 */
	private String outputFieldValue(Field field)
	{
		String value = "";

		try
		{
			// 0 = alphanumeric, 1 = numeric, 2 = date
			switch (field.getFieldAttributes().type)
			{

			case 0:
				value = field.getString();
				break;
			case 1:
				// Numeric values use Double.toString, so 1250 is logged as "1250.0".
				value = Double.toString(field.getDouble());
				break;
			case 2:

				// A new formatter is built on each call, and the date is printed in the default
				// time zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				value = sdf.format(field.getDate());

				break;
			}
		}
		catch (DataTypeException e)
		{
			// The exception is only printed; the method still returns.
			e.printStackTrace();
		}

		return value;
	}

	/**
	 * Returns the live document object of the named sub-message, so the setters in doMapping
	 * change the target message directly. A document of another type makes the cast throw
	 * ClassCastException.
	 */
	protected DocumentDocument getPacsMsg(Message targetMsg) throws MessageException
	{
		XmlMessage pacs008 = targetMsg.getXmlMessage("pacs008_001_01");
		XmlObject pacsMessage = pacs008.getXmlDocument();
		DocumentDocument doc = (DocumentDocument) pacsMessage;
		return doc;
	}

	/**
	 * Creates each missing level of CdtrAcct, Id and PrtryAcct in turn, then sets the id. A second
	 * call overwrites the id instead of adding another one.
	 */
	private void setBeneAccount(CreditTransferTransactionInformation2 cdtTrfTxInf, String accountNum)
	{
		if (cdtTrfTxInf.getCdtrAcct() == null)
		{
			cdtTrfTxInf.addNewCdtrAcct();
		}

		if (cdtTrfTxInf.getCdtrAcct().getId() == null)
		{
			cdtTrfTxInf.getCdtrAcct().addNewId();
		}

		if (cdtTrfTxInf.getCdtrAcct().getId().getPrtryAcct() == null)
		{
			cdtTrfTxInf.getCdtrAcct().getId().addNewPrtryAcct();
		}

		cdtTrfTxInf.getCdtrAcct().getId().getPrtryAcct().setId(accountNum);

	}

	/**
	 * Always writes the account and the name. Address lines are added in argument order and empty
	 * ones are skipped. For example, addr1 "", addr2 "Main St", addr3 "" and country "US" give one
	 * AdrLine "Main St" and Ctry "US". All address arguments must be non-null.
	 */
	private void setDbtr(CreditTransferTransactionInformation2 cdtTrfTxInf, String accountNum, String name, String addr1, String addr2, String addr3, String country)
	{
		if (cdtTrfTxInf.getDbtrAcct() == null)
		{
			cdtTrfTxInf.addNewDbtrAcct();
		}

		if (cdtTrfTxInf.getDbtrAcct().getId() == null)
		{
			cdtTrfTxInf.getDbtrAcct().addNewId();
		}

		if (cdtTrfTxInf.getDbtrAcct().getId().getPrtryAcct() == null)
		{
			cdtTrfTxInf.getDbtrAcct().getId().addNewPrtryAcct();
		}

		cdtTrfTxInf.getDbtrAcct().getId().getPrtryAcct().setId(accountNum);

		if (cdtTrfTxInf.getDbtr() == null)
		{
			cdtTrfTxInf.addNewDbtr();
		}
		cdtTrfTxInf.getDbtr().setNm(name);

		// PstlAdr is created only when some part is non-empty. Each write below needs one of these
		// same parts to be non-empty, so getPstlAdr is never read while the node is absent.
		if (addr1.length() > 0 || addr2.length() > 0 || addr3.length() > 0 || country.length() > 0)
		{
			if (cdtTrfTxInf.getDbtr().getPstlAdr() == null)
			{
				cdtTrfTxInf.getDbtr().addNewPstlAdr();
			}
		}

		if (addr1.length() > 0)
		{
			cdtTrfTxInf.getDbtr().getPstlAdr().addAdrLine(addr1);
		}
		if (addr2.length() > 0)
		{
			cdtTrfTxInf.getDbtr().getPstlAdr().addAdrLine(addr2);
		}
		if (addr3.length() > 0)
		{
			cdtTrfTxInf.getDbtr().getPstlAdr().addAdrLine(addr3);
		}
		if (country.length() > 0)
		{
			cdtTrfTxInf.getDbtr().getPstlAdr().setCtry(country);
		}
	}

	/**
	 * Differs from setDbtr: the name is written only when non-empty, and PstlAdr is created even
	 * when every address part is empty.
	 */
	private void setCdtr(CreditTransferTransactionInformation2 cdtTrfTxInf, String accountNum, String name, String addr1, String addr2, String addr3, String country)
	{
		if (cdtTrfTxInf.getCdtrAcct() == null)
		{
			cdtTrfTxInf.addNewCdtrAcct();
		}

		if (cdtTrfTxInf.getCdtrAcct().getId() == null)
		{
			cdtTrfTxInf.getCdtrAcct().addNewId();
		}

		if (cdtTrfTxInf.getCdtrAcct().getId().getPrtryAcct() == null)
		{
			cdtTrfTxInf.getCdtrAcct().getId().addNewPrtryAcct();
		}

		cdtTrfTxInf.getCdtrAcct().getId().getPrtryAcct().setId(accountNum);

		if (cdtTrfTxInf.getCdtr() == null)
		{
			cdtTrfTxInf.addNewCdtr();
		}
		if (name.length() > 0)
		{
			cdtTrfTxInf.getCdtr().setNm(name);
		}

		if (cdtTrfTxInf.getCdtr().getPstlAdr() == null)
		{
			cdtTrfTxInf.getCdtr().addNewPstlAdr();
		}

		if (addr1.length() > 0)
		{
			cdtTrfTxInf.getCdtr().getPstlAdr().addAdrLine(addr1);
		}

		if (addr2.length() > 0)
		{
			cdtTrfTxInf.getCdtr().getPstlAdr().addAdrLine(addr2);
		}

		if (addr3.length() > 0)
		{
			cdtTrfTxInf.getCdtr().getPstlAdr().addAdrLine(addr3);
		}

		if (country.length() > 0)
		{
			cdtTrfTxInf.getCdtr().getPstlAdr().setCtry(country);
		}

	}

	/**
	 * BIC and clearing member id are written only when non-null and non-empty. Name and country
	 * are always written, even when empty. All three address lines must be non-null.
	 */
	private void setCdtrAgt(CreditTransferTransactionInformation2 cdtTrfTxInf, String iso_code, String clearing_code, String name, String addr1, String addr2, String addr3, String country)
	{

		logger.debug("setCdtrAgt: iso_code: " + iso_code + ", clearing_code: " + clearing_code + ", name: " + name + ", addr1: " + addr1 + ", addr2: " + addr2 + ", addr3: " + addr3 + ", country: " + country);

		if (cdtTrfTxInf.getCdtrAgt() == null)
		{
			cdtTrfTxInf.addNewCdtrAgt();
		}

		if (cdtTrfTxInf.getCdtrAgt().getFinInstnId() == null)
		{
			cdtTrfTxInf.getCdtrAgt().addNewFinInstnId();
		}

		if (cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId() == null)
		{
			cdtTrfTxInf.getCdtrAgt().getFinInstnId().addNewCmbndId();
		}

		if (iso_code != null && iso_code.length() > 0)
		{
			cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().setBIC(iso_code);
		}

		if (clearing_code != null && clearing_code.length() > 0)
		{
			if (cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getClrSysMmbId() == null)
			{
				cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
			}
			cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getClrSysMmbId().setId(clearing_code);
		}
		cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().setNm(name);

		if (cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getPstlAdr() == null)
		{
			cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}

		if (addr1.length() > 0)
		{
			cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr1);
		}

		if (addr2.length() > 0)
		{
			cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr2);
		}

		if (addr3.length() > 0)
		{
			cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr3);
		}
		cdtTrfTxInf.getCdtrAgt().getFinInstnId().getCmbndId().getPstlAdr().setCtry(country);

	}

	/**
	 * Builds the debtor agent's CmbndId node. Name and country are written unconditionally, and
	 * only non-empty address lines are added, in order.
	 */
	private void setDbtrAgt(CreditTransferTransactionInformation2 cdtTrfTxInf, String name, String addr1, String addr2, String addr3, String country)
	{

		//Set Debtor Agent Name and Address Node
		if (cdtTrfTxInf.getDbtrAgt() == null)
		{
			cdtTrfTxInf.addNewDbtrAgt();
		}

		if (cdtTrfTxInf.getDbtrAgt().getFinInstnId() == null)
		{
			cdtTrfTxInf.getDbtrAgt().addNewFinInstnId();
		}

		if (cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId() == null)
		{
			cdtTrfTxInf.getDbtrAgt().getFinInstnId().addNewCmbndId();
		}

		cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().setNm(name);

		if (cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getPstlAdr() == null)
		{
			cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}

		if (addr1.length() > 0)
		{
			cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr1);
		}
		if (addr2.length() > 0)
		{
			cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr2);
		}
		if (addr3.length() > 0)
		{
			cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr3);
		}

		cdtTrfTxInf.getDbtrAgt().getFinInstnId().getCmbndId().getPstlAdr().setCtry(country);

	}

	/**
	 * The instructing agent's name is cut to its first 18 characters: a 25-character name keeps
	 * 18, and a 10-character name stays as it is. The name must be non-null.
	 */
	private void setInstgAgtNmAndAdr(CreditTransferTransactionInformation2 cdtTrfTxInf, String name, String addr1, String addr2, String addr3, String country)
	{

		//Set Instructing Agent Name and Address
		if (cdtTrfTxInf.getInstgAgt() == null)
		{
			cdtTrfTxInf.addNewInstgAgt();
		}

		if (cdtTrfTxInf.getInstgAgt().getFinInstnId() == null)
		{
			cdtTrfTxInf.getInstgAgt().addNewFinInstnId();
		}

		if (cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId() == null)
		{
			cdtTrfTxInf.getInstgAgt().getFinInstnId().addNewCmbndId();
		}

		// name is limited to 18 characters
		cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().setNm(name.substring(0, Math.min(18, name.length())));

		if (cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().getPstlAdr() == null)
		{
			cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().addNewPstlAdr();
		}

		if (addr1.length() > 0)
		{
			cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr1);
		}

		if (addr2.length() > 0)
		{
			cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr2);
		}

		if (addr3.length() > 0)
		{
			cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().getPstlAdr().addAdrLine(addr3);
		}

		cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().getPstlAdr().setCtry(country);

	}

	/**
	 * Creates any missing level down to ClrSysMmbId, then sets the id. It can run before or after
	 * setInstgAgtNmAndAdr because both reuse the same CmbndId.
	 */
	private void setInstgAgtClrSysMmbId(CreditTransferTransactionInformation2 cdtTrfTxInf, String id)
	{

		//Set Instructing Agent Clearing Member ID
		if (cdtTrfTxInf.getInstgAgt() == null)
		{
			cdtTrfTxInf.addNewInstgAgt();
		}
		if (cdtTrfTxInf.getInstgAgt().getFinInstnId() == null)
		{
			cdtTrfTxInf.getInstgAgt().addNewFinInstnId();
		}
		if (cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId() == null)
		{
			cdtTrfTxInf.getInstgAgt().getFinInstnId().addNewCmbndId();
		}
		if (cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().getClrSysMmbId() == null)
		{
			cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}

		cdtTrfTxInf.getInstgAgt().getFinInstnId().getCmbndId().getClrSysMmbId().setId(id);

	}

	/**
	 * The second call in doMapping overwrites the id only when pay_through_bank gave an empty
	 * branch_no.
	 */
	private void setInstdAgtClrSysMmbId(CreditTransferTransactionInformation2 cdtTrfTxInf, String id)
	{

		//Set Instructed Agent Clearing Member ID
		if (cdtTrfTxInf.getInstdAgt() == null)
		{
			cdtTrfTxInf.addNewInstdAgt();
		}

		if (cdtTrfTxInf.getInstdAgt().getFinInstnId() == null)
		{
			cdtTrfTxInf.getInstdAgt().addNewFinInstnId();
		}

		if (cdtTrfTxInf.getInstdAgt().getFinInstnId().getCmbndId() == null)
		{
			cdtTrfTxInf.getInstdAgt().getFinInstnId().addNewCmbndId();
		}

		if (cdtTrfTxInf.getInstdAgt().getFinInstnId().getCmbndId().getClrSysMmbId() == null)
		{
			cdtTrfTxInf.getInstdAgt().getFinInstnId().getCmbndId().addNewClrSysMmbId();
		}

		cdtTrfTxInf.getInstdAgt().getFinInstnId().getCmbndId().getClrSysMmbId().setId(id);

	}

	/**
	 * Creates only FinInstnId when it is missing; CdtrAgt itself is not created here.
	 */
	private void setCdtrAgtFinInstnIdBic(CreditTransferTransactionInformation2 cdtTrfTxInf, String bic)
	{

		//Set Creditor Agent Bank Identifier Code
		if (cdtTrfTxInf.getCdtrAgt().getFinInstnId() == null)
		{
			cdtTrfTxInf.getCdtrAgt().addNewFinInstnId();
		}
		cdtTrfTxInf.getCdtrAgt().getFinInstnId().setBIC(bic);

	}

	/**
	 * Same as the creditor version: FinInstnId is created when missing, but DbtrAgt must already
	 * exist.
	 */
	private void setDbtrAgtFinInstnIdBic(CreditTransferTransactionInformation2 cdtTrfTxInf, String bic)
	{

		//Set Debtor Agent Bank Identifier Code
		if (cdtTrfTxInf.getDbtrAgt().getFinInstnId() == null)
		{
			cdtTrfTxInf.getDbtrAgt().addNewFinInstnId();
		}
		cdtTrfTxInf.getDbtrAgt().getFinInstnId().setBIC(bic);

	}

}
