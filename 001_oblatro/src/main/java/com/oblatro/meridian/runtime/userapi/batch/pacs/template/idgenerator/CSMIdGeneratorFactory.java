/*
 * Chooses an id generator from the document's external message name. Payment, debit, SEPA payment
 * and SEPA debit types get dedicated generators, the listed status, return, cancellation and
 * similar types share the default ones, and any unlisted type gives null. Each call makes a new
 * instance, so batchId and statusType must be set on every generator it returns.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;

import org.apache.log4j.Logger;

public class CSMIdGeneratorFactory {
	
	private static final Logger logger = Logger.getLogger( CSMIdGeneratorFactory.class );
	
	
	public static ICSMIdGenerator getIdGenerator( PacsDocumentAdapter pacsDocumentAdapter, String network ){
		
		ICSMIdGenerator generator = null;
		
		// A null message name throws NullPointerException from the enum switch.
		switch ( pacsDocumentAdapter.getMeridianExternalMessageName() ) {
			case PAYMENT_01:
			case MPMPAYMENT:
				generator = new PaymentCSMIdGenerator();
				break;
			case SEPADEBIT:
				generator = new SEPADebitCSMIdGenerator();
				break;
			case SEPAPAYMENT:	
				generator = new SEPAPaymentCSMIdGenerator();
				break;
			case DEBIT_01:
			case MPMDEBIT:
				generator = new DebitCSMIdGenerator();
				break;
			case STATUS_02:
			case RETURN_01:
			case CANCELLATION_01:	
			case MPMCANCELLATION:
			case MPMRESOLUTION:
			case MPMSTATUS:
			case MPMPAYMENTNOTIFICATION:
				generator = new DefaultCSMIdGenerator();
				break;
			case SEPARETURN:
			case SEPACANCELLATION:
			case SEPADDCANCELLATION:
			case SEPADDREJECT:
			case SEPAREVERSAL:
			case SEPAPOSITIVEANSWER:
			case SEPARESOLUTION:
			case SEPADDRETURN:
				generator = new SEPADefaultCSMIdGenerator();
				break;
			default:
				break;

		}
		return generator;
	}

}
