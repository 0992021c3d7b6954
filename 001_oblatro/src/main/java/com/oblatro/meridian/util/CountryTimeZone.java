/*
 * Maps two-letter country codes to one zone identifier string per country. Each constant of the
 * nested enum carries its own code and one region-style zone name. A static initializer copies the
 * constants into a HashMap keyed by that code, one put per line, when the class is first
 * initialized. Lookups go through the static getTimeZone, which does an exact, case-sensitive map
 * read and returns the enum constant; callers then read the zone string from that constant. The
 * map is private and is written only inside the static block, so once class initialization
 * finishes it serves as a fixed lookup table.
 */
package com.oblatro.meridian.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state plus the nested enum. It declares no instance fields, so an instance of
 * it carries nothing beyond what the static members already give.
 */
public class CountryTimeZone {

	/**
	 * Keys are the code strings taken from each constant, and values are the constants themselves.
	 * Java runs static initializers in textual order, so this declaration must stay above the
	 * static block that fills it. The block names this field by its simple name outside an
	 * assignment, so moving the declaration below the block would be a compile-time illegal
	 * forward reference.
	 */
	private static final Map<String, TimeZone> COUNTRY_TIMEZONE_MAP = new HashMap<String, TimeZone>();

	/**
	 * The enum shares its simple name with java.util.TimeZone. Inside this class, unqualified
	 * TimeZone means this enum, so any code here that needs the library class must spell out its
	 * full name. Declaration order fixes values() order and each ordinal(), so inserting a
	 * constant mid-list shifts the ordinal of every constant after it. That matters wherever
	 * ordinals are stored or compared.
	 */
	public enum TimeZone {

		/**
		 * Alphabetical ordered by the ISO Code
		 */
		AD("AD", "Europe/Andorra"),
		/**
		 * Each constant passes its code first and its zone string second. In every constant here
		 * the code string is identical to the constant's own name, so TimeZone.valueOf("AE") and
		 * getTimeZone("AE") find the same constant.
		 */
		AE("AE", "Asia/Dubai"),
		AF("AF", "Asia/Kabul"),
		AG("AG", "America/Antigua"),
		AI("AI", "America/Anguilla"),
		AL("AL", "Europe/Tirane"),
		AM("AM", "Asia/Yerevan"),
		AN("AN", "America/Curacao"),
		AO("AO", "Africa/Luanda"),
		AQ("AQ", "Antarctica/South_Pole"),
		/**
		 * Zone strings are stored and returned verbatim. Multi-segment names such as this
		 * three-part one are neither split nor validated, so any format rules fall to whatever
		 * consumes the string returned by getTimeZone().
		 */
		AR("AR", "America/Argentina/Buenos_Aires"),
		AS("AS", "Pacific/Pago_Pago"),
		AT("AT", "Europe/Vienna"),
		/**
		 * A country gets exactly one constant, so a lookup of "AU" always yields this single
		 * city-based name and never another zone within the same country.
		 */
		AU("AU", "Australia/Melbourne"),
		AW("AW", "America/Aruba"),
		AX("AX", "Europe/Mariehamn"),
		AZ("AZ", "Asia/Baku"),
		BA("BA", "Europe/Sarajevo"),
		BB("BB", "America/Barbados"),
		BD("BD", "Asia/Dhaka"),
		BE("BE", "Europe/Brussels"),
		BF("BF", "Africa/Ouagadougou"),
		BG("BG", "Europe/Sofia"),
		BH("BH", "Asia/Bahrain"),
		BI("BI", "Africa/Bujumbura"),
		BJ("BJ", "Africa/Porto-Novo"),
		BL("BL", "America/St_Barthelemy"),
		BM("BM", "Atlantic/Bermuda"),
		BN("BN", "Asia/Brunei"),
		BO("BO", "America/La_Paz"),
		BR("BR", "America/Sao_Paulo"),
		BS("BS", "America/Nassau"),
		BT("BT", "Asia/Thimphu"),
		BW("BW", "Africa/Gaborone"),
		BY("BY", "Europe/Minsk"),
		BZ("BZ", "America/Belize"),
		/**
		 * The same one-zone rule applies here: "CA" resolves only to this string, whatever the
		 * caller's actual location within the country.
		 */
		CA("CA", "America/Montreal"),
		CC("CC", "Indian/Cocos"),
		CD("CD", "Africa/Kinshasa"),
		CF("CF", "Africa/Bangui"),
		CG("CG", "Africa/Brazzaville"),
		CH("CH", "Europe/Zurich"),
		CI("CI", "Africa/Abidjan"),
		CK("CK", "Pacific/Rarotonga"),
		CL("CL", "America/Santiago"),
		CM("CM", "Africa/Douala"),
		CN("CN", "Asia/Shanghai"),
		CO("CO", "America/Bogota"),
		CR("CR", "America/Costa_Rica"),
		CU("CU", "America/Havana"),
		CV("CV", "Atlantic/Cabo_Verde"),
		CX("CX", "Indian/Christmas"),
		CY("CY", "Asia/Nicosia"),
		CZ("CZ", "Europe/Prague"),
		DE("DE", "Europe/Berlin"),
		DJ("DJ", "Africa/Djibouti"),
		DK("DK", "Europe/Copenhagen"),
		DM("DM", "America/Dominica"),
		DO("DO", "America/Santo_Domingo"),
		DZ("DZ", "Africa/Algiers"),
		EC("EC", "America/Guayaquil"),
		EE("EE", "Europe/Tallinn"),
		EG("EG", "Africa/Cairo"),
		EH("EH", "Africa/El_Aaiun"),
		ER("ER", "Africa/Asmara"),
		ES("ES", "Europe/Madrid"),
		ET("ET", "Africa/Addis_Ababa"),
		FI("FI", "Europe/Helsinki"),
		FJ("FJ", "Pacific/Fiji"),
		FK("FK", "Atlantic/Stanley"),
		FM("FM", "Pacific/Truk"),
		FO("FO", "Atlantic/Faroe"),
		FR("FR", "Europe/Paris"),
		GA("GA", "Africa/Libreville"),
		GB("GB", "Europe/London"),
		GD("GD", "America/Grenada"),
		GE("GE", "Asia/Tbilisi"),
		GF("GF", "America/Cayenne"),
		GG("GG", "Europe/Guernsey"),
		GH("GH", "Africa/Accra"),
		GI("GI", "Europe/Gibraltar"),
		GL("GL", "America/Godthab"),
		GM("GM", "Africa/Banjul"),
		GN("GN", "Africa/Conakry"),
		GP("GP", "America/Guadeloupe"),
		GQ("GQ", "Africa/Malabo"),
		GR("GR", "Europe/Athens"),
		GS("GS", "Atlantic/South_Georgia"),
		GT("GT", "America/Guatemala"),
		GU("GU", "Pacific/Guam"),
		GW("GW", "Africa/Bissau"),
		GY("GY", "America/Guyana"),
		HK("HK", "Asia/Hong_Kong"),
		HN("HN", "America/Tegucigalpa"),
		HR("HR", "Europe/Zagreb"),
		HT("HT", "America/Port-au-Prince"),
		HU("HU", "Europe/Budapest"),
		ID("ID", "Asia/Jakarta"),
		IE("IE", "Europe/Dublin"),
		IL("IL", "Asia/Jerusalem"),
		IM("IM", "Europe/Isle_of_Man"),
		IN("IN", "Asia/Kolkata"),
		IO("IO", "Indian/Chagos"),
		IQ("IQ", "Asia/Baghdad"),
		IR("IR", "Asia/Tehran"),
		IS("IS", "Atlantic/Reykjavik"),
		IT("IT", "Europe/Rome"),
		JE("JE", "Europe/Jersey"),
		JM("JM", "America/Jamaica"),
		JO("JO", "Asia/Amman"),
		JP("JP", "Asia/Tokyo"),
		KE("KE", "Africa/Nairobi"),
		KG("KG", "Asia/Bishkek"),
		KH("KH", "Asia/Phnom_Penh"),
		KI("KI", "Pacific/Tarawa"),
		KM("KM", "Indian/Comoro"),
		KN("KN", "America/St_Kitts"),
		KP("KP", "Asia/Pyongyang"),
		KR("KR", "Asia/Seoul"),
		KW("KW", "Asia/Kuwait"),
		KY("KY", "America/Cayman"),
		KZ("KZ", "Asia/Almaty"),
		LA("LA", "Asia/Vientiane"),
		LB("LB", "Asia/Beirut"),
		LC("LC", "America/St_Lucia"),
		LI("LI", "Europe/Vaduz"),
		LK("LK", "Asia/Colombo"),
		LR("LR", "Africa/Monrovia"),
		LS("LS", "Africa/Maseru"),
		LT("LT", "Europe/Vilnius"),
		LU("LU", "Europe/Luxembourg"),
		LV("LV", "Europe/Riga"),
		LY("LY", "Africa/Tripoli"),
		MA("MA", "Africa/Casablanca"),
		MC("MC", "Europe/Monaco"),
		MD("MD", "Europe/Chisinau"),
		ME("ME", "Europe/Podgorica"),
		MF("MF", "America/Marigot"),
		MG("MG", "Indian/Antananarivo"),
		MH("MH", "Pacific/Majuro"),
		MK("MK", "Europe/Skopje"),
		ML("ML", "Africa/Bamako"),
		MM("MM", "Asia/Rangoon"),
		MN("MN", "Asia/Ulaanbaatar"),
		MO("MO", "Asia/Macau"),
		MP("MP", "Pacific/Saipan"),
		MQ("MQ", "America/Martinique"),
		MR("MR", "Africa/Nouakchott"),
		MS("MS", "America/Montserrat"),
		MT("MT", "Europe/Malta"),
		MU("MU", "Indian/Mauritius"),
		MV("MV", "Indian/Maldives"),
		MW("MW", "Africa/Blantyre"),
		MX("MX", "America/Mexico_City"),
		MY("MY", "Asia/Kuala_Lumpur"),
		MZ("MZ", "Africa/Maputo"),
		NA("NA", "Africa/Windhoek"),
		NC("NC", "Pacific/Noumea"),
		NE("NE", "Africa/Niamey"),
		NF("NF", "Pacific/Norfolk"),
		NG("NG", "Africa/Lagos"),
		NI("NI", "America/Managua"),
		NL("NL", "Europe/Amsterdam"),
		NO("NO", "Europe/Oslo"),
		NP("NP", "Asia/Kathmandu"),
		NR("NR", "Pacific/Nauru"),
		NU("NU", "Pacific/Niue"),
		NZ("NZ", "Pacific/Auckland"),
		OM("OM", "Asia/Muscat"),
		PA("PA", "America/Panama"),
		PE("PE", "America/Lima"),
		PF("PF", "Pacific/Tahiti"),
		PG("PG", "Pacific/Port_Moresby"),
		PH("PH", "Asia/Manila"),
		PK("PK", "Asia/Karachi"),
		PL("PL", "Europe/Warsaw"),
		PM("PM", "America/Miquelon"),
		PN("PN", "Pacific/Pitcairn"),
		PR("PR", "America/Puerto_Rico"),
		PS("PS", "Asia/Gaza"),
		PT("PT", "Europe/Lisbon"),
		PW("PW", "Pacific/Palau"),
		PY("PY", "America/Asuncion"),
		QA("QA", "Asia/Qatar"),
		RE("RE", "Indian/Reunion"),
		RO("RO", "Europe/Bucharest"),
		RS("RS", "Europe/Belgrade"),
		RU("RU", "Europe/Moscow"),
		RW("RW", "Africa/Kigali"),
		SA("SA", "Asia/Riyadh"),
		SB("SB", "Pacific/Guadalcanal"),
		SC("SC", "Indian/Mahe"),
		SD("SD", "Africa/Khartoum"),
		SE("SE", "Europe/Stockholm"),
		SG("SG", "Asia/Singapore"),
		SH("SH", "Atlantic/St_Helena"),
		SI("SI", "Europe/Ljubljana"),
		/**
		 * Zone prefixes vary across the constants (Europe, Asia, Africa, America, Atlantic,
		 * Indian, Pacific, Antarctica, Arctic). Code that groups or filters by prefix must handle
		 * all of them; this constant carries the only Arctic prefix, and AQ carries the only
		 * Antarctica one.
		 */
		SJ("SJ", "Arctic/Longyearbyen"),
		SK("SK", "Europe/Bratislava"),
		SL("SL", "Africa/Freetown"),
		SM("SM", "Europe/San_Marino"),
		SN("SN", "Africa/Dakar"),
		SO("SO", "Africa/Mogadishu"),
		SR("SR", "America/Paramaribo"),
		ST("ST", "Africa/Sao_Tome"),
		SV("SV", "America/El_Salvador"),
		SY("SY", "Asia/Damascus"),
		SZ("SZ", "Africa/Mbabane"),
		TC("TC", "America/Grand_Turk"),
		TD("TD", "Africa/Ndjamena"),
		TF("TF", "Indian/Kerguelen"),
		TG("TG", "Africa/Lome"),
		TH("TH", "Asia/Bangkok"),
		TJ("TJ", "Asia/Dushanbe"),
		TK("TK", "Pacific/Fakaofo"),
		TL("TL", "Asia/Dili"),
		TM("TM", "Asia/Ashgabat"),
		TN("TN", "Africa/Tunis"),
		TO("TO", "Pacific/Tongatapu"),
		TR("TR", "Europe/Istanbul"),
		TT("TT", "America/Port_of_Spain"),
		TV("TV", "Pacific/Funafuti"),
		TW("TW", "Asia/Taipei"),
		TZ("TZ", "Africa/Dar_es_Salaam"),
		UA("UA", "Europe/Kiev"),
		UG("UG", "Africa/Kampala"),
		UM("UM", "Pacific/Johnston"),
		/**
		 * Worked lookup: getTimeZone("US") returns TimeZone.US, and TimeZone.US.getTimeZone()
		 * returns "America/New_York". Every US lookup yields that one string.
		 */
		US("US", "America/New_York"),
		UY("UY", "America/Montevideo"),
		UZ("UZ", "Asia/Samarkand"),
		VA("VA", "Europe/Vatican"),
		VC("VC", "America/St_Vincent"),
		VE("VE", "America/Caracas"),
		VG("VG", "America/Tortola"),
		VI("VI", "America/St_Thomas"),
		VN("VN", "Asia/Ho_Chi_Minh"),
		VU("VU", "Pacific/Efate"),
		WF("WF", "Pacific/Wallis"),
		WS("WS", "Pacific/Apia"),
		XK("XK", "Europe/Pristina"),
		YE("YE", "Asia/Aden"),
		YT("YT", "Indian/Mayotte"),
		ZA("ZA", "Africa/Johannesburg"),
		ZM("ZM", "Africa/Lusaka"),
		/**
		 * The semicolon ends the constant list. A new constant goes before it, separated by a
		 * comma, and also needs its own put line in the static block. Without that line,
		 * getTimeZone returns null for the new code even though values() includes the constant.
		 */
		ZW("ZW", "Africa/Harare");

		/**
		 * Assigned only in the constructor and read through getCountryIsoCode. The static block
		 * uses this value as the map key. If two constants ever held the same code, only the one
		 * put later would be reachable through getTimeZone, because HashMap.put replaces the
		 * earlier value for an equal key.
		 */
		private String countryIsoCode;
		/**
		 * Kept as a plain string rather than converted into any library zone object. An
		 * unrecognized name therefore passes through untouched until some consumer tries to parse
		 * it.
		 */
		private String timeZone;

		/**
		 * Enum constructors run once per constant while the enum class initializes. Both arguments
		 * are stored without any check, so a null passed here would be kept and later returned by
		 * the getters and used as a map key.
		 */
		TimeZone(String countryIsoCode, String timeZone) {
			this.countryIsoCode = countryIsoCode;
			this.timeZone = timeZone;
		}

		/**
		 * Returns the first constructor argument, which for every constant here equals name(); for
		 * example, TimeZone.FR.getCountryIsoCode() is "FR". The static block keys the map with
		 * this value.
		 */
		public String getCountryIsoCode() {
			return countryIsoCode;
		}

		/**
		 * Returns the second constructor argument unchanged. This is the value a caller usually
		 * wants after a lookup; for example, getTimeZone("JP").getTimeZone() gives "Asia/Tokyo".
		 */
		public String getTimeZone() {
			return timeZone;
		}
	}

	/**
	 * Performs a single map read, so it returns null for any code without an entry. Lowercase
	 * "de", a padded " DE" and three-letter codes all miss, because HashMap compares keys with
	 * String.equals. A null argument also returns null, since HashMap accepts a null key and none
	 * is stored. Chaining .getTimeZone() onto a miss throws NullPointerException, so callers must
	 * test for null first. TimeZone.valueOf, by contrast, throws IllegalArgumentException for an
	 * unknown name.
	 */
	public static TimeZone getTimeZone(String countryIsoCode) {
		// Calling this static method triggers class initialization if it has not happened yet. The
		// static block therefore finishes filling the map before this first get runs.
		return COUNTRY_TIMEZONE_MAP.get(countryIsoCode);
	}

	static {
		// Each line registers one constant under its own code. The order of the puts has no effect
		// on lookups, because HashMap order is unrelated to insertion order. The first reference
		// to TimeZone.AD initializes the nested enum, so all constants exist before any of them is
		// stored.
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AD.getCountryIsoCode(), TimeZone.AD);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AE.getCountryIsoCode(), TimeZone.AE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AF.getCountryIsoCode(), TimeZone.AF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AG.getCountryIsoCode(), TimeZone.AG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AI.getCountryIsoCode(), TimeZone.AI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AL.getCountryIsoCode(), TimeZone.AL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AM.getCountryIsoCode(), TimeZone.AM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AN.getCountryIsoCode(), TimeZone.AN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AO.getCountryIsoCode(), TimeZone.AO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AQ.getCountryIsoCode(), TimeZone.AQ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AR.getCountryIsoCode(), TimeZone.AR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AS.getCountryIsoCode(), TimeZone.AS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AT.getCountryIsoCode(), TimeZone.AT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AU.getCountryIsoCode(), TimeZone.AU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AW.getCountryIsoCode(), TimeZone.AW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AX.getCountryIsoCode(), TimeZone.AX);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.AZ.getCountryIsoCode(), TimeZone.AZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BA.getCountryIsoCode(), TimeZone.BA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BB.getCountryIsoCode(), TimeZone.BB);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BD.getCountryIsoCode(), TimeZone.BD);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BE.getCountryIsoCode(), TimeZone.BE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BF.getCountryIsoCode(), TimeZone.BF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BG.getCountryIsoCode(), TimeZone.BG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BH.getCountryIsoCode(), TimeZone.BH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BI.getCountryIsoCode(), TimeZone.BI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BJ.getCountryIsoCode(), TimeZone.BJ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BL.getCountryIsoCode(), TimeZone.BL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BM.getCountryIsoCode(), TimeZone.BM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BN.getCountryIsoCode(), TimeZone.BN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BO.getCountryIsoCode(), TimeZone.BO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BR.getCountryIsoCode(), TimeZone.BR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BS.getCountryIsoCode(), TimeZone.BS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BT.getCountryIsoCode(), TimeZone.BT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BW.getCountryIsoCode(), TimeZone.BW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BY.getCountryIsoCode(), TimeZone.BY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.BZ.getCountryIsoCode(), TimeZone.BZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CA.getCountryIsoCode(), TimeZone.CA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CC.getCountryIsoCode(), TimeZone.CC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CD.getCountryIsoCode(), TimeZone.CD);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CF.getCountryIsoCode(), TimeZone.CF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CG.getCountryIsoCode(), TimeZone.CG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CH.getCountryIsoCode(), TimeZone.CH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CI.getCountryIsoCode(), TimeZone.CI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CK.getCountryIsoCode(), TimeZone.CK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CL.getCountryIsoCode(), TimeZone.CL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CM.getCountryIsoCode(), TimeZone.CM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CN.getCountryIsoCode(), TimeZone.CN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CO.getCountryIsoCode(), TimeZone.CO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CR.getCountryIsoCode(), TimeZone.CR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CU.getCountryIsoCode(), TimeZone.CU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CV.getCountryIsoCode(), TimeZone.CV);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CX.getCountryIsoCode(), TimeZone.CX);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CY.getCountryIsoCode(), TimeZone.CY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.CZ.getCountryIsoCode(), TimeZone.CZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.DE.getCountryIsoCode(), TimeZone.DE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.DJ.getCountryIsoCode(), TimeZone.DJ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.DK.getCountryIsoCode(), TimeZone.DK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.DM.getCountryIsoCode(), TimeZone.DM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.DO.getCountryIsoCode(), TimeZone.DO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.DZ.getCountryIsoCode(), TimeZone.DZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.EC.getCountryIsoCode(), TimeZone.EC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.EE.getCountryIsoCode(), TimeZone.EE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.EG.getCountryIsoCode(), TimeZone.EG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.EH.getCountryIsoCode(), TimeZone.EH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ER.getCountryIsoCode(), TimeZone.ER);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ES.getCountryIsoCode(), TimeZone.ES);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ET.getCountryIsoCode(), TimeZone.ET);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.FI.getCountryIsoCode(), TimeZone.FI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.FJ.getCountryIsoCode(), TimeZone.FJ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.FK.getCountryIsoCode(), TimeZone.FK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.FM.getCountryIsoCode(), TimeZone.FM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.FO.getCountryIsoCode(), TimeZone.FO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.FR.getCountryIsoCode(), TimeZone.FR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GA.getCountryIsoCode(), TimeZone.GA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GB.getCountryIsoCode(), TimeZone.GB);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GD.getCountryIsoCode(), TimeZone.GD);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GE.getCountryIsoCode(), TimeZone.GE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GF.getCountryIsoCode(), TimeZone.GF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GG.getCountryIsoCode(), TimeZone.GG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GH.getCountryIsoCode(), TimeZone.GH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GI.getCountryIsoCode(), TimeZone.GI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GL.getCountryIsoCode(), TimeZone.GL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GM.getCountryIsoCode(), TimeZone.GM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GN.getCountryIsoCode(), TimeZone.GN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GP.getCountryIsoCode(), TimeZone.GP);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GQ.getCountryIsoCode(), TimeZone.GQ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GR.getCountryIsoCode(), TimeZone.GR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GS.getCountryIsoCode(), TimeZone.GS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GT.getCountryIsoCode(), TimeZone.GT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GU.getCountryIsoCode(), TimeZone.GU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GW.getCountryIsoCode(), TimeZone.GW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.GY.getCountryIsoCode(), TimeZone.GY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.HK.getCountryIsoCode(), TimeZone.HK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.HN.getCountryIsoCode(), TimeZone.HN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.HR.getCountryIsoCode(), TimeZone.HR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.HT.getCountryIsoCode(), TimeZone.HT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.HU.getCountryIsoCode(), TimeZone.HU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ID.getCountryIsoCode(), TimeZone.ID);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IE.getCountryIsoCode(), TimeZone.IE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IL.getCountryIsoCode(), TimeZone.IL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IM.getCountryIsoCode(), TimeZone.IM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IN.getCountryIsoCode(), TimeZone.IN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IO.getCountryIsoCode(), TimeZone.IO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IQ.getCountryIsoCode(), TimeZone.IQ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IR.getCountryIsoCode(), TimeZone.IR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IS.getCountryIsoCode(), TimeZone.IS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.IT.getCountryIsoCode(), TimeZone.IT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.JE.getCountryIsoCode(), TimeZone.JE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.JM.getCountryIsoCode(), TimeZone.JM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.JO.getCountryIsoCode(), TimeZone.JO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.JP.getCountryIsoCode(), TimeZone.JP);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KE.getCountryIsoCode(), TimeZone.KE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KG.getCountryIsoCode(), TimeZone.KG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KH.getCountryIsoCode(), TimeZone.KH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KI.getCountryIsoCode(), TimeZone.KI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KM.getCountryIsoCode(), TimeZone.KM);
		// The key comes from getCountryIsoCode rather than a repeated literal, so the key always
		// equals the code stored in the constant, even if that constructor argument is later
		// edited.
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KN.getCountryIsoCode(), TimeZone.KN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KP.getCountryIsoCode(), TimeZone.KP);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KR.getCountryIsoCode(), TimeZone.KR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KW.getCountryIsoCode(), TimeZone.KW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KY.getCountryIsoCode(), TimeZone.KY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.KZ.getCountryIsoCode(), TimeZone.KZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LA.getCountryIsoCode(), TimeZone.LA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LB.getCountryIsoCode(), TimeZone.LB);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LC.getCountryIsoCode(), TimeZone.LC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LI.getCountryIsoCode(), TimeZone.LI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LK.getCountryIsoCode(), TimeZone.LK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LR.getCountryIsoCode(), TimeZone.LR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LS.getCountryIsoCode(), TimeZone.LS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LT.getCountryIsoCode(), TimeZone.LT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LU.getCountryIsoCode(), TimeZone.LU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LV.getCountryIsoCode(), TimeZone.LV);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.LY.getCountryIsoCode(), TimeZone.LY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MA.getCountryIsoCode(), TimeZone.MA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MC.getCountryIsoCode(), TimeZone.MC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MD.getCountryIsoCode(), TimeZone.MD);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ME.getCountryIsoCode(), TimeZone.ME);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MF.getCountryIsoCode(), TimeZone.MF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MG.getCountryIsoCode(), TimeZone.MG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MH.getCountryIsoCode(), TimeZone.MH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MK.getCountryIsoCode(), TimeZone.MK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ML.getCountryIsoCode(), TimeZone.ML);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MM.getCountryIsoCode(), TimeZone.MM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MN.getCountryIsoCode(), TimeZone.MN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MO.getCountryIsoCode(), TimeZone.MO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MP.getCountryIsoCode(), TimeZone.MP);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MQ.getCountryIsoCode(), TimeZone.MQ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MR.getCountryIsoCode(), TimeZone.MR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MS.getCountryIsoCode(), TimeZone.MS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MT.getCountryIsoCode(), TimeZone.MT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MU.getCountryIsoCode(), TimeZone.MU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MV.getCountryIsoCode(), TimeZone.MV);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MW.getCountryIsoCode(), TimeZone.MW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MX.getCountryIsoCode(), TimeZone.MX);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MY.getCountryIsoCode(), TimeZone.MY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.MZ.getCountryIsoCode(), TimeZone.MZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NA.getCountryIsoCode(), TimeZone.NA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NC.getCountryIsoCode(), TimeZone.NC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NE.getCountryIsoCode(), TimeZone.NE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NF.getCountryIsoCode(), TimeZone.NF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NG.getCountryIsoCode(), TimeZone.NG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NI.getCountryIsoCode(), TimeZone.NI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NL.getCountryIsoCode(), TimeZone.NL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NO.getCountryIsoCode(), TimeZone.NO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NP.getCountryIsoCode(), TimeZone.NP);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NR.getCountryIsoCode(), TimeZone.NR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NU.getCountryIsoCode(), TimeZone.NU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.NZ.getCountryIsoCode(), TimeZone.NZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.OM.getCountryIsoCode(), TimeZone.OM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PA.getCountryIsoCode(), TimeZone.PA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PE.getCountryIsoCode(), TimeZone.PE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PF.getCountryIsoCode(), TimeZone.PF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PG.getCountryIsoCode(), TimeZone.PG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PH.getCountryIsoCode(), TimeZone.PH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PK.getCountryIsoCode(), TimeZone.PK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PL.getCountryIsoCode(), TimeZone.PL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PM.getCountryIsoCode(), TimeZone.PM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PN.getCountryIsoCode(), TimeZone.PN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PR.getCountryIsoCode(), TimeZone.PR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PS.getCountryIsoCode(), TimeZone.PS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PT.getCountryIsoCode(), TimeZone.PT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PW.getCountryIsoCode(), TimeZone.PW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.PY.getCountryIsoCode(), TimeZone.PY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.QA.getCountryIsoCode(), TimeZone.QA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.RE.getCountryIsoCode(), TimeZone.RE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.RO.getCountryIsoCode(), TimeZone.RO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.RS.getCountryIsoCode(), TimeZone.RS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.RU.getCountryIsoCode(), TimeZone.RU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.RW.getCountryIsoCode(), TimeZone.RW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SA.getCountryIsoCode(), TimeZone.SA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SB.getCountryIsoCode(), TimeZone.SB);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SC.getCountryIsoCode(), TimeZone.SC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SD.getCountryIsoCode(), TimeZone.SD);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SE.getCountryIsoCode(), TimeZone.SE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SG.getCountryIsoCode(), TimeZone.SG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SH.getCountryIsoCode(), TimeZone.SH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SI.getCountryIsoCode(), TimeZone.SI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SJ.getCountryIsoCode(), TimeZone.SJ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SK.getCountryIsoCode(), TimeZone.SK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SL.getCountryIsoCode(), TimeZone.SL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SM.getCountryIsoCode(), TimeZone.SM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SN.getCountryIsoCode(), TimeZone.SN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SO.getCountryIsoCode(), TimeZone.SO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SR.getCountryIsoCode(), TimeZone.SR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ST.getCountryIsoCode(), TimeZone.ST);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SV.getCountryIsoCode(), TimeZone.SV);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SY.getCountryIsoCode(), TimeZone.SY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.SZ.getCountryIsoCode(), TimeZone.SZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TC.getCountryIsoCode(), TimeZone.TC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TD.getCountryIsoCode(), TimeZone.TD);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TF.getCountryIsoCode(), TimeZone.TF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TG.getCountryIsoCode(), TimeZone.TG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TH.getCountryIsoCode(), TimeZone.TH);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TJ.getCountryIsoCode(), TimeZone.TJ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TK.getCountryIsoCode(), TimeZone.TK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TL.getCountryIsoCode(), TimeZone.TL);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TM.getCountryIsoCode(), TimeZone.TM);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TN.getCountryIsoCode(), TimeZone.TN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TO.getCountryIsoCode(), TimeZone.TO);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TR.getCountryIsoCode(), TimeZone.TR);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TT.getCountryIsoCode(), TimeZone.TT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TV.getCountryIsoCode(), TimeZone.TV);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TW.getCountryIsoCode(), TimeZone.TW);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.TZ.getCountryIsoCode(), TimeZone.TZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.UA.getCountryIsoCode(), TimeZone.UA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.UG.getCountryIsoCode(), TimeZone.UG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.UM.getCountryIsoCode(), TimeZone.UM);
		// This entry is the one getTimeZone("US") finds. Removing the line would make that lookup
		// return null while TimeZone.US itself stayed usable.
		COUNTRY_TIMEZONE_MAP.put(TimeZone.US.getCountryIsoCode(), TimeZone.US);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.UY.getCountryIsoCode(), TimeZone.UY);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.UZ.getCountryIsoCode(), TimeZone.UZ);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.VA.getCountryIsoCode(), TimeZone.VA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.VC.getCountryIsoCode(), TimeZone.VC);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.VE.getCountryIsoCode(), TimeZone.VE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.VG.getCountryIsoCode(), TimeZone.VG);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.VI.getCountryIsoCode(), TimeZone.VI);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.VN.getCountryIsoCode(), TimeZone.VN);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.VU.getCountryIsoCode(), TimeZone.VU);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.WF.getCountryIsoCode(), TimeZone.WF);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.WS.getCountryIsoCode(), TimeZone.WS);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.XK.getCountryIsoCode(), TimeZone.XK);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.YE.getCountryIsoCode(), TimeZone.YE);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.YT.getCountryIsoCode(), TimeZone.YT);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ZA.getCountryIsoCode(), TimeZone.ZA);
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ZM.getCountryIsoCode(), TimeZone.ZM);
		// Last registration in the block. A constant declared in the enum but given no put line
		// here would still appear in values(), yet getTimeZone would return null for its code.
		COUNTRY_TIMEZONE_MAP.put(TimeZone.ZW.getCountryIsoCode(), TimeZone.ZW);
	}
}
