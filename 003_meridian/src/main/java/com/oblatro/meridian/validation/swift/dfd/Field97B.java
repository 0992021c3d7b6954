package com.oblatro.meridian.validation.swift.dfd;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.shared.MeridianException;
import com.oblatro.meridian.userapi.Field;
import com.oblatro.meridian.validation.swift.FieldValidator;
import com.oblatro.meridian.validation.swift.InitialiseValidator;
import com.oblatro.meridian.validation.swift.SWIFTErrorResource;
import com.oblatro.meridian.validation.swift.SWIFTFieldFormatter;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCache;

/**
 * Used to validate message field format for fields whose regular expression contains qualifier placeholders.
 */
public class Field97B
        extends SWIFTFieldFormatter
        implements FieldValidator, InitialiseValidator
{
   /**
    * This will store Regular expression used for validation, it might be possible change during execution depending on
    * REG_EX & QUALIFIER metadata
    */
   private String            pattern;
   private static final String UPPERCASE_LETTERS_NUMBERS = "[A-Z0-9]{4}";

   private static final String REGULAREXPRESSION = "RegularExpression";
   private static final String EXTENDEDREGULAREXPRESSION = "ExtendedRegularExpression";


   /**
    * Validates an {@link Field} containing a {@link String} value. <p/> This method typically uses one or more methods
    * in {@link SWIFTFieldFormatter} or elsewhere to test parts of the value under test. <p/>
    *
    * @param field     A {@link Field} wrapping the actual values under test.
    * @param argument1 The regular expression used when the field metadata does not supply one.
    * @param argument2 Not used.
    * @return A {@link String} representing either the correspoding SWIFT rule code or a local error code, or
    *         <tt>null</tt> if the test passed.
    */
   public String validate( Field field, String argument1, String argument2 ) throws MeridianException
   {
      String fieldValue = field.getString();
      // Precedence is argument1, then RegularExpression metadata, then ExtendedRegularExpression
      // metadata; each later value wins when it is not blank.
      pattern = argument1;

      //override default regex with regex supplied from field metadata
      overrideRegEx(field, REGULAREXPRESSION);
      overrideRegEx(field, EXTENDEDREGULAREXPRESSION);

      //set qualifier fields
      setQualifierFields(field);

      //For a mandatory field starting with ':' template will be:- ^:(98)C{0,1}$
      // For an optional field starting with ':' template will be:- ^:(90B){0,1}$
      String patternValue = pattern;
      // The pattern is forced into the form "^:(...)$", for example "^:98C$" becomes "^:(98C)$".
      if(patternValue.startsWith("^:") && patternValue.endsWith("$")) {
         patternValue = "^:("+patternValue.substring(2,(patternValue.length()-1))+")$";
      }
      else {
         if(!patternValue.startsWith("^:")) {
            patternValue = "^:("+patternValue;
         }

         if(!patternValue.endsWith("$")){
            patternValue = patternValue+")$";
         }
      }

      String result = validateRegExp(fieldValue, patternValue);
      //Test SWIFT regex
      if ( result != SWIFTErrorResource.SUCCESS )
      {
         return result;
      }

         // On success this returns null rather than SUCCESS.
         return null;
   }


   /**
    * Changes Default Regular expression to new Regular expression with Qualifiers, it is possible that default do not
    * contain qualifier fields defined in  metadata. This method will then add corresponding #Qualifier items also.
    * Qualifier Fields will be defined as QX (X take value If regex defines the qualifiers as:- /Q1/Q2[/Q3] any of
    * the qualifiers may have more than one value that need to be separated by vertical bar and enclosed in parenthesis.
    * e.g '/55E/(C|D)' the default regex will then be ^:98[A-CE]{0,1}(/55E/(C|D))?$
    *
    * @param field the field whose qualifier metadata is used
    */
   private void setQualifierFields( Field field )
   {
      String[] qualifierArray = {"Qualifiers", "Qualifiers2", "Qualifiers3"};
      String[] qualifiersConstArray = {"Q1", "Q2", "Q3"};
      for (int i = 0; i < qualifierArray.length; i++)
      {
         int qualifiersIndex = 0;
         String qualifierStr = "";
         qualifiersIndex = pattern.indexOf(qualifiersConstArray[ i ]);
         String regExItemWithOr = "";
         //if 'grep' returns startIndex of 'QUALIFIER' within 'pattern' string
         if (qualifiersIndex > 0)
         {
            qualifierStr = convertQualifiersList(getMetaData(field, qualifierArray[ i ]));
            //This method returns the whole string if it contains "|" & pass in parameter, otherwise returns null
            regExItemWithOr = getRegExItemWithOr(qualifiersConstArray[ i ]);

            //To manage OR Clause like /(57C|78D)/31F we have to Change completely the existing regEx item
            if (!Text.isBlank(regExItemWithOr))
            {
               if (Text.isBlank(qualifierStr))
               {
                  // When an alternation item has no qualifier metadata, it falls back to any four
                  // uppercase letters or digits.
                  qualifierStr = UPPERCASE_LETTERS_NUMBERS;
               }
               int regExIndex = pattern.indexOf(regExItemWithOr);
                 // The whole slash-separated item holding the placeholder and '|' is replaced by
                 // one group, for example "(Q1|78D)" becomes "(list)".
                 pattern = pattern.substring(0, regExIndex) + "(" + qualifierStr + ")"
                                                          + pattern.substring(regExIndex + regExItemWithOr.length());
            }
            else
            {
               // The placeholder is used as a regex, so every occurrence is replaced. A blank
               // qualifier list removes the placeholder entirely.
               pattern = pattern.replaceAll("(" + qualifiersConstArray[ i ] + ")", qualifierStr);
            }
         }
      }

   }

   private String getRegExItemWithOr(final String qualifierConst)
   {
      //Find the regExp item holding the qualifier together with an OR clause

      String[] qualifierArray = pattern.split("/");
      for (int i = 0; i < qualifierArray.length; i++)
      {

         if (qualifierArray[ i ].contains(qualifierConst) && qualifierArray[ i ].contains("|"))
         {
            return qualifierArray[ i ];
         }

      }
      return null;
   }

   /**
    * If the regular expression is overriden by metadata value, then set corresponding field.
    * @param field the field whose metadata is read
    * @param attr the metadata attribute name
    */
   private void overrideRegEx(Field field, final String attr)
   {
      String metadata = getMetaData(field, attr);

      if(!Text.isBlank(metadata)) {
         pattern = metadata;
      }

   }

   @Override
   public void init(StaticDataCache staticDataCache) {
      //no action for this implementation
   }

}
