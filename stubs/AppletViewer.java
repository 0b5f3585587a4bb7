// Stand-in for the browser's applet host, which no browser here offers: it reads an HTML page (a URL
// or a file), takes the <applet> tag's code, width, height and <param> tags, gives the applet its
// stub and context, sizes it, calls init() and start(), and shows it in a window. showDocument and
// showStatus print what a browser would open or show.
// Run from the project's root: java -cp target/classes stubs/AppletViewer.java PAGE
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
	URL page;
	HashMap<String, String> params = new HashMap<>();
	Applet applet;
	static final String INSIDE = "(?:\"[^\"]*\"|'[^']*'|[^'\">])*"; // a tag's inside, '>' allowed in quotes

	public static void main(String[] args) throws Exception {
		// a browser opens javascript: URLs; the JDK knows no such protocol
		URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("javascript") ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return null;
			}
		});
		String page = args[0];
		new AppletViewer().open(page.contains(":/") ? new URL(page) : new File(page).getAbsoluteFile().toURI().toURL());
	}

	// what a browser does with a page: the applet of its tag, sized, started and shown
	public Applet open(URL page) throws Exception {
		this.page = page;
		String html;
		try (InputStream in = page.openStream()) {
			html = new String(in.readAllBytes(), "UTF-8");
		}
		Matcher tag = Pattern.compile("(?i)<applet(" + INSIDE + ")>").matcher(html);
		if (!tag.find())
			throw new IllegalArgumentException("no <applet> tag in " + page);
		HashMap<String, String> attrs = attributes(tag.group(1));
		Matcher param = Pattern.compile("(?i)<param(" + INSIDE + ")>").matcher(html);
		while (param.find()) {
			HashMap<String, String> p = attributes(param.group(1));
			params.put(p.get("name").toLowerCase(), p.get("value"));
		}
		String code = attrs.get("code").replaceAll("\\.class$", "");
		applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		Frame frame = new Frame(code + " - " + page);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.add(applet);
		applet.setSize(Integer.parseInt(attrs.get("width")), Integer.parseInt(attrs.get("height")));
		applet.setPreferredSize(applet.getSize());
		frame.pack();
		applet.init();
		applet.start();
		frame.validate();
		frame.setVisible(true);
		return applet;
	}

	static HashMap<String, String> attributes(String tag) {
		HashMap<String, String> attrs = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))").matcher(tag);
		while (m.find()) {
			String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
			attrs.put(m.group(1).toLowerCase(), value.replace("&quot;", "\"").replace("&lt;", "<")
					.replace("&gt;", ">").replace("&amp;", "&"));
		}
		return attrs;
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return page;
	}

	public URL getCodeBase() {
		try {
			return new URL(page, ".");
		} catch (Exception e) {
			return page;
		}
	}

	public String getParameter(String name) {
		return params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("browser opens in " + target + ": " + url);
	}

	public void showStatus(String status) {
		System.out.println("status: " + status);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
