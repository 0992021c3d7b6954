/*
 * Produces an MT202 from a payment source, the route chosen for BTR instruments, and then trims
 * the result against a stored SWIFT copy. The default headers and eleven field mappers follow the
 * base class's flow. postProcessing runs after transform on the same instance and, for sources
 * that are not outgoing, compares the mapped target with the SWIFT copy found by the PACS message
 * ID. Under INDA settlement it clears or shortens F53B. It clears F52 and F57 when the target has
 * an option filled but the copy has none, so options the copy does not have are removed.
 */
package com.oblatro.mpm.mapping.swift.outgoing;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.mpm.framework.constant.swift.SWIFTFields;
import com.oblatro.meridian.mpm.framework.util.SWIFTUtil;
import com.oblatro.meridian.repository.cache.RepositoryCacheException;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.util.Fields;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.OutgoingSwiftFieldsMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F13CTimeIndicationMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F53aSendersCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F54aReceiversCorrespondentMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F56aIntermediaryInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.common.F57aAccountWithInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202.F20TransactionReferenceNumberMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202.F21RelatedReferenceMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202.F32AValueDateCcyInterbankSettledAmtMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202.F52aOrderingInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202.F58aBeneficiaryInstitutionMapper;
import com.oblatro.mpm.mapping.swift.outgoing.swiftfields.mt202.F72SenderToReceiverInformationMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ISO20022_MPMPayment_To_SWIFT_MT202 extends AbstractOutgoingSwiftMapping {

    private final Logger logger = Logger.getLogger(getClass());

    /**
     * This private field hides the inherited originalSwiftCopy. postProcessing fills this one,
     * while the base transform fills the inherited one.
     */
    private Message originalSwiftCopy;

    @Override
    public void doMappingDefaultHeaders() throws MessageException {
        targetMessage.setField(Fields.EXTERNALMESSAGETYPE.getName(), "MT202");
        targetMessage.setField(Fields.MERIDIANMESSAGETYPE.getName(), PacsUtil.MeridianPacsType.ISO20022_MPMPAYMENT.getType());
        targetMessage.setField(Fields.DIRECTION.getName(), Direction.OUTGOING.getDirection());
    }

    @Override
	public List<OutgoingSwiftFieldsMapper> getFieldMappers() {
        logger.debug("Entering information for ISO20022 MPMPayment to SWIFT MT202");
        // Mappers run in list order on the same target, starting with field 20 and ending with
        // field 72.
        List<OutgoingSwiftFieldsMapper> mappers = new ArrayList<>();

		mappers.add(new F20TransactionReferenceNumberMapper());
        mappers.add(new F32AValueDateCcyInterbankSettledAmtMapper());
        mappers.add(new F53aSendersCorrespondentMapper());
        mappers.add(new F54aReceiversCorrespondentMapper());
        mappers.add(new F21RelatedReferenceMapper());
        mappers.add(new F13CTimeIndicationMapper());
        mappers.add(new F56aIntermediaryInstitutionMapper());
        mappers.add(new F52aOrderingInstitutionMapper());
        mappers.add(new F57aAccountWithInstitutionMapper());
        mappers.add(new F58aBeneficiaryInstitutionMapper());
		mappers.add(new F72SenderToReceiverInformationMapper());

        return mappers;
    }

	@Override
    public Message postProcessing(final Message targetMsg, final Message sourceMsg) throws MessageException {
    	// direction still holds the source direction from transform, so outgoing sources skip all
    	// trimming; postProcessing must follow transform on this instance.
    	if (direction == Direction.OUTGOING) {
			return targetMsg;
		}

    	try {
			originalSwiftCopy = SWIFTUtil.getSwiftMessageCopy(targetMsg, pacsMessageAdapter.getMessageId());
			// With no stored copy there is nothing to compare against, so the target is returned
			// as mapped.
			if (originalSwiftCopy == null) {
				return targetMsg;
			}

			String code = pacsMessageAdapter.getSettlementMethod();
			// F53B is only adjusted under INDA. A blank original clears the field. If the target
			// starts with /D and the original does not, every /D is removed; for example,
			// "/D/12345" becomes "/12345".
			if (code.equals("INDA")) {
				String f53B = targetMsg.getString(SWIFTFields.F53B.getName());
				if (!Text.isBlank(f53B)) {
					String originalF53B = originalSwiftCopy.getString(SWIFTFields.F53B.getName());
					if (Text.isBlank(originalF53B)) {
						targetMsg.setField(SWIFTFields.F53B.getName(), "");
					} else if (f53B.startsWith("/D") && !originalF53B.startsWith("/D")) {
						targetMsg.setField(SWIFTFields.F53B.getName(), f53B.replace("/D", ""));
					}
				}
			}

			// Remove the default option from F52 and F57 that were autofilled if not found in the original message
			String f52a = getF52Option(targetMsg);
			String f57a = getF57Option(targetMsg);
			String originalF52a = getF52Option(originalSwiftCopy);
			String originalF57a = getF57Option(originalSwiftCopy);

			// Compares which option is filled, not the values: a target with F52A and an original
			// with only F52D are both non-blank, so nothing is cleared.
			if (!Text.isBlank(f52a) && Text.isBlank(originalF52a)) {
				removeDefaultF52(targetMsg);
			}

			if (!Text.isBlank(f57a) && Text.isBlank(originalF57a)) {
				removeDefaultF57(targetMsg);
			}

		} catch (RepositoryCacheException e) {
			e.printStackTrace();
		}

		return targetMsg;
    }

	/**
	 * Clears both F52 options, not just the one that was filled.
	 */
	private void removeDefaultF52(Message targetMessage) throws MessageException {
		targetMessage.setField(SWIFTFields.F52A.getName(), "");
		targetMessage.setField(SWIFTFields.F52D.getName(), "");
	}

	/**
	 * Clears all three F57 options regardless of which one was filled.
	 */
	private void removeDefaultF57(Message targetMessage) throws MessageException {
		targetMessage.setField(SWIFTFields.F57A.getName(), "");
		targetMessage.setField(SWIFTFields.F57B.getName(), "");
		targetMessage.setField(SWIFTFields.F57D.getName(), "");
	}

	/**
	 * Checks options in the order A, then D, and returns the first filled one, or an empty string
	 * when neither is filled.
	 */
	private String getF52Option(Message message) throws MessageException {
		// Find the populated field option in the message
		String f52a = message.getString(SWIFTFields.F52A.getName());
		if (!Text.isBlank(f52a)) {
			return "A";
		}

		f52a = message.getString(SWIFTFields.F52D.getName());
		if (!Text.isBlank(f52a)) {
			return "D";
		}

		return "";
	}

	/**
	 * Checks options in the order A, B, D, and returns the first non-blank one, or an empty string
	 * when none is filled.
	 */
	private String getF57Option(Message message) throws MessageException {
		// Find the populated field option in the message
		String f57a = message.getString(SWIFTFields.F57A.getName());
		if (!Text.isBlank(f57a)) {
			return "A";
		}

		f57a = message.getString(SWIFTFields.F57B.getName());
		if (!Text.isBlank(f57a)) {
			return "B";
		}

		f57a = message.getString(SWIFTFields.F57D.getName());
		if (!Text.isBlank(f57a)) {
			return "D";
		}

		return "";
	}
}
