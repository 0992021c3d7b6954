/*
 * Base for the SEPA batch templates. It adds a bulk id, which is copied into the SEPA id generator
 * when the CSM id generator is set up, and two helpers that return the current date and time as a
 * Calendar.
 */
package com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa;

import com.oblatro.meridian.runtime.message.pacs.adapter.PacsDocumentAdapter;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.AbstractPacsBatchTemplate;
import com.oblatro.meridian.runtime.userapi.batch.pacs.template.idgenerator.AbstractSEPAIdGenerator;

import java.util.Calendar;
import java.util.Date;

public abstract class SEPAAbstractPacsBatchTemplate extends AbstractPacsBatchTemplate
{
	protected long bulkId;

	public long getBulkId()
	{
		return bulkId;
	}

	public void setBulkId(long bulkId)
	{
		this.bulkId = bulkId;
	}
	
	@Override
	public void setupCSMIdGenerator(PacsDocumentAdapter pacsDocumentAdapter, String network){
		super.setupCSMIdGenerator(pacsDocumentAdapter, network);
		AbstractSEPAIdGenerator sepaIdGen = (AbstractSEPAIdGenerator)idGenerator;
		sepaIdGen.setBulkId(bulkId);
	}
	
	public Calendar getDateTodayWithoutTimezone() {
		// clear(ZONE_OFFSET) marks only the zone offset field unset; the other fields keep the
		// current time.
		Calendar calendar = Calendar.getInstance();
		calendar.clear(Calendar.ZONE_OFFSET);
		return calendar;
	}
	
	public Calendar getDateToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		return calendar;
	}
}
