/*
 * Names the SEPA message kinds the runtime can identify. It maps each one to its ISO 20022 type
 * string and resolves a kind either from a parsed XmlBeans document class or from that string.
 * Unrecognised input maps to UNDEFINED, except a null string, which is rejected.
 */
package com.oblatro.meridian.runtime.message.sepa.adapter;

import org.apache.xmlbeans.XmlObject;

import x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument;

/**
 * An Enum to represent SEPA Documents currently under support
 * 
 */
public enum SEPAType {

	PACS_008_001_02S2 {
		@Override
		public String getType() {
			return "pacs.008.001.02S2";
		}
	},
	PACS_004_001_02S2 {
		@Override
		public String getType() {
			return "pacs.004.001.02S2";
		}
	},
	PACS_002_001_03S2 {
		@Override
		public String getType() {
			return "pacs.002.001.03S2";
		}
	},
	CAMT_056_001_01S2 {
		@Override
		public String getType() {
			return "camt.056.001.01S2";
		}
	},
	CAMT_029_001_03S2 {
		@Override
		public String getType() {
			return "camt.029.001.03S2";
		}
	},
	UNDEFINED {
		@Override
		public String getType() {
			return "Undefined";
		}
	};

	/**
	 * The string each constant reports. The string lookup below compares against these values, so
	 * changing one changes which input text is accepted.
	 */
	public abstract String getType();

	/**
	 * Tests the document's generated class in a fixed order and returns the first match. A null
	 * argument fails every instanceof test and yields UNDEFINED, as does any other document class
	 * such as the SCF bulk root.
	 */
	public static SEPAType getSEPADocumentType(final XmlObject xmlObject) {

		if (xmlObject instanceof DocumentDocument) {

			return PACS_008_001_02S2;

		} else if (xmlObject instanceof x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument) {

			return PACS_004_001_02S2;

		} else if (xmlObject instanceof x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument) {

			return PACS_002_001_03S2;

		} else if (xmlObject instanceof x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument) {

			return CAMT_056_001_01S2;

		} else if (xmlObject instanceof x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument) {

			return CAMT_029_001_03S2;

		} else
			return UNDEFINED;
	}

	/**
	 * Matching ignores case, so "PACS.008.001.02s2" resolves to PACS_008_001_02S2. Text that
	 * matches none of the five types yields UNDEFINED, and null raises IllegalArgumentException.
	 */
	public static SEPAType getSEPADocumentType(
			final String sepaDocumentType) {

		if (sepaDocumentType == null)
			throw new IllegalArgumentException(
					"pacsMessageType value cannot be null");

		if (sepaDocumentType.equalsIgnoreCase(PACS_008_001_02S2.getType()))

			return PACS_008_001_02S2;

		else if (sepaDocumentType.equalsIgnoreCase(PACS_004_001_02S2.getType()))

			return PACS_004_001_02S2;

		else if (sepaDocumentType.equalsIgnoreCase(PACS_002_001_03S2.getType()))

			return PACS_002_001_03S2;

		else if (sepaDocumentType.equalsIgnoreCase(CAMT_056_001_01S2.getType()))

			return CAMT_056_001_01S2;

		else if (sepaDocumentType.equalsIgnoreCase(CAMT_029_001_03S2.getType()))

			return CAMT_029_001_03S2;
		
		else

		return UNDEFINED;

	}
}
