/*
 * Walks a SerializableQueryResultsTable row by row, returning each row as a SesameResultRow. The
 * cursor index starts at 0, hasNext compares it with the row count, and next copies every column
 * of the current row into a new array before advancing.
 */
package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.RDFObject;

import java.io.Serializable;
import java.util.Iterator;

/**
 * An iterator for SerializableQueryResultsTable objects.
 *
 * Returns only SesameResultRow objects.
 */
class QRTIterator implements Iterator, Serializable { 

    private SerializableQueryResultsTable qrt;
    private int index = 0;
    private String repository;

    QRTIterator(SerializableQueryResultsTable qrt, String repository) { 
		this.qrt = qrt;
        this.repository = repository;
    }
    
    public Object next() { 
        RDFObject[] data = new RDFObject[qrt.getColumnCount()];
        RDFObject obj = null;
        for(int i = 0; i < qrt.getColumnCount(); i++) { 
            obj = qrt.getRDFObject(index, i);
            // A null cell, which the table stores for values that are neither resources nor
            // literals, throws here before index advances.
            if (obj == null)
                throw new UnsupportedOperationException("object was null in iteration");
            data[i] = obj;
        }
        index++;
        return new SesameResultRow(data);
    }
    
    public boolean hasNext() { 
        if (index < qrt.getRowCount())
            return true;
        else 
            return false;
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }
    
    public int getCount() {
        return qrt.getRowCount(); 
    }

}
