/*
 * Translates payment-message identifiers between three vocabularies and provides helpers that work
 * around them. PacsType classifies either a parsed XmlBeans document, by its generated class, or a
 * name string, by case-insensitive comparison. MeridianPacsType and MeridianExternalMessageName
 * resolve internal and external type names in the same way, and getExternalMsgTypeFromMeridianType
 * converts from the first of these to the second. getKnownAdaptorClass takes a PacsType
 * classification and maps it to a fully qualified adapter class name, while the CSM methods pass a
 * message to a transformation mapping service that a static test hook can replace. The SWIFT
 * enable flag is read lazily from configuration and cached in a static field that both enum
 * lookups share.
 */
package com.oblatro.meridian.runtime.message.pacs;

import com.oblatro.meridian.runtime.csm.TransformationMappingService;
import com.oblatro.meridian.runtime.csm.TransformationMappingServiceImpl;
import com.oblatro.meridian.runtime.userapi.batchfile.SequencePool;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.shared.TransactionalException;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.XmlMessage;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.MPMConfig;
import com.oblatro.meridian.util.csm.CommonTransactionalException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

import s2SCTCcfXsdSCTCcfBlkCredTrf.SCTCcfBlkCredTrfDocument;

import s2SCTCvfXsdSCTCvfBlkCredTrf.SCTCvfBlkCredTrfDocument;

import s2SCTIcfXsdSCTIcfBlkCredTrf.SCTIcfBlkCredTrfDocument;

import s2SCTPcfXsdSCTPcfBlkCredTrf.SCTPcfBlkCredTrfDocument;

import s2SCTScfXsdSCTScfBlkCredTrf.SCTScfBlkCredTrfDocument;

import s2SDDDnfXsdMPEDDDnfBlkDirDeb.MPEDDDnfBlkDirDebDocument;

import s2SDDDvfXsdMPEDDDvfBlkDirDeb.MPEDDDvfBlkDirDebDocument;

import s2SDDIdfXsdMPEDDIdfBlkDirDeb.MPEDDIdfBlkDirDebDocument;

import s2SDDRsfXsdMPEDDRsfBlkDirDeb.MPEDDRsfBlkDirDebDocument;

/**
 * Every method and field is static, so callers use the class without creating instances.
 */
public class PacsUtil {

	/**
	 * The SEQUENCE PACS Message Type
	 * 
	 * 
	 */
	public enum PacsType {
		/**
		 * Each constant overrides getType to supply the name string that
		 * getPacsDocumentType(String) compares against. The lookup compares against these values
		 * rather than against name(), so renaming a constant does not change which strings resolve
		 * to it.
		 */
		PACS_008_001_01 {
			@Override
			public String getType() {
				return "pacs.008.001.01";
			}
		},
		PACS_008_001_01MPM {
			@Override
			public String getType() {
				return "pacs.008.001.01MPM";
			}
		},
		PACS_008_001_02 {
			@Override
			public String getType() {
				return "pacs.008.001.02";
			}
		},
		PACS_003_001_01 {

			@Override
			public String getType() {
				return "pacs.003.001.01";
			}

		},
		PACS_003_001_01MPM {

			@Override
			public String getType() {
				return "pacs.003.001.01MPM";
			}

		},
		PACS_003_001_02 {

			@Override
			public String getType() {
				return "pacs.003.001.02";
			}

		},
		PACS_004_001_01 {

			@Override
			public String getType() {
				return "pacs.004.001.01";
			}

		},
		PACS_004_001_02 {

			@Override
			public String getType() {
				return "pacs.004.001.02";
			}

		},
		PACS_004_001_02S2 {

			@Override
			public String getType() {
				return "pacs.004.001.02S2";
			}

		},
     	PACS_004_001_02S2DD {

			@Override
			public String getType() {
				return "pacs.004.001.02S2DD";
			}

		},
		PACS_002_001_02{
			@Override
			public String getType() {
				return "pacs.002.001.02";
			}
		}, 
		PACS_002_001_02MPM {
			@Override
			public String getType() {
				return "pacs.002.001.02MPM";
			}
		},
		PACS_002_001_03{

			@Override
			public String getType() {
				return "pacs.002.001.03";
			}
			
		},
		PACS_002_001_06 {
			@Override
			public String getType() {
				return "pacs.002.001.06";
			}
		},
		PACS_006_001_01 {
			@Override
			public String getType() {
				return "pacs.006.001.01";
			}
		},
		PACS_006_001_01MPM {
			@Override
			public String getType() {
				return "pacs.006.001.01MPM";
			}
		},
		CAMT_056_001_01 {
			@Override
			public String getType() {
				return "camt.056.001.01";
			}
		},
		CAMT_029_001_03MPM {
			@Override
			public String getType() {
				return "camt.029.001.03MPM";
			}
		},
		/**
		 * getType here carries no S2 suffix, so the plain string 'camt.029.001.03' resolves to
		 * this constant in the string lookup, as does the alias 'RsltnOfInvstgtn'.
		 */
		CAMT_029_001_03S2 {
			@Override
			public String getType() {
				return "camt.029.001.03";
			}
		},
		/**
		 * Reached from a parsed document of the x03S2 pacs.002 class, and by string only through
		 * the alias 'FIToFIPmtStsRptS2', because its own getType value is not among the strings
		 * tested.
		 */
		PACS_002_001_03S2 {
			@Override
			public String getType() {
				return "pacs.002.001.03S2";
			}
		},
		PACS_002_001_03S2DD {
			@Override
			public String getType() {
				return "pacs.002.001.03S2DD";
			}
		},
		PACS_002_001_03S2DDR {
			@Override
			public String getType() {
				return "pacs.002.001.03S2DDR";
			}
		},
		/**
		 * The string lookup tests the 'pacs.008.001.02' branch for PACS_008_001_02 first, so a
		 * string can reach this constant only through its alias.
		 */
		PACS_008_001_02S2 {
			@Override
			public String getType() {
				return "pacs.008.001.02"; // This is not a duplicate of PACS_008_001_02;
				                          // 'FIToFICstmrCdtTrf' messages map to PACS_008_001_02S2.
			}
		},
		PACS_008_001_05 {
			@Override
			public String getType() {
				return "pacs.008.001.05";
			}
		},
		PACS_028_001_01 {
			@Override
			public String getType() {
				return "pacs.028.001.01";
			}
		},
		PACS_028_001_01MPM{
			@Override
			public String getType() {
				return "pacs.028.001.01MPM";
			}
		},
		CAMT_054_001_06MPM {
			@Override
			public String getType() {
				return "camt.054.001.06MPM";
			}
		},
		CAMT_056_001_01S2 {
			@Override
			public String getType() {
				return "camt.056.001.01S2";
			}
		},
		CAMT_056_001_01S2DD {
			@Override
			public String getType() {
				return "camt.056.001.01S2DD";
			}
		},
		PACS_007_001_02S2DD {
			@Override
			public String getType() {
				return "pacs.007.001.02S2DD";
			}
		},

		PACS_007_001_05 {
			@Override
			public String getType() {
				return "pacs.007.001.05";
			}
		},

		PACS_007_001_02MPM {
			@Override
			public String getType() {
				return "pacs.007.001.02MPM";
			}
		},
		
		/**
		 * The SEPA_* constants carry bulk-file schema names instead of ISO message identifiers.
		 * The same strings reappear on the like-named constants of MeridianPacsType, except
		 * SEPA_RSF, which has no counterpart there.
		 */
		SEPA_ICF{

			@Override
			public String getType() {
				
				return "SCTIcfBlkCredTrf";
				
			}
			
		},
		
		SEPA_SCF{

			@Override
			public String getType() {
				
				return "SCTScfBlkCredTrf";
				
			}
			
		},

		SEPA_CVF{

			@Override
			public String getType() {
				
				return "SCTCvfBlkCredTrf";
				
			}
			
		},
		
		SEPA_DVF {
			
			@Override
			public String getType() {
				
				return "MPEDDDvfBlkDirDeb";
			}
		},

		SEPA_DNF {

			@Override
			public String getType() {

				return "MPEDDDnfBlkDirDeb";
			}
		},			
		SEPA_RSF {
			
			@Override
			public String getType() {
				
				return "MPEDDRsfBlkDirDeb";
				
			}


		},
		
		SEPA_CCF {
			
			@Override
			public String getType() {
				
				return "SCTCcfBlkCredTrf";
				
			}


		},
		
		SEPA_PCF{

			@Override
			public String getType() {
				
				return "SCTPcfBlkCredTrf";
				
			}
			
		},
		
		SEPA_IDF {
			@Override
			public String getType() {
				
				return "MPEDDIdfBlkDirDeb";
			}
		},
		
		/**
		 * Both lookups return this constant when nothing matches, so callers compare against
		 * UNDEFINED rather than checking for null.
		 */
		UNDEFINED {
			@Override
			public String getType() {
				return "Undefined";
			}

		};

		public abstract String getType();

		/**
		 * Classifies by the runtime XmlBeans document class, testing each generated type in turn
		 * and returning the first match, or UNDEFINED if none matches. The debug line concatenates
		 * xmlObject.xmlText() before calling the logger, so a null argument throws
		 * NullPointerException before any test runs. Some constants have no branch here, among
		 * them PACS_008_001_02S2, CAMT_056_001_01 and PACS_002_001_06, so only the string lookup
		 * or no lookup at all produces them.
		 */
		public static PacsType getPacsDocumentType(XmlObject xmlObject) {
			logger.debug("PacsUtil.getPacsDocumentType; XML Object is " + xmlObject.xmlText());
			// Each test uses a fully qualified class name because the generated classes share the
			// simple name DocumentDocument. The package alone decides which constant is returned;
			// for example, the x01.x001.x056 camt class maps to CAMT_056_001_01S2.
			if (xmlObject instanceof x01.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_008_001_01;
			else if(xmlObject instanceof x01MPM.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_008_001_01MPM;
			else if(xmlObject instanceof x02.x001.x008.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_008_001_02;
			else if(xmlObject instanceof x01.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_003_001_01;
			else if(xmlObject instanceof x01MPM.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_003_001_01MPM;
			else if(xmlObject instanceof x02.x001.x003.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_003_001_02;
			else if(xmlObject instanceof x02.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_002_001_02;
			else if(xmlObject instanceof x02MPM.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_002_001_02MPM;
			else if(xmlObject instanceof x03.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_002_001_03;
			else if(xmlObject instanceof x01.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_006_001_01;
			else if(xmlObject instanceof x01MPM.x001.x006.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_006_001_01MPM;
			else if(xmlObject instanceof x02MPM.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_007_001_02MPM;
			else if(xmlObject instanceof x02S2DD.x001.x007.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_007_001_02S2DD;
			else if(xmlObject instanceof x01.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument)
				return CAMT_056_001_01S2;
			else if(xmlObject instanceof x01S2DD.x001.x056.isoStdIso20022TechXsdCamt.DocumentDocument)
				return CAMT_056_001_01S2DD;
			else if(xmlObject instanceof x03.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument)
				return CAMT_029_001_03S2;
			else if(xmlObject instanceof x03MPM.x001.x029.isoStdIso20022TechXsdCamt.DocumentDocument)
				return CAMT_029_001_03MPM;
			else if(xmlObject instanceof x03S2.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_002_001_03S2;
			else if(xmlObject instanceof x03S2DD.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_002_001_03S2DD;
			else if(xmlObject instanceof x03S2DDR.x001.x002.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_002_001_03S2DDR;
			else if(xmlObject instanceof SCTIcfBlkCredTrfDocument)
				return SEPA_ICF;
			else if(xmlObject instanceof SCTScfBlkCredTrfDocument)
				return SEPA_SCF;
			else if(xmlObject instanceof SCTCvfBlkCredTrfDocument)
				return SEPA_CVF;
			else if(xmlObject instanceof MPEDDDvfBlkDirDebDocument)
				return SEPA_DVF;
			else if(xmlObject instanceof MPEDDRsfBlkDirDebDocument)
				return SEPA_RSF;
			else if(xmlObject instanceof SCTCcfBlkCredTrfDocument)
				return SEPA_CCF;	
			else if(xmlObject instanceof SCTPcfBlkCredTrfDocument)
				return SEPA_PCF;			
			else if(xmlObject instanceof x01.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_004_001_01;
			else if(xmlObject instanceof x02.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_004_001_02;
			else if(xmlObject instanceof x02S2DD.x001.x004.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_004_001_02S2DD;
			else if(xmlObject instanceof MPEDDIdfBlkDirDebDocument)
				return SEPA_IDF;
			else if(xmlObject instanceof MPEDDDnfBlkDirDebDocument)
				return SEPA_DNF;
			else if(xmlObject instanceof x06MPM.x001.x054.isoStdIso20022TechXsdCamt.DocumentDocument)
				return CAMT_054_001_06MPM;
			else if(xmlObject instanceof x01.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_028_001_01;
			else if(xmlObject instanceof x01MPM.x001.x028.isoStdIso20022TechXsdPacs.DocumentDocument)
				return PACS_028_001_01MPM;
			
			else
				return UNDEFINED;
		}

		/**
		 * Resolves a name case-insensitively, first against the getType values of selected
		 * constants and then against fixed element-style aliases. The first matching branch wins,
		 * anything else yields UNDEFINED, and null throws IllegalArgumentException. Example:
		 * 'PACS.002.001.02mpm' fails the PACS_002_001_02 test, because equalsIgnoreCase requires
		 * equal lengths, and then matches PACS_002_001_02MPM.
		 */
		public static PacsType getPacsDocumentType(String pacsMessageType) {
			if (pacsMessageType == null)
				throw new IllegalArgumentException(
						"pacsMessageType value cannot be null");

			if (pacsMessageType.equalsIgnoreCase(PACS_008_001_01.getType())) {
				return PACS_008_001_01;
			}
			
			else if(pacsMessageType.equalsIgnoreCase(PACS_008_001_01MPM.getType())){
				return PACS_008_001_01MPM;
			}
			
			else if(pacsMessageType.equalsIgnoreCase(PACS_008_001_02.getType())){
				return PACS_008_001_02;
			}
		 
			else if (pacsMessageType.equalsIgnoreCase(PACS_003_001_01.getType())) {
			
				return PACS_003_001_01;
			}
			
			else if(pacsMessageType.equalsIgnoreCase(PACS_003_001_01MPM.getType())){
			
				return  PACS_003_001_01MPM;
			}
			else if (pacsMessageType.equalsIgnoreCase(PACS_004_001_01.getType())) {
				return PACS_004_001_01;
			}
			else if (pacsMessageType.equalsIgnoreCase(PACS_002_001_02.getType())) {
				return PACS_002_001_02;
			}
			else if(pacsMessageType.equalsIgnoreCase(PACS_002_001_02MPM.getType())){
				return PACS_002_001_02MPM;
			}
			else if(pacsMessageType.equalsIgnoreCase(PACS_002_001_03S2DDR.getType())){
				return PACS_002_001_03S2DDR;
			}
			else if(pacsMessageType.equalsIgnoreCase(PACS_006_001_01.getType())){
				return PACS_006_001_01;
			}
			else if(pacsMessageType.equalsIgnoreCase(PACS_007_001_02MPM.getType())){
				return PACS_007_001_02MPM;
			}
			else if(pacsMessageType.equalsIgnoreCase(PACS_006_001_01MPM.getType())){
				return PACS_006_001_01MPM;
			}
			else if(pacsMessageType.equalsIgnoreCase(CAMT_029_001_03S2.getType())){
				return CAMT_029_001_03S2;
			}
			else if(pacsMessageType.equalsIgnoreCase(CAMT_029_001_03MPM.getType())){
				return CAMT_029_001_03MPM;
			}
			else if(pacsMessageType.equalsIgnoreCase(CAMT_054_001_06MPM.getType())){
				return CAMT_054_001_06MPM;
			}
			else if(pacsMessageType.equalsIgnoreCase(PACS_028_001_01MPM.getType())){
				return PACS_028_001_01MPM;
			}
			else if(pacsMessageType.equalsIgnoreCase(CAMT_056_001_01.getType())){
				return CAMT_056_001_01;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_ICF.getType())){
				return SEPA_ICF;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_SCF.getType())){
				return SEPA_SCF;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_CVF.getType())){
				return SEPA_CVF;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_DVF.getType())){
				return SEPA_DVF;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_RSF.getType())){
				return SEPA_RSF;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_CCF.getType())){
				return SEPA_CCF;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_PCF.getType())){
				return SEPA_PCF;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_DNF.getType())){
				return SEPA_DNF;
			}
			
			else if(pacsMessageType.equalsIgnoreCase("FIToFICstmrCdtTrf")){
				return PACS_008_001_02S2;
			}
			else if(pacsMessageType.equalsIgnoreCase("FIToFICstmrDrctDbt")){
				return PACS_003_001_02;
			}
			else if(pacsMessageType.equalsIgnoreCase("FIToFIPmtCxlReq")){
				return CAMT_056_001_01S2;
			}
			else if(pacsMessageType.equalsIgnoreCase("DDFIToFIPmtCxlReq")){
				return CAMT_056_001_01S2DD;
			}
			else if(pacsMessageType.equalsIgnoreCase("PmtRtr")){
				return PACS_004_001_02;
			}
			else if(pacsMessageType.equalsIgnoreCase("DDPmtRtr")){
				return PACS_004_001_02S2DD;
			}
			else if(pacsMessageType.equalsIgnoreCase("RsltnOfInvstgtn")){
				return CAMT_029_001_03S2;
			}
			else if(pacsMessageType.equalsIgnoreCase("FIToFIPmtStsRptS2")){
				return PACS_002_001_03S2;
			}
			else if(pacsMessageType.equalsIgnoreCase("DDFIToFIPmtStsRptS2")){
				return PACS_002_001_03S2DD;
			}	
			else if(pacsMessageType.equalsIgnoreCase("DDRFIToFIPmtStsRpt")){
				return PACS_002_001_03S2DDR;
			}
			else if(pacsMessageType.equalsIgnoreCase(SEPA_IDF.getType())){
				return SEPA_IDF;
			}
			else if(pacsMessageType.equalsIgnoreCase("FIToFIPmtRvsl")){
				return PACS_007_001_02S2DD;
			}
			else if(pacsMessageType.equalsIgnoreCase("FIToFIPmtStsReq")){
				// This alias yields the MPM variant, the same constant that 'pacs.028.001.01MPM'
				// reaches above; no string branch returns PACS_028_001_01.
				return PACS_028_001_01MPM;
			}
			else
				return UNDEFINED;

		}

	}

	/**
	 * The SEQUENCE Meridian Message Type
	 * 
	 * 
	 */
	public enum MeridianPacsType {
		/**
		 * Internal type names, with getType giving the string that getMerdianPacsType matches
		 * case-insensitively against a message's Meridian type field.
		 */
		ISO20022_PAYMENT {
			@Override
			public String getType() {
				return "ISO20022_Payment";
			}
		},
		ISO20022_PAYMENT_01 {
			@Override
			public String getType() {
				return "ISO20022_Payment_01";
			}
		},
		ISO20022_MPMPAYMENT {
			@Override
			public String getType() {
				return "ISO20022_MPMPayment";
			}
		},
		ISO20022_DEBIT {
			@Override
			public String getType() {
				return "ISO20022_Debit";
			}
		},
		ISO20022_DEBIT_01 {
			@Override
			public String getType() {
				return "ISO20022_Debit_01";
			}
		},
		ISO20022_MPMDEBIT {
			@Override
			public String getType() {
				return "ISO20022_MPMDebit";
			}
		},
		ISO20022_RETURN {
			@Override
			public String getType() {
				return "ISO20022_Return";
			}
		},
		ISO20022_RETURN_01 {
			@Override
			public String getType() {
				return "ISO20022_Return_01";
			}
		},
		ISO20022_STATUS {
			@Override
			public String getType() {
				return "ISO20022_Status";
			}
		},
		ISO20022_STATUS_02 {
			@Override
			public String getType() {
				return "ISO20022_Status_02";
			}
		},
		ISO20022_MPMSTATUS {
			@Override
			public String getType() {
				return "ISO20022_MPMStatus";
			}
		},
		ISO20022_CANCELLATION {
			@Override
			public String getType() {
				return "ISO20022_Cancellation";
			}
		},
		ISO20022_CANCELLATION_01 {
			@Override
			public String getType() {
				return "ISO20022_Cancellation_01";
			}
		},
		ISO20022_MPMCANCELLATION {
			@Override
			public String getType() {
				return "ISO20022_MPMCancellation";
			}
		},
		ISO20022_MPMREVERSAL {
			@Override
			public String getType() {
				return "ISO20022_MPMReversal";
			}
		},
		ISO20022_MPMRESOLUTION {
			@Override
			public String getType() {
				return "ISO20022_MPMResolution";
			}
		},
		ISO20022_SEPASTATUS {
			@Override
			public String getType() {
				return "ISO20022_SEPAStatus";
			}
		},
		ISO20022_SEPADDSTATUS {
			@Override
			public String getType() {
				return "ISO20022_SEPADDStatus";
			}
		},
		ISO20022_SEPADDREJECT {
			@Override
			public String getType() {
				return "ISO20022_SEPADDReject";
			}
		},
		ISO20022_SEPAPAYMENT {
			@Override
			public String getType() {
				return "ISO20022_SEPAPayment";
			}
		},
		ISO20022_SEPADEBIT {
			@Override
			public String getType() {
				return "ISO20022_SEPADebit";
			}
		},		
		ISO20022_SEPACANCELLATION {
			@Override
			public String getType() {
				return "ISO20022_SEPACancellation";
			}
		},
		
		ISO20022_SEPADDCANCELLATION {
			
			@Override
			public String getType() {
				return "ISO20022_SEPADDCancellation";
			}
		},
		ISO20022_SEPARESOLUTION {
			
			@Override
			public String getType() {
				return "ISO20022_SEPAResolution";
			}
		},
		ISO20022_SEPAPOSITIVEANSWER {
			
			@Override
			public String getType() {
				return "ISO20022_SEPAPositiveAnswer";
			}
		},
		
		
		ISO20022_SEPARETURN {
			
			@Override
			public String getType() {
				return "ISO20022_SEPAReturn";
			}
		},
		
		ISO20022_SEPADDRETURN {
			
			@Override
			public String getType() {
				return "ISO20022_SEPADDReturn";
			}
		},

		ISO20022_SEPAREVERSAL {

			@Override
			public String getType() {
				return "ISO20022_SEPAReversal";
			}
		},

		ISO20022_INCREDITTRANSFERBULK {
			
			@Override
			public String getType() {
				return "ISO20022_InCreditTransferBulk";
			}
		},
		ISO20022_MPMPAYMENTNOTIFICATION {
			
			@Override
			public String getType() {
				return "ISO20022_MPMPaymentNotification";
			}
		},
		ISO20022_SEPAPAYMENTSTATUSREQUEST {
			@Override
			public String getType() {
				return "ISO20022_SEPAPaymentStatusRequest";
			}
		},
		ISO20022_MPMPAYMENTSTATUSREQUEST {
			@Override
			public String getType() {
				return "ISO20022_MPMPaymentStatusRequest";
			}
		},
		
		/**
		 * These SEPA_* constants repeat the bulk schema names of the like-named PacsType
		 * constants, so one string can be resolved in both enums.
		 */
		SEPA_ICF{

			@Override
			public String getType() {
				
				return "SCTIcfBlkCredTrf";
				
			}
			
		},
		SEPA_SCF{

			@Override
			public String getType() {
				
				return "SCTScfBlkCredTrf";
				
			}
			
		},
		SEPA_CVF{

			@Override
			public String getType() {
				
				return "SCTCvfBlkCredTrf";
				
			}
			
		},
		SEPA_DVF {
			
			@Override
			public String getType() {
				
				return "MPEDDDvfBlkDirDeb";
			}
		},
		SEPA_CCF {
			
			@Override
			public String getType() {
				
				return "SCTCcfBlkCredTrf";
				
			}


		},
		
		SEPA_PCF{

			@Override
			public String getType() {
				
				return "SCTPcfBlkCredTrf";
				
			}
			
		},
		SEPA_IDF{
			@Override
			public String getType() {
				
				return "MPEDDIdfBlkDirDeb";
			}
		},
		
		SEPA_DNF{
			@Override
			public String getType() {
				
				return "MPEDDDnfBlkDirDeb";
			}
		},
		/**
		 * The name lookup never returns SWIFT_ACKNAK. It returns SWIFT_GENERIC only through the
		 * configuration-gated 'SWIFT_MT' prefix branch.
		 */
		SWIFT_ACKNAK {
			@Override
			public String getType() {
				
				return "SWIFT_AckNak";
			}
		},
		SWIFT_GENERIC {
			@Override
			public String getType() {
				return "SWIFTGeneric";
			}
		},
		UNDEFINED {
			@Override
			public String getType() {
				return "Undefined";
			}

		};

		public abstract String getType();

		/**
		 * 
		 * @param message
		 * @return
		 * @throws MessageException 
		 * @throws DataTypeException 
		 */
		public static MeridianPacsType getMeridianPacsType(Message message) throws DataTypeException, MessageException {
			// Reads the type from the MERIDIANMESSAGETYPE field and delegates to the string
			// lookup. If the read yields null, the delegate throws IllegalArgumentException;
			// exceptions from getString propagate unchanged.
			String meridianMessageType = message.getString(Fields.MERIDIANMESSAGETYPE.getName());
			return getMerdianPacsType(meridianMessageType); 
					
		}

		/**
		 * Compares the name case-insensitively with getType values in a fixed order and returns
		 * the first hit. Only constants that have a branch can be returned: ISO20022_SEPASTATUS,
		 * ISO20022_SEPADDSTATUS, ISO20022_INCREDITTRANSFERBULK and
		 * ISO20022_SEPAPAYMENTSTATUSREQUEST have none, so their own names yield UNDEFINED. A null
		 * argument throws IllegalArgumentException.
		 */
		public static MeridianPacsType getMerdianPacsType(String meridianMessageType) {
			if (meridianMessageType == null)
				throw new IllegalArgumentException(
						"Meridian Message Type value cannot be null");

			if (meridianMessageType.equalsIgnoreCase(ISO20022_PAYMENT.getType())) {
				return ISO20022_PAYMENT;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_PAYMENT_01.getType())){
				return ISO20022_PAYMENT_01;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMPAYMENT.getType())){
				return ISO20022_MPMPAYMENT;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_DEBIT.getType())){
				return ISO20022_DEBIT;
			}
		 
			else if (meridianMessageType.equalsIgnoreCase(ISO20022_DEBIT_01.getType())) {
			
				return ISO20022_DEBIT_01;
			}
			
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMDEBIT.getType())){
			
				return  ISO20022_MPMDEBIT;
			}
			else if (meridianMessageType.equalsIgnoreCase(ISO20022_RETURN.getType())) {
				return ISO20022_RETURN;
			}
			else if (meridianMessageType.equalsIgnoreCase(ISO20022_RETURN_01.getType())) {
				return ISO20022_RETURN_01;
			}
			else if (meridianMessageType.equalsIgnoreCase(ISO20022_STATUS.getType())) {
				return ISO20022_STATUS;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_STATUS_02.getType())){
				return ISO20022_STATUS_02;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMSTATUS.getType())){
				return ISO20022_MPMSTATUS;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_CANCELLATION.getType())){
				return ISO20022_CANCELLATION;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_CANCELLATION_01.getType())){
				return ISO20022_CANCELLATION_01;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMCANCELLATION.getType())){
				return ISO20022_MPMCANCELLATION;
			}

			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPAPAYMENT.getType())){
				return ISO20022_SEPAPAYMENT;
			}

			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPADEBIT.getType())){
				return ISO20022_SEPADEBIT;
			}

			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPACANCELLATION.getType())){
				return ISO20022_SEPACANCELLATION;
			}

			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPADDREJECT.getType())){
				return ISO20022_SEPADDREJECT;
			}
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPARETURN.getType())){
				return ISO20022_SEPARETURN;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPADDRETURN.getType())){
				return ISO20022_SEPADDRETURN;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPAPOSITIVEANSWER.getType())){
				return ISO20022_SEPAPOSITIVEANSWER;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPARESOLUTION.getType())){
				return ISO20022_SEPARESOLUTION;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPADDCANCELLATION.getType())){
				return ISO20022_SEPADDCANCELLATION;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_SEPAREVERSAL.getType())){
				return ISO20022_SEPAREVERSAL;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMREVERSAL.getType())){
				return ISO20022_MPMREVERSAL;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMRESOLUTION.getType())){
				return ISO20022_MPMRESOLUTION;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMPAYMENTNOTIFICATION.getType())){
				return ISO20022_MPMPAYMENTNOTIFICATION;
			}	
			else if(meridianMessageType.equalsIgnoreCase(ISO20022_MPMPAYMENTSTATUSREQUEST.getType())){
				return ISO20022_MPMPAYMENTSTATUSREQUEST;
			}	
			
			else if(meridianMessageType.equalsIgnoreCase(SEPA_ICF.getType())){
				return SEPA_ICF;
			}
			else if(meridianMessageType.equalsIgnoreCase(SEPA_SCF.getType())){
				return SEPA_SCF;
			}
			else if(meridianMessageType.equalsIgnoreCase(SEPA_CVF.getType())){
				return SEPA_CVF;
			}
			else if(meridianMessageType.equalsIgnoreCase(SEPA_DVF.getType())){
				return SEPA_DVF;
			}
			else if(meridianMessageType.equalsIgnoreCase(SEPA_CCF.getType())){
				return SEPA_CCF;
			}
			else if(meridianMessageType.equalsIgnoreCase(SEPA_PCF.getType())){
				return SEPA_PCF;
			}
			else if(meridianMessageType.equalsIgnoreCase(SEPA_IDF.getType())){
				return SEPA_IDF;
			}
			else if(meridianMessageType.equalsIgnoreCase(SEPA_DNF.getType())){
				return SEPA_DNF;
			}

			// SWIFT messages are only handled when enabled in the configuration
			else if (meridianMessageType.startsWith("SWIFT_MT")) {
				// A non-null value read here stays cached in the static field shared with
				// MeridianExternalMessageName, so later changes to the property go unnoticed. A
				// null result leaves the field null, and the property is read again for the next
				// SWIFT name.
				if (enableSwiftMessageProcessing == null) { // lazy initialization
					enableSwiftMessageProcessing = MPMConfig.getInstance().getProperty(ENABLE_SWIFT_MESSAGE_PROCESSING);
				}
				// equals is called on the constant, so an absent or null property simply turns
				// SWIFT handling off. Example: 'SWIFT_MT103' returns SWIFT_GENERIC only when the
				// property holds exactly the SWIFT_PROCESSING_GUID string, and UNDEFINED
				// otherwise.
				if (SWIFT_PROCESSING_GUID.equals(enableSwiftMessageProcessing)) { 
					return SWIFT_GENERIC;
				} else {
					return UNDEFINED;
				}
			} else {
				return UNDEFINED;
			}

		}
	}
	
	/**
	 * Get CSM Format
	 * @param message
	 * @return
	 * @throws CommonTransactionalException 
	 */
	
	public static String getCsmFormat(Message message) throws CommonTransactionalException{
		// Returns the CSM-format text that the transformation mapping service produces for the
		// message. A TransactionalException from the service is wrapped in
		// CommonTransactionalException with its cause kept; unchecked exceptions propagate
		// unchanged.
		String meridianMessageText = null;
		TransformationMappingService  trnMapService= null;
		try {
			// A service installed through setTestTransformationMappingService takes precedence.
			// Otherwise a new TransformationMappingServiceImpl is built on every call, so no
			// service instance is kept between calls.
			if (testTrnMapService != null){
				trnMapService = testTrnMapService;
			} else {
				trnMapService = new TransformationMappingServiceImpl();
			}
			
			meridianMessageText = trnMapService.getTransformedMessageAsText(message);

			// The guard avoids concatenating the whole transformed text into a log string when
			// debug logging is off.
			if (logger.isDebugEnabled()) {
				logger.debug("Transformed Message received from Transformation Service \n"
						+ meridianMessageText);
			}

		} 
		catch (TransactionalException e1) {
			throw new CommonTransactionalException("Exception occured while trying to obtain the CSM format Transformed Message for a current message",e1);
		}
		
		return meridianMessageText;
	}
	
	/**
	 * Works like getCsmFormat but returns the transformed Message from execute, and wraps a
	 * TransactionalException in RemoteException instead. The service is called twice, first
	 * execute and then getTransformedMessageAsText, and the text from the second call is used only
	 * for the debug log.
	 */
	public static Message getCsmFormatMessage(Message message) throws RemoteException{
		Message meridianMessage = null;
		String meridianMessageText = null;
		TransformationMappingService  trnMapService= null;

		try {
			if (testTrnMapService != null) {
				trnMapService = testTrnMapService;
			} else {
				trnMapService = new TransformationMappingServiceImpl();
			}
			meridianMessage = trnMapService.execute(message);
			meridianMessageText = trnMapService.getTransformedMessageAsText(message);
			if (logger.isDebugEnabled()) {
				logger.debug("Transformed Message received from Transformation Service \n"
						+ meridianMessageText);
			}
		} 
		catch (TransactionalException e1) {
			throw new RemoteException("Exception occured while trying to obtain the CSM format Transformed Message for a current message",e1);
		}

		// A failure in either service call leaves through the RemoteException above, so reaching
		// this return means both calls completed.
		return meridianMessage;
	}

	/**
	 * The SEQUENCE Meridian Message Type
	 * 
	 * 
	 */
	public enum MeridianExternalMessageName {
		/**
		 * External message names. getType gives the string that getMerdianPacsType matches, and
		 * isCanonical marks the constants that override it.
		 */
		PAYMENT {
			@Override
			public String getType() {
				return "Payment";
			}
		}, 
		PAYMENT_01 {
			@Override
			public String getType() {
				return "Payment_01";
			}
		}, 
		/**
		 * PAYMENT_05, STATUS_06 and REVERSAL_05 have no branch in getMerdianPacsType;
		 * getRawMeridianExternalMessageName is the only method that returns them.
		 */
		PAYMENT_05 {
			@Override
			public String getType() {
				return "Payment_05";
			}
		}, 
		MPMPAYMENT {
			@Override
			public String getType() {
				return "MPMPayment";
			}

			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		DEBIT {
			@Override
			public String getType() {
				return "Debit";
			}
		}, 
		DEBIT_01 {
			@Override
			public String getType() {
				return "Debit_01";
			}
		}, 
		MPMDEBIT {
			@Override
			public String getType() {
				return "MPMDebit";
			}

			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		STATUS {
			@Override
			public String getType() {
				return "Status";
			}
		}, 
		STATUS_02 {
			@Override
			public String getType() {
				return "Status_02";
			}
		}, 
		STATUS_06 {
			@Override
			public String getType() {
				return "Status_06";
			}
		}, 
		MPMSTATUS {
			@Override
			public String getType() {
				return "MPMStatus";
			}

			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		RETURN {
			@Override
			public String getType() {
				return "Return";
			}

			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		RETURN_01 {
			@Override
			public String getType() {
				return "Return_01";
			}
		}, 
		REVERSAL_05 {
			@Override
			public String getType() {
				return "Reversal_05";
			}
		}, 
		
		POSITIVEANSWER {
			@Override
			public String getType() {
				return "PositiveAnswer";
			}
			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		POSITIVERESOLUTION {
			@Override
			public String getType() {
				return "PositiveResolution";
			}
			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		CANCELLATION {
			@Override
			public String getType() {
				return "Cancellation";
			}
		}, 
		CANCELLATION_01 {
			@Override
			public String getType() {
				return "Cancellation_01";
			}
		},
		MPMCANCELLATION {
			@Override
			public String getType() {
				return "MPMCancellation";
			}
			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		MPMREVERSAL {
			@Override
			public String getType() {
				return "MPMReversal";
			}
			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		MPMRESOLUTION {
			@Override
			public String getType() {
				return "MPMResolution";
			}
			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		MPMPAYMENTNOTIFICATION {
			@Override
			public String getType() {
				return "MPMPaymentNotification";
			}
			@Override
			public boolean isCanonical() {
				return true;
			}
		},
		SEPAPAYMENTSTATUSREQUEST {
			@Override
			public String getType() {
				return "SEPAPaymentStatusRequest";
			}
		},		
		MPMPAYMENTSTATUSREQUEST {
			@Override
			public String getType() {
				return "MPMPaymentStatusRequest";
			}
			@Override
			public boolean isCanonical() {
				return true;
			}
		},		
		SEPAREVERSAL {
			
			@Override
			public String getType() {
				return "SEPAReversal";
			}
		},
		SEPASTATUS {
			@Override
			public String getType() {
				return "SEPAStatus";
			}
		},
		SEPADDSTATUS {
			@Override
			public String getType() {
				return "SEPADDStatus";
			}
		},
		SEPADDREJECT {
			@Override
			public String getType() {
				return "SEPADDReject";
			}
		},
		SEPACANCELLATION {
			@Override
			public String getType() {
				return "SEPACancellation";
			}
		},
		SEPADDCANCELLATION {
			@Override
			public String getType() {
				return "SEPADDCancellation";
			}
		},
		SEPAPAYMENT {
			@Override
			public String getType() {
				return "SEPAPayment";
			}
		},
		SEPADEBIT {
			@Override
			public String getType() {
				return "SEPADebit";
			}
		},
		SEPARESOLUTION {
			@Override
			public String getType() {
				return "SEPAResolution";
			}
		},
		SEPAPOSITIVEANSWER {
			@Override
			public String getType() {
				return "SEPAPositiveAnswer";
			}
		},
		SEPARETURN {
			@Override
			public String getType() {
				return "SEPAReturn";
			}
		},
		SEPADDRETURN {
			@Override
			public String getType() {
				return "SEPADDReturn";
			}
		},
		/**
		 * From here the SEPA_* constants use bulk names that differ from the schema names the same
		 * constants carry in the other two enums. The exception is SEPA_DNF, which keeps its
		 * schema name.
		 */
		SEPA_ICF{
			@Override
			public String getType() {
				return "InCreditTransferBulk";
			}

		},
		SEPA_CCF {
			@Override
			public String getType() {
				return "CreditCancBulk";
			}

		},
		SEPA_CVF{
			@Override
			public String getType() {
				return "CreditValBulk";
			}

		},
		SEPA_DVF {
			@Override
			public String getType() {
				return "DebitValBulk";
			}
		},
		SEPA_PCF {
			@Override
			public String getType() {
				return "PaymentCancBulk";
			}
		},
		SEPA_SCF {
			@Override
			public String getType() {
				return "SttlmtCreditBulk";
			}
		},
		REJECT {			
			@Override
			public String getType() {
				return "Reject";
			}			
		},
		SEPA_IDF{
			@Override
			public String getType() {
				
				return "InDebitBulk";
			}
		},
		SEPA_DNF{
			@Override
			public String getType() {
				
				return "MPEDDDnfBlkDirDeb";
			}
		},
		/**
		 * Shares the string 'SWIFT_AckNak' with MeridianPacsType.SWIFT_ACKNAK and, like it, is
		 * never returned by the name lookup.
		 */
		SWIFT_ACKNACK {
			@Override
			public String getType() {
				return "SWIFT_AckNak";
			}
		},
		SWIFT_GENERIC {
			@Override
			public String getType() {
				return "SWIFTGeneric";
			}
		},
		RESPONSE {
			@Override
			public String getType() {
				return "Response";
			}

		},UNDEFINED {
			@Override
			public String getType() {
				return "Undefined";
			}

		};
		
		

		public abstract String getType();
		
		/**
		 * Constants keep this false default unless they override it. The overrides returning true
		 * are every MPM-prefixed constant plus RETURN, POSITIVEANSWER and POSITIVERESOLUTION.
		 */
		public boolean isCanonical() {
			return false;
		}

		/**
		 * 
		 * @param message
		 * @return
		 */
		public static MeridianExternalMessageName getMeridianPacsType(Message message) throws MessageException {
			// Reads the EXTERNALMESSAGETYPE field and delegates to the string lookup. A null read
			// makes the delegate throw IllegalArgumentException, and a MessageException from
			// getString propagates.
			String externalMessageType = message.getString(Fields.EXTERNALMESSAGETYPE.getName());
			return getMerdianPacsType(externalMessageType); 
					
		}

		/**
		 * Resolves an external name case-insensitively in branch order, returning the first match
		 * or UNDEFINED; null throws IllegalArgumentException. Example: 'mpmcancellation' fails the
		 * CANCELLATION test because the lengths differ, then matches MPMCANCELLATION. A constant
		 * is reachable only if it has a branch here, so adding a constant also means adding a
		 * test.
		 */
		public static MeridianExternalMessageName getMerdianPacsType(String externalMessageType) {
			if (externalMessageType == null)
				throw new IllegalArgumentException(
						"message message type value cannot be null");

			if (externalMessageType.equalsIgnoreCase(PAYMENT.getType())) 
				return PAYMENT;
			else if(externalMessageType.equalsIgnoreCase(PAYMENT_01.getType()))
				return PAYMENT_01;
			else if(externalMessageType.equalsIgnoreCase(MPMPAYMENT.getType()))
				return MPMPAYMENT;
			else if(externalMessageType.equalsIgnoreCase(DEBIT.getType()))
				return DEBIT;
			else if (externalMessageType.equalsIgnoreCase(DEBIT_01.getType()))
				return DEBIT_01;
			else if(externalMessageType.equalsIgnoreCase(MPMDEBIT.getType()))
				return  MPMDEBIT;
			else if (externalMessageType.equalsIgnoreCase(STATUS.getType()))
				return STATUS;
			else if(externalMessageType.equalsIgnoreCase(STATUS_02.getType()))
				return STATUS_02;
			else if(externalMessageType.equalsIgnoreCase(MPMSTATUS.getType()))
				return MPMSTATUS;
			else if(externalMessageType.equalsIgnoreCase(RETURN.getType()))
				return RETURN;
			else if(externalMessageType.equalsIgnoreCase(REJECT.getType()))
				return MPMSTATUS;
			else if(externalMessageType.equalsIgnoreCase(RETURN_01.getType()))
				return RETURN_01;
			else if(externalMessageType.equalsIgnoreCase(POSITIVEANSWER.getType()))
				return POSITIVEANSWER;
			else if(externalMessageType.equalsIgnoreCase(POSITIVERESOLUTION.getType()))
				return POSITIVERESOLUTION;
			else if(externalMessageType.equalsIgnoreCase(CANCELLATION.getType()))
				return CANCELLATION;
			else if(externalMessageType.equalsIgnoreCase(CANCELLATION_01.getType()))
				return CANCELLATION_01;
			else if(externalMessageType.equalsIgnoreCase(MPMCANCELLATION.getType()))
				return MPMCANCELLATION;
			else if(externalMessageType.equalsIgnoreCase(MPMREVERSAL.getType()))
				return MPMREVERSAL;
			else if(externalMessageType.equalsIgnoreCase(MPMRESOLUTION.getType()))
				return MPMRESOLUTION;
			else if(externalMessageType.equalsIgnoreCase(SEPASTATUS.getType()))
				return SEPASTATUS; 
			else if(externalMessageType.equalsIgnoreCase(SEPACANCELLATION.getType()))
				return SEPACANCELLATION; 
			else if(externalMessageType.equalsIgnoreCase(SEPAPAYMENT.getType()))
				return SEPAPAYMENT; 
			else if(externalMessageType.equalsIgnoreCase(SEPADEBIT.getType()))
				return SEPADEBIT;
			else if(externalMessageType.equalsIgnoreCase(SEPARESOLUTION.getType()))
				return SEPARESOLUTION;
			else if(externalMessageType.equalsIgnoreCase(SEPAPOSITIVEANSWER.getType()))
				return SEPAPOSITIVEANSWER;
			else if(externalMessageType.equalsIgnoreCase(SEPAREVERSAL.getType()))
				return SEPAREVERSAL;
			else if(externalMessageType.equalsIgnoreCase(SEPARETURN.getType()))
				return SEPARETURN;

			else if(externalMessageType.equalsIgnoreCase(SEPADDRETURN.getType()))
				return SEPADDRETURN;
			else if(externalMessageType.equalsIgnoreCase(SEPADDSTATUS.getType())){
				return SEPADDSTATUS;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPADDREJECT.getType())){
				return SEPADDREJECT;
			} 
			else if(externalMessageType.equalsIgnoreCase(SEPADDCANCELLATION.getType())){
				return SEPADDCANCELLATION;
			}	
			else if(externalMessageType.equalsIgnoreCase(SEPADDRETURN.getType())){
				return SEPADDRETURN;
			}	
			else if(externalMessageType.equalsIgnoreCase(SEPA_ICF.getType())){
				return SEPA_ICF;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPA_CCF.getType())){
				return SEPA_CCF;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPA_CVF.getType())){
				return SEPA_CVF;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPA_DVF.getType())){
				return SEPA_DVF;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPA_PCF.getType())){
				return SEPA_PCF;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPA_SCF.getType())){
				return SEPA_SCF;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPA_IDF.getType())){
				return SEPA_IDF;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPA_DNF.getType())){
				return SEPA_DNF;
			}
			else if(externalMessageType.equalsIgnoreCase(RESPONSE.getType())){
				return RESPONSE;
			} 
			else if(externalMessageType.equalsIgnoreCase(MPMPAYMENTNOTIFICATION
					.getType())) {
				return MPMPAYMENTNOTIFICATION;
			}			
			else if(externalMessageType.equalsIgnoreCase(MPMPAYMENTSTATUSREQUEST.getType())){
				return MPMPAYMENTSTATUSREQUEST;
			}
			else if(externalMessageType.equalsIgnoreCase(SEPAPAYMENTSTATUSREQUEST.getType())){
				return SEPAPAYMENTSTATUSREQUEST;
			}
			
			// SWIFT messages are only handled when enabled in the configuration
			else if (externalMessageType.startsWith("MT")) {
				if (enableSwiftMessageProcessing == null) { // lazy initialization
					enableSwiftMessageProcessing = MPMConfig.getInstance().getProperty(ENABLE_SWIFT_MESSAGE_PROCESSING);
				}
				if (SWIFT_PROCESSING_GUID.equals(enableSwiftMessageProcessing)) { 
					return SWIFT_GENERIC;
				} else {
					return UNDEFINED;
				}
			} else {
				return UNDEFINED;
			}
				
		}
	}

	/**
	 * Maps an internal type name to an external one by comparing it case-insensitively with
	 * MeridianPacsType values and returning the getType string of the paired
	 * MeridianExternalMessageName, or 'Undefined'. equalsIgnoreCase is called on the argument, so
	 * null throws NullPointerException. Example: 'iso20022_mpmpayment' matches ISO20022_MPMPAYMENT
	 * and returns 'MPMPayment'. The SEPA_* bulk types and the SWIFT types have no branch and
	 * return 'Undefined'.
	 */
	public static String getExternalMsgTypeFromMeridianType(String meridianMessageType){
		if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_PAYMENT.getType()))
			return MeridianExternalMessageName.PAYMENT.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_PAYMENT_01.getType()))
			return MeridianExternalMessageName.PAYMENT_01.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMPAYMENT.getType()))
			return MeridianExternalMessageName.MPMPAYMENT.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPAPAYMENT.getType()))
			return MeridianExternalMessageName.SEPAPAYMENT.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_DEBIT.getType()))
			return MeridianExternalMessageName.DEBIT.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_DEBIT_01.getType()))
			return MeridianExternalMessageName.DEBIT_01.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMDEBIT.getType()))
			return MeridianExternalMessageName.MPMDEBIT.getType();

		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPADEBIT.getType()))
			return MeridianExternalMessageName.SEPADEBIT.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_RETURN.getType()))
			return MeridianExternalMessageName.RETURN.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_RETURN_01.getType()))
			return MeridianExternalMessageName.RETURN_01.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPARETURN.getType()))
			return MeridianExternalMessageName.SEPARETURN.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPADDRETURN.getType()))
			return MeridianExternalMessageName.SEPADDRETURN.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPAREVERSAL.getType()))
			return MeridianExternalMessageName.SEPAREVERSAL.getType(); 
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_STATUS.getType()))
			return MeridianExternalMessageName.STATUS.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_STATUS_02.getType()))
			return MeridianExternalMessageName.STATUS_02.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMSTATUS.getType()))
			return MeridianExternalMessageName.MPMSTATUS.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPASTATUS.getType()))
			return MeridianExternalMessageName.SEPASTATUS.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPADDSTATUS.getType()))
			return MeridianExternalMessageName.SEPADDSTATUS.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPADDREJECT.getType()))
			return MeridianExternalMessageName.SEPADDREJECT.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_CANCELLATION.getType()))
			return MeridianExternalMessageName.CANCELLATION.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_CANCELLATION_01.getType()))
			return MeridianExternalMessageName.CANCELLATION_01.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMCANCELLATION.getType()))
			return MeridianExternalMessageName.MPMCANCELLATION.getType();			
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMREVERSAL.getType()))
			return MeridianExternalMessageName.MPMREVERSAL.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMPAYMENTNOTIFICATION.getType()))
			return MeridianExternalMessageName.MPMPAYMENTNOTIFICATION.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMPAYMENTSTATUSREQUEST.getType()))
			return MeridianExternalMessageName.MPMPAYMENTSTATUSREQUEST.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPACANCELLATION.getType()))
			return MeridianExternalMessageName.SEPACANCELLATION.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPADDCANCELLATION.getType()))
			return MeridianExternalMessageName.SEPADDCANCELLATION.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_MPMRESOLUTION.getType()))
			return MeridianExternalMessageName.MPMRESOLUTION.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPARESOLUTION.getType()))
			return MeridianExternalMessageName.SEPARESOLUTION.getType();
		else if(meridianMessageType.equalsIgnoreCase(MeridianPacsType.ISO20022_SEPAPOSITIVEANSWER.getType()))
			return MeridianExternalMessageName.SEPAPOSITIVEANSWER.getType();
		else
			return MeridianExternalMessageName.UNDEFINED.getType();
	}
	/**
	 * private method that identifies the root tag name of the given XML message
	 * and attaches all required name-space related attributes to it.
	 * 
	 * @param xmlMessage
	 * @return
	 */
	private static String addNameSpaceDeclaration(String xmlMessage){
		int startOfRootElement = xmlMessage.indexOf("<") +1;
		String strMessage = xmlMessage;
		
		if(startOfRootElement >= 1){
			/*
			 * Skip leading declarations, processing instructions and
			 * comments ("<?" and "<!") to find the root element
			 */
			while(xmlMessage.substring(startOfRootElement, (startOfRootElement + 1)).equals("?") ||
					xmlMessage.substring(startOfRootElement, (startOfRootElement + 1)).equals("!")){
				startOfRootElement = xmlMessage.indexOf("<", startOfRootElement) +1;
			}
			int endOfRootElement = xmlMessage.indexOf(">", startOfRootElement);
			if(endOfRootElement > 0){
				/*
				 * Account for a self closed root element
				 */
				if(xmlMessage.substring((endOfRootElement-1), endOfRootElement).equals("/")){
					endOfRootElement -= 1;
				}
				String rootElement = xmlMessage.substring(startOfRootElement, endOfRootElement);
				String namespaceList = identifyMissingNamespaces(rootElement);
				strMessage = xmlMessage.substring(0, endOfRootElement) +
							 namespaceList +
							 xmlMessage.substring(endOfRootElement);
			}
		}
		return strMessage;
	}
	
	/**
	 * Identifies the namespace list that has to be attached to the XML message
	 * document
	 * 
	 * @param rootElement
	 * @return
	 */
	private static String identifyMissingNamespaces(String rootElement){
		String nsList = "";
		if (rootElement.indexOf(" xmlns:Sw=\"urn:swift:snl:ns.Sw\"") < 0) {
			nsList = " xmlns:Sw=\"urn:swift:snl:ns.Sw\"";
		}
		if (rootElement.indexOf(" xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"") < 0) {
			nsList += " xmlns:SwSec=\"urn:swift:snl:ns.SwSec\"";
		}
		if (rootElement.indexOf(" xmlns:SwInt=\"urn:swift:snl:ns.SwInt\"") < 0) {
			nsList += " xmlns:SwInt=\"urn:swift:snl:ns.SwInt\"";
		}
		if (rootElement.indexOf(" xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\"") < 0) {
			nsList += " xmlns:SwGbl=\"urn:swift:snl:ns.SwGbl\"";
		}
		if (rootElement.indexOf(" xmlns:Sag=\"urn:swift:sag:ns_Sag\"") < 0) {
			nsList += " xmlns:Sag=\"urn:swift:sag:ns_Sag\"";
		}
		
		return nsList;
	}
	
	/**
	 * Return the file name from the file path name.
	 * 
	 * @param pacsMessageFileLocation - The path and name of the message file.
	 * @return String - The name of the message file.
	 */
	public static String getFileNameFromFilePathName(String pacsMessageFileLocation){
		// When no separator is present, lastIndexOf returns -1 and the +1 makes the start 0, so
		// the whole string comes back. Example with '/' as separator: '/data/in/msg.xml' gives
		// index 8, start 9 and result 'msg.xml'. Only the platform separator is recognised, and a
		// null path throws NullPointerException.
		int fileNameBeginIndex = pacsMessageFileLocation.lastIndexOf(File.separator) + 1;
		String fileName = pacsMessageFileLocation.substring(fileNameBeginIndex);
		return fileName;
	}
	
	/**
	 * Left pad the string with zeros.
	 * 
	 * @param source - The string to be padded
	 * @param padCharacter - Not used; the string is always padded with zeros
	 * @param totalLenAfterPad - The final length of the string
	 * @return String - The padded string
	 */
	public static String prefixPad(String source, String padCharacter, int totalLenAfterPad){
		// Null is returned unchanged, as is any string already at least totalLenAfterPad long;
		// longer strings are never truncated. Each pass of the loop prepends one '0', so it runs
		// totalLenAfterPad minus the original length times. Example: source '42' with a total of 6
		// makes 4 passes and returns '000042'.
		if (source != null && source.length() < totalLenAfterPad){
			for (int i = source.length(); i < totalLenAfterPad; i += 1){
				source="0"+source;
			}
		}
		return source;
	}
	
	/**
	 * Return a new instance of MessageId to be used for a message
	 * 
	 * @param serviceLevel - Prefix of the message ID
	 * 
	 * @return A new instance of message ID
	 */
	public static String getMessageId(String serviceLevel){
		// Builds the ID as serviceLevel followed by a yyMMdd date in the default time zone and a
		// sequence zero-padded to six digits. Example: serviceLevel 'AB' with sequence 42 gives
		// 'AB', then the date, then '000042'. A sequence above 999999 stays unpadded and makes the
		// ID longer, and a null serviceLevel is concatenated as the text 'null'. A fresh
		// SimpleDateFormat per call means no formatter instance is shared between threads.
		DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		String date = dateFormat.format(new Date());
		
		// The pool counter is selected by this class's hash code, so every getMessageId call draws
		// from the counter under that one key.
		long sequence = SequencePool.getInstance().getNextSequence(PacsUtil.class.hashCode());
		String strSequence = Long.toString(sequence);
		strSequence = prefixPad(strSequence, "0", 6);
		String msgId = serviceLevel + date + strSequence;
		return msgId;
	}
	
	/**
	 * Return a new instance of TRNO to be used for a message
	 * 
	 * @param prefix - Prefix to be appended for TRNO
	 * 
	 * @return A new instance of TRNO
	 */
	public static String getTRNO(String prefix){
		// A null, empty or whitespace-only prefix becomes 'TRNO'; a prefix with content is used as
		// given, without trimming.
		if(prefix==null || prefix.trim().length()<=0)
			prefix="TRNO";
		DateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		String date = dateFormat.format(new Date());
		
		// Draws from the pool counter under a fixed key and pads the value to five digits.
		// Example: prefix 'TRNO' with sequence 7 gives 'TRNO-', the yyMMdd date, '-' and '00007';
		// a sequence above 99999 stays unpadded.
		long sequence = SequencePool.getInstance().getNextSequence(1602201L);
		String strSequence = Long.toString(sequence);
		strSequence = prefixPad(strSequence, "0", 5);
		String trno = prefix+"-"+date+"-"+strSequence;
		return trno;
	}
	
	/*
	 * Reads the file content into a string
	 */
	private static String readFile(String srcFileName){
		 File f = new File(srcFileName);
		 if (f.exists() && f.isFile()){
			 try{
				 FileReader reader = new FileReader(f);
				 BufferedReader breader = new BufferedReader(reader);
				 String line = breader.readLine();
				 StringBuffer strBuf = new StringBuffer();
				 while (line != null) {
					 strBuf.append(line);
					 line = breader.readLine();
				 }
				 reader.close();
				 breader.close();
				 String strJfarr = strBuf.toString();
				 return strJfarr;
			 }
			 catch (IOException ioe){
				 System.out.println("IOException");
			 }
		 }
		 else {
			 return null;
		 }
		 return null;
	 }
	
	/**
	 * This method is used to get the specific Pacs Document from the
	 * Meridian message 
	 */
	public static XmlObject getPacsDocument(XmlMessage pacsMessage) {
		// Reads the schema name from the message metadata, uses it to select the nested XmlMessage
		// and returns that message's XmlBeans document. Any exception in these steps is caught,
		// logged and turned into a null return, so callers must check the result for null.
		XmlObject pacsDocument= null;
		try {
			String externalMessageType = getSchemaMessageName(pacsMessage);
			XmlMessage pacsXmlMessage = pacsMessage.getXmlMessage(externalMessageType);
			pacsDocument = pacsXmlMessage.getXmlDocument();

		} catch (Exception e) {
			logger
					.error(
							"Exception occured while trying to get the PacsDocument from the Payment_01 XML message",
							e);
		}

		
		return pacsDocument;
	}
	
	/**
	 * Obtains the Schema name of an XML document attached 
	 * to Meridian message.
	 * 
	 * @param pacsMessage
	 * @return String
	 * @throws MeridianException
	 */
	protected static String getSchemaMessageName(XmlMessage pacsMessage)
			throws MeridianException {
		// Reads the metadata entry stored under XML_SCHEMA_NAME. A MeridianException from
		// getMetaData propagates to the caller, and getPacsDocument catches it.
		String schemaName = pacsMessage.getMetaData(XML_SCHEMA_NAME);
		return schemaName;
	}

	public static String getKnownAdaptorClass(XmlObject xmlDocument){
		// Classifies the document with PacsType.getPacsDocumentType, so a null document throws
		// NullPointerException, and maps the resulting type to an adapter class name. The result
		// starts as an empty string and stays empty for any type without a branch. Only UNDEFINED
		// also logs a warning, so a recognised type such as PACS_002_001_03S2 silently returns an
		// empty string.
		String adaptorClass = "";
		PacsType documentType = PacsType.getPacsDocumentType(xmlDocument);
		if(documentType == PacsType.PACS_008_001_01)
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Payment01PacsDocumentAdapter";
		else if(documentType == PacsType.PACS_008_001_01MPM)
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentPacsDocumentAdapter";
		else if(documentType == PacsType.PACS_008_001_02)
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Payment02PacsDocumentAdapter";
		else if(documentType == PacsType.PACS_002_001_02) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Status02PacsDocumentAdapter";
		else if(documentType == PacsType.PACS_002_001_02MPM)
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMStatusPacsDocumentAdapter";
		else if(documentType == PacsType.PACS_002_001_03) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Status03PacsDocumentAdapter";
		else if(documentType == PacsType.PACS_002_001_03S2DDR) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.SEPAStatusDDPacsDocumentAdapter";
		else if(documentType == PacsType.PACS_006_001_01) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Cancellation01PacsDocumentAdapter";
		else if(documentType == PacsType.PACS_006_001_01MPM) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMCancellationPacsDocumentAdapter";
		else if(documentType == PacsType.PACS_007_001_02MPM) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMReversalPacsDocumentAdapter";
		else if(documentType == PacsType.CAMT_054_001_06MPM) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentNotificationPacsDocumentAdapter";
		else if(documentType == PacsType.PACS_028_001_01MPM) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMPaymentStatusRequestPacsDocumentAdapter";
		else if(documentType == PacsType.CAMT_056_001_01) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.Cancellation01CamtDocumentAdapter";
		else if(documentType == PacsType.CAMT_056_001_01S2)  
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.SEPACancellationDocumentAdapter";
		else if(documentType == PacsType.CAMT_056_001_01S2DD) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.SEPADDCancellationDocumentAdapter";
		else if(documentType == PacsType.PACS_004_001_02S2DD) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.SEPADDReturnDocumentAdapter";
		else if(documentType == PacsType.PACS_003_001_01) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit01PacsDocumentAdapter";
		else if(documentType == PacsType.PACS_003_001_01MPM) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMDirectDebitPacsDocumentAdapter";
		else if(documentType == PacsType.PACS_003_001_02) 
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.DirectDebit02PacsDocumentAdapter";
		else if(documentType == PacsType.PACS_004_001_01)   
		    adaptorClass = "com.oblatro.meridian.runtime.message.egach.adapter.EgACHReturnDocumentAdapter";
		else if(documentType == PacsType.CAMT_029_001_03MPM)
		    adaptorClass = "com.oblatro.meridian.runtime.message.pacs.adapter.MPMResolutionPacsDocumentAdapter";
		else if(documentType == PacsType.SEPA_ICF)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAICFDocumentAdapter";
		else if(documentType == PacsType.SEPA_CCF)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPACCFDocumentAdapter";
		else if(documentType == PacsType.SEPA_CVF)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPACVFDocumentAdapter";
		else if(documentType == PacsType.SEPA_DVF)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPADVFDocumentAdapter";
		else if(documentType == PacsType.SEPA_RSF)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPARSFDocumentAdapter";
		else if(documentType == PacsType.SEPA_PCF)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAPCFDocumentAdapter";
		else if(documentType == PacsType.SEPA_SCF)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPASCFDocumentAdapter";
		else if(documentType == PacsType.PACS_007_001_02S2DD)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAReversalDocumentAdapter";
		else if(documentType == PacsType.PACS_007_001_02MPM)
		    adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.MPMReversalPacsDocumentAdapter";
		else if(documentType == PacsType.SEPA_IDF)
	    	adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPAIDFDocumentAdapter";
		else if(documentType == PacsType.SEPA_DNF)
	    	adaptorClass = "com.oblatro.meridian.runtime.message.sepa.adapter.SEPADNFDocumentAdapter";
		else if(documentType == PacsType.UNDEFINED)
		    logger.warn("Adaptor class could not be found for schema.");
		
		return adaptorClass;
	}

	/**
	 * Util method to get the enum value corresponding to the external message in 
	 * raw CSM format
	 * @return
	 */
	public static MeridianExternalMessageName getRawMeridianExternalMessageName(Message message) {
		// Detects the three raw CSM formats by message name: every underscore becomes a dot, and
		// the result is compared case-sensitively with the PacsType name strings. Example:
		// 'pacs_002_001_06' becomes 'pacs.002.001.06' and returns STATUS_06, while
		// 'PACS_002_001_06' becomes 'PACS.002.001.06' and falls to UNDEFINED. Any other name logs
		// an error, and a null name throws NullPointerException.
		String messageName = message.getMessageName();
		messageName = messageName.replace("_", ".");
		if (messageName.equals(PacsUtil.PacsType.PACS_008_001_05.getType())) {
			return MeridianExternalMessageName.PAYMENT_05;
		} else if (messageName.equals(PacsUtil.PacsType.PACS_002_001_06.getType())) {
			return MeridianExternalMessageName.STATUS_06;
		} else if (messageName.equals(PacsUtil.PacsType.PACS_007_001_05.getType())) {
			return MeridianExternalMessageName.REVERSAL_05;
		} else {
			logger.error("Message not raw CSM format.");
			return MeridianExternalMessageName.UNDEFINED;
		}
	}

	/**
	 * Util method to indicate if the message is in raw CSM format or not
	 * @return
	 */
	public static boolean isRawCsmFormat(Message message) {
		// Reuses the raw-format lookup, so every message that is not raw also writes that lookup's
		// error log line.
		MeridianExternalMessageName messageName = getRawMeridianExternalMessageName(message);
		return !(messageName.equals(MeridianExternalMessageName.UNDEFINED));
	}

	
	/**
	 * Metadata key that getSchemaMessageName passes to getMetaData to find the nested message's
	 * schema name.
	 */
	protected static final String XML_SCHEMA_NAME = "XMLSchemaName";
	private static final Logger logger = Logger.getLogger(PacsUtil.class);
	/**
	 * Value the SWIFT configuration property must equal exactly, compared with equals, for
	 * 'SWIFT_MT' and 'MT' names to resolve to SWIFT_GENERIC.
	 */
	private static final String SWIFT_PROCESSING_GUID = "aeb080ff-6ad1-4e71-8bde-5f1780beb088";
	/**
	 * Configuration property key read through MPMConfig by both enum lookups when they first see a
	 * SWIFT-prefixed name.
	 */
	private static final String ENABLE_SWIFT_MESSAGE_PROCESSING = "enable.swift.message.processing";

	/**
	 * Cached property value shared by MeridianPacsType and MeridianExternalMessageName. Null means
	 * the property has not been read yet, or was read as null, and either case triggers another
	 * read.
	 */
	private static String enableSwiftMessageProcessing = null;

	/**
	 * When non-null, both CSM methods use this service in place of a newly built
	 * TransformationMappingServiceImpl.
	 */
	private static TransformationMappingService  testTrnMapService= null;
	
	/**
	 * Sets the test transformation mapping service
	 * 
	 * @param trnMapService
	 */
	public static void setTestTransformationMappingService(TransformationMappingService trnMapService){
		// The field is static, so the installed service affects every caller that loads this
		// class, not just one test, until it is replaced or cleared by passing null.
		testTrnMapService = trnMapService;
	}
}
