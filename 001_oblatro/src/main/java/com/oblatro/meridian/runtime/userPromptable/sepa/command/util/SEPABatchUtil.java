/*
 * Rewrites the namespace inside a SEPA root element string for DNF and IDF messages, using a
 * namespace mapping read for the canonical message type whose header appears in the element.
 * processNamespaceDeclaration picks the message type, changeNamespace chooses the swap direction,
 * and getNameSpaceMapping fetches the mapping.
 */
package com.oblatro.meridian.runtime.userPromptable.sepa.command.util;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.mpm.framework.constant.impl.Direction;
import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.userapi.dataaccess.debit.QBENameSpaceMapping;
import com.oblatro.meridian.userapi.domainobjects.debit.NameSpaceMapping;

public class SEPABatchUtil {

	public enum SEPADDHEADER {
		FIToFIPmtCxlReq("FIToFIPmtCxlReq"), FIToFIPmtStsRpt("FIToFIPmtStsRpt"), PmtRtr(
			"PmtRtr"), FIToFIPmtRvsl("FIToFIPmtRvsl"), FIToFIPmtStsRptS2(
				"FIToFIPmtStsRptS2");

		private String header;

		SEPADDHEADER(String header) {
			this.header = header;
		}

		public String getHeader() {
			return header;
		}
	}

	/**
	 * Input without a DNF or IDF marker comes back unchanged. The header checks are separate ifs,
	 * so each header found is applied in turn to the already rewritten string. Matching is by
	 * substring, so a FIToFIPmtStsRptS2 element also matches FIToFIPmtStsRpt.
	 */
	public static String processNamespaceDeclaration(String rootElement, Direction direction) {
		// CASE: DNF and IDF messages
		if (rootElement.indexOf(PacsUtil.PacsType.SEPA_DNF.getType()) != -1
			|| rootElement.indexOf(PacsUtil.PacsType.SEPA_IDF.getType()) != -1) {
			if (rootElement.indexOf(SEPADDHEADER.FIToFIPmtCxlReq.getHeader()) != -1) {
				rootElement = changeNamespace(rootElement, PacsUtil.MeridianExternalMessageName.MPMCANCELLATION.getType(), direction);
			}
			if (rootElement.indexOf(SEPADDHEADER.FIToFIPmtStsRpt.getHeader()) != -1) {
				rootElement = changeNamespace(rootElement, PacsUtil.MeridianExternalMessageName.REJECT.getType(), direction);
			}
			if (rootElement.indexOf(SEPADDHEADER.PmtRtr.getHeader()) != -1) {
				rootElement = changeNamespace(rootElement, PacsUtil.MeridianExternalMessageName.RETURN.getType(), direction);
			}
			if (rootElement.indexOf(SEPADDHEADER.FIToFIPmtRvsl.getHeader()) != -1) {
				rootElement = changeNamespace(rootElement, PacsUtil.MeridianExternalMessageName.MPMREVERSAL.getType(), direction);
			}
		}
		return rootElement;
	}

	private static String changeNamespace(final String rootElement, final String messageType, final Direction direction) {
		NameSpaceMapping mapping = getNameSpaceMapping(messageType);
		// When no mapping exists, or the target namespace is blank, the element is returned as is.
		if (mapping == null) {
			return rootElement;
		}
		// INCOMING maps external to internal; any other direction maps internal to external.
		final String oldNamespace = (direction == Direction.INCOMING) ? mapping.getExternalNamespace() : mapping.getInternalNamespace();
		final String newNamespace = (direction == Direction.INCOMING) ? mapping.getInternalNamespace() : mapping.getExternalNamespace();
		if (!Text.isBlank(newNamespace)) {
			// replaceAll treats oldNamespace as a regular expression, so a dot in it matches any
			// character.
			return rootElement.replaceAll(oldNamespace, newNamespace);
		}
		return rootElement;

	}

	private static NameSpaceMapping getNameSpaceMapping(final String messageType) {
		final QBENameSpaceMapping qbe = new QBENameSpaceMapping();
		qbe.setMessageType(messageType);
		NameSpaceMapping mapping = new NameSpaceMapping();
		mapping = NameSpaceMapping.read(qbe);
		return mapping;
	}

}
