// Stand-in for the agent platform's debugger plug-ins, written for this project: the debugger
// stand-in accepts it and shows every agent the same way.
package com.agentfactory.agentspeak.debugger;

public class AgentSpeakStateManagerFactory {
}
