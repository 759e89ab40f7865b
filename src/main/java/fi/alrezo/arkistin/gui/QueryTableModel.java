/*
 * Holds the conditions of the query being built as QueryRowItems and shows them in four columns:
 * shared symbol, property, comparison and value. A trailing entry row for the next condition is
 * shown after them. Cell edits rebuild a row's item and fire a whole-table refresh, and the
 * panel's search action is enabled while conditions exist. Up to five earlier queries are kept,
 * newest first; currentQuery is the 1-based position of the loaded one, or 0 when none is loaded.
 * doQuery sends the rows to the model and passes the documents found to the panel's query
 * observers.
 */
package fi.alrezo.arkistin.gui;

import fi.alrezo.arkistin.Document;
import fi.alrezo.arkistin.Model;
import fi.alrezo.arkistin.ModelAccessException;
import fi.alrezo.arkistin.ModelObserver;
import fi.alrezo.arkistin.QueryRowItem;
import fi.alrezo.arkistin.RDFObject;
import fi.alrezo.arkistin.Resource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * QueryTableModel keeps track of the query table contents. 
 * Observers who join it will be notified of changes in
 * the table.
 *
 */
public class QueryTableModel extends AbstractTableModel
  implements TableModel, ModelObserver {

  private ArkistinGuiInterface applet;
  /**
   * Holds the query conditions. A trailing item without a property is an entry row still in
   * progress.
   */
  private ArrayList rows=new ArrayList();
  /**
   * Holds copies of earlier row lists, newest at index 0, with at most counterMax of them;
   * queryCounter counts them.
   */
  private ArrayList savedQueries=new ArrayList();
  private int queryCounter=0;
  private int counterMax=5;
  private int currentQuery=0;
  private QueryTablePanel panel;

  /**  Creates a query table model for the given panel.
   *   
   */
  public QueryTableModel(QueryTablePanel panel) {
  	  this.panel=panel;
  }
  
  /**  getRowItemCount returns the query items that have been already changed to rows.
   */
  public int getRowItemCount() {
  	  return rows.size();
  }
  
  /**
   * Adds one empty entry row after the conditions unless the last item still lacks a property, in
   * which case that item is the entry row. For example, no rows gives 1, two complete rows give 3,
   * and two rows whose last lacks a property give 2.
   */
  public int getRowCount() {
  	  if (rows.size()==0) {
  	  	  return rows.size()+1;
  	  }
  	  else {
  	  	QueryRowItem item=(QueryRowItem)rows.get(rows.size()-1);
  	  	if (item.property==null) {
  	  		return rows.size();
  	  	}
  	  	else {
  	  		return rows.size()+1;
  	  	}
  	  }	  
  }
  public int getColumnCount() {
  	  return 4;
  }
  
  public Object getValueAt(int row,int column) {
  	  QueryRowItem item;
  	  
  	  if (row<rows.size()) {
  	  	  item=(QueryRowItem)rows.get(row);
  	      if (column==0) {
  	          return item.sharedSymbol;
  	      }
  	      else if (column==1) {
  	  	      return item.property;
  	       }
  	      else if (column==2) {
  	  	      return item.comparationSymbol;
  	      }
  	      else if (column==3) {
  		      return item.valueOfProperty;
  	      }
  	  }
  	  return null; 
  }
  
  public String getColumnName(int c) {
  	  if (c==0) return "!..";
  	  else if (c==1) return "Ominaisuus";
  	  else if (c==2) return ">..";
  	  return "Arvo";
  }
  
  /**
   * A condition's property is fixed once set, so only the last row's property cell can be edited.
   */
  public boolean isCellEditable(int r,int c) {
  	  if ((c==1)&&(r<getRowCount()-1)) {
  	  	  return false;
  	  }
  	  return true;
  }
  
  /**
   * Each edit builds a new QueryRowItem instead of changing the old one, so item objects shared
   * with saved queries keep their values. A null value is ignored.
   */
  public void setValueAt(Object obj,int r,int c) {
  	  if (obj==null) return;
  	  String sharedSymbol=null;
  	  Resource property=null;
  	  String comparationSymbol=null;
  	  Object resource=null;
  	  Iterator iterator=null;
  	  QueryRowItem item=null;
  	  QueryRowItem old=null;
  	  
  	  if (c==0) {
  	  	  sharedSymbol=obj.toString();
  	      // A "-" removes the condition, and search is disabled once no conditions remain.
  	      if (sharedSymbol.equals("-")) {
  	  	      // The empty entry row holds no condition to remove.
  	  	      if (r<rows.size()) {
  	  	  	      rows.remove(r);
  	  	      }
  	  	      if (rows.size()==0) {
  	  	  	      panel.enableSearch(false);
  	  	      } 
  	      }
  	      else if (r==rows.size()) {
  	  	      // Only the entry row appends. The new item has no property, so getRowCount adds no
  	  	      // further entry row until a property is set.
  	  	      item=new QueryRowItem(sharedSymbol,null);  
  	  	      rows.add(item);
  	      }
  	      else {
  	  	      old=(QueryRowItem)rows.get(r);
  	  	      item=new QueryRowItem();
  	  	      item.sharedSymbol=sharedSymbol;
  	  	      item.property=old.property;
  	  	      item.comparationSymbol=old.comparationSymbol;
  	  	      item.valueOfProperty=old.valueOfProperty;
  	  	      rows.remove(r);
  	  	      rows.add(r,item);
  	      }
  	      updateModel();
  	  }
  	  else if (c==1) {
  	  	  property=(Resource)obj;
  	  	  // When the entry row is the extra row counted by getRowCount, the property starts a new
  	  	  // condition with an empty shared symbol.
  	  	  if (rows.size()==getRowCount()-1) {
  	          item=new QueryRowItem("",property);
  	          rows.add(item);
  	          panel.enableSearch(true);
  	      }
  	      else if (rows.size()==getRowCount()) {
  	  	      old=(QueryRowItem)rows.get(r);
  	  	      item=new QueryRowItem();
  	  	      item.sharedSymbol=old.sharedSymbol;
  	  	      item.property=property;
  	  	      rows.remove(r);
  	  	      rows.add(item);
  	  	      panel.enableSearch(true);
  	      }
  	      updateModel();
  	  }
  	  else if (c==2) {
  	  	  comparationSymbol=obj.toString();
  	  	  old=(QueryRowItem)rows.get(r);
	  	  item=new QueryRowItem();
	  	  item.sharedSymbol=old.sharedSymbol;
	  	  item.property=old.property;
	  	  item.comparationSymbol=comparationSymbol;
	  	  item.valueOfProperty=old.valueOfProperty;
	  	  rows.remove(r);
	  	  rows.add(r,item);
	  	  updateModel();
  	  }
  	  else if (c==3) {
  	  	  resource=obj;
  	  	  old=(QueryRowItem)rows.get(r);
  	  	  item=new QueryRowItem();
  	  	  item.sharedSymbol=old.sharedSymbol;
  	  	  item.property=old.property;
  	  	  item.comparationSymbol=old.comparationSymbol;
  	  	  item.valueOfProperty=(RDFObject)resource;
  	  	  rows.remove(r);
  	  	  rows.add(r,item);
  	  	  updateModel();
  	  }
  	  updateModel();
  }
  
  /**
   * Drops the current conditions and the history position but keeps the saved queries.
   */
  public void clear() {
  	  rows.clear();
  	  currentQuery=0;
  	  panel.enableSearch(false);
  	  updateModel(); 
  }
  
  /**
   * Expects at least one row. Drops a trailing item without a property, then clears the comparison
   * symbol of any condition that has no value, so no comparison is left without a value.
   */
  public void checkUnfinishedRow() {
  	  QueryRowItem item=(QueryRowItem)rows.get(rows.size()-1);
  	  if (item.property==null) {
  	  	  rows.remove(rows.size()-1);
  	  }
  	  updateModel();
  	  for (int i=0;i<rows.size();i++) {
  	  	  item=(QueryRowItem)rows.get(i);
  	  	  if (item.comparationSymbol!=null) {
  	  		  if ((item.valueOfProperty==null)||(item.valueOfProperty.equals(""))) {
  	  	  	      item.comparationSymbol=null; 
  	  	      }
  	  	  }
  	  }
  	  updateModel();
  }
  
  /**
   * Stores a copy of the row list as the newest saved query, first dropping the oldest (index 4)
   * when five are already kept. The table is then reloaded from that copy, leaving currentQuery at
   * 1.
   */
  public void saveQuery() {
  	  ArrayList list=new ArrayList();
  	  if (queryCounter<counterMax) {
  	  	  list.addAll(rows);
  	  	  savedQueries.add(0,list);
  	  	  queryCounter++;
  	  }
  	  else {
  	  	  savedQueries.remove(counterMax-1);
  	  	  list.addAll(rows);
  	  	  savedQueries.add(0,list);
  	  }
  	  currentQuery=0;
      rows.clear();
      updateModel();
      getPreviousQuery();
  }
  
  /**
   * Looks up documents for the "image" resource that match the rows. A model error leaves the
   * result null and nothing is sent; otherwise the documents go to the panel's observers as a
   * LinkedList.
   */
  public void doQuery() {
  	  Model model=this.applet.getMyModel();
  	  Resource image=new Resource(applet.getParameter("image"));
  	  Collection results=null;
  	  try {
        results=model.getDocuments(image,this.rows);
  	  } catch(ModelAccessException e) {
  	  }
  	  if (results==null) return;
  	  Document document;
  	  Iterator iter=results.iterator();
  	  while (iter.hasNext()) {
  	   	  document=(Document)iter.next();	
  	  }
  	  LinkedList list=new LinkedList(results);
  	  panel.notifyQueryObservers(list);
  }
  
  public int getQueryCounter() {
  	  return queryCounter;
  }
  
  public int getCurrentQuery() {
  	  return currentQuery;
  }
  
  /**
   * Steps to an older saved query by loading index currentQuery and then advancing it. For
   * example, with three saved and currentQuery at 1, it loads index 1 and sets currentQuery to 2;
   * at 3 nothing happens.
   */
  public void getPreviousQuery() {
  	  if (this.currentQuery<this.queryCounter) {	
  	  	  this.rows.clear();
  	      this.rows.addAll((ArrayList)savedQueries.get(currentQuery));
          currentQuery++;
          updateModel();
      }
  }
  
  /**
   * Steps to a newer saved query. For example, with currentQuery at 2 it drops to 1 and loads
   * index 0; at 1 or 0 nothing happens.
   */
  public void getNextQuery() {
  	  if (currentQuery>1) {
  	  	  currentQuery--;
  	      rows.clear();
  	      rows.addAll((ArrayList)savedQueries.get(currentQuery-1));
  	      updateModel(); 
  	  }
  }
  
  public void removeTableModelListener(TableModelListener listener) {
	  super.removeTableModelListener(listener);
  }
  
  public Class<?> getColumnClass(int columnIndex) {
	  return super.getColumnClass(columnIndex);
  }
  
  public void addTableModelListener(TableModelListener listener) {
	  super.addTableModelListener(listener);
  }
  
  /**
   * Every change fires a whole-table refresh rather than per-cell events.
   */
  public void updateModel() {
	  fireTableDataChanged();
  } 
  
  /**
   * Uses the given list itself as the rows, not a copy, and enables search only if it holds
   * conditions.
   */
  public void convertResultRowstoQueryRows(ArrayList list) {
  	  rows=list;
  	  if (rows.size()>0) {
  	  	  panel.enableSearch(true);
  	  }
  	  updateModel();
  }
  
  public void setArkistinGuiAppletInterface(ArkistinGuiInterface applet) {
	this.applet=applet;
  }
  
  
}
