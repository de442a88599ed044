package velrenex.map;

import java.util.List;

public class Route{

	//Number of cells in this route that have been explored (either physically, or in memory),
	//number of unexplored cells, and the sum of both

	public int explored, unexplored, distance;

	public boolean passNearEnemyCorral;

	public List<Observation> fences;

	public Route(int explored, int unexplored, boolean passNearEnemyCorral, List<Observation> fences){
		this.explored=explored;
		this.unexplored=unexplored;
		this.passNearEnemyCorral=passNearEnemyCorral;
		this.fences=fences;
		// distance is computed once here and does not follow later changes to explored or
		// unexplored.
		this.distance=explored+unexplored;
	}
}
