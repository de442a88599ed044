/*
 * Speaks the simulation server's protocol over one socket. run first sends an auth-request
 * carrying the username and password. It then reads zero-terminated XML messages in a loop and
 * dispatches on the root's type attribute to the three abstract process methods. For each
 * request-action it builds a reply whose action element carries the request's id, lets
 * processRequestAction fill that element in, and only then sends it. Host, port, username and
 * password must be set before start, because run reads them once on its own thread. A missing
 * timestamp or deadline attribute falls back to the current time.
 */
package velrenex.agent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A client of the contest simulation server. start() logs in on a thread of its own and hands
 * every message of the simulation to the process methods; each message is one XML document
 * followed by a 0 byte.
 */
public abstract class AbstractAgent {
	/**
	 * Every record that run writes goes to the logger with this class's name, so a handler added
	 * there sees refused logins and lost connections.
	 */
	private static final String LOGNAME = AbstractAgent.class.getName();

	protected String username;
	private String host;
	private int port;
	private String password;

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public abstract void processSimulationStart(Element simulation, long currenttime);

	public abstract void processRequestAction(Element perception, Element target, long currenttime, long deadline);

	public abstract void processSimulationEnd(Element result, long currenttime);

	/**
	 * Returns at once; the connection runs on its own thread until the server says bye. A refused
	 * login or a lost connection is logged and ends the thread.
	 */
	public void start() {
		// The thread's name uses username as it is at this call.
		new Thread(this::run, "agent-" + username).start();
	}

	private void run() {
		try (Socket socket = new Socket(host, port)) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			Document auth = newDocument("auth-request");
			Element authentication = auth.createElement("authentication");
			authentication.setAttribute("username", username);
			authentication.setAttribute("password", password);
			auth.getDocumentElement().appendChild(authentication);
			send(out, auth);

			Document message;
			// receive returns null only when the stream ends, which leaves the loop and logs that
			// the server closed the connection.
			while ((message = receive(in)) != null) {
				Element root = message.getDocumentElement();
				String type = root.getAttribute("type");
				long timestamp = parseLong(root.getAttribute("timestamp"));
				// getElementsByTagName("*") lists descendants in document order, so item(0) is the
				// root's first child element; it is null when the root has none.
				Element content = (Element) root.getElementsByTagName("*").item(0);
				// Only a result other than "ok" ends the thread; an accepted login needs no
				// further step.
				if (type.equals("auth-response") && !"ok".equals(content.getAttribute("result"))) {
					Logger.getLogger(LOGNAME).log(Level.SEVERE, "Login refused for " + username);
					return;
				} else if (type.equals("sim-start")) {
					processSimulationStart(content, timestamp);
				} else if (type.equals("request-action")) {
					// The reply is built before the callback, so the subclass only writes onto the
					// action element; it is sent after the callback returns, so a slow callback
					// delays the reply.
					Document reply = newDocument("action");
					Element action = reply.createElement("action");
					action.setAttribute("id", content.getAttribute("id"));
					reply.getDocumentElement().appendChild(action);
					// The deadline comes from the request element, not the message root.
					processRequestAction(content, action, timestamp, parseLong(content.getAttribute("deadline")));
					send(out, reply);
				} else if (type.equals("sim-end")) {
					processSimulationEnd(content, timestamp);
				} else if (type.equals("bye")) {
					return;
				}
			}
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Connection closed by the server for " + username);
		} catch (Exception e) {
			// Any exception, such as a refused socket, bad XML or a failed write, ends the thread
			// here; the try-with-resources closes the socket in every case.
			Logger.getLogger(LOGNAME).log(Level.SEVERE, "Connection lost for " + username + ": " + e);
		}
	}

	private static long parseLong(String value) {
		// An empty attribute means now; a non-numeric value throws NumberFormatException, which
		// run's catch logs as a lost connection.
		return value.isEmpty() ? System.currentTimeMillis() : Long.parseLong(value);
	}

	private static Document newDocument(String type) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element message = doc.createElement("message");
		message.setAttribute("type", type);
		doc.appendChild(message);
		return doc;
	}

	private static void send(OutputStream out, Document doc) throws Exception {
		StringWriter writer = new StringWriter();
		// The whole document is serialised to a String first, so it can be written as UTF-8 bytes
		// followed by the single 0 byte the reader splits on.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
		out.write(writer.toString().getBytes("UTF-8"));
		out.write(0);
		out.flush();
	}

	/** The next message, or null when the connection ends. */
	private static Document receive(InputStream in) throws Exception {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int b;
		// The > 0 test stops on both the 0 terminator and -1 at end of stream.
		while ((b = in.read()) > 0)
			buffer.write(b);
		// A stream that ends in the middle of a message drops the bytes read so far.
		if (b < 0)
			return null;
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(buffer.toByteArray()));
	}
}
