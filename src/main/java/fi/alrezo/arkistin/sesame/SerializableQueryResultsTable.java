package fi.alrezo.arkistin.sesame;

import fi.alrezo.arkistin.RDFObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nl.aidministrator.rdf.client.model.Literal;
import nl.aidministrator.rdf.client.model.Resource;
import nl.aidministrator.rdf.client.model.Value;
import nl.aidministrator.rdf.client.query.QueryResultsTable;

/**
 * A serializable implementation of a Sesame QueryResultTable. 
 */
public class SerializableQueryResultsTable implements Serializable {
	
	ArrayList list = new ArrayList();
	private int columnCount = 0;

    /**
     * Creates a SerializableQueryResultTable to list using the given
     * QueryResultsTable.
     * 
     * 
     * @param qrt
     */
    public SerializableQueryResultsTable(QueryResultsTable qrt) {
    	for (int i = 0; i < qrt.getRowCount(); i++) {
            List list = new ArrayList();
            for (int j = 0; j < qrt.getColumnCount(); j++) {
                Value val = qrt.getValue(i, j);
                list.add(convertRDFValue(val));
            }
            
            addRow(list);
    	}
    }
    /**
     * Add the given row to this table. Row must contain only objects of
     * the RDFObject type. 
     * @param list
     */
	public void addRow(List list) {
        if (this.list.isEmpty()) {
        	columnCount = list.size();
		} else if (list.size() != columnCount) {
            throw new IllegalArgumentException("Invalid column count.");
		}
		
		this.list.add(list);
	}
    /**
     * Returns the number of colums in this table.
     * @return the number of colums in this table.
     */
	public int getColumnCount() {
		return columnCount;
	}
    /**
     * Returns the number of rows in this table.
     * @return the number of rows in this table.
     */
	public int getRowCount() {
		return list.size();
	}
    /**
     * Returns the value in the specified row and cell.
     * @param row the index of the row to return the value from.
     * @param column the index of the column of the value to return.
     * @return the value in the specified row and cell.
     */
	public RDFObject getRDFObject(int row, int column) {
		return (RDFObject)((List)list.get(row)).get(column);
	}
	
	private RDFObject convertRDFValue(Value val) { 
		
		if(val instanceof Resource)
        { 
        	return new fi.alrezo.arkistin.Resource(((Resource)val).getURI());
        } if(val instanceof Literal)
        { 
        	String value         = ((Literal)val).getValue();
        	String language      = ((Literal)val).getLang();
            nl.aidministrator.rdf.client.model.Resource  dtr = ((Literal)val).getDatatype();
            fi.alrezo.arkistin.Resource rdfDatatype = null;
            int	datatype = fi.alrezo.arkistin.Literal.STRING;
            if (dtr != null) { 
                String datatypeString = dtr.getURI();
                if(datatypeString != null)
                {
	                rdfDatatype = new fi.alrezo.arkistin.Resource(datatypeString);
	                
	                //value is interpreted as a datevalue
	                fi.alrezo.arkistin.Resource datevalue = new fi.alrezo.arkistin.Resource("!http://www.w3.org/TR/xmlschema-2#date");
	                if (rdfDatatype.equals(datevalue))
	                	datatype = fi.alrezo.arkistin.Literal.DATE;
                }
            }
            return new fi.alrezo.arkistin.Literal(value, language, datatype, rdfDatatype);
        }
		return null;
	}
}
