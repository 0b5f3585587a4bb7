import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

// the topology on the canvas: its nodes, its links and the lasso
class Graph {
	public VertexApplet applet;
	public Vector vertices = new Vector();
	public Vector edges = new Vector();
	public Rectangle lasso = new Rectangle(); // x == 0 means no lasso
	Rectangle lassoShown; // what paintLasso drew last, erased by its next call

	public Graph(VertexApplet applet) {
		this.applet = applet;
	}

	public void clearLasso() {
		lasso.setBounds(0, 0, 0, 0);
		lassoShown = null;
	}

	// drawn in XOR over the last picture: drawing the old rectangle again erases it
	public void paintLasso(Graphics g) {
		g.setColor(Color.black);
		g.setXORMode(Color.white);
		if (lassoShown != null)
			g.drawRect(lassoShown.x, lassoShown.y, lassoShown.width, lassoShown.height);
		lassoShown = lassoBounds();
		g.drawRect(lassoShown.x, lassoShown.y, lassoShown.width, lassoShown.height);
		g.setPaintMode();
	}

	// the lasso from its top left corner, whichever way it was dragged from its press point
	public Rectangle lassoBounds() {
		return new Rectangle(Math.min(lasso.x, lasso.x + lasso.width),
				Math.min(lasso.y, lasso.y + lasso.height),
				Math.abs(lasso.width), Math.abs(lasso.height));
	}

	public void paint(Graphics g) {
		for (int i = 0; i < edges.size(); i++)
			((Edge) edges.elementAt(i)).paint(g);
		for (int i = 0; i < vertices.size(); i++)
			((Node) vertices.elementAt(i)).paint(g);
	}

	public Node addNode(VertexApplet applet, String kind, String kind2, String color, String color2,
			String items, String item1, String item2, String item3, String item4, String link1, String link2,
			int num1, int num2, int num3, int num4, int x, int y, char mode, String number,
			String serial, String status, String sum, String tot, String extraData0, String filter0,
			String extraData1, String filter1, String attributeVector, String subType, String name,
			String label, String attr1, String attr2, String flowSign, String arrowGraph, int itemCnt) {
		Node node = new Node(applet, kind, kind2, color, color2, items, item1, item2, item3, item4,
				link1, link2, num1, num2, num3, num4, x, y, mode, number, serial, status, sum, tot,
				extraData0, filter0, extraData1, filter1, attributeVector, subType, name, label,
				attr1, attr2, flowSign, arrowGraph, itemCnt);
		vertices.addElement(node);
		return node;
	}

	public Edge addEdge(VertexApplet applet, String kind, Node start, int startPos, Node end, int endPos,
			String label, String label1, String label2, String label3) {
		Edge edge = new Edge(applet, kind, start, startPos, end, endPos, label, label1, label2, label3);
		edges.addElement(edge);
		return edge;
	}
}
