/*
 * Shows one agent's view of the world in a window. The constructor builds a grid map pane sized
 * 400 by 400 and packs the frame around it, and update hands each new world model to that pane's
 * map panel for drawing.
 */
package velrenex.map;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import velrenex.af.WorldModel;

public class MapViewer extends JFrame {
	
	private static final long serialVersionUID = 1L;
	
	GridMapPane gridMapPane = null;
	
	public MapViewer(String title) {        
		setTitle("Agent:"+title);
		
		gridMapPane = new GridMapPane();
		gridMapPane.getMapPanel().setPanelSize(400, 400);
		getContentPane().add(gridMapPane, BorderLayout.CENTER);
		pack();
	}
	
	public void update(WorldModel worldModel) {
		gridMapPane.getMapPanel().displayWorldModel(worldModel);
	}
	
	protected Component makeTextPanel(JTextArea textArea) {
		JPanel panel = new JPanel();
		textArea.setEditable(false);
		JScrollPane scroller = new JScrollPane(textArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		GridBagLayout gridBag = new GridBagLayout();
		panel.setLayout(gridBag);
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.HORIZONTAL;
		// This second fill setting replaces HORIZONTAL, so with both weights at 1.0 the scroller
		// grows in both directions.
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		gridBag.setConstraints(scroller, c);
		panel.add(scroller);
		return panel;
	}	

}
