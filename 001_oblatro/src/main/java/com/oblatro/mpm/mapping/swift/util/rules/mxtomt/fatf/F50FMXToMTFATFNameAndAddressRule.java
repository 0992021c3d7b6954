/*
 * Composes a debtor's name-and-address text from a pacs adapter as numbered lines: "1/" name, "2/"
 * address, "3/" country and town, "4/" birth date, "5/" birth country and city, "6/" customer
 * number, "7/" identity card, and the "8/" overflow. translate runs its steps in a fixed order. It
 * first asks the shared identification rule for the private identifier's overflow, then fills the
 * town buffer and the address list, then builds the final text, which reads all three. Lines are
 * joined by the two characters backslash and n, not a newline character. Which lines appear
 * depends on whether the name exceeds 33 characters, whether an overflow exists and which address
 * or identity data is present.
 */
package com.oblatro.mpm.mapping.swift.util.rules.mxtomt.fatf;

import static com.oblatro.mpm.mapping.swift.util.SwiftMessageUtil.formatStringToMaxLength;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.runtime.message.pacs.adapter.message.PacsMessageAdapter;
import com.oblatro.meridian.util.TimeZoneUtil;
import com.oblatro.mpm.mapping.swift.util.rules.mxtomt.Rule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * Rule for F50F nameAndAdress pacs008
 * MX: field Dbtr.Pty.Nm and field Dbtr.PstlAdr.AdrLine
 * 
 * 
 */
public class F50FMXToMTFATFNameAndAddressRule implements Rule
{
   protected PacsMessageAdapter pacsMessageAdapter;
   /**
    * Result buffer, written only by setNameAndAddress; none of the buffers are reset between
    * translate calls on one object.
    */
   protected StringBuilder nameAndAddress = new StringBuilder();
   /**
    * Built address lines, each already ending with NEXT_LINE, so the next line can be appended
    * directly after one.
    */
   protected List<String> addresses = new ArrayList<String>();
   /**
    * The "3/" line, without a trailing separator, so it is either last or followed by an explicit
    * NEXT_LINE.
    */
   protected StringBuilder town = new StringBuilder();
   private final String SLASH = "/";
   private final String EMPTY_STRING = "";
   private final String SPACE = " ";
   /**
    * The escaped backslash makes this two characters, a backslash and the letter n.
    */
   private final String NEXT_LINE = "\\n";
   /**
    * Overflow text "8/..." from the identification rule; empty when the private identifier fits in
    * 35 characters.
    */
   private String mtCode8 = EMPTY_STRING;
   private final int MAX_LENGTH = 35;
    
   public F50FMXToMTFATFNameAndAddressRule(PacsMessageAdapter pacsMessageAdapter)
   {
      this.pacsMessageAdapter = pacsMessageAdapter;
   }
    
   @Override
   public String translate()
   {      
      // Must come before setNameAndAddress, which branches on mtCode8; the call also points the
      // shared identification instance at this adapter.
      mtCode8 = F50FMXToMTFATFIdentificationRule.getInstance().getExcessFATFId(pacsMessageAdapter.getDbtrPstlAdrCtry(), pacsMessageAdapter);
      // setTown and setAddressLines fill town and addresses, which setNameAndAddress reads, so
      // they must run first.
      setTown();
      setAddressLines();
      setNameAndAddress();
           
      return nameAndAddress.toString();
   }

   /**
    * Writes exactly one "3/" line; every branch starts with "3/" and the country, and a missing
    * town leaves only those.
    */
   private void setTown(){
         
     String countryCode = pacsMessageAdapter.getDbtrPstlAdrCtry();
     String townName = pacsMessageAdapter.getDbtrPstlAdrTwnNm();
     String postCode = pacsMessageAdapter.getDbtrPstlAdrPstCd();
         
     // The 33-character check counts country, both slashes, town and post code together; when they
     // exceed it, the post code is dropped and the town goes through formatStringToMaxLength with
     // 30. Example: "GB", "Westminster" and "SW1A 1AA" total 23 characters, so the next branch
     // yields "3/GB/Westminster/SW1A 1AA".
     if(!Text.isBlank(townName) && !checkIfStringFits(MAX_LENGTH - 2, countryCode, SLASH, townName, SLASH, postCode)){
       town.append("3").append(SLASH).append(countryCode).append(SLASH)
             .append(formatStringToMaxLength(townName, MAX_LENGTH - 5));
     }
     else if(!Text.isBlank(townName) && !Text.isBlank(postCode)){
       town.append("3").append(SLASH).append(countryCode).append(SLASH)
             .append(townName).append(SLASH).append(postCode); 
     }
     else if(!Text.isBlank(townName)){
       town.append("3").append(SLASH).append(countryCode).append(SLASH)
           .append(townName);
     }
     else{
       town.append("3").append(SLASH).append(countryCode);
     }
   }

   /**
    * Only one source is used: structured address lines if any exist, otherwise street plus
    * building number when both are non-blank; with neither, addresses stays empty.
    */
   private void setAddressLines(){
           
     StringBuilder addressLines = new StringBuilder();
     List<String> postalAddress = pacsMessageAdapter.getDbtrPstlAdrAdrLines();
     String buildingNum = pacsMessageAdapter.getDbtrPstlAdrBldgNb();
     String streetName = pacsMessageAdapter.getDbtrPstlAdrStrtNm();
     
     // A first line longer than 33 characters becomes two "2/" lines, the formatted first part and
     // the text from index 33 onward; any second address line is then ignored.
     if(!postalAddress.isEmpty() && !checkIfStringFits(MAX_LENGTH - 2, postalAddress.get(0))){
       addresses.add(addressLines.append("2").append(SLASH)
              .append(formatStringToMaxLength(postalAddress.get(0), MAX_LENGTH - 2))
              .append(NEXT_LINE).toString());

       addressLines.delete(0, addressLines.length());
       addresses.add(addressLines.append("2").append(SLASH)
              .append(postalAddress.get(0).substring(MAX_LENGTH - 2))
              .append(NEXT_LINE).toString());
       
     }
     else if(!postalAddress.isEmpty()){
       // Otherwise the first two lines are taken, skipping blank ones; lines beyond the second are
       // dropped.
       for(int x = 0; x < 2; x++){
         if(x < postalAddress.size() && !Text.isBlank(postalAddress.get(x))){
           addresses.add(addressLines.append("2").append(SLASH).append(postalAddress.get(x))
                  .append(NEXT_LINE).toString());
           // Clearing the builder keeps each list entry to a single line.
           addressLines.delete(0, addressLines.length());
         }
       }
     }
     else if(!Text.isBlank(streetName) && !Text.isBlank(buildingNum)){
       // Example: "Main Street" and "12" give "Main Street 12", 14 characters, so one "2/" line.
       String combinedStreetBuilding = streetName.concat(SPACE).concat(buildingNum);
       if(!checkIfStringFits(MAX_LENGTH - 2, combinedStreetBuilding)){
         addresses.add(addressLines.append("2").append(SLASH)
                .append(formatStringToMaxLength(combinedStreetBuilding, MAX_LENGTH - 2))
                .append(NEXT_LINE).toString());
          
         addressLines.delete(0, addressLines.length());
         addresses.add(addressLines.append("2").append(SLASH)
                .append(combinedStreetBuilding.substring(MAX_LENGTH - 2))
                .append(NEXT_LINE).toString());
       }
       else{
         addresses.add(addressLines.append("2").append(SLASH).append(combinedStreetBuilding)
                .append(NEXT_LINE).toString());
       }
     }
   }

   /**
    * Each branch below opens with NEXT_LINE, since the "1/" lines end without one.
    */
   private void setNameAndAddress(){

      List<String> addressLines = pacsMessageAdapter.getDbtrPstlAdrAdrLines();
      String streetName = pacsMessageAdapter.getDbtrPstlAdrStrtNm();
      String name = pacsMessageAdapter.getDbtrNm();  
      String countryCode = pacsMessageAdapter.getDbtrPstlAdrCtry();
      String prvtIdCstmrNb = pacsMessageAdapter.getDbtridPrvtIdCstmrNb();
      String prvtIdIssr = pacsMessageAdapter.getDbtridPrvtIdIssr();
      String prvtIdIdCardNum = pacsMessageAdapter.getDbtridPrvtIdIdntyCardNb();
      Calendar prvtIdBirthDateCal = pacsMessageAdapter.getDbtridPrvtIdDtAndPlcOfBirthBirthDate();
      // A missing birth date becomes the empty string, so both birth-line branches are skipped.
      String prvtIdBirthDate = (prvtIdBirthDateCal != null) ? TimeZoneUtil.formatValueDate(prvtIdBirthDateCal) : EMPTY_STRING;
      String prvtIdBirthCtry = pacsMessageAdapter.getDbtridPrvtIdDtAndPlcOfBirthCountryOfBirth();
      String prvtIdBirthCity = pacsMessageAdapter.getDbtridPrvtIdDtAndPlcOfBirthCityOfBirth();
           
      // Names over 33 characters are split over two "1/" lines; the second holds the text from
      // index 33 onward.
      if(!Text.isBlank(name) && !checkIfStringFits(MAX_LENGTH - 2, name)){
          
        nameAndAddress.append("1").append(SLASH)
                      .append(formatStringToMaxLength(name, MAX_LENGTH - 2))
                      .append(NEXT_LINE);
        nameAndAddress.append("1").append(SLASH)
                      .append(name.substring(MAX_LENGTH - 2));
           
        // With an overflow, a "6/" or "7/" line is chosen only if the message has address lines or
        // a street name; the town line is used otherwise, and "8/" closes the text in every case.
        if(!Text.isBlank(mtCode8)){
           nameAndAddress.append(NEXT_LINE);
           if(!Text.isBlank(prvtIdCstmrNb) && (!addressLines.isEmpty() || !Text.isBlank(streetName))){
             if(!Text.isBlank(prvtIdIssr)){
               // Customer number and identity card values go through formatStringToMaxLength with
               // 35 before use.
               nameAndAddress.append("6").append(SLASH).append(countryCode).append(SLASH).append(prvtIdIssr).append(SLASH)
                             .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH))
                             .append(NEXT_LINE);
             }
             else{
               nameAndAddress.append("6").append(SLASH).append(countryCode).append(SLASH)
                             .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH))  
                             .append(NEXT_LINE); 
             }
             nameAndAddress.append(mtCode8);
           }
           else if(!Text.isBlank(prvtIdIdCardNum) && (!addressLines.isEmpty() || !Text.isBlank(streetName))){
             nameAndAddress.append("7").append(SLASH).append(countryCode).append(SLASH)
                           .append(formatStringToMaxLength(prvtIdIdCardNum, MAX_LENGTH))
                           .append(NEXT_LINE);
             nameAndAddress.append(mtCode8);
           }
           else{
             nameAndAddress.append(town)
                           .append(NEXT_LINE)
                           .append(mtCode8);
           }
        }
        else if(!addresses.isEmpty()){
          nameAndAddress.append(NEXT_LINE)
                        .append(addresses.get(0))
                        .append(town);
        }
        else if(!Text.isBlank(prvtIdBirthDate) && !Text.isBlank(prvtIdBirthCity) && !Text.isBlank(prvtIdBirthCtry)){
          nameAndAddress.append(NEXT_LINE)
                        .append("4").append(SLASH).append(prvtIdBirthDate);
          nameAndAddress.append(NEXT_LINE)
                        .append("5").append(SLASH).append(prvtIdBirthCtry).append(SLASH)
                        .append(formatStringToMaxLength(prvtIdBirthCity, MAX_LENGTH - 5));
        }
        else if(!Text.isBlank(prvtIdCstmrNb) && !addresses.isEmpty()){
          if(!Text.isBlank(prvtIdIssr)){
            nameAndAddress.append(NEXT_LINE)
                          .append("6").append(SLASH).append(countryCode).append(SLASH).append(prvtIdIssr).append(SLASH)
                          .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH));
          }
          else{
            nameAndAddress.append(NEXT_LINE)
                          .append("6").append(SLASH).append(countryCode).append(SLASH)
                          .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH));
          }
        }
        else if(!Text.isBlank(prvtIdIdCardNum) && !addresses.isEmpty()){
          nameAndAddress.append(NEXT_LINE)
                        .append("7").append(SLASH).append(countryCode).append(SLASH)
                        .append(formatStringToMaxLength(prvtIdIdCardNum, MAX_LENGTH));
        }
      }
      else if(!Text.isBlank(name)){
        // Names of 33 characters or fewer take a single "1/" line.
        nameAndAddress.append("1").append(SLASH).append(name);
           
        if(!Text.isBlank(mtCode8)){
          nameAndAddress.append(NEXT_LINE);
          // This test reads the adapter's raw address lines, not the built list; it emits the
          // first built "2/" line, the town, a separator and the overflow.
          if(addressLines.isEmpty() == false){
            nameAndAddress.append(addresses.get(0));
            nameAndAddress.append(town)
                          .append(NEXT_LINE);
            nameAndAddress.append(mtCode8);
          }  
          else if(!Text.isBlank(prvtIdCstmrNb) && (!addressLines.isEmpty() || !Text.isBlank(streetName))){
            if(!Text.isBlank(prvtIdIssr)){
              nameAndAddress.append("6").append(SLASH).append(countryCode).append(SLASH).append(prvtIdIssr).append(SLASH)
                            .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH))
                            .append(NEXT_LINE);
            }
            else{
              nameAndAddress.append("6").append(SLASH).append(countryCode).append(SLASH)
                            .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH))  
                            .append(NEXT_LINE); 
            }
            nameAndAddress.append(mtCode8);
          }
          else if(!Text.isBlank(prvtIdIdCardNum) && (!addressLines.isEmpty() || !Text.isBlank(streetName))){
            nameAndAddress.append("7").append(SLASH).append(countryCode).append(SLASH)
                          .append(formatStringToMaxLength(prvtIdIdCardNum, MAX_LENGTH))
                          .append(NEXT_LINE);
            nameAndAddress.append(mtCode8);
          }
          else{
            nameAndAddress.append(town)
                          .append(NEXT_LINE)
                          .append(mtCode8);
          }
        } else if(!addresses.isEmpty() && addresses.size() >= 2 && !Text.isBlank(addresses.get(0)) && !Text.isBlank(addresses.get(1))){
          nameAndAddress.append(NEXT_LINE);
          nameAndAddress.append(addresses.get(0));
          nameAndAddress.append(addresses.get(1));
          nameAndAddress.append(town);
        } else if(!addresses.isEmpty() && addresses.size() >= 1 && !Text.isBlank(addresses.get(0))) {
          nameAndAddress.append(NEXT_LINE);
          nameAndAddress.append(addresses.get(0));
          nameAndAddress.append(town);
        } else if(!Text.isBlank(prvtIdBirthDate) && !Text.isBlank(prvtIdBirthCity) && !Text.isBlank(prvtIdBirthCtry)){
          nameAndAddress.append(NEXT_LINE)
                        .append("4").append(SLASH).append(prvtIdBirthDate);
          nameAndAddress.append(NEXT_LINE)
                        .append("5").append(SLASH).append(prvtIdBirthCtry).append(SLASH)
                        .append(formatStringToMaxLength(prvtIdBirthCity, MAX_LENGTH - 5));
        } else if(!Text.isBlank(prvtIdCstmrNb) && !addresses.isEmpty()){
          if(!Text.isBlank(prvtIdIssr)){
            nameAndAddress.append(NEXT_LINE)
                          .append("6").append(SLASH).append(countryCode).append(SLASH).append(prvtIdIssr).append(SLASH)
                          .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH));
          }
          else{
            nameAndAddress.append(NEXT_LINE)
                          .append("6").append(SLASH).append(countryCode).append(SLASH)
                          .append(formatStringToMaxLength(prvtIdCstmrNb, MAX_LENGTH));
          }
        } else if(!Text.isBlank(prvtIdIdCardNum) && !addresses.isEmpty()){
          nameAndAddress.append(NEXT_LINE)
                        .append("7").append(SLASH).append(countryCode).append(SLASH)
                        .append(formatStringToMaxLength(prvtIdIdCardNum, MAX_LENGTH));
        }
      }
   }

   /**
    * Joins all pieces and reports whether the total is at most max; exactly max characters fits.
    * For example, with max 33 a 34-character name returns false and triggers the split.
    */
   private boolean checkIfStringFits(int max, String...strings){

     StringBuilder stringToCheck = new StringBuilder();
     for(String string: strings){
        stringToCheck.append(string);
     }

     if(stringToCheck.length() > max){
       return false;
     }
     return true;
  }
}
