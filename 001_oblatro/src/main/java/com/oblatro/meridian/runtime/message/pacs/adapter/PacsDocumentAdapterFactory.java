/*
 * Chooses and builds the PacsDocumentAdapter that wraps a given XMLBeans document. The first
 * overload asks PacsUtil.PacsType to classify the document, logs the result and walks a fixed
 * chain of enum comparisons, constructing the matching plain, MPM or SEPA adapter around the same
 * document object; a type with no branch raises IllegalArgumentException. The second overload
 * skips classification and instantiates a caller-named adapter class by reflection, logging and
 * returning null when that fails. Both methods are static and share only the logger, so calls need
 * no order.
 */
package com.oblatro.meridian.runtime.message.pacs.adapter;

import com.oblatro.meridian.runtime.message.pacs.PacsUtil;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPACCFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPACVFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPACancellationDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDCancellationDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDReturnDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADDStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADNFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADVFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPADebitDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAIDFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPCFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPacs004DocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPaymentDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPARSFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPARSFStatusDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAResolutionDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAReversalDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPASCFDocumentAdapter;
import com.oblatro.meridian.runtime.message.sepa.adapter.SEPAStatusDocumentAdapter;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

/**
 * Still reached through PacsDocumentAdapterFactoryImpl, which forwards both lookups here
 * unchanged.
 */
@Deprecated
public class PacsDocumentAdapterFactory {
	private static final Logger logger = Logger.getLogger(PacsDocumentAdapterFactory.class);

	/**
	 * Protected so this static-only class is not instantiated from outside its package, while
	 * subclasses remain possible.
	 */
	protected PacsDocumentAdapterFactory() {
		
	}

	/**
	 * The same document reference goes to the chosen adapter's constructor, which then reads from
	 * it, as MPMPaymentStatusRequestPacsDocumentAdapter does by casting it to the generated
	 * pacs.028 DocumentDocument.
	 */
	public static PacsDocumentAdapter getPacsDocumentAdapter(XmlObject pacsDocument) {

		PacsUtil.PacsType documentType = PacsUtil.PacsType.getPacsDocumentType(pacsDocument);
		// The message is concatenated on every call, whatever the log level, and calls getType()
		// on the classification result before any branch runs.
		logger.debug("PacsDocumentAdaptorFactory.getPacsDocumentAdaptor; documentType is " + documentType.getType());

		// Enum constants are singletons, so == compares types exactly; each branch pairs one
		// PacsType with one adapter class, and the return ends the chain at the first match.
		if (documentType == PacsUtil.PacsType.PACS_008_001_01) {
			return new Payment01PacsDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_008_001_01MPM) {
			return new MPMPaymentPacsDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_002_001_02) {
			return new Status02PacsDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_002_001_02MPM) {
			return new MPMStatusPacsDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_006_001_01) {
		       return new Cancellation01PacsDocumentAdapter(pacsDocument);
		   } else if (documentType == PacsUtil.PacsType.PACS_006_001_01MPM) {
				return new MPMCancellationPacsDocumentAdapter(pacsDocument);
		   }
		else if (documentType == PacsUtil.PacsType.PACS_007_001_02MPM) {
            return new MPMReversalPacsDocumentAdapter(pacsDocument);
           } else if (documentType == PacsUtil.PacsType.PACS_003_001_01) {
               	return new DirectDebit01PacsDocumentAdapter(pacsDocument);
          } else if (documentType == PacsUtil.PacsType.PACS_003_001_02) {
            // This pacs.003 version is wrapped by an adapter from the sepa package rather than a
            // pacs-package one.
            return new SEPADebitDocumentAdapter(pacsDocument);
           }
		  else if (documentType == PacsUtil.PacsType.PACS_003_001_01MPM) {
			return new MPMDirectDebitPacsDocumentAdapter(pacsDocument);
		}	else if (documentType == PacsUtil.PacsType.CAMT_029_001_03MPM) {
			return new MPMResolutionPacsDocumentAdapter(pacsDocument);
		}
		else if (documentType == PacsUtil.PacsType.PACS_004_001_01) {
			return new Return01PacsDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_002_001_03S2) {
			 return new SEPAStatusDocumentAdapter(pacsDocument);
		   } else if (documentType == PacsUtil.PacsType.PACS_002_001_03S2DDR) {
			return new SEPADDStatusDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_002_001_03S2DD) {
         	return new SEPARSFStatusDocumentAdapter(pacsDocument);
          }
		else if (documentType == PacsUtil.PacsType.PACS_008_001_02) {
            return new SEPAPaymentDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_004_001_02) {
			return new SEPAPacs004DocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.PACS_004_001_02S2DD) {
			return new SEPADDReturnDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.CAMT_056_001_01S2) {
               	return new SEPACancellationDocumentAdapter(pacsDocument);
             } else if (documentType == PacsUtil.PacsType.CAMT_056_001_01S2DD) {
           	return new SEPADDCancellationDocumentAdapter(pacsDocument);
         } else if (documentType == PacsUtil.PacsType.CAMT_029_001_03S2) {
                	return new SEPAResolutionDocumentAdapter(pacsDocument);
			} else if (documentType == PacsUtil.PacsType.PACS_007_001_02S2DD) {
                return new SEPAReversalDocumentAdapter(pacsDocument);
            } else if (documentType == PacsUtil.PacsType.SEPA_ICF) {
            return new SEPAICFDocumentAdapter(pacsDocument);
        } else if (documentType == PacsUtil.PacsType.SEPA_SCF) {
            return new SEPASCFDocumentAdapter(pacsDocument);
        } else if (documentType == PacsUtil.PacsType.SEPA_CVF) {
            return new SEPACVFDocumentAdapter(pacsDocument);
        } else if (documentType == PacsUtil.PacsType.SEPA_DVF) {
            return new SEPADVFDocumentAdapter(pacsDocument);
        } else if (documentType == PacsUtil.PacsType.SEPA_RSF) {
            return new SEPARSFDocumentAdapter(pacsDocument);
        } else if (documentType == PacsUtil.PacsType.SEPA_CCF) {
            return new SEPACCFDocumentAdapter(pacsDocument);
        } else if (documentType == PacsUtil.PacsType.SEPA_PCF) {
            return new SEPAPCFDocumentAdapter(pacsDocument);
        }

		else if (documentType == PacsUtil.PacsType.SEPA_SCF) {
			return new SEPASCFDocumentAdapter(pacsDocument);
		}
		else if (documentType == PacsUtil.PacsType.SEPA_CVF) {
			return new SEPACVFDocumentAdapter(pacsDocument);
		}
		else if (documentType == PacsUtil.PacsType.SEPA_CCF) {
			return new SEPACCFDocumentAdapter(pacsDocument);
		}
		else if (documentType == PacsUtil.PacsType.SEPA_PCF) {
			return new SEPAPCFDocumentAdapter(pacsDocument);
		}
		else if (documentType == PacsUtil.PacsType.SEPA_IDF) {
			return new SEPAIDFDocumentAdapter(pacsDocument);
		}

		else if (documentType == PacsUtil.PacsType.PACS_003_001_02) {
			return new SEPADebitDocumentAdapter(pacsDocument);
		}

		else if (documentType == PacsUtil.PacsType.SEPA_DNF){
			return new SEPADNFDocumentAdapter(pacsDocument);
		} else if (documentType == PacsUtil.PacsType.CAMT_054_001_06MPM) {
			return new MPMPaymentNotificationPacsDocumentAdapter(pacsDocument);
		}else if (documentType == PacsUtil.PacsType.PACS_028_001_01) {
            return new SEPAPaymentStatusRequestPacsDocumentAdapter(pacsDocument);
        } else if (documentType == PacsUtil.PacsType.PACS_028_001_01MPM) {
			return new MPMPaymentStatusRequestPacsDocumentAdapter(pacsDocument);
		}else {
			// Unknown types fail fast instead of returning null, unlike the reflective overload.
			throw new IllegalArgumentException("Invalid PACS document passed as argument. Can't create an adaptor for this document. May need to implement a new one");
		}
	}

	/**
	 * adaptorClass must be the fully qualified name of a class with a public constructor taking
	 * exactly an XmlObject; no classification is done, so the caller decides which adapter wraps
	 * the document.
	 */
	public static PacsDocumentAdapter getPacsDocumentAdapter(XmlObject pacsDocument, String adaptorClass) {
		PacsDocumentAdapter obj = null;
		try {
			obj = (PacsDocumentAdapter) Class.forName(adaptorClass).getConstructor(XmlObject.class).newInstance(pacsDocument);
		} catch (Exception e) {
			logger.error("Unable to find/instantiate adaptor class " + adaptorClass, e);
		}
		// Callers must check for null, which stands for any failure logged above.
		return obj;
	}
}
