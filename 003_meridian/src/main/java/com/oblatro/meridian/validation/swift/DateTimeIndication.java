package com.oblatro.meridian.validation.swift;

import com.oblatro.meridian.runtime.format.swift.ParseDateTimeIndication;
import com.oblatro.meridian.userapi.DataTypeException;
import com.oblatro.meridian.userapi.Field;

import java.util.List;

// Field type Date, Local Time and Time Zone Indication
public class DateTimeIndication extends SWIFTFieldFormatter implements
		FieldValidator {
	public static final String _revision = "$Id: DateTimeIndication.java,v 1.2 2008-02-22 17:41:42 devuser2 Exp $";

	public DateTimeIndication() {
	}

	// Checks the format and the correctness of the date, time, sign and offset
	public String validate(Field field, String regExp, String errorCodeFmt) {

		String dateTimeInd = SWIFTErrorResource.SUCCESS;
		String regExpString;

		try {
			String dateTimeIndication = field.getString();
			regExpString = "^[0-9]{10}(\\+|\\-)[0-9]{4}$";
			if (validateRegExp(dateTimeIndication, regExpString) != SWIFTErrorResource.SUCCESS) {
				dateTimeInd = "FIELD_FORMAT_ERROR";
			} else {
				// we obtain a list with the date, time, sign and offset
				ParseDateTimeIndication dateTimeObj = new ParseDateTimeIndication();
				// parseField is expected to return date, time, sign and offset at indexes 0 to 3.
				List dateTimeList = dateTimeObj.parseField(dateTimeIndication);

				// Check date
				Dates dte = new Dates();
				if (dte.validateDate((String) dateTimeList.get(0), Dates.DATE2_NO) != SWIFTErrorResource.SUCCESS)
					return "T50";
	
				// Check time
				TimeValidator tme = new TimeValidator();
				// Each part has its own error code, T50 date, T38 time, T15 sign, T16 offset,
				// returned on the first failure.
				if (tme.validateTime((String) dateTimeList.get(1), '2') != SWIFTErrorResource.SUCCESS)
					return "T38";
				if (validateRegExp((String) dateTimeList.get(2), "^\\+|\\-$") != SWIFTErrorResource.SUCCESS)
					return "T15";
				// Offsets run from 0000 to 1359; hours above 13 or minutes above 59 fail.
				if (validateRegExp((String) dateTimeList.get(3),"^((0[0-9]|1[0-3])[0-5][0-9])$")!= SWIFTErrorResource.SUCCESS)
					return "T16"; 
			}
			return dateTimeInd;

		} catch (DataTypeException datexc) {
			dateTimeInd = "FIELD_FORMAT_ERROR";
		}
		return dateTimeInd;
	}
}
