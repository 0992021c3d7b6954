/*
 * Builds a financial institution submessage (ID code, identifier, name and up to three address
 * lines) in one of two ways, chosen by the inherited direction. For OUTGOING, a subclass reports
 * through hasBlock whether the source has the block. It also supplies the BIC, clearing member ID,
 * proprietary account, name and address lines, which mapFromPacsDocument sizes with getFixLength.
 * For INCOMING, mapFromCSMOriginalMessage copies the same fields unchanged from the inherited
 * originalSubMessage into the inherited subMessage.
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

public abstract class AbstractInstitutionMapper extends AbstractOutgoingSubMsgMapper {
	/**
	 * Widths passed to getFixLength for the ID code, the identifier, the name and each address
	 * line.
	 */
	private static int IDCODE_LENGTH = 1;
	private static int IDENTIFIER_LENGTH = 34;
	private static int NAME_LENGTH = 35;
	private static int ADDRESS_LENGTH = 35;
	
	public AbstractInstitutionMapper(PacsMessageAdapter pacsMessageAdapter) {
		super(pacsMessageAdapter);
	}

	/**
	 * Subclasses supply the source values: hasBlock gates outgoing mapping, and the getters feed
	 * mapFromPacsDocument, where any of them may be blank.
	 */
	public abstract boolean hasBlock();
	public abstract String getCmbndIdBic();
	public abstract String getCmbndIdClrsysMmbId();
	public abstract String getPrptyAcctId();
	public abstract String getCmbndIdName();
	public abstract List<String> getCmbndIdPstlAdrAdrLine();
	
	@Override
	protected Message doMapping() throws MessageException {
		// OUTGOING without a block returns null instead of the submessage. INCOMING always returns
		// subMessage, and any other direction returns it unmapped.
		switch (direction) {
			case OUTGOING:
				if (hasBlock() == false) {
					return null;
				}
				mapFromPacsDocument();
				break;
				
			case INCOMING:
				mapFromCSMOriginalMessage();
				break;

			default:
				break;
		}
		return subMessage;
	}

	private void mapFromCSMOriginalMessage() throws MessageException {
		FedSubMessage fedSubMessage = new FedSubMessageImpl(subMessage);
		// Copies only into an empty submessage, so fields already set are never overwritten.
		if (!fedSubMessage.isEmpty()) {
			return;
		}
		if (originalSubMessage == null) {
			return;
		}
		String origIdCode = originalSubMessage.getString(FedFields.ID_CODE.getName());
		String origIdentifier = originalSubMessage.getString(FedFields.IDENTIFIER.getName());
		String origName = originalSubMessage.getString(FedFields.NAME.getName());
		String addressLine1 = originalSubMessage.getString(FedFields.ADDRESSLINE1.getName());
		String addressLine2 = originalSubMessage.getString(FedFields.ADDRESSLINE2.getName());
		String addressLine3 = originalSubMessage.getString(FedFields.ADDRESSLINE3.getName());

		// ID_CODE is copied even when blank, unlike the fields below, which are set only when
		// Text.isBlank is false.
		subMessage.setField(FedFields.ID_CODE.getName(), origIdCode);
		if (Text.isBlank(origIdentifier) == false) {
			subMessage.setField(FedFields.IDENTIFIER.getName(), origIdentifier);					
		}
		if (Text.isBlank(origName) == false) {
			subMessage.setField(FedFields.NAME.getName(), origName);					
		}
		if (Text.isBlank(addressLine1) == false) {
			subMessage.setField(FedFields.ADDRESSLINE1.getName(), addressLine1);					
		}
		if (Text.isBlank(addressLine2) == false) {
			subMessage.setField(FedFields.ADDRESSLINE2.getName(), addressLine2);					
		}
		if (Text.isBlank(addressLine3) == false) {
			subMessage.setField(FedFields.ADDRESSLINE3.getName(), addressLine3);					
		}
	}

	private void mapFromPacsDocument() throws MessageException {
		String cmbndidBic = getCmbndIdBic();
		String clrsysMmbId = getCmbndIdClrsysMmbId();
		String prptyAcctId = getPrptyAcctId();

		String idCode = null;
		String identifier = null;
		// Identifier priority: a non-blank BIC wins with code B, then a clearing member ID whose
		// code comes from IdType.identify, then the proprietary account with code D. If all three
		// are blank, idCode and identifier stay null and are still set through getFixLength.
		if (Text.isBlank(cmbndidBic) == false) {
			idCode = "B";
			identifier = cmbndidBic;
		} else if (Text.isBlank(clrsysMmbId) == false) {
			IdType idType = IdType.identify(clrsysMmbId);
			idCode = idType.getCode();
			identifier = clrsysMmbId;
		} else if (Text.isBlank(prptyAcctId) == false) {
			idCode = "D"; // Always add this as identifier exists
			identifier = prptyAcctId;
		}
		subMessage.setField(FedFields.ID_CODE.getName(), getFixLength(idCode, IDCODE_LENGTH));
		subMessage.setField(FedFields.IDENTIFIER.getName(), getFixLength(identifier, IDENTIFIER_LENGTH));
		
		String name = getCmbndIdName();
		subMessage.setField(FedFields.NAME.getName(), getFixLength(name, NAME_LENGTH));
		
		List<String> addresses = getCmbndIdPstlAdrAdrLine();
		if (addresses != null && addresses.size() > 0) {
			// At most three lines are mapped, in list order. With five entries, entries 0 to 2
			// become ADDRESSLINE1 to 3 and the rest are dropped; with one entry only ADDRESSLINE1
			// is set.
			for (int i=0; i<addresses.size() && i<3; i++) {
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
	}
	
}
