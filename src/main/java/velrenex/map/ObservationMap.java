package velrenex.map;

import java.util.List;

/**
 * The team's map of one step: a LayerMap of observations for each object type, plus the cells
 * explored so far. Only obstacles occupy a cell; cows, agents and fences stay passable.
 */
public class ObservationMap {

	int sizeX;
	int sizeY;
	@SuppressWarnings("unchecked")
	private LayerMap<Observation>[] layers = new LayerMap[Observation.TYPE_FENCE + 1];
	private boolean[][] explored;

	public ObservationMap(int sizeX, int sizeY) {
		this.sizeX = sizeX;
		this.sizeY = sizeY;
		for (int type = 0; type < layers.length; type++)
			clearObservations(type);
		explored = new boolean[sizeX][sizeY];
	}

	public int getSizeX() {
		return sizeX;
	}

	public int getSizeY() {
		return sizeY;
	}

	/** Keeps obs for its type at its cell, replacing an older one of that type there. */
	public void addObservation(Observation obs) {
		layers[obs.getObjectType()].put(obs.x, obs.y, obs);
		explored[obs.x][obs.y] = true;
	}

	public void clearObservations(int type) {
		layers[type] = new LayerMap<Observation>(sizeX, sizeY);
	}

	public List<Observation> getObservationsOfType(int type) {
		return layers[type].getValues();
	}

	/** null when nothing of that type is known there, or outside the map. */
	public Cell<Observation> getCell(int type, int x, int y) {
		return layers[type].get(x, y);
	}

	public Observation getObservation(int type, int x, int y) {
		Cell<Observation> cell = getCell(type, x, y);
		return cell == null ? null : cell.value;
	}

	/** The observation with the highest type code at the cell, or null. */
	public Observation getObservation(int x, int y) {
		for (int type = layers.length - 1; type >= 0; type--) {
			Observation obs = getObservation(type, x, y);
			if (obs != null)
				return obs;
		}
		return null;
	}

	public boolean isExplored(int x, int y) {
		return !layers[0].isOutOfBounds(x, y) && explored[x][y];
	}

	public boolean isOccupied(int x, int y) {
		return layers[0].isOutOfBounds(x, y) || getObservation(Observation.TYPE_OBSTACLE, x, y) != null;
	}

	public boolean[][] getExploredMap() {
		return explored;
	}

	public void setExploredMap(boolean[][] explored) {
		this.explored = explored;
	}

	public FloodedMap getFloodedMap(int x, int y, boolean useSQRT, boolean ignoreFences) {
		return new FloodedMap(this, x, y, useSQRT, ignoreFences);
	}
}
