/*
 * Replaces the whole contents of the six EISCD tables with a new set of entries. updateEiscdTables
 * splits each EiscdEntry into its six parts, collecting one list per table in input order. It then
 * clears all six tables in one delete batch and refills them table by table through the matching
 * data-access bean. All deletes are issued before any insert, and the general table is filled
 * first.
 */
package com.oblatro.meridian.userapi.dataaccess.eiscd;

import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdBacs;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdChapsSterling;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdChequeAndCredit;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdEntry;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdFasterPayments;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdGeneral;
import com.oblatro.meridian.userapi.domainobjects.eiscd.EiscdOtherInfo;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EiscdService {

	private static final Logger logger = LoggerFactory.getLogger(EiscdService.class.getName());
	
	/**
	 * Besides inserting general rows, this bean runs the delete batch for all six tables.
	 */
	@Autowired
	EiscdGeneralDA generalDA;
	
	@Autowired
	EiscdBacsDA bacsDA;
	
	@Autowired
	EiscdChapsSterlingDA chapsDA;
	
	@Autowired
	EiscdFasterPaymentsDA fasterPaymentsDA;
	
	@Autowired
	EiscdChequeAndCreditDA chequeDA;
	
	@Autowired
	EiscdOtherInfoDA otherInfoDA;
	
	/**
	 * A null or empty list returns before anything is deleted, so the current table contents are
	 * kept.
	 */
	public void updateEiscdTables(final List<EiscdEntry> eiscdEntries) {
		if(eiscdEntries == null || eiscdEntries.size() == 0)
			return;
		
		List<EiscdGeneral> generalEntries = new ArrayList<>();
		List<EiscdBacs> bacsEntries = new ArrayList<>();
		List<EiscdChapsSterling> chapsEntries = new ArrayList<>();
		List<EiscdFasterPayments> fasterPaymentsEntries = new ArrayList<>();
		List<EiscdChequeAndCredit> cccEntries = new ArrayList<>();
		List<EiscdOtherInfo> otherEntries = new ArrayList<>();
		
		// Each entry adds exactly one element to every list, so all six lists match the input
		// size; for example 3 entries give 3 rows per table.
		for(EiscdEntry entry : eiscdEntries) {
			generalEntries.add(entry.getGeneralEntry());
			bacsEntries.add(entry.getBacsEntry());
			chapsEntries.add(entry.getChapsRecords());
			fasterPaymentsEntries.add(entry.getFasterPaymentsEntry());
			cccEntries.add(entry.getCccEntry());
			otherEntries.add(entry.getOtherEntry());
		}
		
		// Array order is execution order: the general table is cleared last, after the other five,
		// while the inserts below start with it.
		final String[] DELETE_ALL_SQLS = { bacsDA.DELETE_ALL_SQL, chapsDA.DELETE_ALL_SQL, fasterPaymentsDA.DELETE_ALL_SQL, chequeDA.DELETE_ALL_SQL, 
				otherInfoDA.DELETE_ALL_SQL, generalDA.DELETE_ALL_SQL};
		
		logger.debug("EISCD UPLOAD Status: Deleting all records in EISCD tables...");
		// All six deletes run through the general bean's template as one batch, since
		// deleteAll(String[]) executes whatever statements it receives.
		generalDA.deleteAll(DELETE_ALL_SQLS);
		logger.debug("EISCD UPLOAD Status: All records deleted..");
		logger.debug("EISCD UPLOAD Status: Adding records..");
		generalDA.batchInsert(generalEntries);
		logger.debug("EISCD UPLOAD Status: Added " + generalEntries.size() + " records for EISCD General.");
		bacsDA.batchInsert(bacsEntries);
		logger.debug("EISCD UPLOAD Status: Added " + bacsEntries.size() + " records for EISCD BACS.");
		chapsDA.batchInsert(chapsEntries);
		logger.debug("EISCD UPLOAD Status: Added " + chapsEntries.size() + " records for EISCD CHAPS.");
		fasterPaymentsDA.batchInsert(fasterPaymentsEntries);
		logger.debug("EISCD UPLOAD Status: Added " + fasterPaymentsEntries.size() + " records for EISCD Faster Payments.");
		chequeDA.batchInsert(cccEntries);
		logger.debug("EISCD UPLOAD Status: Added " + cccEntries.size() + " records for EISCD Cheque and Credits Clearing.");
		otherInfoDA.batchInsert(otherEntries);
		logger.debug("EISCD UPLOAD Status: Added " + otherEntries.size() + " records for EISCD 7th Group Data(Other Informations)");
		logger.debug("EISCD UPLOAD Status: Completed...");
	}
}
