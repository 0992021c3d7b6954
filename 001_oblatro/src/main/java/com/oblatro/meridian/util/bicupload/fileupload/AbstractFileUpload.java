/*
 * Loads a tab-separated upload file into a database table whose layout comes from the subclass's
 * mappings, and keeps a backup copy so the upload can be undone. doUploadFile reads the header
 * with getFileColumnList, then calls beginTransaction, which copies the destination table into the
 * security table. Each data row is then mapped by header name, merged by processMergeColumns and
 * checked by validate, and is then inserted, updated or deleted. commitTransaction discards the
 * backup, and rollBackTransaction copies it back into the destination. extractZipFile writes the
 * first entry of an uploaded zip into the upload directory before a file is loaded.
 */
package com.oblatro.meridian.util.bicupload.fileupload;

import com.oblatro.meridian.devtools.ErrorList;
import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.userapi.dataaccess.JdbcTemplateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public abstract class AbstractFileUpload
{
   public static final String _revision                    = "$Id: AbstractFileUpload.java,v 1.2 2013-03-19 13:57:06 devuser Exp $";

   private static final Logger logger           = Logger.getLogger(AbstractFileUpload.class.getName());

 /**
  * Type codes compared case-insensitively with the second field of a column definition in
  * validate; DATE and SQLDATE are checked the same way, against yyyyMMdd.
  */
 public static String                TYPE_INT                = "INT";
 public static String                TYPE_STRING             = "STRING";
 public static String                TYPE_NUMERIC            = "NUMERIC";
 public static String                TYPE_DATE               = "DATE";
 public static String                TYPE_SQL_DATE           = "SQLDATE";

 
 /**
  * Set by doUploadFile to the file name text between the first underscore and the first dot, e.g.
  * "BIC_ABC.TXT" gives "ABC".
  */
 private String fileDate = null;
 protected String databaseVendor  = null;

 /**
  * Maps upper-case file column names to definitions of the form "column name,type,size,nullable";
  * index 0 is the table column, 1 the type code, 2 the maximum length and 3 the nullable flag.
  */
 public abstract HashMap getColumnMapping();
 public abstract String getDestinationTableName();
 /**
  * Backup table that receives the destination rows through INSERT ... SELECT *, so its columns
  * must line up with the destination table's.
  */
 public abstract String getSecurityTableName();
 /**
  * Keys are comma-separated lists of file columns to join; each value is the column name the
  * joined text is stored under.
  */
 public abstract HashMap getMergeMapping();
 /**
  * Parallel to getColumnKeyField: entry i is the table column in the WHERE clause, bound to the
  * row value of file column i from getColumnKeyField.
  */
 public abstract String[] getKeyField();
 public abstract String[] getColumnKeyField();
 
 /**
  * The validate functions validates the valueList(rows) using the columnMapping parameter.
  * The columnMapping (HashMap) describes the column definitions of the destination tables.
  * Everything should be in upper case.
  * 
  * @param valueList is coming from the file
  * @param columnMapping is the description of the destination table
  */
 public String validate( HashMap valueList ,  HashMap columnMapping )
 {
    // Only columns named in the mapping are checked, so extra file columns pass through
    // unvalidated; all messages are concatenated with no separator.
    Iterator iterator = columnMapping.keySet().iterator();
    StringBuffer errorMessage = new StringBuffer();
    boolean hasError = false;
    while ( iterator.hasNext() )
    {
       String columnKey = (String) iterator.next(); // e.g. TAG
       String columnDef = (String) columnMapping.get( columnKey ); 
       String value = (String) valueList.get( columnKey ); // e.g. MERCHANT1
       
       // The definition needs at least four comma-separated fields and an integer size, or this
       // throws ArrayIndexOutOfBounds or NumberFormatException.
       String[] columnDefinitions = columnDef.split( "," ); 
       // column name,type,size,nullable
       String type = columnDefinitions[1]; // type
       int length = Integer.parseInt( columnDefinitions[2] ); // length
       String nullable = columnDefinitions[3]; // null-able
       
       // verify if mandatory
       if ( ( value == null || value.length() == 0 ) && nullable.equalsIgnoreCase( "YES" ) )
       {
          hasError = true;
          errorMessage.append( columnKey ).append( " is mandatory." );
       }
       
       // Length is counted in characters, e.g. size 10 rejects a 12-character value.
       if ( value != null && value.length() > length )
       {
          hasError = true;
          errorMessage.append( columnKey ).append( " is too large, " + length + " characters only." );
       }
             
       // Empty values skip the type checks, so a missing optional field passes.
       if ( value != null && value.length() > 0 && type != null )
       {
          if ( TYPE_INT.equalsIgnoreCase( type ) )
          {
              try 
              {
                  // Rejects decimals and values outside the int range, such as "3000000000".
                  Integer.parseInt(value);
              } 
              catch (Exception e) 
              {
                  hasError = true;
                  errorMessage.append( columnKey ).append( " accepts integer value only." );
              }
          }
          else if ( TYPE_NUMERIC.equalsIgnoreCase( type ) )
          {
              try 
              {
                // BigDecimal accepts a sign, a decimal point and an exponent, so "1.5E3" passes.
                new BigDecimal(value);
              } 
              catch (Exception e) 
              {
                  hasError = true;
                  errorMessage.append( columnKey ).append( " accepts numeric value only." );
              }
          }
          else if ( TYPE_DATE.equalsIgnoreCase( type ) )
          {
              // The value must be exactly eight characters after trimming and a real calendar day,
              // since isValidDate parses strictly.
              if (!isValidDate(value, "yyyyMMdd"))
              {
                  hasError = true;
                  errorMessage.append( columnKey ).append( " has an invalid date format." );
              }
          }
          else if ( TYPE_SQL_DATE.equalsIgnoreCase( type ) )
          {
              if (!isValidDate(value, "yyyyMMdd"))
              {
                  hasError = true;
                  errorMessage.append( columnKey ).append( " has an invalid date format." );
              }
          }
       }
    }

    // Null means the row is valid; doUploadFile tests for null before writing.
    if ( hasError )
       return errorMessage.toString();

    return null;
 }

 /**
  * The append function creates the real database INSERT into 
  * the destination table
  * @param valueList is the (row of) data coming from the file
  * @param jt is the JdbcTemplate
  * @throws SQLException 
  */
 public void doAppend( HashMap valueList, JdbcTemplate jt ) throws SQLException
 {
    // Columns are taken in the row map's iteration order; fields, placeholders and dataList are
    // built in the same pass so each ? lines up with its value.
    HashMap columnMapping = getColumnMapping();
    Iterator iterator = valueList.keySet().iterator();
    String columnKey = null;
    String columnMappingKey = null;
    
    StringBuffer values = new StringBuffer();
    StringBuffer fields = new StringBuffer();
    List dataList = new ArrayList();
    /* List of string , used to parse all the values here */
    List columTypeList = new ArrayList();
    /* List of all column's type */
    while ( iterator.hasNext() )
    {
       columnKey = (String) iterator.next();
      
       // Null values are left out of the INSERT entirely, so the table's default applies to that
       // column.
       if(columnKey != null && valueList.get( columnKey ) != null) {
           columnMappingKey = (String) columnMapping.get( columnKey );
           
           // Row keys with no mapping, or a blank definition, are not written.
           if ( columnMappingKey != null && columnMappingKey.trim().length() > 0)
           {
               String[] columnDefintion = columnMappingKey.split( "," ); 
               // column name,type,size,nullable
               
               values.append( "?" );
               fields.append( columnDefintion[0] );
               
               if ( iterator.hasNext() )
               {
                  fields.append( ", " );
                  values.append( ", " );
               }
               columTypeList.add( columnDefintion[1] );

               // blank values are stored as NULL
               if(Text.isBlank(valueList.get( columnKey ).toString()))
            	   dataList.add(null);
               else
            	   dataList.add( valueList.get( columnKey ) );

           }
       }
    }
    StringBuilder sql = new StringBuilder( "INSERT INTO " );
    sql.append( getDestinationTableName() );
    sql.append(" (");
    sql.append(fields);
    sql.append(") VALUES (");
    sql.append(values);
    sql.append(")");
    // Values are bound positionally to the ? placeholders, in the order they were added to
    // dataList.
    jt.update(sql.toString(),dataList.toArray());
 }

 
 /**
  * Builds an UPDATE that sets every mapped, non-null row value and selects the row by the key
  * arrays; a mapped key column also appears in the SET list.
  */
 public void doModify( HashMap valueList, JdbcTemplate jt ) throws SQLException
 {
    HashMap columnMapping = getColumnMapping();
    Iterator iterator = valueList.keySet().iterator();
    String columnKey = null;
    String columnMappingKey = null;
    StringBuffer values = new StringBuffer();
    StringBuffer setQuery = new StringBuffer();
    List dataList = new ArrayList();
    /* List of string , used to parse all the values here */
    List columTypeList = new ArrayList();
    /* List of all column's type */
    while ( iterator.hasNext() )
    {
       columnKey = (String) iterator.next();

       if(columnKey != null && valueList.get( columnKey ) != null) {
           columnMappingKey = (String) columnMapping.get( columnKey );
       
           // Unlike doAppend, blank values are bound as they are rather than as NULL.
           if ( columnMappingKey != null )
           {
              String[] columnDefintion = columnMappingKey.split( "," ); 
              // column name,type,size,nullable
               
              setQuery.append(columnDefintion[0]);
              setQuery.append( " = ?" );              
               
               if ( iterator.hasNext() )
               {
                  setQuery.append( ", " );                 
               }

               dataList.add( valueList.get( columnKey ) );
               columTypeList.add( columnDefintion[1] );
           }
       }
    }
    StringBuilder sql = new StringBuilder( "UPDATE " );
    sql.append( getDestinationTableName() );
    sql.append(" SET ");
    sql.append(setQuery);
    sql.append(" WHERE ");
    
    String[] keyFields = getKeyField();
    String[] keyColumnField = getColumnKeyField();
    
    // Two keys give "K1 = ? AND K2 = ?"; each key's file column must be in the column mapping, or
    // the split below throws NullPointerException.
    for(int i = 0; i < keyFields.length; i++) {
	    columnMappingKey = (String) columnMapping.get(keyColumnField[i]);
        String[] columnDefintion = columnMappingKey.split(",");
        
        sql.append(keyFields[i]).append(" = ?");
        // Key values go after the SET values, matching the order of the placeholders in the SQL.
        dataList.add(valueList.get(keyColumnField[i]));
        columTypeList.add(columnDefintion[1]);
        
        if (i + 1 < keyFields.length) sql.append(" AND ");
    }
    jt.update(sql.toString(),dataList.toArray());
 }

 /**
  * Deletes by the key arrays alone, without the column mapping; a missing key value binds NULL,
  * and "= NULL" matches no row in SQL.
  */
 public void doDelete( HashMap valueList, JdbcTemplate jt ) throws SQLException
 {
    List dataList = new ArrayList();
    /* List of string , used to parse all the values here */
    StringBuilder sql = new StringBuilder();
    sql.append( "DELETE FROM " );
    sql.append( getDestinationTableName() );
    sql.append(" WHERE ");
    
    String[] keyFields = getKeyField();
    String[] keyColumnField = getColumnKeyField();
    
    for(int i = 0; i < keyFields.length; i++) {
        sql.append(keyFields[i]).append(" = ?");
        dataList.add( valueList.get(keyColumnField[i]) );
        
        if (i + 1 < keyFields.length) sql.append(" AND ");
    }
    jt.update(sql.toString(),dataList.toArray());
 }

 /**
  * Accepts a header only when it starts exactly with "TAG\tMODIFICATION FLAG" (case-sensitive);
  * otherwise the list is empty, which doUploadFile reports as an invalid header. Names are
  * upper-cased to match the mapping keys, and a null line throws.
  */
 public static List getFileColumnList( String inputLine )
 {
    List fieldList = new ArrayList();
    if ( inputLine.startsWith( "TAG\tMODIFICATION FLAG" ) )
    {
       String[] columns = inputLine.split( "\t" );
       for ( int i = 0; i < columns.length; i++ )
       {
          fieldList.add( columns[i].toUpperCase() );
       }
    }
    return fieldList;
 }

 /**
  * Runs before validate, so the merged column is what gets checked. The source columns are removed
  * from the row, and in the value order of the key, e.g. "PHYSICAL ADDRESS 1,PHYSICAL ADDRESS 2"
  * with "1 Main" and "Suite 5" becomes " 1 Main Suite 5".
  */
 public void processMergeColumns(HashMap valueList)
 {
     HashMap mergeColumns = getMergeMapping();
     
     if (mergeColumns != null)
     {
         Iterator iterator = mergeColumns.keySet().iterator();
         String key = null;
         StringBuffer mergeValue = new StringBuffer();
         String[] mergeFields = null;
         
         while ( iterator.hasNext() )
         {
             key = (String) iterator.next();
             mergeFields = key.split(",");
             for (int i = 0; i < mergeFields.length; i++)
                 setMergeValue( mergeFields[i].trim(), (String)valueList.remove(mergeFields[i].trim()), mergeValue );
             
             valueList.put(mergeColumns.get(key), mergeValue.toString());
             // A fresh buffer keeps one merge's text from leaking into the next.
             mergeValue = new StringBuffer();
         }
     }
 }

 private void setMergeValue( String column, String value, StringBuffer mergeValue )
 {
     // A source column absent from the row adds nothing, not even the leading space.
     if (value != null)
     {
         if (column.startsWith( "PHYSICAL ADDRESS" ))
             mergeValue.append(" ");
         
         mergeValue.append(value);
     }
 }
 
 /**
  * Clears the backup, copies the current destination into it, and on a full upload empties the
  * destination so the file replaces its contents. Any exception is logged and false returned;
  * statements that already ran are not undone here.
  */
 public boolean beginTransaction(JdbcTemplate jt, boolean fullUpload)
 {
    try
    {
       StringBuilder sql = new StringBuilder("DELETE FROM ");
       sql.append(getSecurityTableName());
       logger.debug("beginTransaction(): " + sql.toString());
       jt.update(sql.toString());

       sql = new StringBuilder("INSERT INTO ");
       sql.append(getSecurityTableName());
       sql.append(" SELECT * FROM ");
       sql.append(getDestinationTableName());
       logger.debug("beginTransaction(): " + sql.toString());
       jt.update(sql.toString());

       if (fullUpload)
       {
           // truncate
           sql = new StringBuilder("DELETE FROM ");
           sql.append(getDestinationTableName());
           logger.debug("beginTransaction(): " + sql.toString());
           jt.update(sql.toString());
       }
    }
    catch (Exception e)
    {
       logger.error("beginTransaction(): exception encountered " + e.getMessage());
       return false;
    }
    return true;
 }
 
 public void endTransaction(JdbcTemplate jt) throws SQLException
 {
 }


 /**
  * The destination already holds the new data, so committing only discards the backup.
  */
 public void commitTransaction(JdbcTemplate jt) throws SQLException
 {
     StringBuilder sql = new StringBuilder("DELETE FROM ");
     sql.append(getSecurityTableName());
     logger.debug("commitTransaction(): " + sql.toString());
     jt.execute(sql.toString());
  }


 /**
  * Restores only when the backup has rows; if the destination was empty at the start, or the
  * backup was already cleared, the destination is left as it is.
  */
 public void rollBackTransaction(JdbcTemplate jt) throws SQLException
 {
     StringBuilder sql = new StringBuilder("SELECT COUNT(*) as CNT FROM ");
     sql.append(getSecurityTableName());
     int count = JdbcTemplateUtils.queryForInt(jt, sql.toString());
     if (count > 0)
     {
         // truncate
         sql = new StringBuilder("DELETE FROM ");
         sql.append(getDestinationTableName());
         logger.debug("rollBackTransaction(): " + sql.toString());
         jt.update(sql.toString());

         // restore the data
         sql = new StringBuilder("INSERT INTO ");
         sql.append(getDestinationTableName());
         sql.append(" SELECT * FROM ");
         sql.append(getSecurityTableName());
         logger.debug("rollBackTransaction(): " + sql.toString());
         jt.update(sql.toString());

         // truncate the security table
         sql = new StringBuilder("DELETE FROM ");
         sql.append(getSecurityTableName());
         logger.debug("rollBackTransaction(): " + sql.toString());
         jt.update(sql.toString());
     }
  }
  

  private static boolean isValidDate(String inDate, String dateFormatString) {

	    if (inDate == null)
	      return false;

	    //set the format to use as a constructor argument
	    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);

        // "yyyyMMdd" is eight characters long, so a seven-character value is rejected before
        // parsing; this also stops trailing text that parse would otherwise ignore.
        if ((inDate.trim().length() != dateFormat.toPattern().length()) )
	      return false;	// this is for the pattern.
	 
	    // Strict parsing rejects out-of-range fields such as month 13 or day 32 instead of rolling
	    // them over.
	    dateFormat.setLenient(false);
	    	    
	    try {
	      //parse the inDate parameter
	      dateFormat.parse(inDate.trim());
	    }
	    catch (ParseException pe) {
	      return false;
	    }
	    return true;
 }
  

 /**
  * Reads the header, takes the backup, then processes each row: it is merged and validated, then
  * written if valid or recorded in errors if not. Processing continues after a bad row.
  */
 public void doUploadFile(InputStream inputStream, String fileName , JdbcTemplate jt, ErrorList errors) throws IOException, SQLException {
     boolean fullUpload = true;
     // A name with "DELTA" anywhere after its first character, in any case, is a delta upload; any
     // other name is a full upload that replaces the table.
     if( fileName.toUpperCase().indexOf("DELTA") > 0 ) {
         fullUpload = false;
     }
     
     logger.debug("doUploadFile(): full upload = "+fullUpload);

     // Set filedate
     fileDate = fileName.substring(fileName.indexOf("_") + 1, fileName.indexOf("."));
     
     // Without an explicit charset, InputStreamReader decodes with the platform default encoding.
     BufferedReader fileReader = new LineNumberReader(new InputStreamReader(inputStream));
     String inputLine = fileReader.readLine();
     //have a method check on the first HEADER tag

     List fieldList = getFileColumnList(inputLine);
     if(fieldList != null && fieldList.size()>0 ) {
         // The backup is taken before the first data row changes the destination.
         beginTransaction(jt,fullUpload);

         inputLine = fileReader.readLine();
         HashMap columnMapping = getColumnMapping();

         while(inputLine!=null) {
             String[] values = inputLine.split("\t");
             HashMap valueList = new HashMap();

             // Values are paired with header names by position; a row with more fields than the
             // header throws IndexOutOfBoundsException, and trailing empty fields are dropped by
             // split.
             for(int i=0;i<values.length;i++)
                 valueList.put(fieldList.get(i),values[i]);

             processMergeColumns(valueList);

             String valResult = validate(valueList,columnMapping);

             if(valResult == null) {
                 if(fullUpload) {
                     doAppend(valueList,jt);
                 }
                 else {
                     // Delta rows use A for insert, M for update and D for delete; any other flag
                     // is skipped silently, and a missing flag throws NullPointerException.
                     String modFlag = (String) valueList.get("MODIFICATION FLAG");

                     if (modFlag.equals("A"))
                         doAppend(valueList,jt);
                     else if(modFlag.equals("M"))
                         doModify( valueList, jt );
                     else if(modFlag.equals("D"))
                         doDelete( valueList, jt );
                 }
             } else {
                 // The third field of the row is reported as its identifier.
                 errors.addError(fileName.toUpperCase()+" contains invalid data",
                                 "Where identifier="+values[2]+" : " + valResult, 1);
             }

             inputLine = fileReader.readLine();
         }
     } else {

         errors.addError("Invalid header",fileName.toUpperCase()+"  does not contain a valid header.", 2);
     }
 }

 public static String extractZipFile(InputStream is, String zipFile, String uploadDir, ErrorList errors ) throws IOException {
    
     // Copy buffer of 2048 bytes.
     byte[] buffer = new byte[2048];
     String outpath = null;

     // If upload dir is not exists then create it
     File file = new File(uploadDir);
     // mkdir creates only the last directory level, not missing parents.
     if( !file.exists() || !file.isDirectory() ) {
         try {
             file.mkdir();
         } catch ( Exception e ) {
             uploadDir = "";
         }
     }
    
     // Now uncompress the uploaded file
     ZipInputStream stream = new ZipInputStream( is );
     try {
         // only the first entry is extracted
         ZipEntry entry;
         // Only the first entry is written; the returned path is null when the zip has no entries.
         if( (entry = stream.getNextEntry()) != null ) {
            outpath = uploadDir+"/"+entry.getName();
            // Canonical paths resolve ".." segments, so an entry name such as "../x" that lands
            // outside the upload directory is refused.
            if ( !isInsideDirectory( new File( uploadDir + "/" ), new File( outpath ) ) ) {
                throw new IOException( "Zip entry " + entry.getName() + " is outside of the upload directory." );
            }
            // Copy the extracted file
            FileOutputStream output = null;
      
            try {
               output = new FileOutputStream( outpath );
               int len = 0;
               while ((len = stream.read( buffer )) > 0)
               {
                   output.write( buffer, 0, len );
               }
            } finally {
               if (output != null) {
                   // we must always close the output file
                   output.close();
               }
            }
               
           // A second entry adds an error, but the first file stays written and its path is still
           // returned.
           if( (entry = stream.getNextEntry()) != null )
           {
                errors.addError("Invalid zip file",zipFile + " should contain one text file only.",2 );
           }
         }
     } finally {
         // Closes the zip stream and the caller's input stream on every path.
         stream.close();
         is.close();
     }
    
     return outpath;
 }

 private static boolean isInsideDirectory( File baseDir, File target ) throws IOException {
     String basePath = baseDir.getCanonicalPath();
     // The trailing separator stops a sibling such as "/uploads2/x" from matching base "/uploads".
     if ( !basePath.endsWith( File.separator ) ) {
         basePath = basePath + File.separator;
     }
     return target.getCanonicalPath().startsWith( basePath );
 }

/**
 * Holds the value set by the most recent doUploadFile, or null before any upload.
 */
public String getFileDate() {
    return fileDate;
}

public void setFileDate(String fileDate) {
    this.fileDate = fileDate;
}
}
