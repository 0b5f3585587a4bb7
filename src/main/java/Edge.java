import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Line2D;

// a link from a port of one node to a port of another, drawn in the colour of its kind
class Edge extends Selectable {
	static Color[] kindColors = { Color.black, new Color(0, 128, 0), new Color(160, 0, 160),
			new Color(200, 100, 0), new Color(0, 128, 128) };
	public VertexApplet applet;
	public String kind, label, label1, label2, label3; // label3: the link's id
	public Node start, end;
	public int startPos, endPos;
	public Point labelBase = new Point(); // where the label is drawn, on the screen

	public Edge(VertexApplet applet, String kind, Node start, int startPos, Node end, int endPos,
			String label, String label1, String label2, String label3) {
		this.applet = applet;
		this.kind = kind;
		this.start = start;
		this.startPos = startPos;
		this.end = end;
		this.endPos = endPos;
		this.label = label;
		this.label1 = label1;
		this.label2 = label2;
		this.label3 = label3;
	}

	// a port of a node on the screen
	Point port(Node node, int port) {
		Point3 p = node.portOffset(port, 0, 0, 0, null, null, null, null);
		return new Point((int) ((node.position.x + p.x) * applet.scale), (int) ((node.position.y + p.y) * applet.scale));
	}

	public void paint(Graphics g) {
		Point a = port(start, startPos), b = port(end, endPos);
		g.setColor(selected ? Selectable.selectedColor : kindColors[Math.abs(kind.hashCode()) % kindColors.length]);
		g.drawLine(a.x, a.y, b.x, b.y);
		labelBase.x = (a.x + b.x) / 2;
		labelBase.y = (a.y + b.y) / 2;
		if (applet.showLinkHandle == 1)
			g.fillRect(labelBase.x - 3, labelBase.y - 3, 7, 7);
		g.setFont(VertexApplet.tinyFont);
		g.drawString(label, labelBase.x + 5, labelBase.y - 2);
	}

	// non-null when the screen point x,y is on the line
	public String inside(int x, int y) {
		Point a = port(start, startPos), b = port(end, endPos);
		return Line2D.ptSegDist(a.x, a.y, b.x, b.y, x, y) <= 3 ? kind : null;
	}

	public boolean hitLabel(int x, int y) {
		int w = applet.canvas.getFontMetrics(VertexApplet.tinyFont).stringWidth(label);
		return label.length() > 0 && x >= labelBase.x + 5 && x <= labelBase.x + 5 + w
				&& y >= labelBase.y - 10 && y <= labelBase.y;
	}

	public String info() {
		return "Link " + label + " (" + kind + ", id " + label3 + ") " + (label1 + " " + label2).trim() + ": "
				+ start.name + " port " + startPos + " to " + end.name + " port " + endPos;
	}
}
