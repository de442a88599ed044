/*
 * Starts a multi-threaded agent platform with two agent architectures, a debugger and one shared
 * map service. It then creates a leader agent and twenty herder agents from the command-line
 * server details. Each herder gets its server, credentials, id and map service as initial beliefs
 * and is resumed at once. The leader learns of each herder as it is made and is resumed last,
 * after it also receives the map service.
 */
package afse;

import com.agentfactory.agentspeak.debugger.AgentSpeakStateManagerFactory;
import com.agentfactory.agentspeak.debugger.inspector.AgentSpeakInspectorFactory;
import com.agentfactory.agentspeak.interpreter.AgentSpeakArchitectureFactory;
import com.agentfactory.platform.core.AgentCreationException;
import com.agentfactory.platform.core.DuplicateAgentNameException;
import com.agentfactory.platform.core.IAgent;
import com.agentfactory.platform.core.NoSuchArchitectureException;
import com.agentfactory.platform.core.NoSuchServiceException;
import com.agentfactory.platform.impl.AbstractPlatformServiceManager;
import com.agentfactory.platform.impl.DefaultAgentPlatform;
import com.agentfactory.platform.impl.MultiThreadScheduler;
import com.agentfactory.service.ams.AgentManagementService;
import com.agentfactory.teleoreactive.debugger.TeleoReactiveStateManagerFactory;
import com.agentfactory.teleoreactive.debugger.inspector.TeleoReactiveInspectorFactory;
import com.agentfactory.teleoreactive.interpreter.TeleoReactiveArchitectureFactory;
import com.agentfactory.visualiser.Debugger;

import java.util.logging.Level;
import java.util.logging.Logger;

import velrenex.af.behaviours.ConfigManager;

public class Main {

    protected static ConfigManager configManager = new ConfigManager("ConfigManager.cfg");
	public static AbstractPlatformServiceManager manager = null;
	
	public static void main(String[] args) {

		// Any argument count other than 2 or 3 prints usage and exits with status 0.
		if (args.length < 2 || args.length > 3) {
			System.out.println("WARNING: The UCD Bogtrotters System reguires either 2 or 3 arguments to run:");
			System.out.println("\t2 Arguments: <host> <password>");
			System.out.println("\t3 Arguments: <host> <userPrefix> <password>");
			System.exit(0);
		}
		
		/** Setting up the AF Agent Platform **/
		DefaultAgentPlatform platform = new DefaultAgentPlatform();
		platform.setName("contest");
		platform.setDomain("agentfactory.com");

		platform.setScheduler(new MultiThreadScheduler());

		platform.getArchitectureService().registerArchitectureFactory(
				new AgentSpeakArchitectureFactory());
		
		platform.getArchitectureService().registerArchitectureFactory(
				new TeleoReactiveArchitectureFactory());
		
		manager = (AbstractPlatformServiceManager) platform.getPlatformServiceManager();

		try {
			// The service is registered under the name team1, which the leader and herders later
			// receive as mapService(team1); a registration failure is only logged and startup
			// continues.
			manager.addService(MapService.class, "team1");
		} catch (NoSuchServiceException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		}

		Debugger debugger = new Debugger(platform);
		debugger.registerInspectorFactory(new AgentSpeakInspectorFactory());
		debugger.registerStateManagerFactory(new AgentSpeakStateManagerFactory());
		debugger.registerInspectorFactory(new TeleoReactiveInspectorFactory());
		debugger.registerStateManagerFactory(new TeleoReactiveStateManagerFactory());
		debugger.start();

		String host = args[0];
		String userPrefix = "";
		String password = args[1];
		// With three arguments the middle one is the user prefix, e.g. "host pre secret" gives
		// prefix pre and password secret; with two the prefix stays empty.
		if (args.length > 2) {
			userPrefix = password;
			password = args[2];
		}

		System.out.println("++++++++++++++++++++++++++++ CONFIGURATION ++++++++++++++++++++++++++++");	
		System.out.println("host: " + host);
		System.out.println("user prefix: " + userPrefix);
		System.out.println("password: ****");
		System.out.println("++++++++++++++++++++++++++++ CONFIGURATION ++++++++++++++++++++++++++++\n\n");	
		
		/** Creating Herder and TA-Client Agents **/
		AgentManagementService ams = (AgentManagementService) manager.getServiceByName("fipa.std.service.ams");
		try {

			// The leader is created before the loop so each herder can be announced to it as soon
			// as that herder is made.
			IAgent ta = ams.createAgent("Leader", "afse/Leader.aspeak");
			
			for (int i=1;i<=20;i++) {

				IAgent herder = ams.createAgent("a" + i, "afse/Herder.aftr");
				
				// The port is fixed at 12300; only the host comes from the command line.
				herder.initialise("serverDetails(\"" + host + "\",12300)");
				// Usernames join prefix and index, e.g. prefix pre gives pre1 to pre20, or plain 1
				// to 20 with no prefix.
				herder.initialise("credentials(" + userPrefix + i + "," + password + ")");
				herder.initialise("id(" + i + ")");
				herder.initialise("mapService(team1)");
				
				ta.initialise("herder(a" + i + ",addresses(\"local:contest.agentfactory.com\"))");
				
				ams.bind(herder);
				// Each herder is resumed as soon as it is bound, before the later herders exist.
				ams.resumeAgent("a" + i);
				
			}
			
			ta.initialise("mapService(team1)");
			// The leader resumes only after all twenty herder beliefs and the map service are set;
			// any creation exception ends the loop, leaving the remaining agents uncreated and the
			// leader not resumed.
			ams.resumeAgent("Leader");

		} catch (NoSuchArchitectureException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		} catch (DuplicateAgentNameException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		} catch (AgentCreationException ex) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

}
