/*
 * Checks the model the applet builds from stubs/objects.html and the picture it draws. That covers
 * node and link fields, the split point of a ZZ link, both layouts, orientation, status lines, hit
 * testing and painted pixels. @Before gives each test a fresh applet, and tests that need other
 * params close it and reopen through Host. picture() paints the graph into an off-screen 600 x 400
 * image, so a pixel is read at index y * 600 + x.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// the jobs of the topology classes, on stubs/objects.html as init() builds it
public class TopologyTest {
	VertexApplet applet;

	@Before
	public void open() throws Exception {
		applet = Host.open("stubs/objects.html");
	}

	@After
	public void close() {
		Host.close(applet);
	}

	Node node(String number) {
		return Host.node(applet, number);
	}

	Edge edge(String label3) {
		for (int i = 0; i < applet.graph.edges.size(); i++)
			if (((Edge) applet.graph.edges.elementAt(i)).label3.equals(label3))
				return (Edge) applet.graph.edges.elementAt(i);
		return null;
	}

	@Test
	public void inlineObjectsAndLinksAreLoaded() {
		assertEquals(7, applet.graph.vertices.size()); // six devices and the split point
		assertEquals(7, applet.graph.edges.size());
		Node db = node("ho2");
		assertEquals("ho:db1", db.label);
		assertEquals("Database 1", db.name);
		assertEquals(new java.awt.Point(20, 180), db.position);
		assertEquals("web1", node("ho1").name);
		assertEquals(8, node("sw1").num2);
		assertEquals("fc-core", node("sw1").subType);
		assertTrue(node("ve1").category("ve"));
		assertEquals(6, node("ar1").itemCnt);
		// The colour field is parsed as hex into the node's fill.
		assertEquals(new Color(0xC0E0C0), node("ar1").fill);
		// ports of "ar" nodes count from 0 in the data, of "sw" nodes from 1
		Edge e = edge("lk03");
		assertSame(node("sw1"), e.start);
		assertEquals(2, e.startPos);
		assertSame(node("ar1"), e.end);
		assertEquals(1, e.endPos);
	}

	@Test
	public void zzLinkIsSplitByAPointBetweenItsPorts() {
		Node point = node("L5");
		assertEquals('x', point.NodeType);
		assertEquals("cloud", point.serial);
		// The point sits halfway between the two ports it joins: 400,209 and ar1's port 2 at
		// 460,59. That gives 430,134.
		assertEquals(new java.awt.Point((400 + 460) / 2, (209 + 59) / 2), point.position);
		// The two halves are the fifth and sixth links, in the order they were added.
		Edge first = (Edge) applet.graph.edges.elementAt(4), second = (Edge) applet.graph.edges.elementAt(5);
		assertSame(node("ve1"), first.start);
		assertSame(point, first.end);
		assertSame(point, second.start);
		assertSame(node("ar1"), second.end);
	}

	@Test
	public void defaultLayoutPutsHostsSwitchesAndArraysInColumns() {
		// Choice item 1 sets zoom 2, a scale of 0.64. Then w = (int) (880 / 0.64) = 1375, which
		// puts ve1 at 275 - 20 = 255, sw1 at 550 - 20 = 530 and ar1 at 825.
		Host.layout(applet, 1);
		assertEquals(2, applet.zoom);
		assertEquals(0.64f, applet.scale, 0.001);
		int w = (int) (880 / applet.scale);
		assertEquals(15, node("ho1").position.x);
		assertEquals(w / 5 - 20, node("ve1").position.x);
		assertEquals(2 * w / 5 - 20, node("sw1").position.x);
		assertEquals(3 * w / 5, node("ar1").position.x);
		assertTrue(node("ho2").position.y > node("ho1").position.y);
		assertEquals('v', node("ho1").orientation);
	}

	@Test
	public void rackLayoutPutsEachKindInARow() throws Exception {
		// Item 2 gives each kind its own row at a fixed y, from 15 for hosts to 540 for arrays,
		// and turns switches to horizontal.
		Host.layout(applet, 2);
		assertEquals(2, applet.zoom);
		assertEquals(15, node("ho1").position.y);
		assertEquals(220, node("ve1").position.y);
		assertEquals(330, node("sw1").position.y);
		assertEquals(540, node("ar1").position.y);
		assertEquals('h', node("sw1").orientation);
		assertEquals("_Vertical_", applet.bOrientation.getLabel());
		Host.close(applet);
		// Object1 replaces the page's first object with one labelled ho:db, yet ho1 still lands on
		// the first row.
		applet = Host.open("stubs/objects.html", "object1", "ho1|v|h,host,2|ho:db|20|40|SN-H1|OK|2|2");
		Host.layout(applet, 2);
		assertEquals(15, node("ho1").position.y); // though ho:db1 is placed first
	}

	@Test
	public void orientationButtonTurnsEveryNodeAndItsPorts() {
		// Under 'v', a host's port 1 is on the far side, at across = graphWidth = 80. After the
		// turn it is at across = graphHeight = 40.
		Point3 before = node("ho1").portOffset(1, 0, 0, 0, null, null, null, null);
		Host.press(applet.bOrientation);
		assertEquals("_Vertical_", applet.bOrientation.getLabel());
		for (int i = 0; i < applet.graph.vertices.size(); i++)
			assertEquals('h', ((Node) applet.graph.vertices.elementAt(i)).orientation);
		Point3 after = node("ho1").portOffset(1, 0, 0, 0, null, null, null, null);
		assertEquals(80, before.x); // right side
		assertEquals(40, after.y); // bottom side
	}

	@Test
	public void statusLinesUpdateTheNodeOfTheirLabel() {
		Vector lines = new Vector();
		// Lines are matched by label. The first updates web1's status and sum; ho:none matches no
		// node.
		lines.addElement("1|v|h|ho:web1|0|0|SN-H1|Failed|0|2");
		lines.addElement("2|v|h|ho:none|0|0|SN|OK|1|1");
		applet.updateObjectsStatus(lines);
		assertEquals("Failed", node("ho1").status);
		assertEquals("0", node("ho1").sum);
		assertEquals("Warning", node("ho2").status);
	}

	@Test
	public void saveLinesHoldEachNodesPlace() {
		node("ho1").setPosition(33, 44);
		assertEquals("ho1|33|44|ho:web1|v", node("ho1").toSaveLine());
	}

	@Test
	public void partsOfANodeAreFoundWhereTheyAreDrawn() {
		Node array = node("ar1"); // at 460,40, 88 x 50, ports on the left
		// Here gx 0, gy 19 hits port 2 at 0,19. For 467,81, the offset 7,41 lies in item 1's
		// 8-wide box at itemX(1) = 6 and 50 - 10 = 40. For 539,81, x 79 lies in the box at sesX(1)
		// = 88 - 2 - 10 = 76. At 550 the offset is 90, past the 88 width, so the result is null.
		assertEquals("p2", array.inside(460, 59));
		assertEquals("d1", array.inside(467, 81));
		assertEquals("s1", array.inside(539, 81));
		assertEquals("enclosure", array.inside(500, 50));
		assertNull(array.inside(550, 50));
		// A host's port is named h rather than p.
		assertEquals("h1", node("ho1").inside(100, 49));
		node("ho1").clickedComponent = "h1";
		assertTrue(node("ho1").info().startsWith("Hba 1 of Host web1 (ho:web1, ho1), status OK"));
		// For an item part, info appends the entry of items picked by the number after d.
		array.clickedComponent = "d3";
		assertTrue(array.info().startsWith("Disk 3 of Array store1 (ar:store1, ar1): d3"));
	}

	// painted on the event thread, as the canvas paints
	int[] picture() throws Exception {
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(Color.white); // as paintParts clears
		g.fillRect(0, 0, 600, 400);
		// invokeAndWait returns only once the paint has run on the event thread, so the pixels are
		// read after it.
		java.awt.EventQueue.invokeAndWait(() -> applet.graph.paint(g));
		return image.getRGB(0, 0, 600, 400, null, 0, 600);
	}

	@Test
	public void graphicsCircleAndStatusModeChangeThePicture() throws Exception {
		int[] plain = picture();
		// 50,60 lies inside web1's 80 x 40 box at 20,40.
		assertEquals(0xD0E0FF, plain[60 * 600 + 50] & 0xFFFFFF); // web1's fill
		// With graphics on, the box is filled white before the image is drawn, so the same pixel
		// reads white.
		Host.press(applet.bGif);
		assertEquals("Graphics Off", applet.bGif.getLabel());
		assertEquals(0xFFFFFF, picture()[60 * 600 + 50] & 0xFFFFFF);
		assertTrue(applet.gif_names.contains("TopoGif/host.gif"));
		Host.close(applet);
		// Circle rings web1 with a red oval drawn from 12,32, 96 x 56 in size. Its left edge meets
		// x 12 at y 32 + 56 / 2 = 60.
		applet = Host.open("stubs/objects.html", "circle", "ho:web1", "StatusSumMode", "1");
		int[] marked = picture();
		assertEquals(Color.red.getRGB() & 0xFFFFFF, marked[(40 + 20) * 600 + 12] & 0xFFFFFF);
		// StatusSumMode draws sum/tot where the status goes, so some pixel of that text row
		// differs from the plain picture.
		boolean differs = false;
		for (int y = 55; y < 75; y++)
			for (int x = 22; x < 60; x++)
				differs |= marked[y * 600 + x] != plain[y * 600 + x];
		assertTrue("sum/total drawn in place of the status", differs);
	}

	@Test
	public void linkHandlesAndParamsShow() throws Exception {
		// The handle is a 7 x 7 square around fc1's middle at 150,49, covering 147 to 153 and 46
		// to 52. So 152,51 changes once handles are shown.
		int before = picture()[51 * 600 + 152];
		Host.press(applet.bLink);
		assertEquals("Links Off", applet.bLink.getLabel());
		assertNotEquals(before, picture()[51 * 600 + 152]); // the handle in the middle of fc1
		Host.close(applet);
		// These params leave out the info field and the Write button, and start with link handles
		// shown.
		applet = Host.open("stubs/objects.html", "hideInfo", "1", "saveLayout", "0", "showLinkHandle", "1");
		assertNull(applet.tfInfo.getParent());
		assertNull(applet.bWrite.getParent());
		assertEquals("Links Off", applet.bLink.getLabel());
	}
}
