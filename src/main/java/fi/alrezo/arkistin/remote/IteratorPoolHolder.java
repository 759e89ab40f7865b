/*
 * Holds the shared IteratorPool, created once when this class loads.
 */
package fi.alrezo.arkistin.remote;

class IteratorPoolHolder {
	static IteratorPool instance = new IteratorPool();
}
