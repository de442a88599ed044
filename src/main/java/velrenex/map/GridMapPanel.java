package velrenex.map;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JPanel;

import velrenex.af.WorldModel;

/**
 * Displays a FloodedMap. Can show a map with unexplored cells,
 * obstacles and free cells (MAPTYPE_OCCUPANCY_NORMAL),
 * an occupied/free map (MAPTYPE_OCCUPANCY_HIRES), 
 * and a flood map (MAPTYPE_FLOOD). Also displays
 * some game-dependent information like agent positions and the
 * enemy's corral.
 * 
 * Maps and information needed to draw agents, enemy corral, etc. are
 * taken from a WorldModel.
 */
public class GridMapPanel extends JPanel implements MouseMotionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The map to display.
	 */
	private FloodedMap map;

	/**
	 * The WorldModel from which agent information and the like will be retrieved.
	 */
	private WorldModel worldModel;

	/**
	 * Holds the image if the map is displayed as image.
	 */
	private BufferedImage image;
	private boolean showAgentIDs = true; //displays the agent ids if > 0 for all agents
	
	//members to handle the image drawing:
	/**
	 * The map is streched to fill the panel. imageStartX is the
	 * x-coordinate of the start of the map (upper left corner).
	 * These variables are provided to easily translate
	 * between panel coordinates and map coordinates. 
	 */
	private int imageStartX; //x-coordinate of start of map image (for arbitrary paintFrame-size)
	private int imageStartY;
	private int imageWidth; //image width real size
	private int imageHeight;
	
	/**
	 * Either of MAPTYPE_OCCUPANCY_NORMAL, MAPTYPE_OCCUPANCY_HIRES or MAPTYPE_FLOOD.
	 */
	private int mapType = MAPTYPE_OCCUPANCY_NORMAL;
	
	/**
	 * Used to determine rgb components of the cells in a normal occupancy map.
	 */
	private Color colorOccupied = Color.green, 
		colorEmpty = Color.white,
		colorUnexplored = colorEmpty.darker(),
		colorOpenFence = Color.orange.brighter(),
		colorSwitch = Color.PINK
		;
		
	
	/**
	 * Constants to choose which map to draw.
	 * 
	 * @see #mapType
	 */
	public static final int MAPTYPE_OCCUPANCY_NORMAL = 1;
	public static final int MAPTYPE_OCCUPANCY_HIRES = 2;
	public static final int MAPTYPE_FLOOD = 3;
	public static final int MAPTYPE_CERTAINTY = 4;
	public static final int MAPTYPE_CERTAINTY_OCCUPANCY = 5;

	/**
	 * Default alpha value of new colors (255 is opaque).
	 */
	public static final int DEFAULT_ALFA = 255;

	/**
	 * Size of the line representing an agent's location.
	 */
	public static final int LOCATIONLINE_SIZE = 5;

	/**
	 * Size of the oval representing an agent's location.
	 */
	public static final int LOCATIONOVAL_SIZE = 5;

	/**
	 * Size of the small oval representing an agent's previous position.
	 */
	public static final int OLDLOCATION_SIZEDIF = LOCATIONOVAL_SIZE;

	/**
	 * Length of the orientation line (from center of agent representation).
	 */
	public static final int ORIENTATIONLINE_SIZE = 5;
	
	/**
	 * Creates an empty GridMapPanel with black background.
	 */
	public GridMapPanel() {
		this((WorldModel)null);
	}
	
	/**
	 * Creates a GridMapPanel and directly displays the map corresponding
	 * to the current state of worldModel, if it is not null.
	 * 
	 * @param wm
	 *            the WorldModel to display.
	 */
	public GridMapPanel(WorldModel wm) {
		setBackground(Color.black);
		addMouseMotionListener(this);
		if (wm != null) {
			displayWorldModel(wm);
		}//if
	}//GridMapPanel
	/**
	 * Sets whether agent ids are drawn next to the agents.
	 */
	public void setShowAgentIDs(boolean showAgentIDs){
		this.showAgentIDs = showAgentIDs;
	}//setShowAgentIDs
	/**
	 * Makes an image representing the current map and
	 * writes it to this.image. If the map is null, an IllegalArgumentException
	 * will be thrown.
	 */
	public void generateImage() {
		if (map == null) {
			throw new IllegalArgumentException(
					"Can not generate image without a map!");
		}

		// One pixel per map cell. paintComponent scales the image to the panel. A fresh ARGB image
		// is fully transparent, so a map type without a generator (such as MAPTYPE_CERTAINTY)
		// shows only the black background.
		image = new BufferedImage(map.getSizeX(), map.getSizeY(),
				BufferedImage.TYPE_INT_ARGB);

		if (mapType == MAPTYPE_OCCUPANCY_NORMAL) {
			generateNormalOccupancyImage();
		} else if (mapType == MAPTYPE_OCCUPANCY_HIRES) {
			generateHiresOccupancyImage();
		} else if (mapType == MAPTYPE_FLOOD) {
			generateFloodImage();
		}
		
		repaint();
	} // generateImage

	/**
	 * Calls generateImage().
	 * 
	 * @param mapType One of MAPTYPE_OCCUPANCY_NORMAL, MAPTYPE_OCCUPANCY_HIRES, 
	 * MAPTYPE_FLOOD
	 * 
	 * @see #generateImage
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
		generateImage();
	} // setMapType

	
	/**
	 * Displays the state of wm.
	 * 
	 * @param wm
	 *            the WorldModel to display.
	 */
	public void displayWorldModel(WorldModel wm) {
		worldModel = wm;

		// The world model must supply a center corral cell, because the flooded map is built from
		// that cell.
		Cell cell = wm.getCenterCorral();
		map = wm.getFloodedMap(cell.x, cell.y);
		
		generateImage();
		
	} // displayWorldModel

	/**
	 * Used for FLOOD-Maps. Converts a value to a color value. Similar to a
	 * temperature scale: high values dark, low values bright.
	 * 
	 * @param value
	 *            the value to convert to a color
	 * @param max
	 *            the maximal value; values are clamped to 0..max.
	 * @return an int[] with values for the color bands and alpha (0-255 each).
	 */
	public int[] valueToColor(int value, int max) {
		int color;

		// Prevents division by zero at the scale step below.
		if (max <= 0) {
			max = 1;
		}

		if (value > max) {
			value = max;
		}

		if (value < 0) {
			value = 0;
		}

		// Maps value 0..max inversely onto 0..767, which is three bands of 256. With max=10 and
		// value=5: (5*767)/10 = 383, which falls in the middle band, so band 0 is 255 and band 1
		// is 127. value == max gives 0 (black), and value 0 gives 767 (all three bands 255).
		color = ((max - value) * 767) / max;
		int colorArray[] = new int[4];

		if (color >= 0 && color < 256) {
			colorArray[2] = 0;
			colorArray[1] = 0;
			colorArray[0] = color;
		} else if (color >= 256 && color < 512) {
			colorArray[2] = 0;
			colorArray[1] = color - 256;
			colorArray[0] = 255;
		} else if (color >= 512 && color < 768) {
			colorArray[2] = color - 512;
			colorArray[1] = 255;
			colorArray[0] = 255;
		}// if

		colorArray[3] = DEFAULT_ALFA;
		return colorArray;

	} // valueToColor
	
	/**
	 * Converts a value to a color value. 
	 * 100 = dark green,
	 * 0 = green,
	 * anything else = grey.
	 * 
	 * @param value
	 *            the value to convert to a color
	 * @param max
	 *            the maximal value; values are clamped to 0..max.
	 * @return an int[] with values for the color bands and alpha (0-255 each).
	 */
	public int[] valueToBlackAndWhite(int value, int max) {
		if (max <= 0) {
			max = 1;
		}
		if (value > max) {
			value = max;
		}
		if (value < 0) {
			value = 0;
		}
		int colorArray[] = new int[4];
		// Only the exact values 100 and 0 get green shades, and the test runs after clamping.
		// generateHiresOccupancyImage only passes 0 or 100 with max 100, so it never reaches the
		// grey branch.
		if (value == 100) {
			colorArray[2] = 0;
			colorArray[1] = 150;
			colorArray[0] = 0;
		} else if (value == 0) {
			colorArray[2] = 0;
			colorArray[1] = 255;
			colorArray[0] = 0;
		} else {
			colorArray[2] = 200;
			colorArray[1] = 200;
			colorArray[0] = 200;
		}
		
		colorArray[3] = DEFAULT_ALFA;
		return colorArray;

	} // valueToBlackAndWhite

	/**
	 * Draws the image on the panel. Adjusts size of the image to fill the panel
	 * completely.
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Returning here keeps the worldModel reads below from running before displayWorldModel
		// has set both map and image.
		if (map == null) {
			return;
		}
		if (image == null) {
			return;
		}

		// Fits the image into the panel, keeps its aspect ratio and centers it. For a 100x50 map
		// in a 400x400 panel: 400/2 = 200 < 400, so the image is 400x200 starting at y=100. These
		// four fields are also read by the draw methods and by mouseMoved, which therefore use the
		// layout from the most recent paint.
		float aspect = (float) image.getWidth(null) / image.getHeight(null);

		if ((getSize().width / aspect) < getSize().height) {
			imageWidth = getSize().width;
			imageHeight = (int) (getSize().width / aspect);
			imageStartX = 0;
			imageStartY = (getSize().height - imageHeight) / 2;
		} else {
			imageWidth = (int) (getSize().height * aspect);
			imageHeight = getSize().height;
			imageStartX = (getSize().width - imageWidth) / 2;
			imageStartY = 0;
		} // else

		g.drawImage(image, imageStartX, imageStartY, imageWidth, imageHeight, null);
		
		//Draw Corral geometry
		drawCorral(g);
		
		//draw mobile objects:
		drawMobileObjects(g);
		
		//draw the score & step
		g.setColor(Color.RED);
		NumberFormat nf = new DecimalFormat ("00.00");
		
		StringBuilder sb = new StringBuilder();
		// The phase is shown counting from 1.
		sb.append( "Step ").append( worldModel.getCurrentStep() ).append( "/" )
		.append( worldModel.getTotalStepsInSimulation()).append( " Phase:")
		.append( worldModel.getCurrentPhaseOfTheGame()+1 ).append ("/4")
		.append ( "  Score:" ).append( worldModel.getScore() )
		.append ( " / CS: ").append (nf.format( worldModel.getCumulativeScore() ));
		
		g.drawString(sb.toString(), 15, 15);

	} // paintComponent

		private void drawCorral(Graphics g) {
			// Pixel size of one cell. Adding half a cell puts coordinates at cell centers. With
			// scale 4, cell 10 maps to 40 + 2 = 42 pixels from the image start.
			double scaleX = ((double) imageWidth) / map.getSizeX();
			double scaleY = ((double) imageHeight) / map.getSizeY();
			
			
			// corral holds two corner cells: x1, y1, x2, y2. The rectangle spans from center to
			// center. If the second corner lies left of or above the first, the width or height is
			// negative and fillRect draws nothing.
			int[] corral = this.worldModel.getCorral();
			int x1 = imageStartX + (int) Math.round((corral[0] * scaleX) + (scaleX / 2));
			int y1 = imageStartY + (int) Math.round((corral[1] * scaleY) + (scaleY / 2));
			int x2 = imageStartX + (int) Math.round((corral[2] * scaleX) + (scaleX / 2));
			int y2 = imageStartY + (int) Math.round((corral[3] * scaleY) + (scaleY / 2));
			
			Color c = Color.blue;
			g.setColor(c);
			g.fillRect(x1, y1, x2 - x1, y2 - y1);
	}


		/* -------------------------------------------------*/
		
		/**
		 * Draws agents, closed fences, switches and herds of the current map
		 * @param g
		 */
		private void drawMobileObjects(Graphics g) {

			// Only allies are drawn with their object id. Enemies and cows go through
			// the overload that passes id 0.
			List<Observation> list = map.getObservationMap().getObservationsOfType(Observation.TYPE_ALLY); //draw own
			int i=0;

			g.setColor(Color.black);
			
			while(i < list.size()){
				Observation obs = list.get(i++);
				drawAgent(g, new Location(obs, -1, 1), false, obs.getObjectID());
			}//while

			list = map.getObservationMap().getObservationsOfType(Observation.TYPE_ENEMY);

			i=0;
			g.setColor(Color.red);

			while(i < list.size()){
				drawAgent(g, new Location(list.get(i++), -1, 1), false);
			}//while

			list = map.getObservationMap().getObservationsOfType(Observation.TYPE_COW);

			i=0;
			g.setColor(Color.pink);

			while(i < list.size()){
				drawAgent( g, new Location( list.get(i++), -1, 1), false);
			}//while
			
			
			list = map.getObservationMap().getObservationsOfType(Observation.TYPE_FENCE); //draw fences 
			i=0;
			g.setColor(Color.BLACK);

			while(i < list.size()){
				Observation obs = list.get(i++);
				// Every fence observation must be a FenceObservation, or this cast throws. Only
				// closed fences are drawn here. The image generated by
				// generateNormalOccupancyImage gives every fence cell its own fill color.
				if (!((FenceObservation)obs).isOpen()) {
					drawFence( g, new Location( obs, -1, 1));
				}				
			}//while

			
			list = map.getObservationMap().getObservationsOfType(Observation.TYPE_SWITCH); //draw switches
			i=0;
			g.setColor(Color.BLACK);

			while(i < list.size()){
				drawSwitch(g, new Location(list.get(i++), -1, 1));
			}//while

			
			list = map.getObservationMap().getObservationsOfType(Observation.TYPE_HERD); //draw herds 
			i=0;
			g.setColor(Color.BLACK);
			
			while(i < list.size()){
				// Every herd observation must be a Herd. The radius is used for both axes.
				Herd h = (Herd)list.get(i++);
				int rad = h.getRadius();
				drawVariedHerd(g, h,rad, rad);
			}//while

		}//drawMobileObjects
		
		
		/**
		 * Draws an agent at the given location without an id.
		 */
		private void drawAgent(Graphics g, Location location, boolean drawError) {
			drawAgent(g, location, drawError, 0);
		} //drawAgent
		
		
		private void drawSwitch(Graphics g, Location location ) {
			double scaleX = ((double) imageWidth) / map.getSizeX();
			double scaleY = ((double) imageHeight) / map.getSizeY();
			int locX = imageStartX + (int) Math.round((location.observation.x * scaleX) + (scaleX / 2) ); 
			int locY = imageStartY + (int) Math.round((location.observation.y * scaleY) + (scaleY / 2) );
			// The cast applies before the division: a scale of 5.8 gives 5/2 = 2, so the half-size
			// is rounded down.
			int width = (int)scaleX/2;
			int height = (int)scaleY/2;
			 	
			g.drawLine( locX - width, locY - height, locX + width, locY - height);
			g.drawLine( locX + width, locY - height, locX + width, locY + height);
			g.drawLine( locX + width, locY + height, locX - width, locY + height);
			g.drawLine(	locX - width, locY + height, locX - width, locY - height);
			// Marks the cell center inside the square outline.
			g.drawOval(locX, locY, 1, 1); 
		}
		
		private void drawFence(Graphics g, Location location ) {
			double scaleX = ((double) imageWidth) / map.getSizeX();
			double scaleY = ((double) imageHeight) / map.getSizeY();
			int locX = imageStartX + (int) Math.round((location.observation.x * scaleX) + (scaleX / 2) ); 
			int locY = imageStartY + (int) Math.round((location.observation.y * scaleY) + (scaleY / 2) );
			int width = (int)scaleX/2;
			int height = (int)scaleY/2;
			 	
			g.drawLine( locX - width, locY, locX + width, locY);
			g.drawLine( locX, locY - height, locX, locY + height);
		}
		
		
		private void drawVariedHerd(Graphics g, Observation obs, int height, int width){
			double scaleX = ((double) imageWidth) / map.getSizeX();
			double scaleY = ((double) imageHeight) / map.getSizeY();
			int locX = imageStartX + (int) Math.round((obs.getX() * scaleX) + (scaleX / 2) ); 
			int locY = imageStartY + (int) Math.round((obs.getY() * scaleY) + (scaleY / 2) );
			
			Graphics2D g2d = (Graphics2D) g;
	        // The ellipse is centered on the origin and moved to the cell center by translate. Its
	        // radius is taken as pixels and is not scaled by cell size. The saved transform is
	        // restored so later drawing is not shifted.
	        Shape ellipse = new Ellipse2D.Double(-width, -height, 2.0d*width, 2.0d*height);
	        AffineTransform aT = g2d.getTransform();
	        g2d.translate(locX, locY);
	        g2d.rotate(0);
	        g2d.draw(ellipse);
	        g2d.setTransform(aT);
	
		}
		
		/**
		 * Draws an agent at the given location, with an orientation line if
		 * the orientation is known and its id if ids are shown and agentID > 0.
		 */
		private void drawAgent(Graphics g, Location location, boolean drawError, int agentID) {
			double scaleX = ((double) imageWidth) / map.getSizeX();
			double scaleY = ((double) imageHeight) / map.getSizeY();
			int locX = imageStartX + (int) Math.round((location.observation.x * scaleX) + (scaleX / 2) ); 
			int locY = imageStartY + (int) Math.round((location.observation.y * scaleY) + (scaleY / 2) );
		 	
			g.drawOval(locX - LOCATIONOVAL_SIZE / 2, locY - LOCATIONOVAL_SIZE / 2,
					LOCATIONOVAL_SIZE, LOCATIONOVAL_SIZE);
			
			g.drawLine(locX - LOCATIONOVAL_SIZE / 2, locY, locX + LOCATIONOVAL_SIZE / 2, locY);
			g.drawLine(locX, locY - LOCATIONOVAL_SIZE / 2, locX, locY + LOCATIONOVAL_SIZE / 2);
			
			if (location.orientation != -1) {
				// Orientation is in degrees, with 0 pointing up and angles turning clockwise on
				// screen. Screen y grows downward, hence the minus on cos. For example, 90 draws
				// the line to the right.
				g.drawLine(locX, locY,
					locX + (int) (Math.round((Math.sin(Math.toRadians(location.orientation))) * ORIENTATIONLINE_SIZE)),
					locY - (int) (Math.round((Math.cos(Math.toRadians(location.orientation))) * ORIENTATIONLINE_SIZE)));
			}//if
			if (showAgentIDs && agentID > 0){
				g.drawString(agentID+"",locX, locY - LOCATIONOVAL_SIZE);
			}//if
			
		} // drawAgent

		

		/**
		 * Changes the values in raster which correspond to cells of the
		 * enemy corral to a fixed color.
		 */
		private void drawEnemyCorral(WritableRaster raster) {

			int[] colorEnemyCorralSample = new int[] {
					255, 0,
					0, DEFAULT_ALFA };

			List<Observation> cellsEnemyCorral = map.getObservationMap()
					.getObservationsOfType(Observation.TYPE_CORRAL_ENEMY);

			for (int i = 0; i < cellsEnemyCorral.size(); i++) {

				Observation obs = cellsEnemyCorral.get(i);
				
				
				// Runs after the cell loop, so corral cells override any other color. Coordinates
				// outside the image make the raster throw.
				raster.setPixel(obs.getX(), obs.getY(), colorEnemyCorralSample);

			} // for
		} // drawEnemyCorral
		
		/**
		 * Generates the standard map (cells unexplored, occupied or free,
		 * open fences and switches) and writes it to this.image.
		 */
		private void generateNormalOccupancyImage() {
			Observation obs;

			// Create the color models
			int[] colorOccupiedSample = {
					colorOccupied.getRed(), colorOccupied.getGreen(),
					colorOccupied.getBlue(), DEFAULT_ALFA };
			
			int[] colorEmptySample = {
					colorEmpty.getRed(), colorEmpty.getGreen(),
					colorEmpty.getBlue(), DEFAULT_ALFA };

			int[] colorUnexploredSample = {
					colorUnexplored.getRed(), colorUnexplored.getGreen(),
					colorUnexplored.getBlue(), DEFAULT_ALFA };

			int[] colorOpenFenceSample = {
					colorOpenFence.getRed(), colorOpenFence.getGreen(),
					colorOpenFence.getBlue(), DEFAULT_ALFA };
			
			int[] colorSwitchSample = {
					colorSwitch.getRed(), colorSwitch.getGreen(),
					colorSwitch.getBlue(), DEFAULT_ALFA };
			
			WritableRaster raster = image.getRaster();
			
			for (int y = 0; y < map.getSizeY(); y++) {
				for (int x = 0; x < map.getSizeX(); x++) {
				
					obs = map.getObservationMap().getObservation(x, y);
					int[] color = null;
					
					// Fence and switch cells take their fixed colors instead of occupancy colors.
					// The switch test comes second, so it wins if a type check ever matched both.
					if ( obs != null  ) {
						if (obs.getObjectType() == Observation.TYPE_FENCE ) {
							color = colorOpenFenceSample;
						}
						
						if (obs.getObjectType() == Observation.TYPE_SWITCH ) {
							color = colorSwitchSample;
						}
					} 
					if ( color == null ) {
						color = colorUnexploredSample;
						
						if (map.getObservationMap().isExplored(x, y)) {
							
							if ( !map.getObservationMap().isOccupied(x, y) ) {
								color = colorEmptySample;
							}
							else {
								color = colorOccupiedSample;
							}

						} // if
					}
					
					raster.setPixel(x, y, color);
												
				} // for x
			} // for y
			
			drawEnemyCorral(raster);
		} // generateNormalOccupancyImage

		/**
		 * Generates a map where occupied cells are dark green and
		 * free cells are green.
		 */
		private void generateHiresOccupancyImage() {
			
			WritableRaster raster = image.getRaster();

			for (int y = 0; y < map.getSizeY(); y++) {
				for (int x = 0; x < map.getSizeX(); x++) {
					
					float occupancyValue = 0;
					
					if(map.getObservationMap().isOccupied(x,y))
					{
						occupancyValue=1;
					}
						
					raster.setPixel(x, y, valueToBlackAndWhite((int) (occupancyValue * 100), 100));

				} // for x
			} // for y
			
			drawEnemyCorral(raster);
		} // generateHiresOccupancyImage

		/**
		 * Generates the flood map and writes it to this.image.
		 */
		private void generateFloodImage() {

			WritableRaster raster = image.getRaster();

			// The maximum and each cell value are truncated to int before being mapped to a color.
			int maxFloodValue = (int) map.getMaxFloodValue();

			for (int y = 0; y < map.getSizeY(); y++) {

				for (int x = 0; x < map.getSizeX(); x++) {

					// Every in-range cell must hold a non-null value, or floatValue() throws.
					Cell<Float> cell = map.getCell(x, y);
					
					int color[];
					
					float val = cell.value.floatValue();
					color = valueToColor((int) val, maxFloodValue);

					raster.setPixel(x, y, color);

				} // for x
			} // for y
			
			drawEnemyCorral(raster);
			
		} // generateFloodImage

	/*
	 * Implement MouseMotionListener.
	 */
	public void mouseDragged(MouseEvent e) {
		
	}
	
	public void mouseMoved(MouseEvent e) {
		if(map!= null) {
			double scaleX = ((double)imageWidth)/map.getSizeX();
			double scaleY = ((double)imageHeight)/map.getSizeY();
			
			// This is the inverse of the cell-to-pixel mapping, and rounding picks the nearest
			// cell center. With scale 4 and start 0, x=41 gives (41-2)/4 = 9.75, which rounds to
			// cell 10.
			int cellX = (int) Math.round((e.getX() - imageStartX - (scaleX/2))/scaleX);
			int cellY = (int) Math.round((e.getY() - imageStartY - (scaleY/2))/scaleY);
			
			Cell cell = map.getCell(cellX, cellY);
			
			// A null cell is reported as outside the map.
			if( cell != null) {
				setToolTipText(cell.toString());
			}
			else {
				setToolTipText("Cell out of map");
			}
		}
		else {
			setToolTipText("No map available");
		}
	}
	
	/*
	 * Methods to resize the panel.
	 */
	/**
	 * Sets a new size for the GridMapPanel.
	 * @param width in pixels
	 * @param height in pixels.
	 */
	public void setPanelSize(int width, int height){
		Dimension dim = new Dimension(width, height);
		// A JScrollPane viewport sizes its view from the preferred size. Setting all four sizes
		// keeps the zoomed size and makes the scroll bars follow it.
		setPreferredSize(dim);
		setMaximumSize(dim);
		setMinimumSize(dim);
		setSize(dim);
	}//setPanelSize

} // GridMapPanel
