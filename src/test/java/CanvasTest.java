/*
 * Drives the applet the way a user would. Host opens the page, and the helpers here turn clicks,
 * drags and key presses into AWT events sent straight to the canvas. Each test then reads back
 * selection, positions, fonts, popup labels, or the URLs that Host records instead of opening
 * them. Every test opens its own applet and the @After method disposes of its frame, so no
 * selection or position carries over into the next test. In the tests opened without a zoom param,
 * a 40,30 pixel drag moves a node by 40,30, so screen pixels there equal graph units.
 */
import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Test;

// what a user does on the canvas, by mouse and key events, on stubs/objects.html as init() builds it
public class CanvasTest {
	/**
	 * Assigned by each test, and reassigned when a test reopens the page, so close() disposes of
	 * whichever applet is open last.
	 */
	VertexApplet applet;

	@After
	public void close() {
		Host.close(applet);
	}

	Node node(String number) {
		return Host.node(applet, number);
	}

	void mouse(int id, int modifiers, int x, int y) {
		Host.mouse(applet, id, modifiers, x, y);
	}

	/**
	 * One drag event at the midpoint comes between the press and the end point. For 200,20 to
	 * 560,260 that midpoint is 380,140, so the canvas sees movement before the final drag and the
	 * release at the same spot.
	 */
	void drag(int modifiers, int x1, int y1, int x2, int y2) {
		mouse(MouseEvent.MOUSE_PRESSED, modifiers, x1, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, modifiers, (x1 + x2) / 2, (y1 + y2) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, modifiers, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, modifiers, x2, y2);
	}

	/**
	 * A press with no character, dispatched to the canvas, so it acts on whatever is selected
	 * there.
	 */
	void key(int modifiers, int code) {
		applet.canvas.dispatchEvent(new KeyEvent(applet.canvas, KeyEvent.KEY_PRESSED, 0, modifiers, code,
				KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void clicksSelectNodesAndLinksAndShowTheirInfo() throws Exception {
		applet = Host.open("stubs/objects.html");
		// Web1's box is 80 x 40 at 20,40. The point 40,50 is inside it but away from its ports, so
		// the clicked part is the enclosure.
		Host.click(applet, InputEvent.BUTTON1_MASK, 40, 50);
		assertTrue(node("ho1").selected);
		assertTrue(applet.tfInfo.getText().startsWith("enclosure of Host web1"));
		// Shift adds db1 to the selection instead of replacing it.
		Host.click(applet, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, 40, 190);
		assertTrue(node("ho1").selected && node("ho2").selected);
		// Web1's port 1 is at 100,49 and core1's at 200,49, so this point is on fc1, within the 3
		// pixels Edge.inside allows. A plain click here also drops both nodes from the selection.
		Host.click(applet, InputEvent.BUTTON1_MASK, 150, 49); // link fc1
		assertFalse(node("ho1").selected || node("ho2").selected);
		assertTrue(((Edge) applet.graph.edges.elementAt(0)).selected);
		// Label1 and label2 are empty, so their trimmed join leaves a lone space before the colon.
		assertEquals("Link fc1 (F, id lk01) : web1 port 1 to core1 port 1", applet.tfInfo.getText());
		Host.click(applet, InputEvent.BUTTON1_MASK, 700, 450);
		assertFalse(((Edge) applet.graph.edges.elementAt(0)).selected);
	}

	@Test
	public void lassoSelectsTheNodesStrictlyInside() throws Exception {
		applet = Host.open("stubs/objects.html");
		// After the release the lasso is reset, so its x reads 0.
		drag(InputEvent.BUTTON1_MASK, 200, 20, 560, 260);
		assertEquals(0, applet.graph.lasso.x);
		assertFalse("on the border", node("sw1").selected);
		assertTrue(node("ve1").selected && node("ar1").selected && node("L5").selected);
		assertFalse(node("ho1").selected || node("gr1").selected);
		// Dragged this way, the raw width and height are negative. lassoBounds turns them into the
		// same rectangle, so the same nodes are selected.
		drag(InputEvent.BUTTON1_MASK, 560, 260, 200, 20); // up and to the left
		assertTrue(node("ve1").selected && node("ar1").selected && node("L5").selected);
		assertFalse(node("ho1").selected || node("gr1").selected);
	}

	@Test
	public void draggedNodesStayWhereTheyAreDropped() throws Exception {
		applet = Host.open("stubs/objects.html");
		Host.click(applet, InputEvent.BUTTON1_MASK, 40, 50);
		// Web1 is already selected, so the shift-drag moves both nodes by 40,30. Db1 goes from
		// 20,180 to 60,210 and web1 from 20,40 to 60,70, while the unselected core1 stays where it
		// is.
		drag(InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, 40, 190, 80, 220); // db1, web1 with it
		assertEquals(new Point(60, 210), node("ho2").position);
		assertEquals(new Point(60, 70), node("ho1").position);
		assertEquals(new Point(200, 40), node("sw1").position);
		assertEquals("ho1|60|70|ho:web1|v", node("ho1").toSaveLine());
		Host.close(applet);
		// Zoom 2 gives a scale of 64 / 100 = 0.64.
		applet = Host.open("stubs/objects.html", "zoom", "2");
		Host.click(applet, InputEvent.BUTTON1_MASK, 30, 35); // no move at a scale of 0.64
		assertEquals(new Point(20, 40), node("ho1").position);
		// A 64-pixel drag each way is 64 / 0.64 = 100 graph units, so web1 moves from 20,40 to
		// 120,140.
		drag(InputEvent.BUTTON1_MASK, 30, 35, 94, 99);
		assertEquals(new Point(120, 140), node("ho1").position);
	}

	@Test
	public void nodePopupLeavesOutTheItemsForTheNodesType() throws Exception {
		// These drop params are given through Host and win over the page's. Drop2 has g in its
		// third field, and on the group its slot shows blank and disabled.
		applet = Host.open("stubs/objects.html", "drop1", "Details|t||GD=x", "drop2", "Page|details|g|GD=x");
		// The right button on web1's port 1 picks the part h1, which ends both the item label and
		// the enc value.
		Host.click(applet, InputEvent.BUTTON3_MASK, 100, 49); // port 1 of web1
		assertEquals("Page web1 (ho:h1)   ", applet.popup.getItem(1).getLabel());
		Host.choose(applet, applet.popup, 1);
		assertTrue(Host.of(applet).opened.lastElement().toString().endsWith("?GD=x&LINKH=0&enc=ho:web1:h1"));
		Host.click(applet, InputEvent.BUTTON3_MASK, 240, 350); // the group
		assertEquals("Details cluster1 (gr:enclosure)   ", applet.popup.getItem(0).getLabel());
		assertEquals("   ", applet.popup.getItem(1).getLabel());
		assertFalse(applet.popup.getItem(1).isEnabled());
	}

	@Test
	public void zoomPopupRescalesThePicture() throws Exception {
		applet = Host.open("stubs/objects.html");
		// A right click on empty canvas opens the zoom popup, with one item per zoom level.
		Host.click(applet, InputEvent.BUTTON3_MASK, 700, 300);
		assertEquals(5, applet.zoomPopup.getItemCount());
		assertEquals("2: 40%", applet.zoomPopup.getItem(2).getLabel());
		Host.choose(applet, applet.zoomPopup, 2);
		assertEquals(2, applet.zoom);
		assertEquals(0.64f, applet.scale, 0.001);
		// At 0.64, screen 20,30 is graph 31,46, which is 11,6 from web1's corner. That is inside
		// the box and clear of port 1 at 80,9.
		assertEquals("enclosure", node("ho1").inside(20, 30));
	}

	@Test
	public void alignPopupLinesUpTheSelectedNodes() throws Exception {
		applet = Host.open("stubs/objects.html", "adrop1", "List|list||GD=x");
		Host.click(applet, InputEvent.BUTTON1_MASK, 40, 50);
		// 240,60 is inside core1's box at 200,40, so both nodes end up selected.
		Host.click(applet, InputEvent.BUTTON1_MASK | InputEvent.SHIFT_MASK, 240, 60);
		// Shift with the right button on a selected node opens the align popup.
		Host.click(applet, InputEvent.BUTTON3_MASK | InputEvent.SHIFT_MASK, 40, 50);
		Host.choose(applet, applet.alignPopup, 0); // Aligh Horizontal
		assertEquals(40, node("sw1").position.y);
		Host.click(applet, InputEvent.BUTTON3_MASK | InputEvent.SHIFT_MASK, 40, 50);
		Host.choose(applet, applet.alignPopup, 1); // Aligh Vertical
		// Vertical alignment moves core1 to web1's x of 20.
		assertEquals(20, node("sw1").position.x);
		Host.click(applet, InputEvent.BUTTON3_MASK | InputEvent.SHIFT_MASK, 40, 50);
		// Index 2 is the first adrop menu after the two align items. Its URL lists each selected
		// node's label, each followed by a bar.
		Host.choose(applet, applet.alignPopup, 2);
		assertTrue(Host.of(applet).opened.lastElement().toString().startsWith("list "));
		assertTrue(Host.of(applet).opened.lastElement().toString().endsWith("?GD=x&enc=ho:web1|sw:core1|"));
	}

	@Test
	public void tenthMenuParamsOpenTheirOwnPages() throws Exception {
		// Ten each of drop, ldrop and adrop as name and value pairs gives 3 x 2 x 10 = 60 strings;
		// j = 10 fills slots 54 to 59.
		String[] params = new String[60];
		for (int j = 1; j <= 10; j++) {
			String[] menus = { "drop" + j, "D" + j + "|d" + j + "||GD=x", "ldrop" + j, "L" + j + "|l" + j + "||GD=x",
					"adrop" + j, "A" + j + "|a" + j + "||GD=x" };
			System.arraycopy(menus, 0, params, 6 * j - 6, 6);
		}
		applet = Host.open("stubs/objects.html", params);
		Host.click(applet, InputEvent.BUTTON1_MASK, 40, 50);
		Host.click(applet, InputEvent.BUTTON3_MASK | InputEvent.SHIFT_MASK, 40, 50);
		Host.choose(applet, applet.alignPopup, 11); // A10, after the two Aligh items
		assertTrue(Host.of(applet).opened.lastElement().toString().startsWith("a10 "));
		Host.click(applet, InputEvent.BUTTON3_MASK, 150, 49); // link fc1
		// L10 sits at index 9, so the link popup holds only the ten ldrop items before it.
		Host.choose(applet, applet.linkPopup, 9);
		assertTrue(Host.of(applet).opened.lastElement().toString().startsWith("l10 "));
	}

	@Test
	public void keysChangeFontsNamesAndDeleteObjects() throws Exception {
		applet = Host.open("stubs/objects.html");
		// These fonts are static and shared by every later test, so the finally block restores
		// them even if an assert fails.
		Font small = VertexApplet.smallFont, tiny = VertexApplet.tinyFont;
		try {
			Host.click(applet, InputEvent.BUTTON1_MASK, 40, 50);
			// With web1 selected, Up gives web1 its own font of size 10. Ctrl with Down shrinks
			// the shared fonts instead.
			key(0, KeyEvent.VK_UP);
			assertEquals(10, node("ho1").font.getSize());
			key(InputEvent.CTRL_MASK, KeyEvent.VK_DOWN);
			assertEquals(8, VertexApplet.smallFont.getSize());
			assertEquals(7, VertexApplet.tinyFont.getSize());
		} finally {
			VertexApplet.smallFont = small;
			VertexApplet.tinyFont = tiny;
		}
		// Delete takes one character off the selected node's name.
		key(0, KeyEvent.VK_DELETE);
		assertEquals("web", node("ho1").name);
		// Ctrl with Delete removes the node itself, taking the node count from 7 to 6.
		key(InputEvent.CTRL_MASK, KeyEvent.VK_DELETE);
		assertNull(node("ho1"));
		assertEquals(6, applet.graph.vertices.size());
		assertEquals(6, applet.graph.edges.size()); // fc1 gone with web1
	}
}
