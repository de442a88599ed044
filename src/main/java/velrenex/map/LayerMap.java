/*
 * Keeps a fixed-size grid of cells, each wrapping one value with its coordinates, alongside a
 * synchronized list of the values placed by put. put and clear keep that list in step with the
 * grid, while initialize fills every cell without touching the list.
 */
package velrenex.map;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LayerMap<T> {

	List<T> values;
	Object map[][];
	int sizeX;
	int sizeY;
	
	public LayerMap(int x, int y) {
		sizeX=x;
		sizeY=y;
		map= new Object[sizeX][sizeY];
		values=Collections.synchronizedList(new LinkedList<T>());
	}


	@SuppressWarnings("unchecked")
	public synchronized T put(int x, int y, T value) {
		Cell<T> cell= (Cell<T>) map[x][y];
		values.add(value);
		map[x][y]=new Cell<T>(x,y,value);
		if(cell!=null)
			values.remove(cell.value);
		return value;
	}

	public synchronized void clear(int x, int y, T value) {
		map[x][y]=null;
		values.remove(value);
	}

	@SuppressWarnings("unchecked")
	public Cell<T> get(int x, int y) {
		if (isOutOfBounds(x,y))
			return null;
		return (Cell<T>) map[x][y];
	}

	public boolean isOutOfBounds(int x, int y) {
		if (x>=0 && x< sizeX && y>=0 && y<sizeY)
			return false;
		else
			return true;
	}
	
	public synchronized List<T> getValues() {
		List<T> list = new LinkedList<T>();
		int i=0;
		while (i<values.size())
			list.add(values.get(i++));
		return list;
	}

	public synchronized void initialize(T value) {
		for (int i=0; i< sizeX;i++)
			for (int j=0; j< sizeY;j++)
				map[i][j]=new Cell<T>(i,j,value);
	}

	public String toString() {
		String output="";
		for (int i=0; i< sizeX;i++) {
			boolean first=true;
			for (int j=0; j< sizeY;j++) {
				if (first)
					first=false;
				else
					output+="\t";
				output+=map[i][j];
			}
			output+="\n";
		}
		return output;
	}

}
