/*
 * Builds ISO8583 test strings and checks parsed messages against them. getTestMessageAsString
 * picks one of 36 builders by index. Each builder writes a header prefix, MTI and bitmaps into the
 * shared static buffer, appends field values from msgFields in ascending field order, and records
 * the MTI, bitmaps and expected field count at that same index in the public parallel arrays.
 * compareMessage reads those arrays, so the string for an index must be built before a message
 * parsed from it is compared. A static initializer also prepares StandardXML inputs, valid and
 * invalid, and the raw ISO strings that the valid ones are expected to produce.
 */
package com.oblatro.meridian.runtime.format.iso8583;

import com.oblatro.meridian.runtime.format.Format;
import com.oblatro.meridian.runtime.message.FieldImpl;
import com.oblatro.meridian.runtime.message.MessageImpl;
import com.oblatro.meridian.runtime.message.RepeatBlockImpl;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.userapi.Message;
import com.oblatro.meridian.userapi.MessageException;
import com.oblatro.meridian.userapi.MessageFormatException;
import com.oblatro.meridian.userapi.MetaDataMap;
import com.oblatro.meridian.userapi.RepeatBlock;
import com.oblatro.meridian.util.Fields;
import com.oblatro.meridian.util.format.FormatUtils;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.lang.ArrayUtils;

/**
 * Holds only static state and static methods, so every caller in the JVM shares one buffer, one
 * formatUtils and one set of expected arrays. Building a new test string overwrites the previous
 * one. The field-31 builders also change msgFields[31] for every later reader.
 */
public class ISO8583TestData {

	/**
	 * This is the "correct" list of field values used to construct the test
	 * buffer. They can be used as a source of reference in order to compare
	 * the contents of the constructed Message (after reading in the test
	 * buffer).
	 */
	public static String[] msgFields ;

	static  {
		// Sized 129 so that an index equals its ISO field number, 1 to 128; entries 0 and 1 are
		// never assigned and stay null.
		msgFields = new String[129] ;
	}

	/**
	 * Field values used to construct the ISO8583_1993 test buffer.
	 */
    public static String[] msgFields93 = new String[129];
    
	/**
	 * The number of fields that should be set in the Message.
	 */
	public static int[] testFieldCount = new int[36] ;

	/**
	 * The primary bitmap included in the header of the test buffer.
	 */
	public static String[] primaryBitMap = new String[36];

	/**
	 * The secondary bitmap included in the header of the test buffer.
	 */
	public static String[] secondaryBitMap  = new String[36];

	/**
	 * The MTI included in the header of the test buffer.
	 */
	public static String[] mti = new String[36];

    /**
     * These pieces are joined in declaration order into ISO2003HEADERPREFIX, so reordering or
     * resizing any of them changes the leading characters of every 2003 string built here.
     */
    private static final String HEADER_PREFIX  = "ISO";
    private static final String PRODUCT_INDICATOR = "01";
    private static final String RELEASE_NUM = "80";
    private static final String STATUS = "000";
    private static final String ORIG_CODE = "1";
    private static final String RESP_CODE = "0";
    private static final String HEADER_VERSION_2003 = "2";
    
    /**
     * Evaluates to "ISO0180000102", 13 characters, and every 2003 builder writes it first, before
     * the MTI and bitmaps. The XML expected results use "ISO0180000152" instead, which differs
     * only at the responder-code position because those XML inputs set ResponderCode 5.
     */
    private static final String ISO2003HEADERPREFIX = HEADER_PREFIX + PRODUCT_INDICATOR + RELEASE_NUM + STATUS + ORIG_CODE + RESP_CODE + HEADER_VERSION_2003;
    
    /**
     * Array of fields specific to ISO8583 that should not be included in test messages
     * as it causes problems with the comparison routines 
     */
    private static final Integer[] reservedForISOUseFields = { 50,51,65,71,76,77,78,79,80,81,82,83,84,85,86,87,88,89,90,91,92,105,106,107,108};
    /**
     * Joined with the national-use list into reservedForNonISO by the second static block,
     * private-use entries first.
     */
    private static final Integer[] reservedForPrivateUseFields = { 62,63,111,112,113,114,115,123,124,125,126,127};
    
    private static final Integer[] reservedForNationalUseFields = { 60,61,116,117,118,119,120,121,122};

    /**
     * Null until the static block fills it; it then holds the 12 private-use numbers followed by
     * the 9 national-use ones, 21 in all.
     */
    private static Integer[] reservedForNonISO = null;

    /**
     * Filled by the static block with all 46 reserved numbers (25 ISO-use, 12 private-use, 9
     * national-use). The all-but-reserved builders skip any j found here. Between 2 and 64 only
     * 50, 51, 60, 61, 62 and 63 appear, so those builders append 63 − 6 = 57 primary fields.
     */
    private static Integer[] reservedFields = null;

    /**
     * Field numbers per message type, tested with Arrays.asList(...).contains(j) while a builder
     * walks j upward. The buffer order therefore always follows j, never the order inside the
     * array, and a duplicate entry is appended only once. A number beyond a loop's upper bound is
     * never appended.
     */
    private static final Integer[] requiredFieldsFor200 = {2,3,4,5,6,7,11,12,13,14,17,18,22,24,25,26,28,32,35,37,39,41,42,43,44,45,46,48,49,52,56,60,61,66,100,102,103,123,125};
    private static final Integer[] requiredFieldsFor210 = {2,3,4,5,6,7,11,12,13,17,32,35,37,39,41,52,56,58,59,66,100,102};
    private static final Integer[] requiredFieldsFor220 = {2,3,4,5,6,7,11,12,13,14,17,18,22,24,25,26,28,32,35,37,39,41,42,43,44,45,46,48,49,52,56,60,61,66};
    private static final Integer[] requiredFieldsFor420 = {2,3,4,5,6,7,9,11,12,13,17,22,24,25,30,32,56};
    /**
     * Contains 128, which the 804 and 814 builders reach because they loop while j < 129; a
     * builder looping while j < 128 would never append field 128.
     */
    private static final Integer[] requiredFieldsFor804 = {11,12,24,64,93,94,128};
    private static final Integer[] requiredFieldsFor814 = {11,12,39,64,93,94,128};
    /**
     * The fieldsFor* lists drive the builders for tests 31 to 35. For example, fieldsFor100 has 16
     * entries, so test 31 stores an expected count of 16.
     */
    private static final Integer[] fieldsFor100   = {2,3,4,11,12,14,22,24,26,32,35,37,41,42,43,49};
    private static final Integer[] fieldsFor110   = {2,3,4,11,12,32,37,38,39,42,49};
    private static final Integer[] fieldsFor220   = {2,3,4,5,6,7,11,12,13,14,17,18,22,24,25,26,28,32,35,37,39,41,42,43,44,45,46,48,49,52,56,60,61,66,100,102,103,125};
    private static final Integer[] fieldsFor230   = {2,3,4,5,6,7,11,12,13,17,32,35,37,39,41,44,49,52,56,58,59,60,61,66,90,95,100,102,103};
    private static final Integer[] fieldsFor420   = {2,3,4,5,6,7,9,11,12,13,17,22,24,25,28,30,32,35,37,39,41,43,45,48,49,52,56,60,61,90,95,100,102,103};
    /**
     * Used only by the builder for test 8, which drops these numbers from requiredFieldsFor200.
     * Field 54 is not in that list, so only four are removed and 39 − 4 = 35 fields remain.
     */
    private static final Integer[] problemFields = {18,46,54,56,66}; // list of fields that are causing problems with comparison routines
        
    /**
     * A single shared instance renders every leaf field in compareMessage and in the content
     * helpers. Its ISO-date mode is whatever initFormatUtils last set, or the FormatUtils default
     * if initFormatUtils was never called.
     */
    private static FormatUtils formatUtils = new FormatUtils();

	/**
	 * Holds the most recently built test string. Every builder assigns it from scratch, and
	 * getTestMessageAsString returns it. It stays null until a builder runs.
	 */
	private static String buffer = null;
	
	/**
	 * The XML inputs and the expected ISO outputs below are filled once in the static block and
	 * afterwards only read, through getters that call toString.
	 */
	private static StringBuilder xmlTestMessageValid1 = new StringBuilder();
	private static StringBuilder xmlTestMessageValid2 = new StringBuilder();
	private static StringBuilder xmlTestMessageValid3 = new StringBuilder();
	private static StringBuilder xmlTestMessageValid4 = new StringBuilder();
	private static StringBuilder xmlTestMessageInvalid1 = new StringBuilder();
	private static StringBuilder xmlTestMessageInvalid2 = new StringBuilder();
	private static StringBuilder xmlTestMessageInvalid3 = new StringBuilder();
	private static StringBuilder expectedXmlTestValidMessage1Result = new StringBuilder(); 
	private static StringBuilder expectedXmlTestValidMessage2Result = new StringBuilder(); 
	private static StringBuilder expectedXmlTestValidMessage3Result = new StringBuilder(); 
	private static StringBuilder expectedXmlTestValidMessage4Result = new StringBuilder(); 
	
    static {
            // Must run before the next line, which reads reservedForNonISO. ArrayUtils.addAll
            // creates the joined array with the component type of its first argument, Integer
            // here, which is why the cast to Integer[] succeeds.
            reservedForNonISO = (Integer[]) ArrayUtils.addAll(reservedForPrivateUseFields,reservedForNationalUseFields);
            reservedFields = (Integer[]) ArrayUtils.addAll(reservedForISOUseFields,reservedForNonISO);

        // Each value is the exact wire text expected for its field, including any length prefix,
        // because compareMessage adds the prefix itself before comparing. For example, entry 102,
        // "10Acc 123456", is a 2-digit length 10 followed by the 10-character value "Acc 123456".
        msgFields[2] = "101234567890";
        msgFields[3] = "313A01";
        msgFields[4] = "0000000008124145";
        msgFields[5] = "1234567890123456";
        msgFields[6] = "0987654321123456";
        msgFields[7] = "1103121156";
        msgFields[8] = "123456789012";
        msgFields[9] = "12345678";
        msgFields[10] = "87654321";
        msgFields[11] = "381156381103";
        msgFields[12] = "20020619175010";
        msgFields[13] = "201109";
        msgFields[14] = "1108";
        msgFields[15] = "21110804";
        msgFields[16] = "0804";
        msgFields[17] = "0614";
        msgFields[18] = "0281234567890123443210987654010";
        msgFields[19] = "123";
        msgFields[20] = "321";
        msgFields[21] = "5I'm allowed888!991234";
        msgFields[22] = "0110011001100110";
        msgFields[23] = "789";
        msgFields[24] = "987";
        msgFields[25] = "1234";
        msgFields[26] = "4321";
        msgFields[27] = "001010105014015014015015YY1";
        msgFields[28] = "21110804";
        msgFields[29] = "567";
        msgFields[30] = "12351234567890121235123456789012";
        // The builders for tests 19 to 25 overwrite this entry, so this initial value holds only
        // until one of them runs. Test 18 appends whatever the entry holds at that moment.
        msgFields[31] = "91234561216123456789015";
        msgFields[32] = "1112345678901";
        msgFields[33] = "09123456789";
        msgFields[34] = "00101111111111";
        msgFields[35] = "341234567890123456789012345678901234";
        msgFields[36] = "015123456789012345";
        msgFields[37] = "Ref123456789";
        msgFields[38] = "Ref 21";
        msgFields[39] = "456";
        msgFields[40] = "321";
        msgFields[41] = "ABCDEF1234567890";
        msgFields[42] = "30Ref_ABCDEF12345678901234567890";
        // The 4-digit prefix 0039 counts the 39 characters after it, including the three trailing
        // spaces, which must stay for the comparison to match.
        msgFields[43] = "0039George Doors, 1 Score Street, London   ";
        msgFields[44] = "0067Alternative address: George Moors, 2 Score Street, London, SW15 6GB";
        msgFields[45] = "46George Moors, 2 Score Street, London, SW15 6GB";
        msgFields[46] = "036990580000000590000005900580000000590";
        msgFields[47] = "034I am some additional national data";
        // The 3-digit prefix 025 counts the 25 characters after it, including the two trailing
        // spaces.
        msgFields[48] = "025Additional private data  ";
        msgFields[49] = "002312345678901234567890123";
        msgFields[50] = "00101234567890";
        msgFields[51] = "00100987654321";
        msgFields[52] = "01010101";
        msgFields[53] = "15010101010101010";
        msgFields[54] = "021A5F510580123456789012";
        msgFields[55] = "0015010101010101010";
        msgFields[56] = "39123412345678901220110811095859123456789";
        msgFields[57] = "321";
        msgFields[58] = "101234567890";
        msgFields[59] = "027LC04ZXY 1985012GBW PRO2+000";
        msgFields[60] = "0101234567890";
        msgFields[61] = "0100987654321";
        msgFields[62] = "0101234567890";
        msgFields[63] = "0100987654321";
        msgFields[64] = "0111";
        msgFields[65] = "01010101";
        msgFields[66] = "0461211231123456781234567812112311234567812345678";
        msgFields[67] = "12";
        msgFields[68] = "112345678";
        msgFields[69] = "12345678I am allowed text and 1234567890";
        msgFields[70] = "000012123456654321";
        msgFields[71] = "00101234567890";
        msgFields[72] = "00151234567B9012345";
        msgFields[73] = "21110805";
        msgFields[74] = "123456789012345612345678901234567890123456123456789012345678901234561234567890123456789012345612345678901234567890123456123456789012345678901234561234567890"; // persistent binary
        msgFields[75] = "123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890"; // binaryfield
        msgFields[76] = "00101234567890";
        msgFields[77] = "00100987654321";
        msgFields[78] = "00101234567890";
        msgFields[79] = "00100987654321";
        msgFields[80] = "00101234567890";
        msgFields[81] = "00100987654321";
        msgFields[82] = "00101234567890";
        msgFields[83] = "00100987654321";
        msgFields[84] = "00101234567890";
        msgFields[85] = "00100987654321";
        msgFields[86] = "00101234567890";
        msgFields[87] = "00100987654321";
        msgFields[88] = "00101234567890";
        msgFields[89] = "00100987654321";
        msgFields[90] = "00101234567890";
        msgFields[91] = "00100987654321";
        msgFields[92] = "00101234567890";
        msgFields[93] = "09123456789";
        msgFields[94] = "0812345678";
        msgFields[95] = "15CARD567B9012345";
        msgFields[96] = "012010101010101";
        msgFields[97] = "321512345678901234567";
        msgFields[98] = "        JOE BLOGGS       ";
        msgFields[99] = "09ABCDEF789";
        msgFields[100] = "09123456789";
        msgFields[101] = "15File name 12345";
        msgFields[102] = "10Acc 123456";
        msgFields[103] = "10Acc 654321";
        msgFields[104] = "00250051234512345656789012345";
        msgFields[105] = "00101234567890";
        msgFields[106] = "00100987654321";
        msgFields[107] = "00101234567890";
        msgFields[108] = "00100987654321";

        msgFields[109] = "024121234567890121234567890";
        msgFields[110] = "024121234567890120987654321";
        msgFields[111] = "00101234567890";
        msgFields[112] = "00100987654321";
        msgFields[113] = "00101234567890";
        msgFields[114] = "00100987654321";
        msgFields[115] = "00101234567890";
        msgFields[116] = "00100987654321";
        msgFields[117] = "00101234567890";
        msgFields[118] = "00100987654321";
        msgFields[119] = "00101234567890";
        msgFields[120] = "00100987654321";
        msgFields[121] = "00101234567890";
        msgFields[122] = "00100987654321";
        msgFields[123] = "00101234567890";
        msgFields[124] = "00100987654321";
        msgFields[125] = "00101234567890";
        msgFields[126] = "00100987654321";
        msgFields[127] = "00101234567890";
        msgFields[128] = "0111";

        //Fields for 1993: start from the 2003 values and override the ones that differ
        msgFields93 = (String[]) msgFields.clone();

    	// By this point msgFields93 is a separate array copied from msgFields after every entry
    	// above was set. The overrides here therefore leave msgFields untouched, and later writes
    	// to msgFields[31] do not reach msgFields93. Entries not overridden keep their 2003
    	// values.
    	msgFields93[2] =	"161234567896321456";
	    msgFields93[3] =	"311000";
	    msgFields93[7] =	"0101010000";
    	msgFields93[11] =	"783658";
    	msgFields93[12] =	"120113114320";
    	msgFields93[22] =	"511101913146";
    	msgFields93[24] =	"200";
    	msgFields93[25] =	"1503";
    	msgFields93[26] =	"6011";
    	msgFields93[29] =	"161";
    	msgFields93[30] =	"234567896321456311000010";
    	msgFields93[32] =	"1111000589394";
    	msgFields93[35] =	"06TRACK2";
    	msgFields93[36] =	"101000078365812011311432051110191314620015036011111100058939406TRACK289155311000589394    12CARDACCPNAME";
    	msgFields93[38] =	"891553";
    	msgFields93[42] =	"11000589394    ";
    	msgFields93[43] =	"12CARDACCPNAME";
    	msgFields93[48] =	"008AO50O222";
        msgFields93[93] =   "11Bush_Inside";
        msgFields93[94] =   "0897500020";
        msgFields93[100] =  "11Bush_Inside";
        msgFields93[102] =  "130121240002001";


        // Valid1 is a 2003 StandardXML message with MTI 210, a transaction amount, transmission
        // and local date-time, a capture date, one fee block and verification data. Its expected
        // ISO text is built right after it.
        xmlTestMessageValid1.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
        xmlTestMessageValid1.append("<MeridianMessage MessageType=\"ISO8583_2003\" "); 
        xmlTestMessageValid1.append("MessageFormat=\"StandardXML\" ");
        xmlTestMessageValid1.append("System=\"ISO8583\">");
        xmlTestMessageValid1.append("<MessageStart>ISO</MessageStart>");
        xmlTestMessageValid1.append("<ProductIndicator>01</ProductIndicator><ReleaseNumber>80</ReleaseNumber><Status>000</Status>"); 
        xmlTestMessageValid1.append("<OriginatorCode>1</OriginatorCode><ResponderCode>5</ResponderCode>");
        xmlTestMessageValid1.append("<Version>2</Version><MTI>210</MTI>");  
        xmlTestMessageValid1.append("<AmountTransaction><CurrencyCodeAmountTransaction>978</CurrencyCodeAmountTransaction>"); 
        xmlTestMessageValid1.append("<CurrenctyMinorUnitAmountTransaction>2</CurrenctyMinorUnitAmountTransaction>"); 
        xmlTestMessageValid1.append("<ValueAmountTransaction>450700000000</ValueAmountTransaction></AmountTransaction>"); 
        xmlTestMessageValid1.append("<DateAndTimeTransmission>0101053000</DateAndTimeTransmission>"); 
        xmlTestMessageValid1.append("<DateAndTimeLocalTransaction><DateLocalTransaction>19700101</DateLocalTransaction>"); 
        xmlTestMessageValid1.append("<TimeLocalTransaction>053000</TimeLocalTransaction></DateAndTimeLocalTransaction>"); 
        xmlTestMessageValid1.append("<DateCapture>0101</DateCapture>"); 
        xmlTestMessageValid1.append("<AmountsFees><AmountsFees>");
        xmlTestMessageValid1.append("<FeeTypeCode>99</FeeTypeCode>");
        xmlTestMessageValid1.append("<AmountFee><CreditDebit>C</CreditDebit><CurrencyCode>GBP</CurrencyCode>");
        xmlTestMessageValid1.append("<CurrencyMinorUnit>0</CurrencyMinorUnit><Value>00050000</Value></AmountFee>");
        xmlTestMessageValid1.append("<ConversionRateFee>00000001</ConversionRateFee>");
        xmlTestMessageValid1.append("<AmountReconciliationFee><CreditDebit>C</CreditDebit><CurrencyCode>GBP</CurrencyCode>");
        xmlTestMessageValid1.append("<CurrencyMinorUnit>0</CurrencyMinorUnit><Value>00048999</Value></AmountReconciliationFee>");
        xmlTestMessageValid1.append("</AmountsFees></AmountsFees>");            
        xmlTestMessageValid1.append("<VerificationData>978</VerificationData></MeridianMessage>");  
        
        // Same characters as ISO2003HEADERPREFIX except the responder-code position, which is 5 to
        // match the ResponderCode element of the XML above.
        String msg1Header = "ISO0180000152";
        expectedXmlTestValidMessage1Result.append(msg1Header);
        expectedXmlTestValidMessage1Result.append("210");
        expectedXmlTestValidMessage1Result.append("1210800000048000");
        expectedXmlTestValidMessage1Result.append("978");
        expectedXmlTestValidMessage1Result.append("2");
		expectedXmlTestValidMessage1Result.append("450700000000");
        expectedXmlTestValidMessage1Result.append("0101053000");
        expectedXmlTestValidMessage1Result.append("19700101");
        expectedXmlTestValidMessage1Result.append("053000");
        expectedXmlTestValidMessage1Result.append("0101");
        // 036 is the 3-digit length of the fee block that follows: 2 + 1 + 3 + 1 + 8 + 8 + 1 + 3 +
        // 1 + 8 = 36 characters.
        expectedXmlTestValidMessage1Result.append("036");
        expectedXmlTestValidMessage1Result.append("99");
        expectedXmlTestValidMessage1Result.append("C");
        expectedXmlTestValidMessage1Result.append("GBP");
        expectedXmlTestValidMessage1Result.append("0");
        expectedXmlTestValidMessage1Result.append("00050000");
        expectedXmlTestValidMessage1Result.append("00000001");
        expectedXmlTestValidMessage1Result.append("C");
        expectedXmlTestValidMessage1Result.append("GBP");
        expectedXmlTestValidMessage1Result.append("0");
        expectedXmlTestValidMessage1Result.append("00048999");
        // 0003 is a 4-digit length for the 3-character verification value 978 that follows it.
        expectedXmlTestValidMessage1Result.append("0003");
        expectedXmlTestValidMessage1Result.append("978");                                                                                                                                                            
		
		// Valid2 carries only a capture date after the header elements.
		xmlTestMessageValid2.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
		xmlTestMessageValid2.append("<MeridianMessage MessageType=\"ISO8583_2003\" "); 
		xmlTestMessageValid2.append("MessageFormat=\"StandardXML\" ");
		xmlTestMessageValid2.append("System=\"ISO8583\">");
		xmlTestMessageValid2.append("<MessageStart>ISO</MessageStart>");
		xmlTestMessageValid2.append("<ProductIndicator>01</ProductIndicator><ReleaseNumber>80</ReleaseNumber><Status>000</Status>"); 
		xmlTestMessageValid2.append("<OriginatorCode>1</OriginatorCode><ResponderCode>5</ResponderCode>");
		xmlTestMessageValid2.append("<Version>2</Version><MTI>210</MTI>");  
		xmlTestMessageValid2.append("<DateCapture>0202</DateCapture></MeridianMessage>");
				
        String msg2Header = "ISO0180000152";
        expectedXmlTestValidMessage2Result.append(msg2Header);
        expectedXmlTestValidMessage2Result.append("210");
        // A primary bitmap with only field 17 set: the fifth hex digit covers fields 17 to 20, and
        // 8 is binary 1000, which selects the first of them. Bit 1 is clear, so no secondary
        // bitmap follows.
        expectedXmlTestValidMessage2Result.append("0000800000000000");
        expectedXmlTestValidMessage2Result.append("0202");
		
		// Valid3 carries only a DateAction value after the header elements.
		xmlTestMessageValid3.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
		xmlTestMessageValid3.append("<MeridianMessage MessageType=\"ISO8583_2003\" "); 
		xmlTestMessageValid3.append("MessageFormat=\"StandardXML\" "); 
		xmlTestMessageValid3.append("System=\"ISO8583\">");
		xmlTestMessageValid3.append("<MessageStart>ISO</MessageStart><ProductIndicator>01");
		xmlTestMessageValid3.append("</ProductIndicator><ReleaseNumber>80</ReleaseNumber>");
		xmlTestMessageValid3.append("<Status>000</Status><OriginatorCode>1</OriginatorCode>");
		xmlTestMessageValid3.append("<ResponderCode>5</ResponderCode><Version>2</Version>"); 
		xmlTestMessageValid3.append("<MTI>210</MTI><DateAction>20110202</DateAction></MeridianMessage>");	
			
        String msg3Header = "ISO0180000152";
        expectedXmlTestValidMessage3Result.append(msg3Header);
        expectedXmlTestValidMessage3Result.append("210");
        // The first digit 8 sets bit 1, which announces the secondary bitmap on the next line; no
        // other primary field is present.
        expectedXmlTestValidMessage3Result.append("8000000000000000");
        // In the secondary bitmap the third hex digit covers fields 73 to 76, and 8 selects field
        // 73, which carries the 8-digit DateAction value that follows.
        expectedXmlTestValidMessage3Result.append("0080000000000000");
        expectedXmlTestValidMessage3Result.append("20110202");
				
		// Valid4 carries one composite element, OriginalDataElements, with four sub-values.
		xmlTestMessageValid4.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
		xmlTestMessageValid4.append("<MeridianMessage MessageType=\"ISO8583_2003\" "); 
		xmlTestMessageValid4.append("MessageFormat=\"StandardXML\" "); 
		xmlTestMessageValid4.append("System=\"ISO8583\">");
		xmlTestMessageValid4.append("<MessageStart>ISO</MessageStart>");
		xmlTestMessageValid4.append("<ProductIndicator>01</ProductIndicator><ReleaseNumber>80</ReleaseNumber><Status>000</Status>"); 
		xmlTestMessageValid4.append("<OriginatorCode>1</OriginatorCode><ResponderCode>5</ResponderCode>");
		xmlTestMessageValid4.append("<Version>2</Version><MTI>210</MTI>"); 
		xmlTestMessageValid4.append("<OriginalDataElements><MessageTypeIdentifier>2210</MessageTypeIdentifier>");
		xmlTestMessageValid4.append("<SystemTraceAuditNumber>123456789012</SystemTraceAuditNumber>");
		xmlTestMessageValid4.append("<DateAndTimeLocalTransaction>20110203093500</DateAndTimeLocalTransaction>");
		xmlTestMessageValid4.append("<AcquiringInstitutionIdentificationCode>123456789</AcquiringInstitutionIdentificationCode>");
		xmlTestMessageValid4.append("</OriginalDataElements>");
		xmlTestMessageValid4.append("</MeridianMessage>");
			
        String msg4Header = "ISO0180000152";
        expectedXmlTestValidMessage4Result.append(msg4Header);
        expectedXmlTestValidMessage4Result.append("210");
        // Only field 56 is set: the fourteenth hex digit covers fields 53 to 56, and 1 is binary
        // 0001, which selects the last of them.
        expectedXmlTestValidMessage4Result.append("0000000000000100");
        // 39 is the 2-digit length of the four sub-values that follow: 4 + 12 + 14 + 9 = 39
        // characters.
        expectedXmlTestValidMessage4Result.append("39");
        expectedXmlTestValidMessage4Result.append("2210");
		expectedXmlTestValidMessage4Result.append("123456789012");
		expectedXmlTestValidMessage4Result.append("20110203093500");
        expectedXmlTestValidMessage4Result.append("123456789");
					
		
		// Invalid1 matches Valid1 except in its fee block. The block holds only an AmountFee with
		// a minor unit and a value, without the fee type code, credit/debit indicator, currency,
		// conversion rate or reconciliation fee.
		xmlTestMessageInvalid1.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
		xmlTestMessageInvalid1.append("<MeridianMessage MessageType=\"ISO8583_2003\" "); 
		xmlTestMessageInvalid1.append("MessageFormat=\"StandardXML\" ");
		xmlTestMessageInvalid1.append("System=\"ISO8583\">");
		xmlTestMessageInvalid1.append("<MessageStart>ISO</MessageStart>");
		xmlTestMessageInvalid1.append("<ProductIndicator>01</ProductIndicator><ReleaseNumber>80</ReleaseNumber><Status>000</Status>"); 
		xmlTestMessageInvalid1.append("<OriginatorCode>1</OriginatorCode><ResponderCode>5</ResponderCode>");
		xmlTestMessageInvalid1.append("<Version>2</Version><MTI>210</MTI>");  
		xmlTestMessageInvalid1.append("<AmountTransaction><CurrencyCodeAmountTransaction>978</CurrencyCodeAmountTransaction>"); 
		xmlTestMessageInvalid1.append("<CurrenctyMinorUnitAmountTransaction>2</CurrenctyMinorUnitAmountTransaction>"); 
		xmlTestMessageInvalid1.append("<ValueAmountTransaction>450700000000</ValueAmountTransaction></AmountTransaction>"); 
		xmlTestMessageInvalid1.append("<DateAndTimeTransmission>0101053000</DateAndTimeTransmission>"); 
		xmlTestMessageInvalid1.append("<DateAndTimeLocalTransaction><DateLocalTransaction>19700101</DateLocalTransaction>"); 
		xmlTestMessageInvalid1.append("<TimeLocalTransaction>053000</TimeLocalTransaction></DateAndTimeLocalTransaction>"); 
		xmlTestMessageInvalid1.append("<DateCapture>0101</DateCapture>"); 
		xmlTestMessageInvalid1.append("<AmountsFees><AmountsFees>");
		xmlTestMessageInvalid1.append("<AmountFee><CurrencyMinorUnit>0</CurrencyMinorUnit><Value>0</Value></AmountFee>");
		xmlTestMessageInvalid1.append("</AmountsFees></AmountsFees>");            
		xmlTestMessageInvalid1.append("<VerificationData>978</VerificationData></MeridianMessage>"); 
		
		// Invalid2 matches Valid1 minus the fee block and minus CurrencyCodeAmountTransaction
		// inside AmountTransaction.
		xmlTestMessageInvalid2.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
		xmlTestMessageInvalid2.append("<MeridianMessage MessageType=\"ISO8583_2003\" "); 
		xmlTestMessageInvalid2.append("MessageFormat=\"StandardXML\" ");
		xmlTestMessageInvalid2.append("System=\"ISO8583\">");
		xmlTestMessageInvalid2.append("<MessageStart>ISO</MessageStart>");
		xmlTestMessageInvalid2.append("<ProductIndicator>01</ProductIndicator><ReleaseNumber>80</ReleaseNumber><Status>000</Status>"); 
		xmlTestMessageInvalid2.append("<OriginatorCode>1</OriginatorCode><ResponderCode>5</ResponderCode>");
		xmlTestMessageInvalid2.append("<Version>2</Version><MTI>210</MTI>");  
		xmlTestMessageInvalid2.append("<AmountTransaction><CurrenctyMinorUnitAmountTransaction>2</CurrenctyMinorUnitAmountTransaction>"); 
		xmlTestMessageInvalid2.append("<ValueAmountTransaction>450700000000</ValueAmountTransaction></AmountTransaction>"); 
		xmlTestMessageInvalid2.append("<DateAndTimeTransmission>0101053000</DateAndTimeTransmission>"); 
		xmlTestMessageInvalid2.append("<DateAndTimeLocalTransaction><DateLocalTransaction>19700101</DateLocalTransaction>"); 
		xmlTestMessageInvalid2.append("<TimeLocalTransaction>053000</TimeLocalTransaction></DateAndTimeLocalTransaction>"); 
		xmlTestMessageInvalid2.append("<DateCapture>0101</DateCapture>");           
		xmlTestMessageInvalid2.append("<VerificationData>978</VerificationData></MeridianMessage>"); 

		// Invalid3 has a four-digit MTI, 2210, and only a transmission date-time. No expected ISO
		// output is kept for any of the invalid inputs.
		xmlTestMessageInvalid3.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");    
		xmlTestMessageInvalid3.append("<MeridianMessage MessageType=\"ISO8583_2003\" "); 
		xmlTestMessageInvalid3.append("MessageFormat=\"StandardXML\" ");
		xmlTestMessageInvalid3.append("System=\"ISO8583\">");
		xmlTestMessageInvalid3.append("<MessageStart>ISO</MessageStart>");
		xmlTestMessageInvalid3.append("<ProductIndicator>01</ProductIndicator><ReleaseNumber>80</ReleaseNumber><Status>000</Status>"); 
		xmlTestMessageInvalid3.append("<OriginatorCode>1</OriginatorCode><ResponderCode>5</ResponderCode>");
		xmlTestMessageInvalid3.append("<Version>2</Version><MTI>2210</MTI>");  
		xmlTestMessageInvalid3.append("<DateAndTimeTransmission>0101053000</DateAndTimeTransmission></MeridianMessage>"); 
			
	}

	/**
	 * Runs the builder whose number equals which, then returns the shared buffer. The builder also
	 * stores the expected MTI, bitmaps and field count at index which, and compareMessage(which,
	 * ...) needs those. A value outside 0 to 35 matches no case: the previous buffer, or null if
	 * none was built, is returned and no expected data is written.
	 */
	public static String getTestMessageAsString(int which) {

		switch (which)
		{
            // Case 0 returns a fixed 1993 string; cases 1 to 35 assemble 2003 strings starting
            // with ISO2003HEADERPREFIX.
            case 0 :
                getISO8583_1993_Message();
            	break;
			case 1 :
				updateBufferWithSimplePrimaryOnly();
				break;
			case 2 :
				updateBufferWithPrimaryOnlyWithRepeat();
				break;
			case 3 :
				updateBufferWithAllButReservedPrimaryOnly();
				break;
			case 4 :
				updateBufferWithSimplePrimaryAndSecondary();
				break;
			case 5 :
				updateBufferWithAllButReservedPrimaryOneSecondary();
				break;
			case 6 :
				updateBufferWithAllButReservedPrimaryOneConstructedSecondary();
				break;
			case 7 :
				updateBufferWithAllUBRequired();
				break;
		  case 8:
		  	updateBufferWithUBRequiredMinusKnownProblemFields();
         	break;
		  case 9:
		  	updateBufferWithJustField56();
         	break;
         case 10:
		    updateBufferWithJustField66();
        	break;
         case 11:
			updateBufferWithJustField60();
        	break;
         	case 12:
		  	updateBufferWithJustField54();
         	break;
		  case 13:
		  	updateBufferWithJustField46();
         	break;
		  case 14:
		  	updateBufferWithJustField18();
         	break;
		  case 15:
		  	updateBufferWithCombinationFields_56_66_100();
         	break;
		  case 16:
		  	updateBufferWithCombinationFields_66_100();
         	break;
		  case 17:
		  	updateBufferWithCombinationFields_56_100();
         	break;
        // Cases 18 to 25 each carry only field 31. Cases 19 to 25 first overwrite msgFields[31]
        // with their own value.
        case 18:
         	updateBufferWithJustField31();
         	break;
		         case 19:
         	updateBufferWithJustField31_1();
         	break;
         case 20:
         	updateBufferWithJustField31_2();
         	break;
         case 21:
         	updateBufferWithJustField31_3();
         	break;
         case 22:
         	updateBufferWithJustField31_4();
         	break;
         case 23:
         	updateBufferWithJustField31_5();
         	break;
         	         case 24:
         	updateBufferWithJustField31_6();
         	break;
         case 25:
         	updateBufferWithJustField31_7();
         	break;
         case 26:
         	updateBufferWithAllUBRequiredFor_210();
         	break;
         case 27:
         	updateBufferWithAllUBRequiredFor_220();
         	break;
         case 28:
         	updateBufferWithAllUBRequiredFor_420();
         	break;
      case 29:
         	updateBufferWithAllUBRequiredFor_804();
         	break;
      case 30:
         	updateBufferWithAllUBRequiredFor_814();
         	break;
      case 31:
         	updateBufferWithFieldsRequiredFor_100();
         	break;
     case 32:
         	updateBufferWithFieldsRequiredFor_110();
         	break;
     case 33:
         	updateBufferWithFieldsRequiredFor_230();
         	break;
     case 34:
         	updateBufferWithFieldsRequiredFor_220();
         	break;
     case 35:
         	updateBufferWithFieldsRequiredFor_420();
         	break;

		}

		return buffer;

	}

	/**
	 * Builder for test 35. The loop visits j in ascending order, so fields land in the buffer in
	 * field-number order, the order in which bitmap bits are read. fieldsFor420 has 34 entries,
	 * giving testFieldCount[35] = 34.
	 */
	private static void updateBufferWithFieldsRequiredFor_420() {
		primaryBitMap[35] = "FEB885952AA99118";
	  secondaryBitMap[35] = "0000004216000000";
	  mti[35] = "420";

	  // The secondary bitmap text goes right after the primary. Where a builder stores an empty
	  // string, the fields follow the primary bitmap directly.
	  buffer = ISO2003HEADERPREFIX + mti[35] + primaryBitMap[35] + secondaryBitMap[35];
   	
	  int fieldCount = 0;
	  // The bound 129 lets every number from 2 to 128 be appended. Field 1 is the secondary-bitmap
	  // bit and appears in none of these lists.
	  for (int j = 2; j < 129; j++) {
		 if (Arrays.asList(fieldsFor420).contains(j)) {
			buffer += msgFields[j];
			fieldCount++;
		 }
	  }
		
	  testFieldCount[35] = fieldCount;
		
	}

	/**
	 * Builder for test 34, with the same steps as test 35. fieldsFor220 has 38 entries, so 38
	 * fields are appended and counted.
	 */
	private static void updateBufferWithFieldsRequiredFor_220() {
      primaryBitMap[34] = "FE3CC5D12AFD9118";
		secondaryBitMap[34] = "4000000016000008";
		mti[34] = "220";
		
		buffer = ISO2003HEADERPREFIX + mti[34] + primaryBitMap[34] + secondaryBitMap[34];
		
		int fieldCount = 0;
		for (int j = 2; j < 129; j++) {
			if (Arrays.asList(fieldsFor220).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[34] = fieldCount;
		
	}

	/**
	 * Builder for test 33. fieldsFor230 has 29 entries, and both bitmaps are written because
	 * fields above 64 are present.
	 */
	private static void updateBufferWithFieldsRequiredFor_230() {
      primaryBitMap[33] = "FE3880012A909178";
		secondaryBitMap[33] = "4000004216000000";
		mti[33] = "230";
		
		buffer = ISO2003HEADERPREFIX + mti[33] + primaryBitMap[33] + secondaryBitMap[33];
		
		int fieldCount = 0;
		for (int j = 2; j < 129; j++) {
				if (Arrays.asList(fieldsFor230).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[33] = fieldCount;
		
	}

	/**
	 * Builder for test 32, primary bitmap only. The first digit 7 is binary 0111, which leaves bit
	 * 1 clear and selects fields 2, 3 and 4, matching the start of fieldsFor110. The list has 11
	 * entries.
	 */
	private static void updateBufferWithFieldsRequiredFor_110() {
      primaryBitMap[32] = "703000010E408000";
		secondaryBitMap[32] = "";
		mti[32] = "110";
		
		buffer = ISO2003HEADERPREFIX + mti[32] + primaryBitMap[32] + secondaryBitMap[32];
		
		int fieldCount = 0;
		for (int j = 2; j < 129; j++) {
			if (Arrays.asList(fieldsFor110).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[32] = fieldCount;
		
	}

	/**
	 * Builder for test 31, primary bitmap only, first digit 7 as for test 32. Its 16 fields come
	 * from fieldsFor100.
	 */
	private static void updateBufferWithFieldsRequiredFor_100() {
        primaryBitMap[31] = "7034054128E08000";
		secondaryBitMap[31] = "";
		mti[31] = "100";
		
		buffer = ISO2003HEADERPREFIX + mti[31] + primaryBitMap[31] + secondaryBitMap[31];
		
		int fieldCount = 0;
		for (int j = 2; j < 129; j++) {
			if (Arrays.asList(fieldsFor100).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[31] = fieldCount;
		
	}

	/**
	 * Builder for test 30. The primary's last digit 1 selects field 64 and its first digit 8
	 * announces the secondary bitmap, whose last digit 1 selects field 128. All 7 list entries are
	 * appended.
	 */
	private static void updateBufferWithAllUBRequiredFor_814() {
		primaryBitMap[30] = "8030000002000001";
		secondaryBitMap[30] = "0000000C00000001";
		mti[30] = "814";
		
		buffer = ISO2003HEADERPREFIX + mti[30] + primaryBitMap[30] + secondaryBitMap[30];
		
		int fieldCount = 0;
		for (int j = 2; j < 129; j++) {
			if (Arrays.asList(requiredFieldsFor814).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[30] = fieldCount;
		
	}

	/**
	 * Builder for test 29, with the same steps and the same secondary bitmap as test 30. The 7
	 * fields come from requiredFieldsFor804.
	 */
	private static void updateBufferWithAllUBRequiredFor_804() {
		primaryBitMap[29] = "8030010000000001";
		secondaryBitMap[29] = "0000000C00000001";
		mti[29] = "804";
		
		buffer = ISO2003HEADERPREFIX + mti[29] + primaryBitMap[29] + secondaryBitMap[29];
		
		int fieldCount = 0;
		for (int j = 2; j < 129; j++) {
			if (Arrays.asList(requiredFieldsFor804).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[29] = fieldCount;
		
	}

	/**
	 * Builder for test 28, primary bitmap only. The bound 128 is enough because the largest number
	 * in requiredFieldsFor420 is 56. The list gives 17 fields.
	 */
	private static void updateBufferWithAllUBRequiredFor_420() {
		primaryBitMap[28] = "7EB8858500000100";
		secondaryBitMap[28] = "";
		mti[28] = "420";
		
		buffer = ISO2003HEADERPREFIX + mti[28] + primaryBitMap[28] + secondaryBitMap[28];
		
		int fieldCount = 0;
		for (int j = 2; j < 128; j++) {
			if (Arrays.asList(requiredFieldsFor420).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[28] = fieldCount;
		
	}

	/**
	 * Builder for test 27. requiredFieldsFor220 has 34 entries, and the secondary bitmap
	 * "4000000000000000" selects only field 66, the largest of them.
	 */
	private static void updateBufferWithAllUBRequiredFor_220() {
		primaryBitMap[27] = "FE3CC5D12AFD9118";
		secondaryBitMap[27] = "4000000000000000";
		mti[27] = "220";
		
		buffer = ISO2003HEADERPREFIX + mti[27] + primaryBitMap[27] + secondaryBitMap[27];
		
		int fieldCount = 0;
		for (int j = 2; j < 128; j++) {
			if (Arrays.asList(requiredFieldsFor220).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[27] = fieldCount;
		
	}

/**
 * Builder for test 26. requiredFieldsFor210 has 22 entries, and its largest, 102, is below the
 * loop bound.
 */
private static void updateBufferWithAllUBRequiredFor_210() {
	primaryBitMap[26] = "FE3880012A801160";
	secondaryBitMap[26] = "4000000014000000";
	mti[26] = "210";
	
	buffer = ISO2003HEADERPREFIX + mti[26] + primaryBitMap[26] + secondaryBitMap[26];
	
	int fieldCount = 0;
	for (int j = 2; j < 128; j++) {
		if (Arrays.asList(requiredFieldsFor210).contains(j)) {
			buffer += msgFields[j];
			fieldCount++;
		}
	}
	
	testFieldCount[26] = fieldCount;
	
}

	/**
	 * Builder for test 25. It writes its own value into the shared msgFields[31] before appending
	 * it, so a later test that reads entry 31, such as test 18 or the all-but-reserved builders,
	 * sees this value. In the bitmap, the eighth hex digit covers fields 29 to 32, and 2 is binary
	 * 0010, which selects field 31.
	 */
	private static void updateBufferWithJustField31_7() {
		primaryBitMap[25] = "0000000200000000";
		secondaryBitMap[25] = "";
		mti[25] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[25] + primaryBitMap[25] + secondaryBitMap[25];
		
		msgFields[31] = "91234561365123456789015";
		buffer += msgFields[31];
		
		testFieldCount[25] = 1;
		
	}

	/**
	 * Test 24, with the same steps as test 25 but another value for field 31.
	 */
	private static void updateBufferWithJustField31_6() {
		primaryBitMap[24] = "0000000200000000";
		secondaryBitMap[24] = "";
		mti[24] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[24] + primaryBitMap[24] + secondaryBitMap[24];
		
		msgFields[31] = "91234562366123456789015";
		buffer += msgFields[31];
		
		testFieldCount[24] = 1;
		
	}


	/**
	 * Test 23, with the same steps as test 25 but another value for field 31.
	 */
	private static void updateBufferWithJustField31_5() {
		primaryBitMap[23] = "0000000200000000";
		secondaryBitMap[23] = "";
		mti[23] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[23] + primaryBitMap[23] + secondaryBitMap[23];
		
		msgFields[31] = "91234562003123456789015";
		buffer += msgFields[31];
		
		testFieldCount[23] = 1;
		
	}

   
	/**
	 * Test 22, with the same steps as test 25 but another value for field 31.
	 */
	private static void updateBufferWithJustField31_4() {
		primaryBitMap[22] = "0000000200000000";
		secondaryBitMap[22] = "";
		mti[22] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[22] + primaryBitMap[22] + secondaryBitMap[22];
		
		msgFields[31] = "91234561060123456789015";
		buffer += msgFields[31];
		
		testFieldCount[22] = 1;
		
	}

	/**
	 * Test 21, with the same steps as test 25 but another value for field 31.
	 */
	private static void updateBufferWithJustField31_3() {
		primaryBitMap[21] = "0000000200000000";
		secondaryBitMap[21] = "";
		mti[21] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[21] + primaryBitMap[21] + secondaryBitMap[21];
		
		msgFields[31] = "91234562061123456789015";
		buffer += msgFields[31];
		
		testFieldCount[21] = 1;
		
	}

	/**
	 * Test 20, with the same steps as test 25 but another value for field 31.
	 */
	private static void updateBufferWithJustField31_2() {
		primaryBitMap[20] = "0000000200000000";
		secondaryBitMap[20] = "";
		mti[20] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[20] + primaryBitMap[20] + secondaryBitMap[20];
		
		msgFields[31] = "91234562060123456789015";
		buffer += msgFields[31];
		
		testFieldCount[20] = 1;
		
	}

	/**
	 * Test 19, with the same steps as test 25 but another value for field 31.
	 */
	private static void updateBufferWithJustField31_1() {
		primaryBitMap[19] = "0000000200000000";
		secondaryBitMap[19] = "";
		mti[19] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[19] + primaryBitMap[19] + secondaryBitMap[19];
		
		msgFields[31] = "91234562216123456789015";
		buffer += msgFields[31];
		
		testFieldCount[19] = 1;
		
	}

   
	
	/**
	 * Test 18 appends msgFields[31] as it currently stands: the initial value, unless one of tests
	 * 19 to 25 has run since the class was loaded.
	 */
	private static void updateBufferWithJustField31() {
		primaryBitMap[18] = "0000000200000000";
		secondaryBitMap[18] = "";
		mti[18] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[18] + primaryBitMap[18] + secondaryBitMap[18];
		
		buffer += msgFields[31];
		
		testFieldCount[18] = 1;
		
	}

	/**
	 * Test 17. The primary sets bit 1 and field 56. In the secondary, the ninth hex digit covers
	 * fields 97 to 100, and 1 selects field 100.
	 */
	private static void updateBufferWithCombinationFields_56_100() {
      primaryBitMap[17] = "8000000000000100";
		secondaryBitMap[17]  = "0000000010000000";
		mti[17] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[17] + primaryBitMap[17] + secondaryBitMap[17];
		
		buffer += msgFields[56];
		buffer += msgFields[100];
		
		testFieldCount[17] = 2;
		
	}

	/**
	 * Test 16. The primary sets only bit 1; the secondary's first digit 4 selects field 66, and
	 * its ninth digit 1 selects field 100.
	 */
	private static void updateBufferWithCombinationFields_66_100() {
      primaryBitMap[16] = "8000000000000000";
		secondaryBitMap[16] = "4000000010000000";
		mti[16] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[16] + primaryBitMap[16] + secondaryBitMap[16];
		
		buffer += msgFields[66];
		buffer += msgFields[100];
		
		testFieldCount[16] = 2;
		
	}

	/**
	 * Test 15 combines the bitmaps of tests 16 and 17. The three values are appended in ascending
	 * field order, 56, 66, 100, to match the bitmap order.
	 */
	private static void updateBufferWithCombinationFields_56_66_100() {
      primaryBitMap[15] = "8000000000000100";
		secondaryBitMap[15] = "4000000010000000";
		mti[15] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[15] + primaryBitMap[15] + secondaryBitMap[15];
		
		buffer += msgFields[56];
		buffer += msgFields[66];
		buffer += msgFields[100];
		
		testFieldCount[15] = 3;
		
	}

	/**
	 * Test 18 variant for field 18: the fifth hex digit covers fields 17 to 20, and 4 is binary
	 * 0100, which selects field 18.
	 */
	private static void updateBufferWithJustField18() {
      primaryBitMap[14] = "0000400000000000";
		secondaryBitMap[14] = "";
		mti[14] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[14] + primaryBitMap[14] + secondaryBitMap[14];
		
		buffer += msgFields[18];
		
		testFieldCount[14] = 1;
		
	}

		
	/**
	 * The twelfth hex digit covers fields 45 to 48, and 4 selects the second of them, field 46.
	 */
	private static void updateBufferWithJustField46() {
      primaryBitMap[13] = "0000000000040000";
		secondaryBitMap[13] = "";
		mti[13] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[13] + primaryBitMap[13] + secondaryBitMap[13];
		
		buffer += msgFields[46];
		
		testFieldCount[13] = 1;
		
	}

	
	/**
	 * The fourteenth hex digit covers fields 53 to 56, and 4 selects the second of them, field 54.
	 */
	private static void updateBufferWithJustField54() {
      primaryBitMap[12] = "0000000000000400";
		secondaryBitMap[12] = "";
		mti[12] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[12] + primaryBitMap[12] + secondaryBitMap[12];
		
		buffer += msgFields[54];
		
		testFieldCount[12] = 1;
		
	}

	/**
	 * The fifteenth hex digit covers fields 57 to 60, and 1 selects the last of them, field 60.
	 */
	private static void updateBufferWithJustField60() {
      primaryBitMap[11] = "0000000000000010";
		secondaryBitMap[11] = "";
		mti[11] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[11] + primaryBitMap[11] + secondaryBitMap[11];
		
		buffer += msgFields[60];
		
		testFieldCount[11] = 1;
		
	}

	
	/**
	 * The primary bitmap sets only bit 1, so the lone field 66 is announced solely by the
	 * secondary bitmap.
	 */
	private static void updateBufferWithJustField66() {
		primaryBitMap[10] = "8000000000000000";
		secondaryBitMap[10] = "4000000000000000";
		mti[10] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[10] + primaryBitMap[10] + secondaryBitMap[10];
		
		buffer += msgFields[66];
		
		testFieldCount[10] = 1;
		
	}

	/**
	 * The fourteenth hex digit is 1, which selects field 56, the last of fields 53 to 56.
	 */
	private static void updateBufferWithJustField56() {
      primaryBitMap[9] = "0000000000000100";
		secondaryBitMap[9] = "";
		mti[9] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[9] + primaryBitMap[9] + secondaryBitMap[9];
		
		buffer += msgFields[56];
		
		testFieldCount[9] = 1;
		
	}

	/**
	 * Test 8 appends the fields of requiredFieldsFor200 that are not in problemFields, 35 in all,
	 * in ascending order.
	 */
	private static void updateBufferWithUBRequiredMinusKnownProblemFields() {
	   primaryBitMap[8]  = "FE3C85D12AF99018";
      secondaryBitMap[8] = "0000000016000028";
		mti[8] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[8] + primaryBitMap[8] + secondaryBitMap[8];
		
		int fieldCount = 0;
		for (int j = 2; j < 128; j++) {
			if (Arrays.asList(requiredFieldsFor200).contains(j) && !Arrays.asList(problemFields).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[8] = fieldCount;
		
		
	}	
	/**
	 * Test 7 appends all 39 fields of requiredFieldsFor200. The bound 128 suffices because the
	 * largest entry is 125.
	 */
	private static void updateBufferWithAllUBRequired() {
		primaryBitMap[7]  = "FE3CC5D12AFD9118";
      secondaryBitMap[7] = "4000000016000028";
		mti[7] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[7] + primaryBitMap[7] + secondaryBitMap[7];
		
		int fieldCount = 0;
		for (int j = 2; j < 128; j++) {
			if (Arrays.asList(requiredFieldsFor200).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[7] = fieldCount;
		
	}	

	/**
	 * Construct the test buffer with all non-reserved primary bitmap fields
	 * plus field 66 from the secondary bitmap.
	 */
	private static void updateBufferWithAllButReservedPrimaryOneConstructedSecondary() {
	  // Test 6. The loop appends the 57 non-reserved fields from 2 to 64. Field 66 is then added
	  // by hand, so the stored count is 58.
	  primaryBitMap[6] = "FFFFFFFFFFFF9FE1";
      secondaryBitMap[6] = "4000000000000000";
		mti[6] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[6] + primaryBitMap[6] + secondaryBitMap[6];
		
		int fieldCount = 0;
		for (int j = 2; j < 65; j++) {
			if (!Arrays.asList(reservedFields).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		// Appended after the loop so that it follows field 64 in the buffer, matching bitmap
		// order.
		buffer += msgFields[66];
		testFieldCount[6] = fieldCount+1;
		
	}

	/**
	 * Construct the test buffer with all non-reserved primary bitmap fields
	 * plus field 67 from the secondary bitmap.
	 */
	private static void updateBufferWithAllButReservedPrimaryOneSecondary() {
	 // Test 5, with the same steps as test 6 except the secondary bitmap. Its first digit 2 is
	 // binary 0010, which selects field 67; the count is again 57 + 1 = 58.
	 primaryBitMap[5] = "FFFFFFFFFFFF9FE1";
      secondaryBitMap[5] = "2000000000000000";
		mti[5] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[5] + primaryBitMap[5] + secondaryBitMap[5];
		
		int fieldCount = 0;
		for (int j = 2; j < 65; j++) {
			if (!Arrays.asList(reservedFields).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		buffer += msgFields[67];
		testFieldCount[5] = fieldCount+1;
		
	}

	/**
	 * Construct the test buffer with a selection of primary bitmap fields
	 * plus field 67 from the secondary bitmap.
	 */
	private static void updateBufferWithSimplePrimaryAndSecondary() {
		// Test 4 appends 16 hand-picked fields in ascending order, and the count below must match
		// the number of terms.
		primaryBitMap[4] = "B238800128A18020";
		secondaryBitMap[4] = "2000000000000000";
		mti[4] = "200";

		buffer = ISO2003HEADERPREFIX + mti[4] + primaryBitMap[4] + secondaryBitMap[4];

		buffer += msgFields[3] + // No 3
		msgFields[4] + // No 4
		msgFields[7] + // No 7
		msgFields[11] + // No 11
		msgFields[12] + // No 12
		msgFields[13] + // No 13
		msgFields[17] + // No 17
		msgFields[32] + // No 32
		msgFields[35] + // No 35
		msgFields[37] + // No 37
		msgFields[41] + // No 41 
		msgFields[43] + // No 43
		msgFields[48] + // No 48
		msgFields[49] + // No 49
		msgFields[59] +  // No 59
		msgFields[67]; // No 67
		testFieldCount[4] = 16;
		
	}

	/**
	 * Construct the test buffer with all non-reserved fields of the primary
	 * bitmap.
	 */
	private static void updateBufferWithAllButReservedPrimaryOnly() {
		// Test 3. The first digit 7 leaves bit 1 clear, so no secondary bitmap follows, and the
		// loop appends 57 fields.
		primaryBitMap[3]  = "7FFFFFFFFFFF9FE1";
		secondaryBitMap[3] = "";
		mti[3] = "200";
		
		buffer = ISO2003HEADERPREFIX + mti[3] + primaryBitMap[3] + secondaryBitMap[3];
		
		int fieldCount = 0;
		for (int j = 2; j < 65; j++) {
			if (!Arrays.asList(reservedFields).contains(j)) {
				buffer += msgFields[j];
				fieldCount++;
			}
		}
		
		testFieldCount[3] = fieldCount;
		
	}

	/**
	 * Construct the test buffer with a selection of primary bitmap fields,
	 * including the repeating field 18.
	 */
	private static void updateBufferWithPrimaryOnlyWithRepeat() {
		// Test 2 differs from test 1 in two bitmap digits: C (1100) in place of 8 adds field 18,
		// and 8 (1000) in place of A (1010) drops field 43. It still appends 15 fields.
		primaryBitMap[2] = "3238C00128818020";
		secondaryBitMap[2] = "";
		mti[2] = "200";

		buffer = ISO2003HEADERPREFIX + mti[2] + primaryBitMap[2] + secondaryBitMap[2];

		buffer += msgFields[3] + // No 3
		msgFields[4] + // No 4
		msgFields[7] + // No 7
		msgFields[11] + // No 11
		msgFields[12] + // No 12
		msgFields[13] + // No 13
		msgFields[17] + // No 17
		msgFields[18] + // No 18
		msgFields[32] + // No 32
		msgFields[35] + // No 35
		msgFields[37] + // No 37
		msgFields[41] + // No 41 
		msgFields[48] + // No 48
		msgFields[49] + // No 49
		msgFields[59];  // No 59
		testFieldCount[2] = 15;
		
	}

	/**
	 * Construct the test buffer with a selection of primary bitmap fields only.
	 */
	private static void updateBufferWithSimplePrimaryOnly() {
		// Test 1. The first digit 3 is binary 0011, which selects fields 3 and 4 and leaves bit 1
		// clear, so no secondary bitmap follows; 15 fields are appended.
		primaryBitMap[1] = "3238800128A18020";
		secondaryBitMap[1] = "";
		mti[1] = "200";

		buffer = ISO2003HEADERPREFIX + mti[1] + primaryBitMap[1] + secondaryBitMap[1];

		buffer += msgFields[3] + // No 3
		msgFields[4] + // No 4
		msgFields[7] + // No 7
		msgFields[11] + // No 11
		msgFields[12] + // No 12
		msgFields[13] + // No 13
		msgFields[17] + // No 17
		msgFields[32] + // No 32
		msgFields[35] + // No 35
		msgFields[37] + // No 37
		msgFields[41] + // No 41 
		msgFields[43] + // No 43
		msgFields[48] + // No 48
		msgFields[49] + // No 49
		msgFields[59];  // No 59
		testFieldCount[1] = 15;
		
	}

    private static void getISO8583_1993_Message(){
        // Test 0 uses one fixed literal rather than assembling it from msgFields93. The MTI,
        // bitmaps and count of 19 set below are the expected values for that literal, so changing
        // either side means changing the other by hand.
        buffer = "ISO8583-930000001210E23005C1246100000000000C14000000161234567896321456311000010101000078365812011311432051110191314620015036011111100058939406TRACK289155311000589394    12CARDACCPNAME008AO50O22211Bush_Inside089750002011Bush_Inside130121240002001";

        mti[0] = "210";
		primaryBitMap[0] = "E23005C124610000";
		secondaryBitMap[0] = "0000000C14000000";
        testFieldCount[0] = 19;
    }
    
    public static void initFormatUtils(Format format) throws MessageFormatException {
            
		// Copies the formatter's ISO-date setting into the shared formatUtils, which then renders
		// every leaf field in compareMessage until this is called again.
		formatUtils.setUseISODates(format.getFormatter().getUseISODates());   
        }


	/**
	 * Each getter returns a new String built from a StringBuilder filled once in the static block,
	 * so callers cannot change the stored text.
	 */
	public static String getXMLTestMessageValid1AsString() {
    	return xmlTestMessageValid1.toString();
    }

	public static String getXMLTestValidMessage1ExpectedResult() {
    	return expectedXmlTestValidMessage1Result.toString();
    }

	public static String getXMLTestMessageValid2AsString() {
    	return xmlTestMessageValid2.toString();
    }

	public static String getXMLTestValidMessage2ExpectedResult() {
    	return expectedXmlTestValidMessage2Result.toString();
    }

	public static String getXMLTestMessageValid3AsString() {
    	return xmlTestMessageValid3.toString();
    }

	public static String getXMLTestValidMessage3ExpectedResult() {
    	return expectedXmlTestValidMessage3Result.toString();
    }

	public static String getXMLTestMessageValid4AsString() {
    	return xmlTestMessageValid4.toString();
    }

	public static String getXMLTestValidMessage4ExpectedResult() {
    	return expectedXmlTestValidMessage4Result.toString();
    }

    public static String getXMLTestMessageInvalid1AsString() {
    	return xmlTestMessageInvalid1.toString();
    }

    public static String getXMLTestMessageInvalid2AsString() {
    	return xmlTestMessageInvalid2.toString();
    }

    public static String getXMLTestMessageInvalid3AsString() {
    	return xmlTestMessageInvalid3.toString();
    }    
    

	/**
	 * Compares all of the values of the Fields in the Message passed in
	 * as a parameter with the values from the ISO8583TestData array.
	 *
	 * @param testNumber  Index of the test buffer the Message was built from.
	 * @param msg         The Message to be compared.
	 *
	 * @return            <code>true</code> if the values match.
	 *
	 * @throws MessageException
	 */
	public static boolean compareMessage(int testNumber, Message msg) throws MessageException {

		// passed starts true and is combined with each field comparison and with the final count
		// check.
		boolean passed = true;
		int matchedFields = 0;
		int nonMatchedFields = 0;
		
		String msgName = msg.getMessageName();
	
		// Prints a line for each mismatch of MTI, primary bitmap or secondary bitmap against the
		// arrays at testNumber.
		checkHeaderFields(testNumber, msg);
		
		// Loop through each field of the Message being compared and make sure
		// its value matches the equivalent value stored in the msgFields array.
		
		for (Iterator<Field> it = msg.iterator(); it.hasNext(); ) {

			String fieldIdentifier = null;
			String fieldValue      = null;
			Field curField = null;
			String name = "Unknown";

			curField = it.next();	

			// A field whose identifier is null or blank is skipped entirely and is not counted
			// toward the expected total.
			fieldIdentifier = ISO8583FormatHelper.getFieldIdentifier(curField);
			if ((fieldIdentifier != null) && (fieldIdentifier.trim().length() > 0)) {
			
				MetaDataMap metaDataMap = null;
				// Nested messages and repeat blocks are flattened into the concatenation of their
				// leaf values and compared as one field. Length metadata comes from the nested
				// message, or from the first element of a repeat block.
				if (curField instanceof MessageImpl) {
					name = ((MessageImpl)curField).getMessageName();
					fieldValue = getValueOfMessageContent((Message)curField);
					metaDataMap = ((MessageImpl)curField).getMessageMetaDataMap();
				} else if (curField instanceof RepeatBlockImpl) {
					name = ((RepeatBlockImpl)curField).getRepeatBlockName();
					fieldValue = getValueOfRepeatBlockContent((RepeatBlockImpl)curField);
					metaDataMap = getRepeatBlockMetaDataMap((RepeatBlockImpl)curField); 
				} else {
					name = curField.getFieldName();
					// Any field that is neither MessageImpl nor RepeatBlockImpl is cast to
					// FieldImpl; any other Field implementation throws ClassCastException here.
					fieldValue = formatUtils.format((FieldImpl)curField);
					metaDataMap = curField.getMetaDataMap(); 		
				}  
		
				// A null value, such as a nested message or repeat block with no rendered leaf
				// values, is neither compared nor counted.
				if (fieldValue != null) {
				
					ISO8583MetaData isoMetaData = ISO8583FormatHelper.getISO8583MetaDataFromMetaDataMap(metaDataMap);
					
					// A dotted identifier such as "48.1" is cut to "48", so the expected array is
					// indexed by the parent field number.
					if (fieldIdentifier.indexOf(".") > -1) {
					    fieldIdentifier = fieldIdentifier.substring(0, fieldIdentifier.indexOf("."));
					}
					    
                    // For a variable-length field, the length of the rendered value is prefixed,
                    // left-padded with zeros to the metadata's digit count. For example, a
                    // 25-character value "Additional private data  " with 3 digits becomes
                    // "025Additional private data  ", which equals msgFields[48]. Fixed-length
                    // values are compared unchanged.
                    if (isoMetaData.getType().equals(ISO8583LengthType.VARIABLE)) { // we have to add the length info
                        int actualLength = fieldValue.length();
                         
                        String actualLengthStr = "" + actualLength;
                        int numOfDigitsInt = isoMetaData.getDigits();
                        
                        // Padding is added only when the length has fewer digits than the metadata
                        // asks for; a longer length string is kept as it is.
                        if (numOfDigitsInt > actualLengthStr.length()) {
                            actualLengthStr = ISO8583FormatHelper.padLeft(actualLengthStr, numOfDigitsInt, '0');
                        }
                        
                        fieldValue = actualLengthStr + fieldValue;
						
                    } // else it is fixed length so it doesn't matter
				
                    // Integer.parseInt throws NumberFormatException if the identifier, after the
                    // dot cut, is not numeric.
                    boolean fieldMatches = fieldValue.equals(msgFields[Integer.parseInt(fieldIdentifier)]);

                    // A message named ISO8583_1993 is compared against msgFields93 instead,
                    // replacing the result of the line above.
                    if (msgName.equals("ISO8583_1993")) {
    					fieldMatches = fieldValue.equals(msgFields93[Integer.parseInt(fieldIdentifier)]);
                    }

                    if (fieldMatches) {
                        matchedFields++;
                    } else {
                        nonMatchedFields++;

                        // The reported correct value comes from the same array used for the
                        // comparison, so the printout matches the check.
                        if (!msgName.equals("ISO8583_1993"))
                            System.out.println("Field " + name + " does not match:\n" + "      *** current value '" + fieldValue + "'\n" + "      *** correct value '" + msgFields[Integer.parseInt(fieldIdentifier)] + "'");
                        else
                            System.out.println("Field " + name + " does not match:\n" + "      *** current value '" + fieldValue + "'\n" + "      *** correct value '" + msgFields93[Integer.parseInt(fieldIdentifier)] + "'");

                        System.out.println("fieldIdentifier " + fieldIdentifier);
                    }
                    passed = passed && fieldMatches;
                }
			}
		}
		if (!passed) {
            System.out.println("");
        }
		// The sum of matched and unmatched fields must equal the count stored by the builder for
		// testNumber. If getTestMessageAsString(testNumber) was never called, the stored count is
		// 0, and any message with compared fields fails here.
		if ((matchedFields + nonMatchedFields) != testFieldCount[testNumber]) {
			System.out.println("Incorrect number of fields set; expected " + testFieldCount[testNumber] + " found " + (matchedFields+nonMatchedFields));
			System.out.println("");
			passed = false;
		}
		return passed;
	}

	private static boolean checkHeaderFields(int testNumber, Message msg) throws MessageException, UnsupportedOperationException {
	
		boolean passed = true;
		
		// Each header value is looked up by the field name held in Fields and compared with equals
		// against the entry at testNumber.
		String fieldValue = msg.getString(Fields.MTI.getName());
		if (!fieldValue.equals(mti[testNumber])) {
			passed = false;
			System.out.println("Field " + Fields.MTI.getName() + " does not match:\n" + 
												"      *** current value '" + fieldValue + "'\n" + 
												"      *** correct value '" + mti[testNumber] + "'");
		}
		fieldValue = msg.getString(Fields.PRIMARYBITMAP.getName());
		if (!fieldValue.equals(primaryBitMap[testNumber])) {
			passed = false;
			System.out.println("Field " + Fields.PRIMARYBITMAP.getName() + " does not match:\n" + 
												"      *** current value '" + fieldValue + "'\n" + 
												"      *** correct value '" + primaryBitMap[testNumber] + "'");
		}
		fieldValue = msg.getString(Fields.SECONDARYBITMAP.getName());
		// The secondary bitmap passes when the message returns a value equal to the expected one,
		// or returns null while the expected entry is null or empty. For test 1, the expected ""
		// and a null from the message count as a match.
		if ((fieldValue != null && !fieldValue.equals(secondaryBitMap[testNumber])) || 
			(fieldValue == null && secondaryBitMap[testNumber] != null && !secondaryBitMap[testNumber].equals(""))) {
			passed = false;
			System.out.println("Field " + Fields.SECONDARYBITMAP.getName() + " does not match:\n" + 
												"      *** current value '" + fieldValue + "'\n" + 
												"      *** correct value '" + secondaryBitMap[testNumber] + "'");
		}
		return passed;
	}

	/**
	 * Concatenates the rendered values of all children in iteration order, recursing into nested
	 * messages and repeat blocks. Children that render to null are skipped, and if none renders,
	 * the result is null rather than an empty string.
	 */
	private static String getValueOfMessageContent(Message msg) throws MessageFormatException {

		String fieldValue = null;

		Field curField = null;

		for (Iterator<Field> it = msg.iterator(); it.hasNext(); ) {

			curField = it.next();

			String additionalFieldValue = null;
			if (curField instanceof MessageImpl) {
				additionalFieldValue = getValueOfMessageContent((Message)curField);
			} else if (curField instanceof RepeatBlockImpl) {
				additionalFieldValue = getValueOfRepeatBlockContent((RepeatBlockImpl)curField);
			} else {
				additionalFieldValue = formatUtils.format((FieldImpl)curField);
			}
		
			if (additionalFieldValue != null) {
				fieldValue = (fieldValue != null ? fieldValue + additionalFieldValue : additionalFieldValue);
			}
		}

		return fieldValue;

	}
	/**
	 * Same concatenation as getValueOfMessageContent, over the elements of a repeat block. The two
	 * methods call each other for mixed nesting, and both share formatUtils' date mode.
	 */
	private static String getValueOfRepeatBlockContent(RepeatBlock rb) throws MessageFormatException {

		String fieldValue = null;

		Field curField = null;

		for (Iterator<Field> it = rb.iterator(); it.hasNext(); ) {

			curField = it.next();

			String additionalFieldValue = null;
			if (curField instanceof MessageImpl) {
				additionalFieldValue = getValueOfMessageContent((Message)curField);
			} else if (curField instanceof RepeatBlockImpl) {
				additionalFieldValue = getValueOfRepeatBlockContent((RepeatBlockImpl)curField);
			} else {
				additionalFieldValue = formatUtils.format((FieldImpl)curField);
			}
		
			if (additionalFieldValue != null) {
				fieldValue = (fieldValue != null ? fieldValue + additionalFieldValue : additionalFieldValue);
			}
		}

		return fieldValue;

	}
	/**
	 * Takes metadata from the first element only. For a nested message, the map is fetched by
	 * looking that element's name up in the block; a nested repeat block recurses; a plain field
	 * gives its own map. An empty block yields null.
	 */
	private static MetaDataMap getRepeatBlockMetaDataMap(RepeatBlock rb) throws MessageException {
		
		MetaDataMap metaDataMap = null;

		Field curField = null;

		Iterator<Field> it = rb.iterator();
		if (it.hasNext()) {

			curField = it.next();
			
			if (curField instanceof MessageImpl) {
				metaDataMap = ((MessageImpl)rb.getMessage(curField.getFieldName())).getMessageMetaDataMap();
			} else if (curField instanceof RepeatBlockImpl) {
				metaDataMap = getRepeatBlockMetaDataMap((RepeatBlockImpl)curField);
			} else {
				metaDataMap = curField.getMetaDataMap();
			}
		}
		
		return metaDataMap;
	}

}
