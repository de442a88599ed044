package velrenex.map;

import java.util.LinkedList;
import java.util.List;

/** Implementation of flooding algorithm to extract distances or routes
 * between free cells 
 */ 
public class FloodedMap {

    /**
     * Equal to the initial value of every cell, so it marks cells the flood never reached.
     */
    public static final float NOT_EXPANDED = Float.MAX_VALUE;
    public static final float SQRT2 = (float) Math.sqrt(2);
    float maxFloodValue;
    ObservationMap observationMap;
    LayerMap<Float> floodMap;
    int tx, ty; // target cell
    boolean bUseSQRT = false; // whether to use SQRT2 or not as a cost of diagonal movement
    boolean bIgnoreFences = true;
    int agentX, agentY;

    /** Generate flooded map using point tx,ty as base point
     * 
     * @param observationMap
     * @param tx
     * @param ty
     * @param bUseSQRT
     * @param bIgnoreFences 
     */
    public FloodedMap(ObservationMap observationMap, int tx, int ty, boolean bUseSQRT, boolean bIgnoreFences) {
        this.observationMap = observationMap;
        this.tx = tx;
        this.ty = ty;
        this.floodMap = new LayerMap<Float>(observationMap.sizeX, observationMap.sizeY);
        this.bUseSQRT = bUseSQRT;
        this.bIgnoreFences = bIgnoreFences;
        floodMap();
    }
    boolean considerAllAsObstacles = false;

    /**
     * A negative agentX clears the location. Either way the map is flooded again.
     */
    public void setAgentLocation(int agentX, int agentY) {
        if (agentX > -1) {
            this.agentX = agentX;
            this.agentY = agentY;
            this.considerAllAsObstacles = true;
        } else {
            this.agentX = -1;
            this.agentY = -1;
            this.considerAllAsObstacles = false;
        }
        reflood();
    }

    /** Regenerate flood map */
    public void reflood() {
        floodMap();
    }

    /** Regenerate flood map using a new location as destination
     * @param tx
     * @param ty
     */
    public void reflood(int tx, int ty) {
        this.tx = tx;
        this.ty = ty;
        floodMap();
    }

    /** Internal function to generate the flood map using the current location 
     * as the destination
     */
    private void floodMap() {
        this.floodMap.initialize(NOT_EXPANDED);
        Cell<Float> target = floodMap.get(tx, ty);
        if (target == null) {
            return;
        }
        target.value = 0F;
        maxFloodValue = 0;
        LinkedList<Cell<Float>> queue = new LinkedList<Cell<Float>>();
        queue.addLast(target);
        while (!queue.isEmpty()) {
            Cell<Float> cell = queue.removeFirst();
            Cell<Float>[] neighborCells = getNeighbourCells(cell);
            for (int ct = 0; ct < neighborCells.length; ct++) {
                if (neighborCells[ct] != null) {
                    float newValue = cell.value + 1;
                    // Odd indices are the diagonals NE, SE, SW and NW, in getNeighbourCells order.
                    if (bUseSQRT && ct % 2 != 0) {
                        newValue = cell.value + SQRT2;
                    }
                    Observation fence = observationMap.getObservation(Observation.TYPE_FENCE, neighborCells[ct].x, neighborCells[ct].y);
                    // Occupied cells, and fences unless they are ignored, never get a value and stay
                    // NOT_EXPANDED. The target gets 0 even if it is occupied.
                    if (newValue < neighborCells[ct].value && !observationMap.isOccupied(neighborCells[ct].x, neighborCells[ct].y)
                            && (bIgnoreFences || fence == null)) {
                        neighborCells[ct].value = newValue;
                        queue.addLast(neighborCells[ct]);
                        // This is the largest value ever assigned, including values that were
                        // later lowered.
                        if (newValue > maxFloodValue) {
                            maxFloodValue = newValue;
                        }
                    }
                }
            }
        }
    }

    /** Retrieve flooded cell at location <code>x</code>, <code>y</code>
     * 
     * @param x
     * @param y
     * @return
     */
    public Cell<Float> getCell(int x, int y) {
        return floodMap.get(x, y);
    }

    /** Retrieve a {@link Route} object starting at <code>sx</code>, <code>sy</code>
     * It builds the route by looking for neighbouring cells of flood map channeling
     *  the starting point to the desired destination. If there is a choice, the 
     * algorithm prefers the first minimum cell in neighbour order
     * @param sx
     * @param sy
     * @return
     */
    public Route getRoute(int sx, int sy) {
        List<Observation> fences = new LinkedList<Observation>();
        Cell<Float> cell = floodMap.get(sx, sy);
        int explored = 0;
        int unexplored = 0;
        while (cell != null && cell.value > 0) {
            // A start cell the flood never reached means there is no path.
            if (cell.value == NOT_EXPANDED) {
                return null; // destination unreachable
            }
            if (observationMap.isExplored(cell.x, cell.y)) {
                explored++;
            } else {
                unexplored++;
            }
            Observation obs = observationMap.getObservation(cell.x, cell.y);
            if (obs != null && obs.getObjectType() == Observation.TYPE_FENCE) {
                fences.add(obs);
            }
            // Ties go to the first neighbour in N to NW order.
            cell = getMinFloodCell(getNeighbourCells(cell));
        }
        if (cell == null) {
            return null; // destination not reached
        }
        return new Route(explored, unexplored, false, fences);
    }

    /** Returns array of neighbour cells in fixed order in N, NE, E, SE, S, SW, W, NW
     * directions
     */
    public Cell<Float>[] getNeighbourCells(Cell<Float> gc) {
        // An entry is null wherever floodMap.get returns null, such as past the map edge.
        Cell<Float>[] cells = new Cell[8];
        cells[0] = floodMap.get(gc.x, gc.y - 1);
        cells[1] = floodMap.get(gc.x + 1, gc.y - 1);
        cells[2] = floodMap.get(gc.x + 1, gc.y);
        cells[3] = floodMap.get(gc.x + 1, gc.y + 1);
        cells[4] = floodMap.get(gc.x, gc.y + 1);
        cells[5] = floodMap.get(gc.x - 1, gc.y + 1);
        cells[6] = floodMap.get(gc.x - 1, gc.y);
        cells[7] = floodMap.get(gc.x - 1, gc.y - 1);
        return cells;
    }

    /** Return cell with minimum flood for input array
     * @param cells
     * @return
     */
    public Cell<Float> getMinFloodCell(Cell<Float>[] cells) {
        Cell<Float> cell = null;
        float minValue = Float.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            if (cells[i] != null && cells[i].value < minValue) {
                cell = cells[i];
                minValue = cell.value;
            }
        }
        return cell;
    }

    /** Return the direction to min flood neighbor cell
     * @param current
     * @return
     */
    public int getCellDirection(Cell<Float> current) {
        // Returns an index from 0 to 7 in getNeighbourCells order. Ties resolve to the lowest
        // index.
        int iDir;
        Cell<Float>[] cells = getNeighbourCells(current);
        Cell<Float> minCell = getMinFloodCell(cells);
        for (iDir = 0; iDir < 8; iDir++) {
            if (minCell.equals(cells[iDir])) {
                break;
            }
        }
        return iDir;
    }

    /**
     * Safer method to determine direction for cell. It looks at the neighbor
     * cells with lowest flooding value and outputs the average of their positions
     * @param current
     * @return
     */
    public int getAverageCellDirection(Cell<Float> current) {
        Cell<Float>[] cells = getNeighbourCells(current);
        int startDir = 0;
        int endDir = 0;
        for (int dir = 0; dir < 8; dir++) {
            if (cells[dir] != null) {
                // The first non-null neighbour seeds the minimum, so null entries never get
                // compared.
                if (cells[startDir] == null) {
                    startDir = dir;
                    endDir = dir;
                } else if (cells[dir].value < cells[startDir].value) {
                    startDir = dir;
                    endDir = dir;
                } else if (cells[dir].value.floatValue() == cells[startDir].value.floatValue()) {
                    endDir = dir;
                }
            }
        }

        // Minima that lie across north, such as N (0) and NW (7), average round the compass: 7.
        if (endDir - startDir > 4) {
            startDir += 8;
        }
        return ((startDir + endDir) / 2) % 8;
    }

    /**
     * Straight-line distance in cells, not flood cost.
     */
    public float getDistance(Cell<Float> a, Cell<Float> b) {
        return (float) Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    public ObservationMap getObservationMap() {
        return observationMap;
    }

    public int getSizeX() {
        return floodMap.sizeX;
    }

    public int getSizeY() {
        return floodMap.sizeY;
    }

    public float getMaxFloodValue() {
        return maxFloodValue;
    }
	
	/** Extract a submap layer with top-left corner (x,y) and dimensions (dx, dy)
	 * 
	 * @param x
	 * @param y
	 * @param dx
	 * @param dy
	 * @return 
	 */
    public Cell[] getSubMap(int x, int y, int dx, int dy) {
        Cell[] cells = new Cell[dx * dy];
        for (int i = 0; i < dx; i++) {
            for (int j = 0; j < dy; j++) {
                cells[i + j * dx] = floodMap.get(x + i, y + j);
            }
        }
        return cells;
    }
}
