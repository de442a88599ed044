package velrenex.map;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Combines GridMapPanel with ScrollPane and PopupMenu
 */
public class GridMapPane extends JPanel{
	private static final long serialVersionUID = -8280702083312871441L;
	private GridMapPanel mapPanel;
	private JScrollPane scrollPane;
	private JPopupMenu popupMenu;
	private boolean showAgentIDs; //true if agent ids should be shown
	
	/** MouseListener for popup menu
	 */
	private class GridMapMouseListener implements MouseListener {
		/**
		 * Swing raises the popup trigger on press on some platforms and on release on others, so
		 * both handlers route here and only a trigger event opens the menu.
		 */
		private void handlePopupTrigger(MouseEvent e){
			if (e.isPopupTrigger()){
				popupMenu.show(e.getComponent(),
						e.getX(), e.getY());
			}
		}
		public void mousePressed(MouseEvent e) { handlePopupTrigger(e);}
		public void mouseReleased(MouseEvent e) {handlePopupTrigger(e); }
		public void mouseClicked(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
	}
	
	/**
	 * Creates a GridMapPane
	 */
	public GridMapPane() {
		super();
		setLayout(new BorderLayout());
		mapPanel = new GridMapPanel();
		mapPanel.addMouseListener(new GridMapMouseListener());
		scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
		scrollPane.setViewportView(mapPanel);
		add(scrollPane, BorderLayout.CENTER); 
		createPopupMenu();
	}//GridMapPane
	/**
	 * @return the MapPanel contained in this GridMapPane.
	 */
	public GridMapPanel getMapPanel(){
		return mapPanel;
	}//getMapPanel
	/**
	 * @return the ScrollPane contained in this GridMapPane.
	 */
	public JScrollPane getScrollPane(){
		return scrollPane;
	}//getScrollPane
	/**
	 * @return the PopupMenu contained in this GridMapPane.
	 */
	public JPopupMenu getPopupMenu(){
		return popupMenu;
	}//getPopupMenu
	/**
	 * Changes the size of the GridMapPanel to the specified fraction 
	 * of its current size.
	 * @param z the zoom factor, for example 0.5 will halve the size of the GridMapPanel
	 */
	public void zoom(double z){
		// Scales the panel's current on-screen size, not its preferred size. The int cast
		// truncates, so zooming out and back in can lose pixels: 301 * 0.5 = 150, and 150 * 2 =
		// 300.
		mapPanel.setPanelSize((int)(z*mapPanel.getSize().width),
				(int)(z*mapPanel.getSize().height));
	}//zoom
	
	/**
	 * Creates a popup menu to zoom in and out on the GridMapPanel,
	 * to choose the map type and to toggle the agent ids.
	 */
	private void createPopupMenu() {
		JMenuItem menuItem;
		popupMenu = new JPopupMenu();
		menuItem = new JMenuItem("Zoom-In");
		popupMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				zoom(2);
			}//actionPerformed
		});//addActionListener
		menuItem = new JMenuItem("Zoom-Out");
		popupMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ev){
				zoom(0.5);
			}//actionPerformed
		});//addActionListener
		menuItem = new JMenuItem("Display Occupancy Map");
		
		// The map-type item is created before the separator but added after it, so the separator
		// splits the zoom items from the map-type items.
		popupMenu.addSeparator();
		popupMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				// setMapType regenerates the image at once. If no WorldModel has been displayed
				// yet, generateImage throws IllegalArgumentException.
				mapPanel.setMapType(GridMapPanel.MAPTYPE_OCCUPANCY_NORMAL);
			}
		});
		menuItem = new JMenuItem("Display Occupancy Map (hires)");
		popupMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				mapPanel.setMapType(GridMapPanel.MAPTYPE_OCCUPANCY_HIRES);
			}
		});
		menuItem = new JMenuItem("Display Flood Map");
		popupMenu.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				mapPanel.setMapType(GridMapPanel.MAPTYPE_FLOOD);
			}
		});
		JCheckBoxMenuItem cbMenuItem = new JCheckBoxMenuItem("Show agent ids");
		// Set here and pushed to both the panel and the check box, so the field, the check mark
		// and the drawing start out in agreement.
		showAgentIDs = true;
		mapPanel.setShowAgentIDs(showAgentIDs);
		cbMenuItem.setSelected(showAgentIDs);
		popupMenu.add(cbMenuItem);
		cbMenuItem.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				JMenuItem source = (JMenuItem)e.getSource();
				// The listener flips the field instead of reading the check box. The two stay in
				// step only while each click produces exactly one state-change event.
				if (source.getText().equals("Show agent ids")){
					showAgentIDs = !showAgentIDs;
					mapPanel.setShowAgentIDs(showAgentIDs);
				}//if
			}//itemStateChanged
		});//addItemListener
	}//createPopupMenu
	
}//GridMapPane
