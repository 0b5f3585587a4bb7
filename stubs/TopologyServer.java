// Stand-in for the storage-management web server that serves the applet's page and answers its web
// procedure (/rashttp). It serves the files of stubs/ and answers from the topology files there
// (NAME.txt, in the line format that VertexApplet.createObjects reads), read anew on each request:
//   GT=NAME          the topology, with the positions last saved for it
//                    (&saved=0: forgets them first; &option=clear: sets them all to 0,0)
//   PUT=NAME         (posted) saves the zoom/orientation line and the nodes' positions
//   GS=NAME          the status lines of its nodes
//   GD=NAME          the text of a node part (enc=label:part) or of a link (link=id)
// Run from the project's root: java stubs/TopologyServer.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

public class TopologyServer {
	static final String INC_NODES = ",sw,ho,ve,br,mc,sv,"; // node prefixes whose ports count from 1
	static File dir = new File("stubs");
	static HashMap<String, HashMap<String, String>> saved = new HashMap<>(); // name: number -> x|y

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/", TopologyServer::file);
		server.createContext("/rashttp", TopologyServer::answer);
		server.start();
		System.out.println("serving " + dir + " at http://localhost:" + args[0] + "/");
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body, String log) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code + " " + log);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void file(HttpExchange ex) throws IOException {
		File f = new File(dir, ex.getRequestURI().getPath());
		if (!f.isFile()) {
			reply(ex, 404, "text/plain", "not found".getBytes(), "not found");
			return;
		}
		String name = f.getName();
		reply(ex, 200, name.endsWith(".html") ? "text/html" : name.endsWith(".gif") ? "image/gif" : "text/plain",
				Files.readAllBytes(f.toPath()), f.length() + " bytes");
	}

	static void answer(HttpExchange ex) throws IOException {
		HashMap<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int p = pair.indexOf('=');
			if (p > 0)
				q.put(pair.substring(0, p), URLDecoder.decode(pair.substring(p + 1), "UTF-8"));
		}
		String name = q.containsKey("PUT") ? q.get("PUT") : q.containsKey("GT") ? q.get("GT")
				: q.containsKey("GS") ? q.get("GS") : q.get("GD");
		File f = new File(dir, name + ".txt");
		if (name == null || !f.isFile()) {
			reply(ex, 404, "text/plain", ("no topology " + name).getBytes(), "no topology " + name);
			return;
		}
		List<String> lines = Files.readAllLines(f.toPath());
		HashMap<String, String> places = saved.computeIfAbsent(name, k -> new HashMap<>());
		String out;
		if (q.containsKey("PUT"))
			out = save(ex, name, places);
		else if (q.containsKey("GS"))
			out = status(lines);
		else if (q.containsKey("GD"))
			out = q.containsKey("link") ? link(lines, q.get("link")) : part(lines, q.get("enc"));
		else {
			if ("0".equals(q.get("saved")))
				places.clear();
			if ("clear".equals(q.get("option")))
				for (String line : lines) {
					String[] c = line.split("\\|", -1);
					if (isNode(c))
						places.put(c[0], "0|0");
				}
			out = topology(lines, places);
		}
		reply(ex, 200, "text/plain", out.getBytes("UTF-8"), out.split("\n").length + " lines");
	}

	// the file's lines, each node at its saved place
	static String topology(List<String> lines, HashMap<String, String> places) {
		String out = "";
		for (String line : lines) {
			String[] f = line.split("\\|", -1);
			if (isNode(f) && places.containsKey(f[0])) {
				String[] xy = places.get(f[0]).split("\\|");
				f[4] = xy[0];
				f[5] = xy[1];
				line = String.join("|", f);
			}
			out += line + "\n";
		}
		return out;
	}

	// the first line holds zoom and orientation, then a line number|x|y|label|orientation for each node
	static String save(HttpExchange ex, String name, HashMap<String, String> places) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(ex.getRequestBody(), "UTF-8"));
		String settings = in.readLine(), line;
		int count = 0;
		while ((line = in.readLine()) != null) {
			String[] f = line.split("\\|");
			if (f.length >= 3) {
				places.put(f[0], f[1] + "|" + f[2]);
				count++;
			}
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String user = auth == null ? "nobody" : new String(Base64.getDecoder().decode(auth.substring(6))).split(":")[0];
		return "Saved " + count + " positions of " + name + " for " + user + " (" + settings + ")";
	}

	static String status(List<String> lines) {
		String out = "";
		int i = 0;
		for (String line : lines) {
			String[] f = line.split("\\|", -1);
			if (f.length > 9 && f[1].equals("v")) {
				f[0] = "" + ++i;
				f[2] = f[2].split(",")[0];
				f[3] = label(f);
				out += String.join("|", f) + "\n";
			}
		}
		return out;
	}

	static boolean isNode(String[] f) {
		return f.length > 5 && f[1].equals("v");
	}

	static String label(String[] f) {
		return f[3].split(",")[0].split("=")[0];
	}

	static String[] node(List<String> lines, String key, boolean byLabel) {
		for (String line : lines) {
			String[] f = line.split("\\|", -1);
			if (isNode(f) && (byLabel ? label(f) : f[0]).equals(key))
				return f;
		}
		return null;
	}

	// a node part: hN or pN a port and its links, dN an item, else the node
	static String part(List<String> lines, String enc) {
		int p = enc.lastIndexOf(':');
		String part = enc.substring(p + 1);
		String[] f = node(lines, enc.substring(0, p), true);
		if (f == null)
			return "no node " + enc;
		String[] kind = f[2].split(",");
		String text = label(f) + " (" + kind[kind.length > 1 ? 1 : 0] + ") status " + f[7] + ", serial " + f[6];
		if (part.matches("[hp]\\d+")) {
			int port = Integer.parseInt(part.substring(1)) - (INC_NODES.contains(f[0].substring(0, 2)) ? 0 : 1);
			text += "; port " + port + ":";
			for (String line : lines) {
				String[] l = line.split("\\|", -1);
				if (l.length > 5 && !l[1].equals("v") && (l[4].equals(f[0] + "," + port) || l[5].equals(f[0] + "," + port)))
					text += " link " + l[3].split(",")[0] + " " + l[4] + " - " + l[5];
			}
		} else if (part.matches("d\\d+") && kind[0].equals("a"))
			text += "; item " + kind[4].split("/")[Integer.parseInt(part.substring(1)) - 1];
		return text;
	}

	static String link(List<String> lines, String id) {
		for (String line : lines) {
			String[] l = line.split("\\|", -1);
			String[] names = l.length > 5 ? l[3].split(",", -1) : new String[0];
			if (names.length > 3 && !l[1].equals("v") && names[3].equals(id)) {
				String[] a = node(lines, l[4].split(",")[0], false), b = node(lines, l[5].split(",")[0], false);
				return "link " + names[0] + " (" + l[2] + ", " + id + ") from " + label(a) + " " + l[4]
						+ " to " + label(b) + " " + l[5];
			}
		}
		return "no link " + id;
	}
}
