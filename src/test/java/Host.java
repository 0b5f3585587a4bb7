import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

// the stand-in host of stubs/, keeping what it would open in a browser; params given here win over the page's
@SuppressWarnings("removal")
class Host extends AppletViewer {
	Vector opened = new Vector();
	HashMap<String, String> given = new HashMap<>();

	static VertexApplet open(String page, String... params) throws Exception {
		Host host = new Host();
		for (int i = 0; i < params.length; i += 2)
			host.given.put(params[i].toLowerCase(), params[i + 1]);
		VertexApplet applet = (VertexApplet) host.open(page.startsWith("http") ? new URL(page) : new File(page).toURI().toURL());
		for (int i = 0; i < 500 && applet.canvas.img == null; i++)
			Thread.sleep(10); // shown, as a user sees it before a drag
		return applet;
	}

	static Host of(VertexApplet applet) {
		return (Host) applet.getAppletContext();
	}

	static Node node(VertexApplet applet, String number) {
		for (int i = 0; i < applet.graph.vertices.size(); i++)
			if (((Node) applet.graph.vertices.elementAt(i)).number.equals(number))
				return (Node) applet.graph.vertices.elementAt(i);
		return null;
	}

	static void close(VertexApplet applet) {
		((Frame) applet.getParent()).dispose();
	}

	static void press(Component button) {
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}

	// a press and a release at x,y on the canvas, with the old modifier masks
	static void click(VertexApplet applet, int modifiers, int x, int y) {
		mouse(applet, MouseEvent.MOUSE_PRESSED, modifiers, x, y);
		mouse(applet, MouseEvent.MOUSE_RELEASED, modifiers, x, y);
	}

	static void mouse(VertexApplet applet, int id, int modifiers, int x, int y) {
		applet.canvas.dispatchEvent(new MouseEvent(applet.canvas, id, 0, modifiers, x, y, 1, false));
	}

	// the popup's item at index, chosen
	static void choose(VertexApplet applet, java.awt.PopupMenu popup, int index) {
		applet.actionPerformed(new ActionEvent(popup.getItem(index), ActionEvent.ACTION_PERFORMED,
				popup.getItem(index).getActionCommand()));
	}

	// the Layout choice's item at index, chosen
	static void layout(VertexApplet applet, int index) {
		applet.cLayout.select(index);
		applet.cLayout.dispatchEvent(new ItemEvent(applet.cLayout, ItemEvent.ITEM_STATE_CHANGED,
				applet.cLayout.getSelectedItem(), ItemEvent.SELECTED));
	}

	public String getParameter(String name) {
		return given.containsKey(name.toLowerCase()) ? given.get(name.toLowerCase()) : super.getParameter(name);
	}

	public void showDocument(URL url, String target) {
		opened.addElement(target + " " + url);
	}
}
