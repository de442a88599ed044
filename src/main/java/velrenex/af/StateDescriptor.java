package velrenex.af;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents the state of the world that is exposed to the outside.
 * It stores all the events that were generated inside the agent during the last
 * assessment of the world. Access to the object is synchronised. A list of
 * states might be needed in case of multiple assessment algorithms running in
 * parallel...
 */
public class StateDescriptor {
	
	private HashSet<String> setPublishedFacts;
	private HashSet<String> setFacts;
	private HashSet<String> setEvents;

	public StateDescriptor() {
		setPublishedFacts = new HashSet<String>();
		setFacts = new HashSet<String>();
		setEvents = new HashSet<String>();
	}

	public synchronized void addEvent(String evt) {
		setEvents.add(evt);
	}

	public synchronized void addFact(String evt) {

		setFacts.add(evt);
	}

	/**
	 * Facts added since the last call replace the published set, and the pending set starts empty
	 * again.
	 */
	public synchronized void publishFacts() {
		
		setPublishedFacts.clear();
		setPublishedFacts.addAll(setFacts);
		setFacts.clear();
	}
	
	/**
	 * Returns a copy of the published facts and leaves them in place.
	 */
	public synchronized Vector getFacts() {
		
		Vector ret = new Vector();
		Iterator<String> factsIter = setPublishedFacts.iterator();
		while (factsIter.hasNext())
			ret.add(factsIter.next());
		
		return ret;
	}

	/**
	 * Drains the events: each call returns only those added since the previous call.
	 */
	public synchronized Vector getEvents() {
		Vector ret = new Vector();
		Iterator<String> evtIter = setEvents.iterator();
		while (evtIter.hasNext()) {
			ret.add(evtIter.next());
		}
		setEvents.clear();
		return ret;
	}

}
