package velrenex.map;

/**
 * An observation as the map viewer draws it. An orientation of -1 means none is known.
 */
public class Location {

	public Observation observation;
	public int orientation;
	public int certainty;

	public Location(Observation observation, int orientation, int certainty) {
		this.observation = observation;
		this.orientation = orientation;
		this.certainty = certainty;
	}
}
