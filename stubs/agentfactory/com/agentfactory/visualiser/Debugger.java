// Stand-in for the agent platform's debugger, written for this project: a plain window that lists
// the platform's agents with each one's beliefs of its last cycle.
package com.agentfactory.visualiser;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;
import com.agentfactory.logic.update.lang.Function;
import com.agentfactory.platform.impl.DefaultAgentPlatform;
import com.agentfactory.service.ams.AgentManagementService;

public class Debugger {

	private final DefaultAgentPlatform platform;
	private final List<Object> factories = new ArrayList<Object>();
	private final JTextArea text = new JTextArea(40, 60);

	public Debugger(DefaultAgentPlatform platform) {
		this.platform = platform;
	}

	public void registerInspectorFactory(Object factory) {
		factories.add(factory);
	}

	public void registerStateManagerFactory(Object factory) {
		factories.add(factory);
	}

	public void start() {
		JFrame frame = new JFrame("Debugger: " + platform);
		text.setEditable(false);
		frame.add(new JScrollPane(text));
		frame.pack();
		frame.setVisible(true);
		new Timer(1000, e -> refresh()).start();
	}

	private void refresh() {
		AgentManagementService ams = (AgentManagementService) platform.getPlatformServiceManager().getServiceByName(AgentManagementService.NAME);
		StringBuilder sb = new StringBuilder();
		for (AbstractLanguageAgent agent : ams.getAgents()) {
			sb.append(agent.getName()).append('\n');
			for (Function belief : agent.getBeliefs())
				sb.append("    ").append(belief).append('\n');
		}
		text.setText(sb.toString());
	}
}
