// Stand-in for the agent platform's scheduler, written for this project.
package com.agentfactory.platform.impl;

import com.agentfactory.logic.update.interpreter.AbstractLanguageAgent;

/** Runs each resumed agent on a thread of its own, a cycle about every 100 ms. */
public class MultiThreadScheduler {

	public static final long CYCLE_MS = 100;

	public void resume(AbstractLanguageAgent agent) {
		Thread thread = new Thread(() -> {
			while (true) {
				try {
					agent.cycle();
				} catch (RuntimeException e) {
					System.err.println(agent.getName() + ": cycle failed: " + e);
					e.printStackTrace();
				}
				try {
					Thread.sleep(CYCLE_MS);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "cycle-" + agent.getName());
		thread.setDaemon(true);
		thread.start();
	}
}
