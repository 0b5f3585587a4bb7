import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class VCanvas
		extends Canvas
		implements FocusListener, ActionListener, KeyListener, 
		MouseListener, MouseMotionListener, ComponentListener {
	// static reusable dataset for manipulation of objects
	static int deltaX = 0;
	static int deltaY = 0;

	public Graph graph;
	private int mode;
	protected static final int EDIT = 1;

	public static int last_x = 0;
	public static int last_y = 0;
	public static int last_x2 = 0;
	public static int last_y2 = 0;

	public Image img;
	public VertexApplet applet;
	public static Node saveNode = null;

	// utility, to hold the params of the image
	private Dimension dim;

	// to figure out where we pressed in a text label
	Point labelOffset;

	// constructor
	public VCanvas(VertexApplet applet) {
		this.graph = new Graph(applet);
		this.mode = EDIT;
		this.applet = applet;
		this.img = null;
		this.dim = new Dimension(0, 0);
		labelOffset = null;
		try { // ignore failures while registering the listeners
			initListen();
		} catch (NullPointerException e) {
		}
	}

	public void actionPerformed(ActionEvent e) {
	}

	// the name's font of the selected nodes, i points larger
	public void adjustFont(int i) {
		for (int j = 0; j < graph.vertices.size(); j++) {
			Node n = (Node) graph.vertices.elementAt(j);
			if (n.selected) {
				Font f = n.font != null ? n.font : VertexApplet.smallFont;
				n.font = new Font(f.getName(), f.getStyle(), f.getSize() + i);
			}
		}
		repaintGraph();
	}

	// all the applet's fonts, i points larger
	public void adjustFonts(int i) {
		Font f = VertexApplet.smallFont, t = VertexApplet.tinyFont;
		VertexApplet.smallFont = new Font(f.getName(), f.getStyle(), f.getSize() + i);
		VertexApplet.tinyFont = new Font(t.getName(), t.getStyle(), t.getSize() + i);
		repaintGraph();
	}

	public void deleteAll() {
		graph.vertices.removeAllElements();
		graph.edges.removeAllElements();
		repaint(0);
	}

	public void componentHidden(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
		// Dropping the buffer makes paint create a new one at the new size.
		img = null;
	}

	public void componentShown(ComponentEvent e) {
	}

	// the last character of the selected nodes' shown names
	public void deleteChar() {
		for (int j = 0; j < graph.vertices.size(); j++) {
			Node n = (Node) graph.vertices.elementAt(j);
			if (n.selected && n.name.length() > 0)
				n.name = n.name.substring(0, n.name.length() - 1);
		}
		repaintGraph();
	}

	// the selected nodes with their links, and the selected links
	public void deleteObject() {
		for (int j = graph.edges.size() - 1; j >= 0; j--) {
			Edge e = (Edge) graph.edges.elementAt(j);
			if (e.selected || e.start.selected || e.end.selected)
				graph.edges.removeElementAt(j);
		}
		for (int j = graph.vertices.size() - 1; j >= 0; j--) {
			if (((Node) graph.vertices.elementAt(j)).selected)
				graph.vertices.removeElementAt(j);
		}
		repaintGraph();
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	// does the point x,y fall inside the label of any edge?
	public final Edge hitEdgeLabel(int x, int y) {
		int i = 0, howMany = graph.edges.size();
		Edge e;

		for (; i < howMany; i++) {
			e = (Edge) (graph.edges.elementAt(i));
			if (e.hitLabel(x, y)) {
				return e;
			}
		}
		return null;
	}

	// does the point x,y fall on any node ?
	public final Node hitNode(int mX, int mY) {
		// how many nodes do we have to work with ?
		int i = 0, c = graph.vertices.size();
		Node node;

		for (; i < c; i++) {
			node = (Node) (graph.vertices.elementAt(i));
			String found = null;
			// The first node in vector order that is hit wins; the part it reports is kept in
			// clickedComponent for the popup label.
			if ((found = node.inside(mX, mY)) != null) {
				node.clickedComponent = found;
				return node;
			}
		}
		return null;
	}

	// does the point x,y fall on any edge ?
	public final Edge hitErrorEdge(int mX, int mY) {
		int i = 0, howMany = graph.edges.size();
		Edge e;
		for (; i < howMany; i++) {
			e = (Edge) (graph.edges.elementAt(i));
			if (e.inside(mX, mY) != null) {
				return e;
			}
		}
		return null;
	}

	private final void initListen() {
		addFocusListener(this);
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		addComponentListener(this);
	}

	public void keyPressed(KeyEvent e) {
		int c = e.getKeyCode();

		switch (c) {
		case (KeyEvent.VK_DOWN):
			// No modifiers acts on one item; any modifier acts on all fonts or the whole object.
			if (e.getModifiers() == 0) {
				adjustFont(-1);
			} else {
				adjustFonts(-1);
			}
			break;
		case (KeyEvent.VK_UP):
			if (e.getModifiers() == 0) {
				adjustFont(1);
			} else {
				adjustFonts(1);
			}
			break;
		case (KeyEvent.VK_DELETE):
			if (e.getModifiers() == 0) {
				deleteChar();
			} else {
				deleteObject();
			}
			break;
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		// dragged node ?
		if (mouseDraggedNode(x, y, e)) {
			return;
		}
		// if a lasso has been started, keep things growing
		if (graph.lasso.x != 0) { // lasso.x===0 => no lasso
			graph.lasso.width = x - graph.lasso.x;
			graph.lasso.height = y - graph.lasso.y;
			repaint(0);
		}
	}

	public final boolean mouseDraggedEdge(int x, int y, MouseEvent e) {
		return false;
	}

	public final boolean mouseDraggedNode(int x, int y, MouseEvent e) {
		// dragging a node ?
		if (saveNode == null) {
			return false;
		}

		// fetch the context
		Graphics g = img.getGraphics();

		
		// compute some offsets (the multi-selection, if any, can be dragged from
		// anywhere because it uses relative offsets from the original node
		// clicked
		int offX = x - deltaX - (int) (applet.scale * saveNode.position.x);
		int offY = y - deltaY - (int) (applet.scale * saveNode.position.y);

		// paint it..selected
		int c = graph.vertices.size(); // how many?
		for (int i = 0; i < c; i++) {
			Node n = (Node) (graph.vertices.elementAt(i));
			if (n.selected) { // is it selected ?
				// The dragged node is drawn right under the pointer; other selected nodes keep
				// their distance from it.
				if (n == saveNode) { // check for dragged node - paint exact
					n.paintXOR(g, x - deltaX, y - deltaY);
				} else {
					n.paintXOR(g, offX + (int) (n.position.x * applet.scale),
							offY + (int) (n.position.y * applet.scale));
				}
			}// is selected
		}// for

		g.dispose();
		repaint(0);
		return true; // finished
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
		labelOffset = null;
	}

	public void mouseMoved(MouseEvent e) {
	}

	// clear the selected flag on all edges and nodes in canvas
	public void clearAllSelected() {
		int i = 0, c = graph.vertices.size();
		for (i = 0; i < c; i++) {
			((Node) graph.vertices.elementAt(i)).selected = false;
		}
		c = graph.edges.size();
		for (i = 0; i < c; i++) {
			((Edge) graph.edges.elementAt(i)).selected = false;
		}
		repaint(0);
	}

	public void mousePressed(MouseEvent e) {
		int mousX = e.getX(), mousY = e.getY(); // location
		Node nd; // try node

		requestFocus(); // for the keys
		// Without shift, the old selection is dropped before hit testing.
		if ((e.getModifiers() & InputEvent.SHIFT_MASK) == 0) {
			clearAllSelected();
		}
		if (pressedOnNode(nd = hitNode(mousX, mousY), e)) {
			// Offset of the press from the node's scaled position, used while dragging.
			deltaX = (int) (mousX - nd.position.x * applet.scale);
			deltaY = (int) (mousY - nd.position.y * applet.scale);
			last_x = mousX; // where the drag starts
			last_y = mousY;
			saveNode = nd;
			applet.saveInfo(nd.info()); 
			return;
		}

		// still here, start a lasso unless only the right button is down
		if ((e.getModifiers() != InputEvent.BUTTON3_MASK)) {
			clearAllSelected();
			saveNode = null;
			deltaX = deltaY = 0;
			graph.lasso.x = mousX;
			graph.lasso.y = mousY;
		}

		Edge eg; // try for edge
		if (pressedOnErrorEdge(eg = hitErrorEdge(mousX, mousY), e)) {
			String info = eg.info();
			applet.saveInfo(info);
			return;
		}

		Edge eb;
		if (pressedOnEdgeLabel(eb = hitEdgeLabel(mousX, mousY), e)) {
			return; // finished
		}
	}// pressed

	String describe(String dev) {
		String des = dev;
		// dev must be non-empty, else substring throws. Example: "d3" gives "Disk 3"; an unknown
		// prefix is returned unchanged.
		String x = dev.substring(0, 1);
		if (x.equals("p")) {
			des = "Port " + dev.substring(1);
		} else if (x.equals("d")) {
			des = "Disk " + dev.substring(1);
		} else if (x.equals("h")) {
			des = "Hba " + dev.substring(1);
		} else if (x.equals("s")) {
			des = "Ses " + dev.substring(1);
		}
		return des;
	}

	public boolean shift(int k) { // shift key ?
		if ((k & InputEvent.SHIFT_MASK) == 0) {
			return false;
		}
		return true;
	}

	public boolean ctrl(int k) { // ctrl key ?
		if ((k & InputEvent.CTRL_MASK) == 0) {
			return false;
		}
		return true;
	}

	public boolean buttonLeft(int k) { // left mouse button ?
		if (((k & (InputEvent.BUTTON1_MASK)) == 0)) {
			return false;
		}
		return true;
	}

	public boolean buttonRight(int k) { // right mouse button ?
		if (((k & (InputEvent.BUTTON3_MASK)) == 0)) {
			return false;
		}
		return true;
	}

	public void mouseReleased(MouseEvent e) {
		Node node = null;
		boolean selected = false;
		Edge edge;

		// Cleared first so a popup action sees only the object chosen by this release.
		applet.selectedNode = null;
		applet.selectedEdge = null;
		applet.selectedAlign = null;
		applet.selectedZoom = 0;

		int mousX = e.getX(), mousY = e.getY();
		int mod = e.getModifiers();

		if (buttonLeft(mod)) { // left mouse button ?
			// The lasso rectangle is in screen pixels and may be dragged in any direction from its
			// press point; dividing by scale turns it into graph coordinates to compare with node
			// positions. Strict comparisons leave nodes on the border unselected.
			if (graph.lasso.x != 0) { // lasso.x==0 => no lasso
				Rectangle l = graph.lassoBounds();
				Rectangle r = new Rectangle((int) (l.x / applet.scale),
						(int) (l.y / applet.scale),
						(int) (l.width / applet.scale),
						(int) (l.height / applet.scale));

				int c = graph.vertices.size();
				for (int i = 0; i < c; i++) {
					node = (Node) graph.vertices.elementAt(i);
					if (node.position.x > r.x && node.position.y > r.y
							&& node.position.x < r.x + r.width
							&& node.position.y < r.y + r.height) {
						node.selected = selected = true;
					}
				}
				graph.clearLasso();
				repaint(5);
			}
			// the dragged node and the others selected with it stay where they were dropped
			if (saveNode != null) {
				int dx = Math.round((mousX - last_x) / applet.scale);
				int dy = Math.round((mousY - last_y) / applet.scale);
				for (int i = 0; i < graph.vertices.size(); i++) {
					node = (Node) graph.vertices.elementAt(i);
					if (node.selected)
						node.setPosition(node.position.x + dx, node.position.y + dy);
				}
				repaintGraph();
			}
			return; // end left mouse button unclick
		}// left mouse button
		else {
			if (shift(mod) && buttonRight(mod)) {
				if (saveNode != null) {
					applet.selectedAlign = saveNode;
					applet.alignPopup.show(e.getComponent(), mousX, mousY);
				}
				return;
			}

			else if (!shift(mod) && buttonRight(mod)) {
				if ((node = hitNode(mousX, mousY)) != null) {
					applet.popup.setLabel(node.label);

					// Labels without ':' get their popup title set but the popup is not shown and
					// selectedNode stays null.
					int idx = node.label.indexOf(":");
					if (idx < 0) {
						return;
					}

					char nodeType = node.NodeType;
					String prefix = node.label.substring(0, idx);
					String lbl = node.name + " (" + prefix + ":"
							+ node.clickedComponent + ")";
					applet.selectedNode = node;
					int z = 0;
					// dropMenus rows run from 1 to dropMenusCnt; column 2 lists node types for
					// which the entry is left out. Kept entries are packed from item 0.
					for (int m = 1; m <= applet.dropMenusCnt; m++) {
						if (applet.dropMenus[m][2].length() <= 0 ||
								applet.dropMenus[m][2].indexOf(nodeType) < 0) {
							applet.popup.getItem(z).setEnabled(true);
							applet.popup.getItem(z).setLabel(
									applet.dropMenus[m][0] + " " + lbl + "   ");
							z++;
						}
					}
					// Unused items are disabled and blanked, so the popup keeps dropMenusCnt
					// items.
					while (z < applet.dropMenusCnt) {
						applet.popup.getItem(z).setEnabled(false);
						applet.popup.getItem(z).setLabel("   ");
						z++;
					}
					applet.popup.show(e.getComponent(), mousX, mousY);
					return;
				} else if ((edge = hitErrorEdge(mousX, mousY)) != null) {
					applet.linkPopup.setLabel("Link Info");
					// linkMenus rows start at 1 while popup items start at 0.
					for (int m = 1; m <= applet.linkMenusCnt; m++) {
						applet.linkPopup.getItem(m - 1).setLabel(
								applet.linkMenus[m][0]);
					}
					applet.selectedEdge = edge;
					applet.linkPopup.show(e.getComponent(), mousX, mousY);
					return;
				}
				// selectedZoom=1 and zoomPosition record that the zoom popup was opened and where.
				applet.zoomPopup.setLabel("Zoom=" + applet.zoom);
				applet.selectedZoom = 1 ;
				applet.zoomPosition.x = mousX;
				applet.zoomPosition.y = mousY;
				applet.zoomPopup.show(e.getComponent(), mousX, mousY);
			}// right
		}// ok
	}

	public final void paint(Graphics g) {
		if (img == null) {
			dim = getSize(); // get size of current window of this guy
			img = createImage(dim.width, dim.height); // use to elim display
														// flicker
		}
		Graphics offscreen = img.getGraphics();

		/* Paint stuff related to drag and drop */
		if (saveNode == null) {
			// A lasso is drawn over the existing picture rather than after clearing it.
			if (graph.lasso.x > 0) {
				graph.paintLasso(offscreen); // lasso ?
			} else {
				paintParts(offscreen); // paint it
			}
		}// saveNode == null
		offscreen.dispose();
		g.drawImage(img, 0, 0, null);
	}

	/* ************************************************************* */
	/* semi-public member functions */
	/* ************************************************************* */

	// clear the background and paint the graph onto the given graphics
	private final void paintParts(Graphics g) {
		g.setColor(Color.white); // background
		g.fillRect(0, 0, dim.width, dim.height);
		
		graph.paint(g); 
	}

	// selects the edge and returns whether or not the mouse hit the
	// edge
	public boolean pressedOnEdge(Edge eg, MouseEvent e) {
		if (eg == null) {
			return false;
		}

		select(eg); 
		return true; // hit
	}

	// sets that edge info and a flag as to whether or not the mouse hit the
	// label of an edge
	public boolean pressedOnEdgeLabel(Edge eg, MouseEvent e) {
		if (eg == null) {
			return false;
		}

		// set the mouse offset relative to label
		labelOffset = new Point(e.getX() - eg.labelBase.x, e.getY()
				- eg.labelBase.y);

		select(eg);
		return true; // hit
	}

	// sets that node info and a flag as to whether or not the mouse hit the
	// node
	public final boolean pressedOnNode(Node nd, MouseEvent e) {
		if (nd == null) {
			return false;
		}

		if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) { // shift key
																	// down ?
			nd.selected = true;
		} else {
			clearAllSelected();
			nd.selected = true;
		}
		return true; // p'ok
	}

	// selects the edge and returns whether or not the mouse hit it
	public final boolean pressedOnErrorEdge(Edge ls, MouseEvent e) {
		if (ls == null) {
			return false; // nope
		}
		select(ls);
		return true; // hit
	}

	// stub: pressed on the label of a node
	public boolean pressedOnNodeLabel(Node nd, MouseEvent e) {
		return false;
	}

	// delegate the selection to Selectable
	private final void select(Selectable s) {
		Selectable.select(s);
	}

	public void setEditMode() {
		mode = EDIT;
	}

	public void setViewMode() {
		mode = 0;
	}

	// redraws whole graph
	public void repaintGraph() {
		resetVertices();
		repaint(0);
	}

	// calls paint().
	public final void update(Graphics g) {
		paint(g);
	}

	/* ************************************************************* */
	/* semi-private member functions and helpers */
	/* ************************************************************* */

	// drop the drag state and reset all vertices
	public final void resetVertices() {
		saveNode = null;
		deltaX = deltaY = 0;
		for (int i = 0; i < graph.vertices.size(); i++) {
			((Node) (graph.vertices.elementAt(i))).reset();
		}
	}

}// class
