package fi.alrezo.arkistin.remote;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A pool to store Iterator instances for accessing sets of objects on the server side.
 *
 */
public class IteratorPool {

	private HashMap pool;
	private int number; 

	/**
	 * Creates a IteratorPool with a default size of hash table 
	 */
	IteratorPool() {
		pool = new HashMap(); 
		number = 0;
	}

	public static IteratorPool getInstance() {
		return IteratorPoolHolder.instance;
	}

	/**
	 * Returns an Iterator object stored in the pool for a certain id, or a null object if not found.
	 *
	 * @param id
	 * @return
	 */
	public Iterator getIterator(String id) {
		return (Iterator) pool.get(id);
	}


	/**
	 * Adds an Iterator to the pool and returns its id.
	 * @param i
	 * @return
	 */
	public String addIterator(Iterator i) {
		String id = generateId();
		pool.put(id, i);
		return id;
	}

	/**
	 * Removes the Iterator stored for the given id.
	 * @param id
	 */
	public void removeIterator(String id) {
		pool.remove(id);
	}
	
	/**
	 * Generates a new unique id.
	 * @return The id
	 */
	private synchronized String generateId() {
		return Integer.toString(number++);
	}
	
}
