/*
 * Exercises Literal: null values must be rejected, and equals must handle null and the literal
 * itself. Literals built from the same inputs must equal only their own counterpart, and getters
 * must return the constructor arguments.
 */
package fi.alrezo.arkistin;

import junit.framework.Assert;
import junit.framework.TestCase;

/*
 * Koodin kevyemmät testit
 *
 *	
 */

public class LiteralTest extends TestCase
{
	//Jos en luo literaalia, poikkeusta ei voida heittää	
	public void testValueValidity()
	{
		// Only the null value is expected to throw; the empty string is a valid literal.
		String[] value = { null, new String(""), new String("Jotakin")};
		boolean[] isValid = {false, true, true};
		
		for (int i = 0; i < value.length; i++)
		{
			boolean exception = false;
			try
			{
				@SuppressWarnings("unused")
				Literal literal = new Literal(value[i]);
			} catch (NullPointerException e)
			{
				exception = true;
			}
			Assert.assertEquals(!exception, isValid[i]);
		}
		
	}
		
	public void testEqualsArgument()
	{
		Literal literal = new Literal("Koe");
		Assert.assertFalse(literal.equals(null));
		Assert.assertTrue(literal.equals(literal));

	}
	
	public void testLiteralEquality()
	{
	    String[] value = {  new String("Koe"),new String("koe"),new String("jokin"), };
	    int[] datatype = { Literal.DATE
	    					,Literal.STRING
	    					};
	    String[] language = { new String(Literal.FINNISH)
	    					, new String(Literal.ENGLISH)
	    					, new String(Literal.SWEDISH) };

		// Each value gets two datatype slots then three language slots, so 3 values times 5 gives
		// 15 entries, with value i at indices i*5 to i*5+4.
		Literal[] literal1 = new Literal[value.length*(datatype.length+language.length)];
		Literal[] literal2 = new Literal[value.length*(datatype.length+language.length)];

		for(int i = 0; i < value.length; i++)
		{
		  for(int j = 0; j < datatype.length; j++)
		  {
		    int datatype1 =  datatype[j];
		    int datatype2 =  datatype[j];
			    
		    // Fresh String copies make equality depend on content, not on shared references.
		    literal1[i*(datatype.length+language.length)+j] = new  Literal(new String(value[i]), datatype1);
		    literal2[i*(datatype.length+language.length)+j] = new  Literal(new String(value[i]), datatype2);
		  }
		  for(int j = 0; j < language.length; j++)
		  {
		    String lang1;
		    String lang2;
			    
		    if (language[j] == null)
		    {
		      lang1 = null;
		      lang2 = null;
		    } else 
		    {
		      lang1 = new String(language[j]);
		      lang2 = new String(language[j]);
		    }
			    
		    literal1[i*(datatype.length+language.length)+datatype.length+j] = new  Literal(new String(value[i]), lang1);
		    literal2[i*(datatype.length+language.length)+datatype.length+j] = new  Literal(new String(value[i]), lang2);
		   }
		}
	
        for(int i = 0; i < literal1.length; i++)
        {
		  for(int j = 0; j < literal2.length; j++)
		  {
			// Pairs with different indices always differ in value, datatype code or language: a
			// datatype slot has a null language, a language slot has STRING, and Koe and koe
			// differ in case, so only i==j may be equal.
			Assert.assertEquals((i==j), literal1[i].equals(literal2[j]));
			Assert.assertEquals((i==j), ((Object)literal1[i]).equals((Object)literal2[j]));
		   }
		}
	}
    
        public void testGetters()
        {
        	String[] lang = {null, new String("fi"), new String("en"), new String("sv"), new String("de")};
            
        	String[] value = { new String("yksi"), new String("kaksi"), new String("kolme")};
            
            Literal[] literal = new Literal[value.length*lang.length];
            
        		for(int i = 0; i < value.length; i++)
        		{
        			// Slot i overlaps slots the nested loop fills, so each literal is checked
        			// right after it is written.
        			literal[i] = new Literal(value[i]);
        			Assert.assertEquals(value[i], literal[i].getValue());
        			Assert.assertTrue(literal[i].getLanguage() == null);
        	        
        			for(int j = 0; j < lang.length; j++)
                    {
        	          literal[i*lang.length+j] = new Literal(value[i], lang[j]);
        	          Assert.assertEquals(value[i], literal[i*lang.length+j].getValue());
        	          // lang[0] is null, so j==0 expects no language; the other tags, including
        	          // de, are stored as given.
        	          if(j == 0)
        	          {
        	            Assert.assertTrue(literal[i*lang.length+j].getLanguage() == null);
        	          }
        	          else
        	          {
        	            Assert.assertEquals(lang[j], literal[i*lang.length+j].getLanguage());
        	          }
        	        }
                }
        }

}
