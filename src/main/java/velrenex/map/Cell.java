package velrenex.map;

/**
 * One cell of a LayerMap: its position and the value stored there.
 */
public class Cell<T> {

	public int x;
	public int y;
	public T value;

	public Cell(int x, int y, T value) {
		this.x = x;
		this.y = y;
		this.value = value;
	}

	/** Shown as the map viewer's tooltip, e.g. "(3,4): 5.0". */
	public String toString() {
		return "(" + x + "," + y + "): " + value;
	}
}
