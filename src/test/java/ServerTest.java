/*
 * Runs the applet against a live TopologyServer. One server per class serves a temporary copy of
 * three stub files on a free port. Each test opens a fresh applet over http, presses buttons or
 * menu items, and checks the graph, the info text or the URLs Host recorded. The server's saved
 * positions are cleared before each test, so what one test writes cannot be read by another.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// the jobs that talk to the server, on stubs/topology.html served by the stub server from a copy of stubs/
public class ServerTest {
	static int port;
	static File data;
	VertexApplet applet;

	@BeforeClass
	public static void startServer() throws Exception {
		// The tests work on a copy, so the test that rewrites topology.txt never changes stubs/.
		data = Files.createTempDirectory("topology").toFile();
		for (String name : new String[] { "topology.html", "topology.txt", "second.txt" })
			Files.copy(new File("stubs", name).toPath(), new File(data, name).toPath());
		TopologyServer.dir = data;
		// Port 0 lets the system choose a free port. That socket is closed before the server binds
		// the port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		TopologyServer.main(new String[] { "" + port });
	}

	@Before
	public void open() throws Exception {
		TopologyServer.saved.clear();
		// An http URL, so Host loads the page from the server rather than from a file.
		applet = Host.open("http://localhost:" + port + "/topology.html");
	}

	@After
	public void close() {
		Host.close(applet);
	}

	Node node(String number) {
		return Host.node(applet, number);
	}

	@Test
	public void topologyIsLoadedFromTheServer() {
		assertEquals(7, applet.graph.vertices.size());
		assertEquals(7, applet.graph.edges.size());
		assertTrue(applet.tfInfo.getText().endsWith("12 objects read."));
		// The Read button is visible and placed in a container when the page comes from the
		// server.
		assertTrue(applet.bRead.isVisible() && applet.bRead.getParent() != null);
	}

	@Test
	public void savedPlacesComeBackOnReadAndGoOnResetOrClear() {
		node("ho1").setPosition(111, 222);
		Host.press(applet.bWrite);
		// The info text doubles as the failure message, so a mismatch shows what was reported.
		assertTrue(applet.tfInfo.getText(), applet.tfInfo.getText().contains(
				"Saved 7 positions of topology for USER (z=0|orient=v|)"));
		node("ho1").setPosition(5, 5);
		// Read brings back the saved 111,222 in place of the unsaved 5,5.
		Host.press(applet.bRead);
		assertEquals(new java.awt.Point(111, 222), node("ho1").position);
		Host.press(applet.bMove);
		assertEquals(new java.awt.Point(0, 0), node("ho1").position);
		// Reset restores the data's 20,40, and the Read that follows keeps it, so Reset drops the
		// saved positions.
		Host.press(applet.bReset);
		assertEquals(new java.awt.Point(20, 40), node("ho1").position);
		Host.press(applet.bRead);
		assertEquals(new java.awt.Point(20, 40), node("ho1").position);
	}

	@Test
	public void monitorShowsTheStatusTheDataHoldsNow() throws Exception {
		File file = new File(data, "topology.txt");
		String before = new String(Files.readAllBytes(file.toPath()));
		// Only web1's serial, status and sum fields change in the data file. The finally block
		// writes the original back, so later tests read the same data.
		Files.write(file.toPath(), before.replace("|SN-H1|OK|2|2", "|SN-H1|Failed|1|2").getBytes());
		try {
			Host.press(applet.bRefresh);
		} finally {
			Files.write(file.toPath(), before.getBytes());
		}
		assertEquals("Failed", node("ho1").status);
		assertEquals("1", node("ho1").sum);
		assertEquals("Warning", node("ho2").status);
		assertTrue(applet.tfInfo.getText().contains("GS=topology"));
	}

	@Test
	public void clearInfoEmptiesTheTextArea() {
		Host.press(applet.bClear);
		assertEquals("", applet.taInfo.getText());
	}

	@Test
	public void layoutWizardOpensTheLayoutPageInMain() {
		// Item 3 of the Layout choice opens the layout page in main, with the canvas size in its
		// query.
		Host.layout(applet, 3);
		assertEquals("main http://localhost:" + port + "/rashttp?GT=topology&saved=&layout=1&width=1080&height=560",
				Host.of(applet).opened.lastElement());
	}

	@Test
	public void nodeMenuItemsGiveTextATopologyOrAPage() {
		Host.click(applet, InputEvent.BUTTON3_MASK, 100, 49); // port 1 of web1
		assertEquals("Details web1 (ho:h1)   ", applet.popup.getItem(0).getLabel());
		// Item 0 puts the node's text in the info field and item 2 opens a page. Item 1 loads
		// another topology, with three nodes among them ar2, in place of the seven.
		Host.choose(applet, applet.popup, 0);
		assertEquals("\nho:web1 (host) status OK, serial SN-H1; port 1: link fc1 ho1,1 - sw1,1", applet.tfInfo.getText());
		Host.click(applet, InputEvent.BUTTON3_MASK, 100, 49);
		Host.choose(applet, applet.popup, 2);
		assertEquals("details http://localhost:" + port + "/rashttp?GD=topology&LINKH=0&enc=ho:web1:h1",
				Host.of(applet).opened.lastElement());
		Host.click(applet, InputEvent.BUTTON3_MASK, 100, 49);
		Host.choose(applet, applet.popup, 1);
		assertEquals(3, applet.graph.vertices.size());
		assertNotNull(node("ar2"));
	}

	@Test
	public void linkMenuItemsGiveTextOrAPage() {
		Host.click(applet, InputEvent.BUTTON3_MASK, 150, 49); // link fc1
		// Item 0 describes the link in the info field. Item 1 opens a page naming the link id and
		// both of its ends.
		Host.choose(applet, applet.linkPopup, 0);
		assertEquals("\nlink fc1 (F, lk01) from ho:web1 ho1,1 to sw:core1 sw1,1", applet.tfInfo.getText());
		Host.click(applet, InputEvent.BUTTON3_MASK, 150, 49);
		Host.choose(applet, applet.linkPopup, 1);
		assertEquals("_blank http://localhost:" + port
				+ "/rashttp?GD=topology&LINKH=0&link=lk01&start=ho:web1:1&end=sw:core1:1",
				Host.of(applet).opened.lastElement());
	}
}
