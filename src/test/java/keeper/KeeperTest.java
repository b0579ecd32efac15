/*
 * Starts embedded Jetty on a free port, serving a temporary copy of index.html with the project's
 * web.xml plus a second Keeper servlet configured with ScriptName other.js. The tests check that
 * each Keeper writes its script into the web app root. They check that a request to
 * keeper?event=NAME blocks until Controller.action hands it a listener, and that action returns
 * false once that wait is used up or when the event is null. They also check that the page listens
 * again after every message, and that NameRegister drops an event fetched with true and rejects
 * null names and events.
 */
package keeper;

import static org.junit.Assert.*;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import keeper.control.Controller;
import keeper.event.Event;
import keeper.event.EventListener;
import keeper.servlet.Keeper;
import keeper.util.NameRegister;
import keeper.util.RegistException;

public class KeeperTest {

	@ClassRule
	public static TemporaryFolder root = new TemporaryFolder();
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		// the web app runs from a copy, so that the script Keeper writes stays out of the source tree
		Files.copy(Paths.get("src/main/webapp/index.html"), root.getRoot().toPath().resolve("index.html"));
		WebAppContext app = new WebAppContext(root.getRoot().getPath(), "/");
		app.setDescriptor("src/main/webapp/WEB-INF/web.xml");
		// Init order 1 loads this servlet at startup, so other.js exists before any test asks for
		// it.
		ServletHolder other = app.addServlet(Keeper.class, "/other");
		other.setInitParameter("ScriptName", "other.js");
		other.setInitOrder(1);
		server = new Server(0);
		server.setHandler(app);
		server.start();
		base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static String get(String path) throws IOException {
		// The \A delimiter makes the whole body a single token, and an empty body yields ""
		// because hasNext is false.
		try (Scanner s = new Scanner(new URL(base + path).openStream(), "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		}
	}

	// fires the event through the example servlet once a request waits on it
	private static boolean send(String event, String msg) throws Exception {
		// A reply of "true" means a request was waiting; 500 tries at 20 ms give the listener
		// roughly ten seconds to register.
		for (int i = 0; i < 500; i++) {
			if (get("send?event=" + event + "&msg=" + msg).equals("true")) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void initWritesScriptIntoWebAppRoot() throws Exception {
		assertTrue(get("keeper.js").contains("var Keeper="));
		assertTrue(get("other.js").contains("var Keeper="));
	}

	@Test
	public void actionHandsListenerToWaitingRequest() throws Exception {
		// Runs on its own thread because this request blocks until an action answers it.
		Future<String> answer = Executors.newSingleThreadExecutor().submit(() -> get("keeper?event=push"));
		EventListener listener = (request, response) -> {
			try {
				response.getWriter().write("pushed");
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		};
		boolean waited = false;
		for (int i = 0; i < 500 && !waited; i++) {
			Thread.sleep(20);
			waited = Controller.action(listener, "push");
		}
		assertTrue(waited);
		assertEquals("pushed", answer.get(10, TimeUnit.SECONDS));
		// The one waiting request was consumed above, so nothing waits on push any more.
		assertFalse(Controller.action(listener, "push"));
		assertFalse(Controller.action(listener, null));
	}

	@Test
	public void pageListensAgainAfterEachAnswer() throws Exception {
		WebClient client = new WebClient();
		HtmlPage page = client.getPage(base);
		for (String msg : new String[] { "one", "two" }) {
			assertTrue(send("news", msg));
			for (int i = 0; i < 500 && !page.getElementById("news").asNormalizedText().contains(msg); i++) {
				Thread.sleep(20);
			}
		}
		assertEquals("one\ntwo", page.getElementById("news").asNormalizedText());
		// Waits for the page's next listen request to register, so the send after the client
		// closes still finds that pending wait.
		for (int i = 0; i < 500 && NameRegister.getInstance().getEvent("news") == null; i++) {
			Thread.sleep(20);
		}
		client.getWebConnection().close();
		client.close();
		assertTrue(send("news", "end"));
	}

	@Test
	public void registerForgetsFiredEventAndRefusesNulls() throws Exception {
		NameRegister reg = NameRegister.getInstance();
		Event event = new Event("rule", null);
		reg.registeEvent("rule", event);
		assertSame(event, reg.getEvent("rule"));
		// Passing true returns the event and removes it, so both lookups below find nothing.
		assertSame(event, reg.getEvent("rule", true));
		assertNull(reg.getEvent("rule"));
		assertNull(reg.getEvent("rule", true));
		// Null names and null events are refused with RegistException rather than returning null.
		assertThrows(RegistException.class, () -> reg.getEvent(null));
		assertThrows(RegistException.class, () -> reg.getEvent(null, true));
		assertThrows(RegistException.class, () -> reg.registeEvent(null, event));
		assertThrows(RegistException.class, () -> reg.registeEvent("rule", null));
	}
}
