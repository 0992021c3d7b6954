/*
 * Fills a Fed identification sub-message with an ID code, an identifier, a name and up to three
 * address lines. For outgoing flows it draws values from abstract getters that subclasses back
 * with pacs data, choosing the first non-blank identifier in a fixed priority order. For incoming
 * flows it copies the same fields from the original sub-message when the working sub-message is
 * empty. The inherited getFixLength applies a limit of 34 characters to the identifier and 35 to
 * the name and each address line.
 */
package com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.common;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.fed.FedFields;
import com.oblatro.meridian.runtime.message.fed.FedSubMessage;
import com.oblatro.meridian.runtime.message.fed.impl.FedSubMessageImpl;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.csm.fed.IdType;
import com.oblatro.mpm.mapping.fed.ftm.outgoing.submsg.AbstractOutgoingSubMsgMapper;

import java.util.List;

public abstract class AbstractIDMapper extends AbstractOutgoingSubMsgMapper {
	private static int IDENTIFIER_LENGTH = 34;
	private static int NAME_LENGTH = 35;
	private static int ADDRESS_LENGTH = 35;

	public AbstractIDMapper(PacsMessageAdapter adapter) {
		super(adapter);
	}

	/**
	 * The direction comes from setDirection and must be set before map; any value other than
	 * OUTGOING or INCOMING leaves the sub-message untouched.
	 */
	@Override
	protected Message doMapping() throws MessageException {
		switch (direction) {
		case OUTGOING:
			return mapFromPacsDocument();
		case INCOMING:
			return mapFromCSMOriginalMessage();
		default:
			return subMessage;
		}
	}

	private Message mapFromCSMOriginalMessage() throws MessageException {
		// checks if mapper message is empty, and (message from communication) contains
		// information
		FedSubMessage fedSubMessage = new FedSubMessageImpl(subMessage);
		// Copying happens only when the working sub-message is still empty and an original exists,
		// so values already mapped are never overwritten; either way the same sub-message is
		// returned.
		if (fedSubMessage.isEmpty() && originalSubMessage != null) {
			String origIdCode = originalSubMessage.getString(FedFields.ID_CODE.getName());
			String origIdentifier = originalSubMessage.getString(FedFields.IDENTIFIER.getName());
			String origName = originalSubMessage.getString(FedFields.NAME.getName());
			String addressLine1 = originalSubMessage.getString(FedFields.ADDRESSLINE1.getName());
			String addressLine2 = originalSubMessage.getString(FedFields.ADDRESSLINE2.getName());
			String addressLine3 = originalSubMessage.getString(FedFields.ADDRESSLINE3.getName());

			// The ID code is copied as is, even when blank, while the fields below are written
			// only when not blank.
			subMessage.setField(FedFields.ID_CODE.getName(), origIdCode);

			if (!Text.isBlank(origIdentifier))
				subMessage.setField(FedFields.IDENTIFIER.getName(), origIdentifier);

			if (!Text.isBlank(origName))
				subMessage.setField(FedFields.NAME.getName(), origName);

			if (!Text.isBlank(addressLine1))
				subMessage.setField(FedFields.ADDRESSLINE1.getName(), addressLine1);
			if (!Text.isBlank(addressLine2))
				subMessage.setField(FedFields.ADDRESSLINE2.getName(), addressLine2);
			if (!Text.isBlank(addressLine3))
				subMessage.setField(FedFields.ADDRESSLINE3.getName(), addressLine3);

			return subMessage;
		}
		return subMessage;
	}

	private Message mapFromPacsDocument() throws MessageException {

		// without an identification block the mapping is aborted
		if (!hasBlock()) {
			// Null here, as in the case with no identifier below, means no sub-message rather than
			// an empty one; no getter has been read yet.
			return null;
		}

		// All candidates are read up front, but only the first non-blank one in the chain below is
		// used.
		String orgIdBIC = getOrgIdBIC();
		String orgIdUSCHU = getOrgIdUSCHU();
		String orgIdDUNS = getOrgIdDUNS();
		String orgIdPrtryId = getOrgIdPrtryId();
		String prtryAcctId = getPrtryAcctId();
		String prvtPassprt = getPrvtPassprt();
		String prvtTaxId = getPrvtTaxId();
		String prvtDrvLic = getPrvtDrvLic();
		String prvtAlnReg = getPrvtAlnReg();
		String employerId = getPrvtMplyrId();
		String prvtOthrId = getPrvtOthrId();

		// Priority: BIC, proprietary org id, proprietary account id, DUNS, USCHU, then the private
		// passport, tax id, driver's licence, alien registration, employer id and other id.
		// Example: with both a tax id and a passport set, the passport wins and the code is
		// ONE_PASSPORT_NUMBER.
		if (!Text.isBlank(orgIdBIC)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.B_SWIFT_BANK_IDENTIFIER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(orgIdBIC, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(orgIdPrtryId)) {
			// For proprietary values the code comes from the value itself through IdType.identify
			// rather than from a fixed type.
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.identify(orgIdPrtryId).getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(orgIdPrtryId, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(prtryAcctId)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.identify(prtryAcctId).getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(prtryAcctId, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(orgIdDUNS)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.F_FED_ROUTING_NUMBER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(orgIdDUNS, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(orgIdUSCHU)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.U_CHIPS_IDENTIFIER.getCode());
			// The first two characters are dropped before truncation, so the value needs at least
			// two characters; for example eight characters leave six in the identifier.
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(orgIdUSCHU.substring(2), IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(prvtPassprt)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.ONE_PASSPORT_NUMBER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(prvtPassprt, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(prvtTaxId)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.TWO_TAXID_NUMBER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(prvtTaxId, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(prvtDrvLic)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.THREE_DRIVERS_LICENSE_NUMBER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(prvtDrvLic, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(prvtAlnReg)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.FOUR_ALIEN_REGISTRATION_NUMBER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(prvtAlnReg, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(employerId)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.FIVE_CORPORATE_ID_NUMBER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(employerId, IDENTIFIER_LENGTH));
		}
		else if (!Text.isBlank(prvtOthrId)) {
			subMessage.setField(FedFields.ID_CODE.getName(), IdType.NINE_OTHER_ID_NUMBER.getCode());
			subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(prvtOthrId, IDENTIFIER_LENGTH));
		} else {
			// With no identifier at all the method returns null, and the name and address are not
			// written.
			return null;
		}

		// A blank name stores null, and a name over 35 characters keeps its first 35.
		String name = getFixLength(getName(), NAME_LENGTH);
		subMessage.setField(FedFields.NAME.getName(), name);

		List<String> addresses = getAddressLines();

		// A null or empty list writes no address. Four lines fill lines one to three and drop the
		// fourth, and each line is cut to 35 characters.
		if (addresses != null && addresses.size() > 0) {
			for (int i = 0; i < addresses.size() && i < 3; i++) {
				String address = addresses.get(i);
				switch (i) {
				case 0:
					subMessage.setField(FedFields.ADDRESSLINE1.getName(), getFixLength(address, ADDRESS_LENGTH));
					break;
				case 1:
					subMessage.setField(FedFields.ADDRESSLINE2.getName(), getFixLength(address, ADDRESS_LENGTH));
					break;
				case 2:
					subMessage.setField(FedFields.ADDRESSLINE3.getName(), getFixLength(address, ADDRESS_LENGTH));
					break;
				default:
					break;
				}
			}
		}
		return subMessage;
	}

	/**
	 * The getters supply candidate values from the source; a value that Text.isBlank rejects
	 * counts as absent and moves the chain on to the next candidate.
	 */
	public abstract String getOrgIdBIC();

	public abstract String getOrgIdUSCHU();

	public abstract String getOrgIdDUNS();

	public abstract String getOrgIdPrtryId();

	public abstract String getPrtryAcctId();

	public abstract String getPrvtPassprt();

	public abstract String getPrvtTaxId();

	public abstract String getPrvtDrvLic();

	public abstract String getPrvtAlnReg();

	public abstract String getPrvtMplyrId();

	public abstract String getPrvtOthrId();

	public abstract String getName();

	/**
	 * May return null or an empty list; only the first three entries are read.
	 */
	public abstract List<String> getAddressLines();

	public abstract boolean hasBlock();
}
