/*
 * Holds one result row as the given RDFObject array, which is stored rather than copied; getNth
 * throws ArrayIndexOutOfBoundsException outside 0 to getColumnCount()-1.
 */
package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.RDFObject;
import fi.alrezo.arkistin.ResultRow;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Sesame result row.
 */
public class SesameResultRow implements ResultRow, Serializable {

    private RDFObject[] data; 

    public SesameResultRow(RDFObject[] data) { 

        this.data = data;

    }

    public RDFObject getNth(int n) { 
        return data[n];
    }

    public int getColumnCount() {
        return data.length;
    }
    
    public Iterator iterator() {
        return Arrays.asList(data).iterator();
    }
}
