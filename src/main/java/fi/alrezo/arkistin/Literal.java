/*
 * Represents an RDF literal as a non-null string with an optional language tag, an int datatype
 * code and an optional datatype resource; every constructor throws NullPointerException on a null
 * value. equals compares language, datatype code and value, leaving the datatype resource out.
 * toString shows DATE values through convertDateToString, which turns yyyy-mm-dd into d.m.yyyy,
 * and convertStringToDate parses d.m.yyyy text back into checked yyyy-mm-dd form.
 */
package fi.alrezo.arkistin;

/**
 * A representation of a literal in the RDF triple.
 * 
 * Literal is a basic class of linguistic, human readable primitives. 
 * Basically only language and datatype are problematic, but at the moment
 * simple solutions for those issues are sufficient in the application.
 *
 */
public class Literal implements RDFObject
{
	private String value;
	private String language;
	/**
	 * DATE or STRING in this class's own use, though any int is accepted and compared by equals.
	 */
	private int datatype;
	private Resource rdfDatatype;
	
	public static final int DATE = 0;
	public static final int STRING = 1;
	
	public static final String FINNISH = "fi";
	public static final String ENGLISH = "en";
	public static final String SWEDISH = "sv";
	
	public Literal(String value)
	{
		if(value == null)
		{
			throw new NullPointerException("Value of a literal may not be null");
		}
		this.value = value;
		this.language = null;
		this.datatype = STRING;
		this.rdfDatatype = null;
	}
	
	public Literal(String value, String language)
	{
		if(value == null)
		{
			throw new NullPointerException("Value of a literal may not be null");
		}
		this.value = value;
		this.language = language;
		this.datatype = STRING;
		this.rdfDatatype = null;
	}
	
	public Literal(String value, int datatype)
	{
		if(value == null)
		{
			throw new NullPointerException("Value of a literal may not be null");
		}
		this.value = value;
		this.language = null;
		this.datatype = datatype;
		this.rdfDatatype = null;
	}
	
	public Literal(String value, int datatype, Resource rdfDatatype)
	{
		if(value == null)
		{
			throw new NullPointerException("Value of a literal may not be null");
		}
		this.value = value;
		this.language = null;
		this.datatype = datatype;
		this.rdfDatatype = rdfDatatype;
	}
	
	
	public Literal(String value, String language, int datatype, Resource rdfDatatype)
	{
		if(value == null)
		{
			throw new NullPointerException("Value of a literal may not be null");
		}
		this.value = value;
		this.language = language;
		this.datatype = datatype;
		this.rdfDatatype = rdfDatatype;
	}
	
	
	
	public String getValue()
	{
		return this.value;
	}
	
	public String getLanguage()
	{
		return this.language;
	}

	public int getDatatype()
	{
		return this.datatype;
	}

	public Resource getRdfDatatype()
	{
		return this.rdfDatatype;
	}
	
	public boolean equals(Object other)
	{
		if((other == null) || !(other instanceof Literal))
		{
			return false;
		}
		
		Literal otherLiteral = (Literal) other;
		
		// Handles a null language on exactly one side, so the equals call below only runs when
		// both languages are non-null.
		if(		  (this.language == null && otherLiteral.getLanguage() != null) 
				||(this.language != null && otherLiteral.getLanguage() == null) )
		{
			return false;
		}
		
		if(this.language != null && !this.language.equals(otherLiteral.getLanguage()))
		{
			return false;
		}
		
		if(this.datatype != otherLiteral.getDatatype())
		{
			return false;
		}
		if(!this.value.equals(otherLiteral.getValue()))
		{
			return false;
		}
		
		return true;
	}

	/** Equal literals have equal values, so they hash alike. */
	public int hashCode()
	{
		return this.value.hashCode();
	}

	public String toString() {
		if( datatype == DATE ) {
			return convertDateToString(value);
		}
		return this.value;
	}

	public static String convertDateToString(String dte) {
		if(dte == null) {
    		return "";
    	} else if( dte.length() != 10 ) {
			return "";
		}
		// Only the length is checked; the fixed positions assume yyyy-mm-dd, so 2007-03-05 yields
		// 5.3.2007.
		String day = dte.substring(8, 10);
		String month = dte.substring(5, 7);
		String year = dte.substring(0, 4);
				
		if( day.startsWith("0") ) {
			day = day.substring(1, 2);
		}
				
		if( month.startsWith("0") ) {
			month = month.substring(1, 2);
		}
				
		return day + "." + month + "." + year;
	}

	/**
	 * The parameter format is "dd.mm.yyyy"
	 * The return format is "yyyy-mm-dd"
	 * @param str String in dd.mm.yyyy format
	 * @return Date in yyyy-mm-dd format or empty string
	 */
	public static String convertStringToDate(String str) {
		String day = "";
		String month = "";
		String year = "";

		// Needs exactly three dot-separated parts; e.g. 05.03.07 trims to 05, 03 and 07, the short
		// year becomes 2007, and the result is 2007-03-05.
		String dte[] = str.split("\\.");
		if( dte.length != 3 ) {
			return "";
		}

		day = dte[0].trim();
		month = dte[1].trim();
		year = dte[2].trim();

		// Only one leading zero is dropped, and single digits are padded back after parsing, so
		// both 5 and 05 end up as 05.
		if( day.startsWith("0") ) {
			day = day.substring(1, 2);
		}
		
		if( month.startsWith("0") ) {
			month = month.substring(1, 2);
		}
		
		if( year.length() == 2 ) {
			year = "20" + year;
		}
		
		try {
			// Any non-numeric part makes parseInt throw, which the catch turns into an empty
			// string.
			int d = Integer.parseInt(day);
			int m = Integer.parseInt(month);
			int y = Integer.parseInt(year);
			
			if(d < 10)	
				day = "0"+ day;
			if(m < 10)	
				month = "0" + month;
			
			// Days above 30 in April, June, September and November, and above 29 in February, are
			// rejected as well; years must lie in 1000 to 2050.
			if (  d < 1 || d > 31 
					|| m < 1 || m > 12
					|| y < 1000 || y > 2050 ) {
				return "";
			} else if( ( m == 4 || m == 6 || m == 9 || m == 11 )
				&& d > 30) {
				return "";
			} else if( m == 2 && d > 29 ) {
				return "";
			} else if( m == 2 && d > 28 ) {
			  // February 29 passes only in Gregorian leap years: 29.2.2000 gives 2000-02-29, while
			  // 29.2.1900 gives an empty string.
			  if(!(y%400==0 || (y%4==0 && y%100 != 0))) {
					return "";
			  } else {
			      return year + "-" + month + "-" + day;
			  }
			}
		} catch( Exception e ) {
			return "";
		}

		return year + "-" + month + "-" + day;
	}
} // end class definition
