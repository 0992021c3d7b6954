package com.oblatro.meridian.runtime.message.pacs;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil.MeridianPacsType;

/**
 * The original message name ids (OrgnlMsgNmId) a feedback message can carry, each with the Meridian
 * pacs type of that original message.
 */
public enum OriginalMessageNameId {

	PACS_008_001_01("pacs.008.001.01", MeridianPacsType.ISO20022_PAYMENT_01),
	PACS_008_001_01MPM("pacs.008.001.01MPM", MeridianPacsType.ISO20022_MPMPAYMENT),
	PACS_008_001_02("pacs.008.001.02", MeridianPacsType.ISO20022_PAYMENT),
	PACS_003_001_01("pacs.003.001.01", MeridianPacsType.ISO20022_DEBIT_01),
	PACS_003_001_01MPM("pacs.003.001.01MPM", MeridianPacsType.ISO20022_MPMDEBIT),
	PACS_003_001_02("pacs.003.001.02", MeridianPacsType.ISO20022_DEBIT);

	private final String nameId;

	private final MeridianPacsType meridianPacsType;

	private OriginalMessageNameId(String nameId, MeridianPacsType meridianPacsType) {
		this.nameId = nameId;
		this.meridianPacsType = meridianPacsType;
	}

	/**
	 * The Meridian pacs type of the original message with this name id (case ignored), or null
	 * when the name id is not one of these.
	 */
	public static MeridianPacsType getMeridianPacsType(String originalMessageNameId) {
		for (OriginalMessageNameId id : values()) {
			if (id.nameId.equalsIgnoreCase(originalMessageNameId)) {
				return id.meridianPacsType;
			}
		}
		return null;
	}
}
