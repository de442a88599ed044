package velrenex.map;

import velrenex.af.Log;

/**
 * This class represents a simple map which can be used to represent information
 * aggregated (collapsed) on a bitmap. It can be queried using the density of 
 * cows in a square of the whole world represented by data structure.
 */
public class DensityMap {

    private int boxSizeX;
    private int boxSizeY;
    private double densities[][];
    private int numCows[][]; // records number of cows for each block represented in the map
    private int numX;
    private int numY;
    private int extraX = 0;
    private int extraY = 0;
    private int densityMapSizeX;
    private int densityMapSizeY;
    // constants for setting threshold of density   
    public static final int NONE = 0;
    public static final int LOWEST = 1;
    public static final int LOW = 2;
    public static final int MID = 3;
    public static final int HIGH = 4;
    public static final int HIGHEST = 5;

    /**
     * The box count rounds up. Example: world 35 and box 10 give extraX 5, numX 4 and
     * densityMapSizeX 40.
     */
    public DensityMap(int boxSizeX, int boxSizeY, int worldSizeX, int worldSizeY) {
        extraX = worldSizeX % boxSizeX;
        extraY = worldSizeY % boxSizeY;

        if (extraX == 0) {
            numX = worldSizeX / boxSizeX;
        } else {
            numX = (worldSizeX / boxSizeX) + 1;
        }

        if (extraY == 0) {
            numY = worldSizeY / boxSizeY;
        } else {
            numY = (worldSizeY / boxSizeY) + 1;
        }

        densities = new double[numX][numY];
        numCows = new int[numX][numY];

        this.boxSizeX = boxSizeX;
        this.boxSizeY = boxSizeY;

        densityMapSizeX = boxSizeX * numX;
        densityMapSizeY = boxSizeY * numY;
    }

    public int getDensityMapSizeX() {
        return densityMapSizeX;
    }
    
      public int getDensityMapSizeY() {
        return densityMapSizeY;
    }


    public boolean hasExtraX() {
        if (extraX > 0) {
            return true;
        }
        return false;
    }

    public boolean hasExtraY() {
        if (extraY > 0) {
            return true;
        }
        return false;
    }

    public int getExtraX() {
        return extraX;
    }

    public int getExtraY() {
        return extraY;
    }

    /**
     * x and y are box indices. Density is scaled by 5 into five bands. Example: 0.25 cows per cell
     * gives 1.25, which is LOW. Anything at 0.8 or above is HIGHEST.
     */
    public int getDensityLevel(int x, int y) {
        int level;

        double currentD = densities[x][y] * 5;
        if (currentD == 0) {
            level = NONE;
        } else if ((currentD) < 1) {
            level = LOWEST;
        } else if ((currentD) < 2) {
            level = LOW;
        } else if ((currentD) < 3) {
            level = MID;
        } else if ((currentD) < 4) {
            level = HIGH;
        } else {
            level = HIGHEST;
        }


        return level;
    }

    /**
     * Add a cow to aggregated cow map
     * @param cow
     */
    public void addCow(Observation cow) {
        int x;
        int y;

        if (cow.getX()>=densityMapSizeX){
            x=numX-1;
        }
        
        else x = cow.getX() / boxSizeX;
        
        if (cow.getY()>=densityMapSizeY){
            y=numY-1;
        }
        else y = cow.getY() / boxSizeY;
        
        numCows[x][y]++;
        setDensity(x, y);
    }

    /**
     * The last column or row of boxes covers only the leftover cells, so its density is divided by
     * that smaller area. Example: 10x10 boxes with extraX 5 give an area of 50, so 3 cows give
     * 0.06.
     */
    public void setDensity(int x, int y) {

        int bx = boxSizeX;
        int by = boxSizeY;

        //for the last x boxes
        if (hasExtraX() && x == numX - 1) {
            bx = this.getExtraX();
        }


        //for the last y boxes
        if (hasExtraY() && y == numY - 1) {
            by = this.getExtraY();
        }

        densities[x][y] = (double) (numCows[x][y]) / (double) (bx * by);
        Log.info("X: " + x + " Y " + y + " boxX " + bx + " boxY " + by + " Number of cows:  " + numCows[x][y] + " Density " + densities[x][y] + " Density Level: " + getDensityLevel(x, y));
    }

    public int getBoxSizeX() {
        return boxSizeX;
    }

    public int getBoxSizeY() {
        return boxSizeY;
    }

    public int getNumBoxesX() {
        return numX;
    }

    public int getNumBoxesY() {
        return numY;
    }
}
