import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

// a device of the topology (h host, s switch, a array, g group, x the split point of a ZZ link,
// or any other kind), drawn as a box with its ports, items, name and status
class Node extends Selectable {
	public static int FULL = 100;
	// width of an icon at each zoom; the scale is iconWidth[zoom] / FULL
	public static int[] iconWidth = { 100, 80, 64, 50, 36 };
	static final int PORT = 10; // distance of two ports or items, in graph units

	public VertexApplet applet;
	public Point position; // top left corner (the centre of a split point), in graph units
	public String kind, kind2, items, item1, item2, item3, item4, link1, link2, number, serial,
			status, sum, tot, extraData0, filter0, extraData1, filter1, attributeVector, subType,
			name, label, attr1, attr2, flowSign, arrowGraph;
	public Color fill, fill2;
	public int num1, num2, num3, num4, itemCnt;
	public int height; // in screen pixels, set by calculateSize
	public char mode, NodeType, orientation;
	public boolean done;
	public String clickedComponent;
	public Font font; // this node's font for its name, else VertexApplet.smallFont
	Point xor; // where paintXOR drew the outline last

	public Node(VertexApplet applet, String kind, String kind2, String color, String color2,
			String items, String item1, String item2, String item3, String item4, String link1, String link2,
			int num1, int num2, int num3, int num4, int x, int y, char mode, String number,
			String serial, String status, String sum, String tot, String extraData0, String filter0,
			String extraData1, String filter1, String attributeVector, String subType, String name,
			String label, String attr1, String attr2, String flowSign, String arrowGraph, int itemCnt) {
		this.applet = applet;
		this.kind = kind;
		this.kind2 = kind2;
		fill = new Color(Integer.parseInt(color, 16));
		if (color2.length() > 0)
			fill2 = new Color(Integer.parseInt(color2, 16));
		this.items = items;
		this.item1 = item1;
		this.item2 = item2;
		this.item3 = item3;
		this.item4 = item4;
		this.link1 = link1;
		this.link2 = link2;
		this.num1 = num1;
		this.num2 = num2;
		this.num3 = num3;
		this.num4 = num4;
		position = new Point(x, y);
		this.mode = mode;
		this.number = number;
		changeStatus(serial, status, sum, tot, extraData0, filter0, extraData1, filter1);
		this.attributeVector = attributeVector;
		this.subType = subType;
		this.name = name;
		this.label = label;
		this.attr1 = attr1;
		this.attr2 = attr2;
		this.flowSign = flowSign;
		this.arrowGraph = arrowGraph;
		this.itemCnt = itemCnt;
		NodeType = kind.charAt(0);
		orientation = applet.orientation;
	}

	public void changeStatus(String serial, String status, String sum, String tot,
			String extraData0, String filter0, String extraData1, String filter1) {
		this.serial = serial;
		this.status = status;
		this.sum = sum;
		this.tot = tot;
		this.extraData0 = extraData0;
		this.filter0 = filter0;
		this.extraData1 = extraData1;
		this.filter1 = filter1;
	}

	int ports() {
		return NodeType == 's' ? num2 : NodeType == 'x' ? 0 : num1;
	}

	// a switch has its ports on both sides, the others on one
	int slots() {
		return NodeType == 's' ? (num2 + 1) / 2 : ports();
	}

	int graphWidth() {
		if (NodeType == 'x')
			return 0;
		return Math.max(80, 8 + PORT * Math.max(slots(), NodeType == 'a' ? itemCnt + num2 : 0));
	}

	int graphHeight() {
		if (NodeType == 'x')
			return 0;
		return Math.max(NodeType == 'a' ? 50 : 40, 8 + PORT * slots());
	}

	public boolean category(String word) {
		return kind2.equals(word);
	}

	public void setPosition(int x, int y) {
		position.x = x;
		position.y = y;
	}

	// size in screen pixels at the current scale
	public void calculateSize(Point3 size) {
		size.x = (int) (graphWidth() * applet.scale);
		size.y = (int) (graphHeight() * applet.scale);
		height = size.y;
	}

	// a repaint of the whole graph takes the applet's orientation and forgets the drag outline
	public void reset() {
		orientation = applet.orientation;
		xor = null;
	}

	// the port's offset from the position, in graph units, z its side (-1 left or top, 1 right or bottom):
	// on the left or right side when the orientation is 'v', on the top or bottom when 'h';
	// g given, it is drawn for the node at the screen point x,y
	public Point3 portOffset(int port, int x, int y, int size, Graphics g, Color fill, Color line, String text) {
		Point3 p = new Point3(graphWidth() / 2, graphHeight() / 2, 0);
		if (ports() > 0) {
			// arrays face their links on the near side, switches alternate, the others use the far side
			boolean near = NodeType == 'a' || (NodeType == 's' && port % 2 == 1);
			int along = 4 + PORT / 2 + PORT * (NodeType == 's' ? (port - 1) / 2 : port - 1);
			int across = near ? 0 : orientation == 'h' ? graphHeight() : graphWidth();
			p = orientation == 'h' ? new Point3(along, across, near ? -1 : 1) : new Point3(across, along, near ? -1 : 1);
		}
		if (g != null) {
			int px = x + (int) (p.x * applet.scale) - size / 2, py = y + (int) (p.y * applet.scale) - size / 2;
			g.setColor(fill);
			g.fillRect(px, py, size, size);
			g.setColor(line);
			g.drawRect(px, py, size, size);
			// the port's number outside the box
			if (text != null && orientation == 'h')
				g.drawString(text, px + size + 1, p.z < 0 ? py - 1 : py + size + 9);
			else if (text != null)
				g.drawString(text, p.z < 0 ? px - g.getFontMetrics().stringWidth(text) - 1 : px + size + 2, py + size);
		}
		return p;
	}

	int itemX(int i) {
		return 6 + PORT * (i - 1);
	}

	int sesX(int i) {
		return graphWidth() - 2 - PORT * i;
	}

	static boolean hit(int x, int y, int left, int top, int size) {
		return x >= left && y >= top && x <= left + size && y <= top + size;
	}

	// null, or the part at the screen point x,y: hN (host) or pN port, dN item, sN ses, the enclosure
	public String inside(int x, int y) {
		float s = applet.scale;
		if (NodeType == 'x')
			return hit(x, y, (int) (position.x * s) - 5, (int) (position.y * s) - 5, 10) ? "center" : null;
		int gx = (int) (x / s) - position.x, gy = (int) (y / s) - position.y;
		for (int i = 1; i <= ports(); i++) {
			Point3 p = portOffset(i, 0, 0, 0, null, null, null, null);
			if (hit(gx, gy, p.x - 4, p.y - 4, 8))
				return (NodeType == 'h' ? "h" : "p") + i;
		}
		if (gx < 0 || gy < 0 || gx > graphWidth() || gy > graphHeight())
			return null;
		if (NodeType == 'a') {
			for (int i = 1; i <= itemCnt; i++)
				if (hit(gx, gy, itemX(i), graphHeight() - PORT, PORT - 2))
					return "d" + i;
			for (int i = 1; i <= num2; i++)
				if (hit(gx, gy, sesX(i), graphHeight() - PORT, PORT - 2))
					return "s" + i;
		}
		return "enclosure";
	}

	public void paint(Graphics g) {
		float s = applet.scale;
		int x = (int) (position.x * s), y = (int) (position.y * s);
		Point3 size = new Point3(0, 0, 0);
		calculateSize(size);
		Color line = selected ? Selectable.selectedColor : Color.black;
		if (NodeType == 'x') {
			g.setColor(line);
			g.fillOval(x - 4, y - 4, 8, 8);
			return;
		}
		Image image = applet.gif_flag ? applet.getImage(kind2.length() > 0 ? kind2 : kind) : null;
		if (image != null) {
			g.setColor(Color.white);
			g.fillRect(x, y, size.x, size.y);
			g.drawImage(image, x, y, size.x, size.y, applet);
		} else {
			g.setColor(fill);
			g.fillRect(x, y, size.x, size.y);
			if (fill2 != null) {
				g.setColor(fill2);
				g.fillRect(x, y + size.y / 2, size.x, size.y - size.y / 2);
			}
		}
		g.setColor(line);
		g.drawRect(x, y, size.x, size.y);
		if (selected)
			g.drawRect(x - 1, y - 1, size.x + 2, size.y + 2);
		if (applet.circleDevice.equals(label) || applet.circleDevice.equals(name)) {
			g.setColor(Color.red);
			g.drawOval(x - 8, y - 8, size.x + 16, size.y + 16);
		}
		int box = (int) ((PORT - 2) * s), bottom = y + (int) ((graphHeight() - PORT) * s);
		for (int i = 1; NodeType == 'a' && i <= itemCnt; i++) {
			int ix = x + (int) (itemX(i) * s);
			g.setColor(Color.white);
			if (arrowGraph.equals("disk")) {
				g.fillOval(ix, bottom, box, box);
				g.setColor(Color.black);
				g.drawOval(ix, bottom, box, box);
			} else {
				g.fillRect(ix, bottom, box, box);
				g.setColor(Color.black);
				g.drawRect(ix, bottom, box, box);
			}
		}
		for (int i = 1; NodeType == 'a' && i <= num2; i++) {
			g.setColor(Color.gray);
			g.fillRect(x + (int) (sesX(i) * s), bottom, box, box);
		}
		g.setFont(VertexApplet.tinyFont);
		for (int i = 1; i <= ports(); i++)
			portOffset(i, x, y, 6, g, Color.white, line, s > 0.7f ? "" + i : null);
		// name, status and model, kept inside the box
		Graphics t = g.create(x + 1, y + 1, size.x - 1, size.y - 1);
		boolean dark = image == null && fill.getRed() + fill.getGreen() + fill.getBlue() < 300;
		t.setColor(dark ? Color.white : Color.black);
		t.setFont(font != null ? font : VertexApplet.smallFont);
		int b = t.getFontMetrics().getAscent() + 1;
		t.drawString(name, 2, b);
		t.setFont(VertexApplet.tinyFont);
		int step = t.getFontMetrics().getHeight();
		t.drawString((VertexApplet.statusSumMode ? sum + "/" + tot : status) + " " + flowSign, 2, b + step);
		t.drawString(subType, 2, b + 2 * step);
		t.dispose();
	}

	// the outline at the screen point x,y in XOR, erasing the one drawn before
	public void paintXOR(Graphics g, int x, int y) {
		Point3 size = new Point3(0, 0, 0);
		calculateSize(size);
		g.setColor(Color.black);
		g.setXORMode(Color.white);
		if (xor != null)
			g.drawRect(xor.x, xor.y, size.x, size.y);
		g.drawRect(x, y, size.x, size.y);
		g.setPaintMode();
		xor = new Point(x, y);
	}

	// the save line: number|x|y|label|orientation
	public String toSaveLine() {
		return number + "|" + position.x + "|" + position.y + "|" + label + "|" + orientation;
	}

	// what the node is and holds, the clicked part first
	public String info() {
		String what = NodeType == 'h' ? "Host" : NodeType == 's' ? "Switch" : NodeType == 'a' ? "Array"
				: NodeType == 'g' ? "Group" : NodeType == 'x' ? "Link" : kind;
		String s = applet.canvas.describe(clickedComponent) + " of " + what + " " + name + " (" + label + ", " + number + ")";
		if (clickedComponent.startsWith("d"))
			s += ": " + VertexApplet.parseData(items, "/").elementAt(Integer.parseInt(clickedComponent.substring(1)) - 1);
		String[] names = { "status", "sum", "total", "type", "model", "ports", "items", "ses", "serial",
				"extra", "filter", "extra", "filter", "attributes", "attr", "attr", "link", "link", "mode",
				"item", "item", "item", "item", "num", "flow", "graph" };
		String[] values = { status, sum, tot, kind2, subType, ports() > 0 ? "" + ports() : "", items,
				NodeType == 'a' && num2 > 0 ? "" + num2 : "",
				serial, extraData0, filter0, extraData1, filter1, attributeVector, attr1, attr2, link1, link2,
				"" + mode, item1, item2, item3, item4, num3 + "/" + num4, flowSign, NodeType == 'a' ? arrowGraph : "" };
		for (int i = 0; i < names.length; i++)
			if (values[i].trim().length() > 0 && !values[i].equals("0/0"))
				s += ", " + names[i] + " " + values[i].trim();
		return s;
	}
}
