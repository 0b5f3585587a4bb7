import java.awt.Frame;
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
		return (VertexApplet) host.open(page.startsWith("http") ? new URL(page) : new File(page).toURI().toURL());
	}

	static Host of(VertexApplet applet) {
		return (Host) applet.getAppletContext();
	}

	static void close(VertexApplet applet) {
		((Frame) applet.getParent()).dispose();
	}

	public String getParameter(String name) {
		return given.containsKey(name.toLowerCase()) ? given.get(name.toLowerCase()) : super.getParameter(name);
	}

	public void showDocument(URL url, String target) {
		opened.addElement(target + " " + url);
	}
}
