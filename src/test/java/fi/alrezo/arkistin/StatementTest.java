/*
 * Tests Statement.equals over every combination of subject, predicate and object drawn from null,
 * two resources and twelve literals, checking that each statement equals only its twin built from
 * the same arguments.
 */
package fi.alrezo.arkistin;

import junit.framework.Assert;
import junit.framework.TestCase;

public class StatementTest extends TestCase {
	
	public void testEquals() {
		String[] resValue = {null,"A1","A2"};
		String[] litValue = {"","lit1","lit2"};
		String[] string = {null,"","fi","en"};
		
		Literal[] l = new Literal[litValue.length*string.length];
		Resource[] r = new Resource[resValue.length];
		RDFObject[] rdO = new RDFObject[resValue.length+l.length];
		
		Statement[] s = new Statement[r.length*r.length*rdO.length];
		Statement[] ss = new Statement[r.length*r.length*rdO.length];
		
		for (int i=0; i<litValue.length; i++) {
			for (int j=0; j<string.length; j++) {
				// Literal value i with language j lands at i*4+j, so the 12 literals fill l in
				// order.
				l[i*string.length + j] = new Literal(litValue[i],string[j]);
			}
		}

		r[0]=null;
		for (int i=0; i<resValue.length; i++) {
			if (resValue[i]==null) r[i]=null;
			else r[i] = new Resource(resValue[i]);
		}
		for (int i=0; i<resValue.length; i++) {
			if (resValue[i]==null) rdO[i]=null;
			else rdO[i] = new Resource(resValue[i]);
		}
		for (int i=0; i<l.length; i++) rdO[resValue.length+i] = l[i];
		for (int i=0; i<r.length; i++) {
			for (int j=0; j<r.length; j++) {
				for (int k=0; k<rdO.length; k++) {
					Resource s1 = r[i];
					Resource p1 = r[j];
					RDFObject o1 = rdO[k];
					// The all-null triple would make the constructor throw, so it is skipped and
					// its slot, index 0, stays null.
					if ((s1==null) && (p1==null) && (o1==null)) {
						ss[0]=null;
						s[0]=null;
					}
					else {
						s[i*r.length*rdO.length + j*rdO.length + k] = 
							new Statement(s1,p1,o1);
						ss[i*r.length*rdO.length + j*rdO.length + k] = 
							new Statement(s1,p1,o1);
					}
				}
			}
		}
		for (int i=0; i<s.length; i++) {
			for (int j=0; j<ss.length; j++) {
				// Null slots are skipped; s[i] must equal ss[j] only when j==i, and equals against
				// a null ss[j] is false.
				if (s[i]!=null) 
					Assert.assertEquals(s[i].equals(ss[j]),(i==j));
			}
		}
	}
}
