/*
 * Treats a herd as a growing group of cow observations that is itself an observation of type
 * TYPE_HERD, starting at the first cow's position with the caller's id. Cows are added with
 * addCow. updateStatistics then moves the herd's integer position to the rounded-up mean of its
 * cows and recomputes the radius, which the other methods read.
 */
package velrenex.map;

import java.util.Vector;

public class Herd extends Observation {
	protected double xd;
	protected double yd;
	protected int sizeX;
	protected int sizeY;
	protected int area;
	protected double varX       = 0;
	protected double varY       = 0;
	protected double concentration;
	protected int radius        =1;
	protected int herdWidth     =1;
	protected int herdHeight    =1;
	protected int herdColour    =0;

	Vector<Observation> cows    = new Vector<Observation>();
	/**
	 * Filled only by addCow, so the cow given to the constructor is not in these coordinate lists.
	 */
	Vector<Integer> cowsX       = new Vector<Integer>();    
	Vector<Integer> cowsY       = new Vector<Integer>();   
	protected int xOfFurthestCow;
	protected int yOfFurthestCow;
	protected double density;

	public Herd(Observation firstCow, int id) {
		super(firstCow.getX(), firstCow.getY(), TYPE_HERD, id);
		xd = firstCow.getX();
		yd = firstCow.getY();     
		area = 1;
		concentration = 0;
		cows.add(firstCow);
	}       

	public void addCow(Observation newCow) {
		this.cows.add(newCow);
		this.cowsX.add(newCow.getX());
		this.cowsY.add(newCow.getY());
	}

	public int getRadius(){
		return this.radius;
	}

	/**
	 * Recomputed on each call as the largest distance from the integer position to any cow,
	 * truncated, while updateStatistics rounds the same distance up.
	 */
	public int getRadiusInSteps(){
		int dist=0;
		for (Observation o : cows){
			int tempDist=(int) Math.sqrt(Math.pow(this.x-o.x,2) + Math.pow(this.y-o.y,2));
			dist=Math.max(tempDist, dist);
		}
		return dist;
	}

	public void setRadius(int rad){
		this.radius=rad;
	}

	public void setHerdWidth(int w){
		this.herdWidth=w;
	}
	public void setHerdHeight(int h){
		this.herdHeight=h;
	}

	public int getHerdHeight(){
		return herdHeight;
	}

	public int getHerdWidth(){
		return herdWidth;
	}

	public boolean hasVariableDensity(){

		// Ring boundaries sit at one to four fifths of the radius, rounded up. Radius 5 gives 1,
		// 2, 3 and 4, but radius 1 gives 1 for all four, so rings two to five have zero area and
		// NaN or infinite density.
		double firstSegment=(Math.ceil(radius/5.0));
		double secondSegment=(Math.ceil(2*radius/5.0));
		double thirdSegment=(Math.ceil(3*radius/5.0));
		double fourthSegment=(Math.ceil(4*radius/5.0));

		int numIn1=0;
		int numIn2=0;
		int numIn3=0;
		int numIn4=0;
		int numIn5=0;

		double cx=this.getCenterX();
		double cy=this.getCenterY();

		double areaFull=Math.PI*radius*radius;
		double area5=areaFull-Math.PI*fourthSegment*fourthSegment;
		double area4=Math.PI*fourthSegment*fourthSegment-Math.PI*thirdSegment*thirdSegment;
		double area3=Math.PI*thirdSegment*thirdSegment-Math.PI*secondSegment*secondSegment;
		double area2=Math.PI*secondSegment*secondSegment-Math.PI*firstSegment*firstSegment;
		double area1=Math.PI*firstSegment*firstSegment;

		Vector<Double> dist=new Vector<Double>();

		// Distances are measured from the unrounded centre in xd and yd, and anything past the
		// fourth boundary, even beyond radius, counts in the outer ring.
		for (int i=0;i<cowsX.size();i++){
			dist.add(Math.sqrt(
					(cx-cowsX.elementAt(i))*(cx-cowsX.elementAt(i))+
					(cy-cowsY.elementAt(i))*(cy-cowsY.elementAt(i))));

			if (dist.elementAt(i) >= 0 && dist.elementAt(i) <=firstSegment){
				numIn1++;
			}
			else if (dist.elementAt(i)>firstSegment && dist.elementAt(i)<= secondSegment){
				numIn2++;
			}
			else if (dist.elementAt(i)>secondSegment && dist.elementAt(i)<= thirdSegment){
				numIn3++;
			}
			else if (dist.elementAt(i)>thirdSegment && dist.elementAt(i)<= fourthSegment){
				numIn4++;
			}
			else{numIn5++;}
		}
		double density1=numIn1/area1;
		double density2=numIn2/area2;
		double density3=numIn3/area3;
		double density4=numIn4/area4;
		double density5=numIn5/area5;

		// With radius 5, four cows in the outer ring (area 9π) against five in the middle ring
		// (area 5π) gives 4/9π, which is below 1/π, so the result is true.
		if(density5<density3){return true;}

		return false;
	}

	public Vector getCowsX(){
		return this.cowsX;
	}

	/** 
	 * Returns the overall density of the herd
	 * */
	public double getDensity(){ return (double) this.radius/this.cows.size();}

	public Vector getCowsY(){
		return this.cowsY;
	}

	public int getHerdColour(){
		return herdColour;
	}

	public void setHerdColour(int c){
		this.herdColour=c;
	}

	/**
	 * Cows at (0,0) and (3,0) give mean 1.5, position 2 and radius 2, since the farther cow lies 2
	 * from the rounded position; xd and yd keep the unrounded 1.5.
	 */
	public void updateStatistics() {
		double sx=0.0;
		double sy=0.0;
		double sxy=0.0;
		for(int i=0; i<cows.size(); ++i) {
			Observation cow=cows.elementAt(i);
			sx+=cow.getX();
			sy+=cow.getY();
		}
		xd=sx/cows.size();
		yd=sy/cows.size();

		this.x = (int)Math.ceil(xd);
		this.y = (int)Math.ceil(yd);

		radius=0;
		for (Observation cow : cows){
			double dist=Math.sqrt((this.x-cow.getX())*(this.x-cow.getX()) + (this.y-cow.getY())*(this.y-cow.getY()));

			if(dist>radius){
				radius=(int)Math.ceil(dist);
			}
		}
	}

	public void setRadius(){
	}

	public int getNumberCows() {
		return cows.size();
	}

	public double getVarianceX() {
		return varX;
	}

	public double getVarianceY() {
		return varY;
	}

	public int getArea() {
		return area;
	}

	public double getConcentration() {
		return concentration;
	}

	public Vector getCows() {
		return cows;
	}

	public double getCenterX(){
		return this.xd;
	}

	public double getCenterY(){
		return this.yd;
	}
}
