/*
 * Maps a query category code to an SQL fragment to append to a WHERE clause; the caller sets the
 * code with setQueryCategory and then calls get. The inbound, outbound, "OF" and "IF" families
 * filter direction on 'I', 'O', 'S' and 'R'. The "CM" and "DM" families filter mandate_type on
 * Credit or Debit. A fixed list of general codes adds no filter, and any other code throws
 * IllegalArgumentException.
 */
package com.oblatro.meridian.messagemanager.dataAccess.queryhelpers;

public class DirectionClauseGetter
{
    private String queryCategory;
    
    public String get()
    {
    	  String directionClause;

          // Comparison is case-sensitive and needs a non-null category: calling get before
          // setQueryCategory throws NullPointerException, and "ir" is rejected while "IR" gives "
          // AND (direction = 'I') ".
          if (queryCategory.equals("I")
                  || queryCategory.equals("IR")
                  || queryCategory.equals("IE")
                  )
          {
              // Every non-empty fragment starts with " AND ", so it must follow an existing
              // condition in the WHERE clause.
              directionClause = " AND (direction = 'I') ";
          }
          else if (queryCategory.equals("O")
                   || queryCategory.equals("OR")
                   || queryCategory.equals("OE")
                  )
          {
              directionClause = " AND (direction = 'O') ";
          }
          else if ((queryCategory.equals("GBR") == true || queryCategory.equals("GBR") == true)
                  )
          {
              // An empty string means the category adds no filter, so the caller can append the
              // result unconditionally.
              directionClause = "";
          }
          else if ((queryCategory.equals("OF") == true || queryCategory.equals("OFR") == true)
                  )
          {
              directionClause = " AND (direction = 'S') ";
          }
          else if ((queryCategory.equals("GB") == true || queryCategory.equals("GB") == true)
                  )
          {
              directionClause = "";
          }
          else if (queryCategory.equals("IF")
                  || queryCategory.equals("IFR")
                  )
          {
              directionClause = " AND (direction = 'R') ";
          }
          else if (queryCategory.equals("CM")
                  || queryCategory.equals("CMR")
                  )
          {
              directionClause = " AND (mandate_type = 'Credit') ";            	  
          }
          else if (queryCategory.equals("DM")
                  || queryCategory.equals("DMR")
                  )
          {
              directionClause = " AND (mandate_type = 'Debit') ";           	  
          }
          else if (queryCategory.equals("GTE"))
          {
              directionClause = "";            	  
          }
          
          else if (queryCategory.equals("G")
                  || queryCategory.equals("A")
                  || queryCategory.equals("AR")
                  || queryCategory.equals("GR")
                  || queryCategory.equals("N")
                  || queryCategory.equals("NR")
                  || queryCategory.equals("GE")
                  || queryCategory.equals("GFR")
                  || queryCategory.equals("GF")
                  || queryCategory.equals("TA")
                  || queryCategory.equals("GM")
                  || queryCategory.equals("GMR")
                  || queryCategory.equals("GME")
                  )
          {
              directionClause = "";
          }
          else
          {
              throw new IllegalArgumentException("Unknown queryCategory '" + queryCategory + "'");
          }    
        
        return directionClause;
    }

	public void setQueryCategory(String queryCategory) {
		this.queryCategory = queryCategory;
	}
 }
