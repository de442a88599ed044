// Stand-in for the contest simulation server, written for this project: it plays one match of the
// contest protocol on a small map so that the herders can log in and play. It is not the contest's
// server; see the project's README.
package contestserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Map file, one character a cell: '.' empty, '#' obstacle, 'c' cow, '=' the team's corral, 'x' the
 * enemy corral, 's' switch, 'f' fence, 'a' a start cell (agents take them in login order).
 */
public class ContestServer {

	static final int[][] MOVES = { { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 }, { -1, -1 } };
	static final String[] DIRECTIONS = { "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest" };

	String mapFile, password;
	int port = 12300, agents = 20, steps = 100, stepTime = 500, lineOfSight = 8;

	char[][] ground; // the map without cows and agents: '.', '#', '=', 'x', 's', 'f'
	int sizeX, sizeY;
	List<int[]> cows = new ArrayList<int[]>(); // x, y
	List<int[]> starts = new ArrayList<int[]>();
	List<int[]> fences = new ArrayList<int[]>(); // x, y, switch x, switch y
	List<Player> players = new ArrayList<Player>();
	ServerSocket serverSocket;

	/** One logged-in agent. */
	class Player {
		Socket socket;
		String name;
		int x, y;
		volatile String perceptionId = "";
		volatile String action = "skip";
		Thread reader;
	}

	/** Options: --map FILE --password P [--port] [--agents] [--steps] [--step-time] [--line-of-sight]. */
	public ContestServer(String... args) {
		for (int i = 0; i + 1 < args.length; i += 2) {
			String value = args[i + 1];
			switch (args[i]) {
			case "--map": mapFile = value; break;
			case "--password": password = value; break;
			case "--port": port = Integer.parseInt(value); break;
			case "--agents": agents = Integer.parseInt(value); break;
			case "--steps": steps = Integer.parseInt(value); break;
			case "--step-time": stepTime = Integer.parseInt(value); break;
			case "--line-of-sight": lineOfSight = Integer.parseInt(value); break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
	}

	public static void main(String[] args) throws Exception {
		ContestServer server = new ContestServer(args);
		if (server.mapFile == null || server.password == null) {
			System.out.println("usage: ContestServer --map FILE --password P [--port 12300] [--agents 20] [--steps 100] [--step-time 500] [--line-of-sight 8]");
			return;
		}
		server.open();
		server.play();
	}

	/** Loads the map and listens on the port. */
	public void open() throws IOException {
		loadMap();
		serverSocket = new ServerSocket(port);
		System.out.println("contest server: waiting for " + agents + " agents on port " + port);
	}

	/** Waits for the agents, plays the match and closes. Returns the score. */
	public int play() throws Exception {
		try {
			while (players.size() < agents) {
				Socket socket = serverSocket.accept();
				try {
					login(socket);
				} catch (Exception e) {
					System.out.println("contest server: login failed: " + e);
					socket.close();
				}
			}
			int[] corral = corral();
			for (Player p : players)
				send(p, "sim-start", "<simulation id=\"sim1\" opponent=\"none\" steps=\"" + steps + "\" gsizex=\"" + sizeX
						+ "\" gsizey=\"" + sizeY + "\" corralx0=\"" + corral[0] + "\" corraly0=\"" + corral[1] + "\" corralx1=\""
						+ corral[2] + "\" corraly1=\"" + corral[3] + "\" lineOfSight=\"" + lineOfSight + "\"/>");
			for (int step = 0; step < steps; step++) {
				long deadline = System.currentTimeMillis() + stepTime;
				for (Player p : players) {
					p.perceptionId = step + "-" + p.name;
					p.action = "skip";
					send(p, "request-action", perception(p, step, deadline));
				}
				Thread.sleep(Math.max(0, deadline - System.currentTimeMillis()));
				StringBuilder line = new StringBuilder();
				for (Player p : players) {
					move(p);
					line.append(' ').append(p.name).append('(').append(p.x).append(',').append(p.y).append(")=").append(p.action);
				}
				moveCows();
				System.out.println("step " + step + " cowsInCorral " + score() + ":" + line);
			}
			for (Player p : players) {
				send(p, "sim-end", "<sim-result score=\"" + score() + "\" result=\"" + (score() > 0 ? "win" : "draw") + "\"/>");
				send(p, "bye", null);
			}
			for (Player p : players)
				p.reader.join(2000); // the agent closes the connection after bye
			return score();
		} finally {
			for (Player p : players)
				p.socket.close();
			serverSocket.close();
		}
	}

	void loadMap() throws IOException {
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(Paths.get(mapFile)))
			if (!line.trim().isEmpty())
				lines.add(line.trim());
		sizeY = lines.size();
		sizeX = lines.get(0).length();
		ground = new char[sizeX][sizeY];
		for (int y = 0; y < sizeY; y++) {
			for (int x = 0; x < sizeX; x++) {
				char c = x < lines.get(y).length() ? lines.get(y).charAt(x) : '#';
				if (c == 'c')
					cows.add(new int[] { x, y });
				if (c == 'a')
					starts.add(new int[] { x, y });
				ground[x][y] = (c == 'c' || c == 'a') ? '.' : c;
			}
		}
		// a fence belongs to the switch that its straight line starts beside
		for (int x = 0; x < sizeX; x++)
			for (int y = 0; y < sizeY; y++)
				if (ground[x][y] == 's')
					for (int d = 0; d < 8; d += 2)
						for (int fx = x + MOVES[d][0], fy = y + MOVES[d][1]; inside(fx, fy) && ground[fx][fy] == 'f'; fx += MOVES[d][0], fy += MOVES[d][1])
							fences.add(new int[] { fx, fy, x, y });
	}

	/** Reads the auth-request; a wrong password gets "fail" and is closed. */
	void login(Socket socket) throws Exception {
		Player p = new Player();
		p.socket = socket;
		Element auth = (Element) receive(socket.getInputStream()).getElementsByTagName("authentication").item(0);
		boolean ok = password.equals(auth.getAttribute("password")) && players.size() < starts.size();
		send(p, "auth-response", "<authentication result=\"" + (ok ? "ok" : "fail") + "\"/>");
		if (!ok) {
			System.out.println("contest server: refused login " + auth.getAttribute("username"));
			socket.close();
			return;
		}
		p.name = auth.getAttribute("username");
		p.x = starts.get(players.size())[0];
		p.y = starts.get(players.size())[1];
		players.add(p);
		System.out.println("contest server: " + p.name + " logged in at (" + p.x + "," + p.y + ")");
		p.reader = new Thread(() -> {
			try {
				Element root;
				while ((root = receive(socket.getInputStream())) != null) {
					Element action = (Element) root.getElementsByTagName("action").item(0);
					if (action != null && action.getAttribute("id").equals(p.perceptionId))
						p.action = action.getAttribute("type");
				}
			} catch (Exception e) {
				// the connection is closed
			}
		}, "contest-" + p.name);
		p.reader.setDaemon(true);
		p.reader.start();
	}

	String perception(Player p, int step, long deadline) {
		StringBuilder sb = new StringBuilder();
		sb.append("<perception id=\"").append(p.perceptionId).append("\" deadline=\"").append(deadline).append("\" step=\"")
				.append(step).append("\" posx=\"").append(p.x).append("\" posy=\"").append(p.y).append("\" cowsInCorral=\"")
				.append(score()).append("\">\n");
		for (int dx = -lineOfSight; dx <= lineOfSight; dx++) {
			for (int dy = -lineOfSight; dy <= lineOfSight; dy++) {
				int x = p.x + dx, y = p.y + dy;
				if (inside(x, y))
					sb.append("      <cell x=\"").append(dx).append("\" y=\"").append(dy).append("\">\n        ").append(content(x, y))
							.append("\n      </cell>\n");
			}
		}
		return sb.append("    </perception>").toString();
	}

	String content(int x, int y) {
		if (playerAt(x, y) != null)
			return "<agent type=\"ally\"/>";
		for (int i = 0; i < cows.size(); i++)
			if (cows.get(i)[0] == x && cows.get(i)[1] == y)
				return "<cow ID=\"" + (i + 1) + "\"/>";
		switch (ground[x][y]) {
		case '#': return "<obstacle/>";
		case 's': return "<switch/>";
		case 'f': return "<fence open=\"" + fenceOpen(x, y) + "\"/>";
		case '=': return "<corral type=\"ally\"/>";
		case 'x': return "<corral type=\"enemy\"/>";
		default: return "<empty/>";
		}
	}

	void move(Player p) {
		for (int d = 0; d < 8; d++)
			if (DIRECTIONS[d].equals(p.action) && free(p.x + MOVES[d][0], p.y + MOVES[d][1])) {
				p.x += MOVES[d][0];
				p.y += MOVES[d][1];
			}
	}

	/** Every cow with an agent within 2 cells moves one cell away from the nearest agent. */
	void moveCows() {
		for (int[] cow : cows) {
			Player nearest = null;
			int best = 3;
			for (Player p : players) {
				int d = Math.max(Math.abs(p.x - cow[0]), Math.abs(p.y - cow[1]));
				if (d < best) {
					best = d;
					nearest = p;
				}
			}
			if (nearest != null) {
				int x = cow[0] + Integer.signum(cow[0] - nearest.x), y = cow[1] + Integer.signum(cow[1] - nearest.y);
				if (free(x, y)) {
					cow[0] = x;
					cow[1] = y;
				}
			}
		}
	}

	/** In the map, and no obstacle, switch, closed fence, agent or cow. */
	boolean free(int x, int y) {
		if (!inside(x, y) || ground[x][y] == '#' || ground[x][y] == 's' || (ground[x][y] == 'f' && !fenceOpen(x, y)) || playerAt(x, y) != null)
			return false;
		for (int[] cow : cows)
			if (cow[0] == x && cow[1] == y)
				return false;
		return true;
	}

	/** A fence is open while an agent stands next to its switch. */
	boolean fenceOpen(int x, int y) {
		for (int[] f : fences)
			if (f[0] == x && f[1] == y)
				for (Player p : players)
					if (Math.max(Math.abs(p.x - f[2]), Math.abs(p.y - f[3])) <= 1)
						return true;
		return false;
	}

	Player playerAt(int x, int y) {
		for (Player p : players)
			if (p.x == x && p.y == y)
				return p;
		return null;
	}

	boolean inside(int x, int y) {
		return x >= 0 && y >= 0 && x < sizeX && y < sizeY;
	}

	/** The box around the '=' cells: x0, y0, x1, y1. */
	int[] corral() {
		int[] box = { sizeX, sizeY, -1, -1 };
		for (int x = 0; x < sizeX; x++)
			for (int y = 0; y < sizeY; y++)
				if (ground[x][y] == '=') {
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
		return box;
	}

	int score() {
		int n = 0;
		for (int[] cow : cows)
			if (ground[cow[0]][cow[1]] == '=')
				n++;
		return n;
	}

	void send(Player p, String type, String content) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<message type=\"" + type + "\" timestamp=\"" + System.currentTimeMillis() + "\">\n"
				+ (content == null ? "" : "    " + content + "\n") + "</message>";
		OutputStream out = p.socket.getOutputStream();
		out.write(xml.getBytes(StandardCharsets.UTF_8));
		out.write(0);
		out.flush();
	}

	/** The root element of the next message, or null when the connection ends. */
	static Element receive(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) > 0)
			buffer.write(b);
		if (b < 0)
			return null;
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(buffer.toString(StandardCharsets.UTF_8)))).getDocumentElement();
	}
}
