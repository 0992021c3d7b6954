/*
 * Runs two timed parses of fixed local files, one with BankDirectoryPlusBuilder and one with
 * IBANPlusBuilder, and prints each result list's size with the elapsed time. Each parse has its
 * own try block, so an IOException from the first is printed and the second still runs.
 */
package com.oblatro.meridian.userapi.swiftref.utility;

import com.oblatro.meridian.userapi.domainobjects.DomainObject;
import com.oblatro.meridian.userapi.domainobjects.swiftref.BicPlusIban;
import com.oblatro.meridian.userapi.swiftref.builder.BankDirectoryPlusBuilder;
import com.oblatro.meridian.userapi.swiftref.builder.IBANPlusBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SwiftRefUtility  {

	
	
	public static void main(String[] args) {
		BankDirectoryPlusBuilder bd = new BankDirectoryPlusBuilder();
		IBANPlusBuilder ip = new IBANPlusBuilder();		
		List<DomainObject> bdList = new ArrayList<DomainObject>();
		List<DomainObject> ipList = new ArrayList<DomainObject>();
		long startParse = 0;
		long endParse = 0;
		try {
			startParse = System.currentTimeMillis();
			// The raw cast lets whatever parse returns be assigned to the typed list; if parse
			// throws, bdList keeps the empty list created above.
			bdList = (List)bd.parse("C:\\Work\\Projects\\SWIFT 2013\\SwiftRef\\Test\\Full\\20130709\\BANKDIRECTORYPLUS_V3_FULL_20130708.txt");
			endParse = System.currentTimeMillis();
			// Dividing the millisecond difference by 1000 is integer division, so 1999 ms prints
			// as 1 and anything under a second prints as 0.
			System.out.println("List Size: " + bdList.size() + " BankDirectoryPlus Read Time = " + (endParse - startParse)/1000);			
        } catch (IOException ioe) {
			System.out.println("Error parsing BankDirectoryPlus! " + ioe.toString());
        }
		
		try {
			startParse = System.currentTimeMillis();
			// The shared start and end variables are reset here, so this timing covers only the
			// second parse.
			ipList = (List)ip.parse("C:\\Work\\Projects\\SWIFT 2013\\SwiftRef\\Test\\Full\\20130709\\IBANPLUS_V3_FULL_20130711.txt");
			endParse = System.currentTimeMillis();
			System.out.println("List Size: " + ipList.size() + " IbanPlus Read Time = " + (endParse - startParse)/1000);			
        } catch (IOException ioe) {
			System.out.println("Error parsing IbanPlus! " + ioe.toString());
        }
		
	    BicPlusIban bpiDO = new BicPlusIban();
		for(int i = 0; i < bdList.size(); ++i) {
			
		}
	}	
}
