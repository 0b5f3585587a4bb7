/*
 * Displays a network topology as a graph inside an applet. It builds the graph from pipe-delimited
 * lines taken from the object1, object2… parameters or from a URL, draws it on a VCanvas inside a
 * ScrollPane, and can post node positions back to a server. loadFromUrl collects the raw lines.
 * createObjects rebuilds every node and edge from those lines, while updateObjectsStatus only
 * refreshes status fields on nodes that already exist. Popup menus built in init from drop, ldrop
 * and adrop parameters send their items to actionPerformed, which acts on whichever of
 * selectedAlign, selectedNode, selectedEdge or selectedZoom is set. The fields zoom, scale and
 * orientation are shared by the layout routines, the zoom menu and the save format.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.ImageObserver;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The applet is its own listener for popup menu items, and it observes images so that each image
 * update triggers a canvas repaint.
 */
public class VertexApplet extends Applet implements ActionListener,ImageObserver {
	Button bRead,bWrite,bReset,bMove,bClear,bGif,bOrientation,bLink;
	Choice cLayout;
	public TextArea taInfo;
	Button bRefresh;
	Panel panel4;
	Panel panel1;
	Panel panel2;
	Panel panel3;
	Panel panel5;
	/**
	 * Status line written by saveInfo, which replaces its text, and appendInfo, which adds to it.
	 * taInfo is a separate help area that is shown only when the textArea parameter is present.
	 */
	public TextArea tfInfo;
	public Graph graph;
	/**
	 * Either 'v' or 'h'. It comes from the orientation parameter, the orientation button flips it,
	 * and each layout routine forces its own value.
	 */
	public char orientation;
	Thread timer;
	/**
	 * Only the layout Choice gets real handling. An item event from any other source just repaints
	 * the graph.
	 */
	class SymItem implements ItemListener {
		public void itemStateChanged(ItemEvent event) {
			if (event.getSource() == cLayout) 
					cLayout_ItemStateChanged(event);
			else
				canvas.repaintGraph();
		}
	}
	/**
	 * Routes each button click by comparing the event source with each button field in turn.
	 */
	class SymAction implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			Object object = event.getSource();
			if (object == bWrite) 
				bWrite_ActionEvent(event);
			else if (object == bRead) 
				bRead_ActionEvent(event);
			else if (object == bOrientation)
				bOrientation_ActionEvent(event);
			else if (object == bReset)
				bReset_ActionEvent(event); 
			else if (object == bGif)
				bGif_ActionEvent(event); 
			else if (object == bLink)
				bLink_ActionEvent(event); 
			else if (object == bMove)
				bMove_ActionEvent(event); 
			else if (object == bClear)
				taInfo.setText("");
			else if (object == bRefresh) {
				// The refresh interval is shown in seconds, so a timeRefresh of 60000 appears as
				// "(60)".
				saveInfo("refreshing"+urlRefresh+" ("+(timeRefresh/1000)+")");
				// Refresh only updates nodes that already exist and does not rebuild the graph, so
				// a node missing from the current graph is reported and skipped.
				updateObjectsStatus(loadFromUrl(urlRefresh));
				canvas.repaintGraph();
			}
		}
	}

	/**
	 * Returning true tells AWT to keep sending updates, so every partial image load schedules a
	 * repaint within 2 ms.
	 */
	public boolean imageUpdate(Image img, int x, int y, int w, int h, int infoflags) {
			canvas.repaint(2);
			return true;
	}
	/**
	 * Splits only when the separator occurs after position 0; otherwise the whole string becomes
	 * the single element. StringTokenizer treats each separator character as a delimiter and drops
	 * empty tokens, so "a||b" gives [a, b], unlike parseData.
	 */
	public Vector valuesNU(String s,String sep) {
		
		StringTokenizer st;
			Vector v= new Vector();
			if (s.indexOf(sep) > 0) {
	           	st= new StringTokenizer (s,sep); 
	           	while (st.hasMoreTokens()) 	        			
				  v.addElement(st.nextToken());
			} else 
				v.addElement(s);
			return v;
	}
 	public String getAppletInfo()  {
		return "Topology Viewer: Alex Sample: Example Corp 2001";
	}
	public String expandUrl(String url) {
		String page;
		int pos;
		if (url.substring(0,1).equals("/")) {
			page=getDocumentBase().toString();
			pos=page.lastIndexOf("/");
			url=page.substring(0,pos)+url;				
		} else if (url.substring(0,1).equals("G")) {
			page=getDocumentBase().toString();
			pos=page.lastIndexOf("/");
			url=page.substring(0,pos)+webproc+"?"+url;				
		}
		if (!url.substring(0,4).equals("http"))
			url="http://"+url;
		return url;
		
	}

	/**
	 * Returns the whole response with each line preceded by "\n", so a non-empty result always
	 * starts with a newline. On any error the message goes to the info line and the text read so
	 * far is returned.
	 */
	public String readFromUrl(String url) {
		String line,allData;
		allData="";
		try {					
			url=expandUrl(url);
			URL nurl=new URL(url);
			
			URLConnection uc = nurl.openConnection();
			
			// Caching is turned off so that repeated reads see current server data.
			uc.setUseCaches(false);

			BufferedReader in = new BufferedReader(new InputStreamReader(
						uc.getInputStream()));
			while ((line = in.readLine()) != null) {
				allData+="\n"+line;
			}
			in.close();
		} catch (Exception e) {
			saveInfo("Error:"+url+":"+e);
		}
		return allData;
	}
	/**
	 * Keeps only lines that contain "|" and returns them unparsed. The reported count leaves out
	 * lines starting with 'x'. Errors are appended to the info line, and the count and the lines
	 * read so far are still returned.
	 */
	public Vector loadFromUrl(String url) {
		String line;
		Vector v;
		v= new Vector();
		BufferedReader in;
		int cntTotal=0;
		try {					
			url=expandUrl(url);
			saveInfo("Loading:"+url+"...");
			URL nurl=new URL(url);
			
			URLConnection uc = nurl.openConnection();
			
			uc.setUseCaches(false);
			
			in = new BufferedReader(new InputStreamReader(
						uc.getInputStream()));
			while ((line = in.readLine()) != null) {
				if (line.indexOf("|") >= 0) {
					v.addElement(line);
					// charAt(0) is safe here because any line containing "|" is non-empty.
					if (line.charAt(0) != 'x') cntTotal++;
				}
			}
			in.close();
		} catch (Exception e) {
			appendInfo("Error:"+url+":"+e);
		}
		appendInfo(""+cntTotal+" objects read.");
		return v;
	}
	public String circleDevice="";
	public void saveToUrl(String url) {
		URL nurl;
		String line;
		URLConnection uc=null;
		OutputStream o;
		InputStream  in;
		int pos;
		BufferedReader i=null;
		String nUrl;
		if (saveURL != null)
			nUrl=expandUrl(saveURL);
		else {
			url=expandUrl(url);
			pos=url.indexOf("=");
			nUrl=url.substring(0,pos-2)+"PUT="+url.substring(pos+1)+"&isCustomer="+isCustomer;
		}
		saveInfo("Saving:"+nUrl+"...");
		o=null;
		try {
			nurl=new URL(nUrl);
			uc = nurl.openConnection();
			uc.setRequestProperty("User-Agent", " storade_7654");
			// userPassword is assigned in init whether or not the parameter is given, so a Basic
			// Authorization header built from its Base64 form is sent on each save.
			if (userPassword != null) {
				String userPasswordBase64=Base64Converter.encode(userPassword.getBytes());
				uc.setRequestProperty("Authorization","Basic "+userPasswordBase64);
			}
			// Output must be enabled before getOutputStream is called, or URLConnection refuses to
			// open the stream.
			uc.setDoOutput(true);
			o = uc.getOutputStream();
		} catch (Exception e) {
			appendInfo("Error opening: "+e);
		}
		try {
			// If opening failed, o stays null and building the writer throws, so the failure is
			// reported by the second handler instead. The body is a header line
			// "z=<zoom>|orient=<orientation>|", followed by one line per vertex in graph order.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(o));
			Node v;
			int size=graph.vertices.size();
			out.write("z="+zoom+"|orient="+orientation+"|"+"\n");
			for (int i1=0; i1 < size; i1++) {
				v=(Node)graph.vertices.elementAt(i1);
				out.write( v.toSaveLine()+"\n");
			}
			out.close();

			in = uc.getInputStream();
			i = new BufferedReader(new InputStreamReader(in));
			line="";
			String inputLine="";
			while ((inputLine = i.readLine()) != null) 
				line += inputLine;
			appendInfo(line);
			i.close();
		} catch (Exception e) {
			appendInfo("Error on post "+e);
		}
	}

	/**
	 * "D" or "R" applies the default or rack layout right after loading in init. Any other value
	 * keeps the positions from the data.
	 */
	public String xyLayout="";
	String urlDetails;
	String urlRefresh;
	String isCustomer;
	public boolean saveLayout=true;
	public String gifDir;
	/**
	 * Refresh period in milliseconds. init keeps 60000 when the parameter is not a number.
	 */
	public int timeRefresh=60000;
	/**
	 * Always Node.iconWidth[zoom] divided by Node.FULL; it is recomputed wherever zoom changes.
	 */
	public float scale=1.0f;
	/**
	 * Either 0 or 1. The links button toggles it, and it is sent as LINKH in menu URLs.
	 */
	public int showLinkHandle;
	public boolean alt;
	/**
	 * Two-letter label prefixes whose port numbers are stored as given. For any other prefix,
	 * createObjects adds 1 to the port and the edge menu subtracts it again. For example, "sw1"
	 * port 3 stays 3, but "ab1" port 3 becomes 4.
	 */
	public String INC_NODES=",sw,ho,ve,br,mc,sv,";
	/**
	 * Each line is split on "|". Field 0 must parse as an integer, field 1 must be "v" for the
	 * line to be used, field 3 starts with the name matched against node labels, and fields 6–9
	 * carry the status values. Any exception, such as fewer than ten fields, skips only that line
	 * and reports its 1-based number.
	 */
	public void updateObjectsStatus(Vector data) {
		Node v;
		String type,type2,name;
		Vector fields;
		int size,found;
		int cnt=0;
		for (int j1=0;j1<data.size();j1++)  {
			try {
				fields=parseData((String)data.elementAt(j1),"|");
				cnt=Integer.parseInt((String)fields.elementAt(0));
				type=(String)fields.elementAt(1); // type of line (v=node, otherwise edge)
				type2=(String)fields.elementAt(2);//type of node or edge
				name=(String)parseData((String)fields.elementAt(3),",").elementAt(0);
				if (type.equals("v")) {
					String serial,status,sum,tot;
					serial = (String) fields.elementAt(6);
					status = (String) fields.elementAt(7);
					sum = (String) fields.elementAt(8);
					tot = (String) fields.elementAt(9);
					String extraData0="";
					String filter0="";
					String extraData1="";
					String filter1="";
					// More than ten fields means fields 10–13 must all be present, so a line with
					// 11 to 13 fields throws and is skipped.
					if (fields.size() > 10) {
						extraData0 = (String) fields.elementAt(10);
						filter0 = (String) fields.elementAt(11);
						extraData1 = (String) fields.elementAt(12);
						filter1 = (String) fields.elementAt(13);
					}
					size=graph.vertices.size();
					found=0;
					// Only the first node with a matching label is updated.
					for (int i1=0;i1 < size; i1++) {
						v=(Node)graph.vertices.elementAt(i1);
						if (v.label.equals(name)) {
							v.changeStatus(serial,status,sum,tot,extraData0,filter0,extraData1,filter1);
							found=1;
							break;
						}
					}
					if (found == 0) {
						System.out.println("Cannot find "+type+","+name);
					}
				} 
			} catch (Exception e) {
				saveInfo("ErrorX in parm "+(j1+1)+" "+e);
			}
		}
	}
	/**
	 * Clears the canvas and rebuilds the graph. Edge lines find their endpoints by node number
	 * among nodes created earlier in the same data, so node lines must come before the edges that
	 * reference them. A failing line is printed and skipped, and the method always returns true.
	 */
	public boolean createObjects(Vector data) {
		Node aNode,dNode;
		String number,type,type2,name,name2;
		Vector fields,subfields,typeFields;
		Vector objects;
		int x,y;
		objects=new Vector();
		canvas.deleteAll();
		// index 0 holds a placeholder, findNode starts at 1
		objects.addElement(new Object());
		for (int j1=0;j1<data.size();j1++)  {
			try {
				int num1=1,num2=0;
				fields=parseData((String)data.elementAt(j1),"|");
				number=(String)fields.elementAt(0);
				type=(String)fields.elementAt(1); // type of line (v=node, otherwise edge)
				type2=(String)fields.elementAt(2);//type of node or edge
				name=(String)fields.elementAt(3);  // name of edge or node
				String attr1="",attr2="",attr3="";
				String subType="";
				String color="F0F0F0";
				String color2="";
				// The name field is "name,attr1,attr2,attr3". For "a=b", name becomes "a" and
				// name2 becomes "b". Without "=", name2 is the text after the first ":", or the
				// whole name when there is no colon, because indexOf returns -1 and adding 1 gives
				// 0.
				subfields=parseData(name,",");
				name=(String)subfields.elementAt(0);
				int p=name.indexOf("=");
				if (p > 0) {
					name2=name.substring(p+1);
					name=name.substring(0,p);
				} else {
					name2=name.substring(name.indexOf(":")+1);
				}
				if (subfields.size() >= 2)
					attr1=(String)subfields.elementAt(1);
				if (subfields.size() >= 3)
					attr2=(String)subfields.elementAt(2);
				if (subfields.size() >= 4)
					attr3=(String)subfields.elementAt(3);
				// The type field is comma-separated, and its first element picks the node or edge
				// kind.
				typeFields=parseData(type2,",");
				String kind=(String)typeFields.elementAt(0);
				int startPos=1,endPos=1,itemCnt=1;
				String kind2="";
				char mode='x';
				String items="";
				String link1="",link2="";
				String flowSign="  ";
				String arrowGraph="disk";
				if (type.equals("v")) {
					if (typeFields.size() > 1)
						kind2=(String)typeFields.elementAt(1);
					// For kind "g", num1 comes from index 2 and num2 is fixed at 4. Optional
					// colours at index 4 use the form "c1/c2".
					if (kind.equals("g")) {
						num1=Integer.parseInt((String)typeFields.elementAt(2));
						num2=4;
						subType="";
						color="404040";
						if (typeFields.size() > 4) {
							Vector colors=parseData((String)typeFields.elementAt(4),"/");
							color=(String)colors.elementAt(0);
							if (colors.size() == 2) 
								color2=(String)colors.elementAt(1);
						}
					} else if (kind.equals("s")) {
						num2=Integer.parseInt((String)typeFields.elementAt(3));
						subType=(String)typeFields.elementAt(2);
						color="F0F0C0";
						if (typeFields.size() > 4) {
							Vector colors=parseData((String)typeFields.elementAt(4),"/");
							color=(String)colors.elementAt(0);
							if (colors.size() == 2) 
								color2=(String)colors.elementAt(1);
						}
						if (typeFields.size() > 5) {
							link1=(String)typeFields.elementAt(5);
							link2=(String)typeFields.elementAt(6);
						}
						if (typeFields.size() > 7) 
							mode=((String)typeFields.elementAt(7)).charAt(0);
					} else if (kind.equals("h")) {
						num1=Integer.parseInt((String)typeFields.elementAt(2));
						if (typeFields.size() > 4) {
							Vector colors=parseData((String)typeFields.elementAt(4),"/");
							color=(String)colors.elementAt(0);
							if (colors.size() == 2) 
								color2=(String)colors.elementAt(1);
						}
						if (typeFields.size() > 5) {
							link1=(String)typeFields.elementAt(5);
							link2=(String)typeFields.elementAt(6);
						}
					} else if (kind.equals("a")) {
						Vector parts=parseData((String)typeFields.elementAt(2),"/");
						num1=Integer.parseInt((String)parts.elementAt(0));
						if (parts.size() > 1)
							flowSign=(String)parts.elementAt(1);
						parts=parseData((String)typeFields.elementAt(3),"/");
						num2=Integer.parseInt((String)parts.elementAt(0));
						if (parts.size() > 1)
							arrowGraph=(String)parts.elementAt(1);
						items=(String)typeFields.elementAt(4);
						itemCnt=parseData(items,"/").size();
						link1=(String)typeFields.elementAt(5);
						link2=(String)typeFields.elementAt(6);
						parts=parseData((String)typeFields.elementAt(7),"/");
						color=(String)parts.elementAt(0);
						if (parts.size() == 2) 
							color2=(String)parts.elementAt(1);
					}
					// Fields 4 and 5 are required integer coordinates.
					x=Integer.parseInt((String)fields.elementAt(4));
					y=Integer.parseInt((String)fields.elementAt(5));
					String status,serial,sum,tot,extraData0,filter0,extraData1,filter1,attributeVector;
					serial=status=sum=tot=extraData0=filter0=extraData1=filter1=attributeVector="";
					// When there are more than seven fields, fields 6–9 must all exist, so lines
					// with 8 or 9 fields throw and are skipped.
					if (fields.size() > 7) {
						serial = (String) fields.elementAt(6);
						status = (String) fields.elementAt(7);
						sum = (String) fields.elementAt(8);
						tot = (String) fields.elementAt(9);
					}
					if (fields.size() > 10) {
						extraData0 = (String) fields.elementAt(10);
						filter0 = (String) fields.elementAt(11);
						extraData1 = (String) fields.elementAt(12);
						filter1 = (String) fields.elementAt(13);
						if (fields.size() > 14) {
							attributeVector=(String) fields.elementAt(14);
						}
					}
					aNode=graph.addNode(this, kind, kind2, color, color2, items, "", "", "", "", link1, link2,
						num1, num2, 0, 0, x, y, mode, number, serial, status, sum, tot, extraData0,
						filter0, extraData1, filter1, attributeVector, subType, name2,
						name, attr1, attr2, flowSign, arrowGraph, itemCnt
						);
					objects.addElement(aNode);
				} else {
					subfields=parseData((String)fields.elementAt(4),",");
					String start=(String)subfields.elementAt(0);
					if (subfields.size() == 2) {
						startPos=Integer.parseInt((String)subfields.elementAt(1));
						if (INC_NODES.indexOf(start.substring(0,2)) < 0) 
							startPos++;
					}
					subfields=parseData((String)fields.elementAt(5),",");
					String end=(String)subfields.elementAt(0);
					if (subfields.size() == 2) {
						endPos=Integer.parseInt((String)subfields.elementAt(1));
						if (INC_NODES.indexOf(end.substring(0,2)) < 0) 
							endPos++;
					}
					aNode=findNode(objects,start);
					dNode=findNode(objects,end);
					// An edge whose endpoint number matches no node created earlier is dropped
					// without a message.
					if (aNode != null && dNode != null) {
						// The midpoint of the two port positions is used. For example, nodes at
						// (100,50) and (300,150) with port offsets (10,0) and (0,10) give
						// (205,105). An "x" node is placed there and joined by two "E" edges using
						// port 0 on the middle node.
						if (kind.equals("ZZ")) {
							// split the link with an extra node placed between both ports
							Point3 d1=aNode.portOffset(startPos,0,0,0,null,null,null,null);
							Point3 d2=dNode.portOffset(endPos,0,0,0,null,null,null,null);
							x = (aNode.position.x+d1.x + dNode.position.x+d2.x)/2;
							y = (aNode.position.y+d1.y + dNode.position.y+d2.y)/2;
							Node node = graph.addNode(this,
								"x","","F0F0F0","","","","","","","","",
								0,0,0,0,x,y,'v',number,attr1,
								"","","","","","","","",
								"","","","","","","",1);
							objects.addElement(node);
							objects.addElement(graph.addEdge(this,"E",aNode,startPos,node,0,"","","",""));
							objects.addElement(graph.addEdge(this,"E",node,0,dNode,endPos,"","","",""));
						} else {
							objects.addElement(graph.addEdge(this,kind,aNode,startPos,dNode,endPos,name,attr1,attr2,attr3));
						}
					} 
				}
			} catch (Exception e) {
				System.out.println("Error in parm "+(j1+1)+" "+e+data.elementAt(j1));
			}
		}
		// The lookup list is needed only while parsing this batch.
		objects.removeAllElements();
		canvas.repaintGraph();
		return true;
	}
	/**
	 * Searching from index 1 skips the placeholder. The runtime class name must be exactly "Node",
	 * so edges stored in the list are skipped. With duplicate numbers, the first node created
	 * wins.
	 */
	Node findNode(Vector objects, String name) {
		Node v2;
		for (int i3=1; i3 < objects.size(); i3++) {
			if (objects.elementAt(i3).getClass().getName().equals("Node") ) {
				v2=(Node)objects.elementAt(i3);
				if (v2.number.equals(name)) {
					return(v2);
				}
			}
		}
		return null;
	}
	public int zoom;
	String saveURL;
	String webproc;
	String userPassword;
	public static boolean timerOn;
	VCanvas canvas;
	int h,w;
	/**
	 * Fixed canvas size in pixels, applied in init no matter how many nodes there are.
	 */
	public static int canvas_W=1900;
	String browser="";
	/**
	 * Messages are cut to 300 characters. The separator is a space when browser is "window", which
	 * is the default without a browser parameter, and a newline otherwise.
	 */
	public void appendInfo(String msg) {
			if (msg.length() > 300)
				msg=msg.substring(0,300);
			String nl="\n";
			if (browser.equals("window"))
				nl=" ";
			tfInfo.append(nl+msg);
	}
	public void saveInfo(String msg) {
		if (msg.length() > 300)
			msg=msg.substring(0,300);
		tfInfo.setText(msg);
	}
	/**
	 * Builds the menus first, then reads parameters and creates the controls, then loads the
	 * objects and applies any requested layout. Listeners are attached last, so no click reaches a
	 * handler while loading runs.
	 */
	public void init()  {
		// Rows 1 to 10 hold menu entries and row 0 is never filled. Each row is "label, target,
		// flags, url".
		dropMenus = new String[12][5];
		linkMenus = new String[11][5];
		alignMenus = new String[11][5];
		gif_names = new Vector(10);
		gif_images = new Vector(10);
		String parm;

		popup = new PopupMenu("Details");
		linkPopup = new PopupMenu("Details");
		zoomPopup = new PopupMenu("Zoom");
		alignPopup = new PopupMenu("Align");
		MenuItem item;
		item = new MenuItem("Aligh Horizontal"); 
		item.addActionListener(this);
		alignPopup.add(item);
		item = new MenuItem("Aligh Vertical"); 
		item.addActionListener(this);
		alignPopup.add(item);
		zoom=0; selectedZoom=0;
		scale=1.0f;
		// Five zoom items labelled "j: p%", where p is the area ratio. An icon width ratio of 0.5,
		// for example, shows 25%. actionPerformed reads the first character as the zoom level, so
		// labels must start with the digit.
		for (int j=0;j<=4;j++) {
      		float r=(float)Node.iconWidth[j]/Node.FULL;
			r=r*r;
			String si=""+j+": "+(int)(r*100f)+"%";
			item = new MenuItem(si); 
			item.addActionListener(this);
			zoomPopup.add(item);
		}
		// Each drop, ldrop or adrop parameter must split into exactly four "|" parts. The loop
		// stops at the first j without a drop parameter, so ldrop and adrop entries at or beyond
		// that j are never read. Each counter records the highest j that was filled.
		for (int j=1;j<=10;j++) {
			Vector v;
			if (getParameter("ldrop"+j) != null){
				v=parseData(getParameter("ldrop"+j),"|"); 
				if (v.size() == 4) {
					linkMenus[j][0] = (String) v.elementAt(0);
					linkMenus[j][1] = (String) v.elementAt(1);
					linkMenus[j][2] = (String) v.elementAt(2);
					linkMenus[j][3] = (String) v.elementAt(3);
					linkMenusCnt=j;
					item = new MenuItem("              .");
					item.addActionListener(this);
					linkPopup.add(item);
				} else {
					System.out.println("missing args in "+getParameter("drop"+j));
				}
			}
				if (getParameter("adrop"+j) != null){
					v=parseData(getParameter("adrop"+j),"|"); 
					if (v.size() == 4) {
						alignMenus[j][0] = (String) v.elementAt(0);
						alignMenus[j][1] = (String) v.elementAt(1);
						alignMenus[j][2] = (String) v.elementAt(2);
						alignMenus[j][3] = (String) v.elementAt(3);
						alignMenusCnt=j;
						// Align items show their configured label, while node and link items are
						// added with placeholder text.
						item = new MenuItem((String)v.elementAt(0));
						item.addActionListener(this);
						alignPopup.add(item);
					} else {
						System.out.println("missing args in "+getParameter("drop"+j));
					}
				}
				if (getParameter("drop"+j) != null){
					v=parseData(getParameter("drop"+j),"|");
					if (v.size() == 4) {
						dropMenus[j][0] = (String) v.elementAt(0);
						dropMenus[j][1] = (String) v.elementAt(1);
						dropMenus[j][2] = (String) v.elementAt(2);
						dropMenus[j][3] = (String) v.elementAt(3);
						dropMenusCnt=j;
						item = new MenuItem("             .");
						item.addActionListener(this);
						popup.add(item);
					} else {
						System.out.println("missing args in "+getParameter("drop"+j));
					}
				} else 
					break;
		}
		scroll = new ScrollPane();
		scroll.setBackground(Color.white);
		Dimension d = getSize();
		scroll.setSize(d.width,d.height);
		panel1 = new Panel();
		panel2 = new Panel();
		panel3 = new Panel();
		panel4 = new Panel();
		panel5 = new Panel();
		add(popup);
		add(linkPopup);
		add(zoomPopup);
		add(alignPopup);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setLayout(new BorderLayout());
		setBackground(new Color(220,220,220));
		// The canvas owns the graph, and this applet keeps the same reference, so both always see
		// the same vertices and edges.
		CANVAS = canvas = new VCanvas(this);
		graph = canvas.graph;
		canvas.setSize(canvas_W,canvas_H);
		scroll.add(canvas);
		panel2.setLayout(new FlowLayout(FlowLayout.CENTER,4,2));
		panel3.setLayout(new FlowLayout(FlowLayout.CENTER,2,2));
		panel1.setLayout(new BorderLayout());
		panel4.setLayout(new BorderLayout());
		panel1.setBackground(new Color(204,204,255));
		panel2.setBackground(new Color(204,204,255));
		orientation='v';
		if (getParameter("orientation") != null) {
			parm=getParameter("orientation");
			// Only a one-character value is accepted; anything else leaves 'v'.
			if (parm.length() == 1)
				orientation=parm.charAt(0);
		}
		if (getParameter("browser") != null) {
			browser=getParameter("browser");
		}else 
			browser="window";
		webproc="/rashttp";
		if (getParameter("webproc") != null) {
			webproc=getParameter("webproc");
		}
		userPassword="USER:PASSWORD";
		if (getParameter("userPassword") != null) {
			userPassword=getParameter("userPassword");
		}
		if (getParameter("xyLayout") != null) {
			xyLayout=getParameter("xyLayout");
		} 
		graphicsButton=false;
		saveLayout=true;
		if (getParameter("saveLayout") != null && getParameter("saveLayout").equals("0"))
			saveLayout=false;
		if (getParameter("graphicsButton") != null && 
			getParameter("graphicsButton").equals("1"))
			graphicsButton=true;
		if (getParameter("saveURL") != null) 
			saveURL=getParameter("saveURL");
		showLinkHandle=0;
		if (getParameter("showLinkHandle") != null) 
			showLinkHandle=Integer.parseInt(getParameter("showLinkHandle"));
		cLayout = new Choice();
		cLayout.add("[Layout]");
		cLayout.add("Default");
		cLayout.add("Rack");
		cLayout.add("Layout Wizard");
		bRead= new Button("Read");
		bRefresh = new Button("Start Monitor");
		bWrite = new Button("Save Layout");
		if (orientation == 'h')
			bOrientation= new Button("_Vertical_");
		else
			bOrientation= new Button("Horizontal");
		bReset= new Button("Reset");
		bMove= new Button("Clear XY");
		bGif= new Button("Graphics On");
		if (showLinkHandle == 1)
			bLink= new Button("Links Off");
		else
			bLink= new Button("Links On");
		bClear= new Button("Clear Info");
		// Assumes about 7 pixels per text column, so 45% of an applet 700 wide gives 45 columns.
		int width = (int) (.45*size().width/7);
		size();
		tfInfo = new TextArea("", 2,width,TextArea.SCROLLBARS_HORIZONTAL_ONLY);
		taInfo = new TextArea(3,width);
		tfInfo.setBackground(Color.white);
		tfInfo.setForeground(Color.blue);
		taInfo.setText("[Right Click] enclosures for more information.\n\n");
		taInfo.setBackground(Color.white);
		Font f1 = new Font("SansSerif", Font.PLAIN, 10);
		taInfo.setFont(f1);
		Color fg;
		if (browser.equals("sun"))
			fg= Color.black;
		else
			fg= Color.black;
		bRead.setForeground(fg);
		bWrite.setForeground(fg);
		bOrientation.setForeground(fg);
		bReset.setForeground(fg);
		bGif.setForeground(fg);
		bLink.setForeground(fg);
		bMove.setForeground(fg);
		bClear.setForeground(fg);
		bRefresh.setForeground(fg);
		if (saveLayout)
			panel2.add(bWrite);
		if (graphicsButton)
			panel2.add(bGif);
		panel2.add(cLayout);
			panel2.add(bOrientation);


		panel2.add(bLink);
		panel3.add(bRead);
		panel3.add(bReset);
		panel3.add(bMove);
		panel3.add(bRefresh);
		panel3.add(bClear);
		panel4.add("North",panel2);
		panel4.add("South",panel3);
		// The status line is shown unless hideInfo is set to something other than "0".
		if (getParameter("hideInfo") == null || getParameter("hideInfo").equals("0")) 
			panel1.add("North",tfInfo);
		if (getParameter("textArea") != null) 
			panel1.add("East",taInfo);
		panel1.add("West",panel4);
		add("South",panel1);
		add(scroll);

		Selectable.selectedColor=Color.blue;
		urlDetails=getParameter("urlDetails");
		if (getParameter("zoom") != null) {
			zoom=Integer.parseInt(getParameter("zoom"));
			// zoom must be a valid index into Node.iconWidth.
			scale=(float)Node.iconWidth[zoom]/Node.FULL;
		}
		isCustomer="";
		if (getParameter("isCustomer") != null) {
			isCustomer=getParameter("isCustomer");
		}
		if (getParameter("circle") != null) 
			circleDevice=getParameter("circle");

		statusSumMode=boolParameter("StatusSumMode",false);
		if (getParameter("urlRefresh") != null) {
			urlRefresh=getParameter("urlRefresh");
		} else {
			// With no refresh URL, the monitor button is hidden.
			bRefresh.setVisible(false);
		} if (getParameter("timeRefresh") != null) {
			try {
				timeRefresh=Integer.parseInt(getParameter("timeRefresh"));
			} catch (Exception e) {
				timeRefresh=60000;
			}
		}
		for (int j=0;j<=300;j++)  {
			if (getParameter("object"+(j+1)) == null) 
				break;
		}
		reloadObj();
		if (xyLayout.equals("D"))
			default_layout();
		else if (xyLayout.equals("R"))
			rack_layout();
		// Without a url parameter there is no server to read from or save to, so those buttons are
		// hidden.
		if (getParameter("url") == null) {
			bRead.setVisible(false);
			bWrite.setVisible(false);
			bReset.setVisible(false);
			bMove.setVisible(false);
		}
		SymAction lSymAction = new SymAction();
			bRead.addActionListener(lSymAction);
			bWrite.addActionListener(lSymAction);
			bOrientation.addActionListener(lSymAction);
			bReset.addActionListener(lSymAction);
			bGif.addActionListener(lSymAction);
			bMove.addActionListener(lSymAction);
			bClear.addActionListener(lSymAction);
			bLink.addActionListener(lSymAction);
			bRefresh.addActionListener(lSymAction);
		SymItem lSymItem = new SymItem();
			cLayout.addItemListener(lSymItem);
	}
	/**
	 * Embedded object parameters take priority over the url parameter. They are read as object1 up
	 * to object301, stopping at the first missing one, and Reset and Clear XY are hidden in that
	 * case.
	 */
	public void reloadObj() {
		int i;
		if (getParameter("object1") != null) {
			Vector ev;
			ev=new Vector();
			bReset.setVisible(false);
			bMove.setVisible(false);
			for (i=0;i<=300;i++) {
				if (getParameter("object"+(i+1)) == null) 
					break;
				else
					ev.addElement(getParameter("object"+(i+1)));
			}
			createObjects(ev);
		} else if (getParameter("url") != null) {
			createObjects(loadFromUrl(getParameter("url")));
		}
	}
		
	public static boolean statusSumMode;
	public PopupMenu popup;
	public PopupMenu linkPopup;
	public PopupMenu zoomPopup;
	public PopupMenu alignPopup;
	public ScrollPane scroll;
	/**
	 * actionPerformed checks these in the order align, node, edge, zoom, and clears the one it
	 * handles.
	 */
	public Edge selectedEdge;
	public Node selectedNode;
	public Node selectedAlign;
	public int selectedZoom;
	public static Canvas CANVAS;
	public String[][] dropMenus,linkMenus,alignMenus;
	public static int dropMenusCnt,linkMenusCnt,alignMenusCnt;
	boolean graphicsButton;
	public boolean shift(int i) {

		if ((i & ActionEvent.SHIFT_MASK) == 0)
			return(false);
		else 
			return(true);
	
	}
	 
	/**
	 * For a "javascript:" type, "$1" is replaced by webproc?url, or without "$1" the string is
	 * appended as "('webproc?url')". For example, "javascript:f" becomes
	 * "javascript:f('/rashttp?q')". Any other type names the target window, and a shift-click
	 * outside align mode opens "altWindow" instead.
	 */
	public void send_to_browser(ActionEvent evt,String type,String url,int alignMode)  {
		URL nurl=null;
		String s;
		int pos;

		if (type.length() > 11 && type.substring(0,11).equals("javascript:")) {
				try {
					pos=type.indexOf("$1");
					if (pos > 0) {
						s=type.substring(0,pos)+webproc+"?"+url+type.substring(pos+2);
					} else {
						s=type+"('"+webproc+"?"+url+"')";
					}
					getAppletContext().showDocument(new URL(s));
				} catch (MalformedURLException e) {
					System.out.println("JS.error="+e);
				}
		} else {
			url=expandUrl(url);
			try {
			    nurl=new URL(url);
			} catch (MalformedURLException e) {
				System.out.println("URL.error="+e);
				return;
			} 
			 
			if (shift(evt.getModifiers()) && alignMode == 0) 
				type="altWindow";
			getAppletContext().showDocument(nurl,type);
		}
	}
	public void actionPerformed(ActionEvent evt) {
		String id;
		String where="";
		String txt;
		String nodeList="";
		int same=1;

		id=evt.getActionCommand();
		// Items containing "Horiz" or "Verti" align every selected node to the reference node's y
		// or x. For example, with the reference at (120,40), Horizontal sets every selected y to
		// 40. Any other item sends the selected labels, each followed by "|", to the matched adrop
		// URL, using row 1 when no label matches.
		if (selectedAlign != null) {
			int x=selectedAlign.position.x;
			int y=selectedAlign.position.y;
			for (int j3=0; j3 < graph.vertices.size(); j3++) {
    			Node m2 = (Node)graph.vertices.elementAt(j3);
				if (m2.selected) {
					if (m2.NodeType == 'g') {
						same=1;
						break;
					}
				}
			}
			if (id.indexOf("Horiz") >= 0 || id.indexOf("Verti") >= 0) {
				for (int j3=0; j3 < graph.vertices.size(); j3++) {
    				Node m2 = (Node)graph.vertices.elementAt(j3);
					if (m2.selected) {
						if (id.indexOf("Horiz") >= 0)
							m2.position.y=y;
						else
							m2.position.x=x;
					}
				}
				canvas.repaintGraph();
			} else if (same ==1)  {
				for (int j3=0; j3 < graph.vertices.size(); j3++) {
    				Node m2 = (Node)graph.vertices.elementAt(j3);
					if (m2.selected) {
						nodeList+=m2.label+"|";
					}
				}
				int a=1;
				for (int j=1;j<=alignMenusCnt;j++)
					if (id.equals(alignMenus[j][0])) a=j;
				txt=alignMenus[a][1];  
				where=alignMenus[a][3];  
				send_to_browser(evt,txt,where+"&enc="+nodeList,1);
			}
			selectedAlign=null;
			return;
		} else if (selectedNode != null) { 
			int j,p;
			for (j=1;j<=dropMenusCnt;j++) {
				if (id.substring(0,dropMenus[j][0].length()).equals(dropMenus[j][0])) {
					p=id.indexOf(":"); 
					int p2=id.indexOf(")");
					String where2 = dropMenus[j][3]; 
					where2+="&LINKH="+showLinkHandle+"&enc="+selectedNode.label+":"+id.substring(p+1,p2);
					txt=dropMenus[j][1];  
					if (dropMenus[j][2].indexOf("r") >= 0)
						createObjects(loadFromUrl(where2));
					else if (txt.equals("t"))
						saveInfo(readFromUrl(where2));
					else
						send_to_browser(evt,txt,where2,0);
				}
			}
			selectedNode=null;
			return;
		} else if (selectedEdge != null) { 
			int j;
			for (j=1;j<=linkMenusCnt;j++) {
				int p=linkMenus[j][0].length();
				if (id.equals(linkMenus[j][0])) {
					String where2 = linkMenus[j][3]; 
					int p1=selectedEdge.startPos ;
					int p2=selectedEdge.endPos ;
					if (INC_NODES.indexOf(selectedEdge.start.label.substring(0,2)) < 0) 
						p1--;	
					if (INC_NODES.indexOf(selectedEdge.end.label.substring(0,2)) < 0) 
						p2--;
					where2+="&LINKH="+showLinkHandle+"&link="+selectedEdge.label3+
						"&start="+selectedEdge.start.label+":"+p1+
						"&end="+selectedEdge.end.label+":"+p2;
					txt=linkMenus[j][1];  
					if (linkMenus[j][2].indexOf("r") >= 0)
						System.out.println("load="+where2);
					else if (txt.equals("t"))
						saveInfo(readFromUrl(where2));
					else
						send_to_browser(evt,txt,where2,0);
				}
			}
			selectedEdge=null;
			return;
		} else if (selectedZoom > 0) {
        	float r;
			int oldZoom=zoom;
			zoom=Integer.parseInt(id.substring(0,1));
      		r=(float)Node.iconWidth[zoom]/Node.FULL;
			scale=r;
			if (zoom != oldZoom) {
				canvas.repaintGraph();
				try {
				if (zoom >= 3) 
					scroll.setScrollPosition(0,0);
				else {
					r=(float)Node.iconWidth[oldZoom]/Node.FULL;
    				Dimension vsize = scroll.getViewportSize();
					int x=(int)(zoomPosition.x/r*scale) 
						- vsize.width/2;
					int y=(int)(zoomPosition.y/r*scale) 
						- vsize.height/2;
					scroll.setScrollPosition(x,y);
				}
				} catch (Exception e) {}
			}
			selectedZoom=0;
		}
	}
	public Point zoomPosition=new Point(0,0);
 	/**
 	 * The done flag makes each node join only one group, even when it is reached through several
 	 * neighbours.
 	 */
 	void layoutAdd(Node node, Vector to) {

		if (!node.done) {
			to.addElement(node);
			node.done=true;
		}
	}

	/**
	 * Index 0 is the header and does nothing. Index 3 opens the server layout wizard in the "main"
	 * frame, passing the applet size minus 20 pixels of width and 90 of height.
	 */
	void cLayout_ItemStateChanged(ItemEvent event) {
		URL nurl=null;
		if (cLayout.getSelectedIndex() == 1) 
			default_layout();	
		else if (cLayout.getSelectedIndex() == 2) 
			rack_layout();	
		else if (cLayout.getSelectedIndex() == 3) { 	
			Dimension d = getSize();
			int width1 = d.width-20;
			int height1 = d.height-90;
			String s=getParameter("url")+"&layout=1"+"&width="+width1+"&height="+height1;
			s=expandUrl(s);
			try {
				nurl=new URL(s);
			} catch (MalformedURLException e) {
			}
			getAppletContext().showDocument(nurl,"main");
		}
	}
	/**
	 * A present value of "false" or "0", in any case, gives false. Any other present value gives
	 * true, and a missing one gives def.
	 */
	public boolean boolParameter(String name,boolean def) {
		boolean b=def;
		try {	
			if (getParameter(name) != null) {
				String sp;
				sp=getParameter(name);
				if (sp.equalsIgnoreCase("false") || sp.equalsIgnoreCase("0")) 
					b=false;
				else
					b=true;
			} 
		} catch (Exception e) {
			b=def;
		}
		return b;
	}
	/**
	 * Arranges nodes in columns at zoom 2, or zoom 3 above 25 vertices. w is the applet width
	 * converted to unscaled canvas units. Pass 1 groups each 'h' node with its unplaced 's', 'u'
	 * and 'a' neighbours. Pass 2 handles switches. Pass 3 sorts the remaining nodes by type.
	 */
	void default_layout() {
		int k;
		Node no;
		Vector aNodes,veNodes,hNodes,sNodes;
    	Dimension d = getSize();
		int width1 = d.width-20;
    	int height = d.height;
		aNodes=new Vector();
		veNodes=new Vector();
		hNodes=new Vector();
		sNodes=new Vector();
		for (k=0; k < graph.vertices.size(); k++)  {
    		Node m2 = (Node)graph.vertices.elementAt(k);
			m2.done=false;
		}
		zoom=2;
		if (graph.vertices.size() > 25) zoom=3;
      	float r=(float)Node.iconWidth[zoom]/Node.FULL;

		scale=r;
		int w=(int)((double)width1/scale);
		for (k=0; k < graph.vertices.size(); k++)  {
    		Node m2 = (Node)graph.vertices.elementAt(k);
			if (m2.done) 
				continue;
			if (m2.NodeType == 'h') {
				layoutAdd(m2,hNodes);
				// Each loop ends because layoutAdd marks the found node done, and findNewNode with
				// done=false skips done nodes.
				while ((no=findNewNode(m2,'s',false)) != null) 
					layoutAdd(no,sNodes);
				while ((no=findNewNode(m2,'u',false)) != null) 
					layoutAdd(no,sNodes);
				while ((no=findNewNode(m2,'a',false)) != null) 
					layoutAdd(no,aNodes);
			}
		}
		for (k=0; k < graph.vertices.size(); k++)  {
    		Node m2 = (Node)graph.vertices.elementAt(k);
			if (m2.done) continue;
			if (m2.category("switch")) {
				// A switch joined to any 'a' node, placed or not, is grouped with the first such
				// node. Otherwise a switch with an 'h' neighbour also pulls in its unplaced 's'
				// neighbours.
				if ((no=findNewNode(m2,'a',true)) != null) {
					layoutAdd(m2,sNodes);
					layoutAdd(no,aNodes);
				} else if (findNewNode(m2,'a',true) != null ||
						   findNewNode(m2,'h',true) != null) {
					layoutAdd(m2,sNodes);
					while ((no=findNewNode(m2,'s',false)) != null) {
						System.out.println("v="+m2.label+", found="+no.label);
						if (no.category("switch")) 
							layoutAdd(no,sNodes);
						else
							layoutAdd(no,veNodes);
					}
				} else 
					layoutAdd(m2,sNodes);
			}
		}
		for (k=0; k < graph.vertices.size(); k++)  {
    		Node m2 = (Node)graph.vertices.elementAt(k);
			if (m2.done) continue;
			if (m2.NodeType == 's') {
				if (m2.category("ve")) 
					veNodes.addElement(m2);
				else
					sNodes.addElement(m2);
			} else if (m2.NodeType != 'h') 
				aNodes.addElement(m2);
		}
		// Columns are placed left to right: 'h' at x=15, ve nodes (when there are any) at w/5-20,
		// switches next, and other nodes at 3w/5. For example, with w=2000 the ve column sits at
		// x=380.
		if (veNodes.size() > 0) {
			layoutV(hNodes,height,hNodes.size(),15,30,false);
			layoutV(veNodes,height,veNodes.size(),w/5-20,30,false);
			layoutV(sNodes,height,sNodes.size(),2*w/5-20,30,false);
		} else {
			layoutV(hNodes,height,hNodes.size(),15,30,false);
			layoutV(sNodes,height,sNodes.size(),w/5-20,30,false);
		} 
		layoutV(aNodes,height,aNodes.size(),3*w/5,30,false);
		orientation='v';
		bOrientation.setLabel("Horizontal");
		canvas.repaintGraph();
	}
	/**
	 * Places nodes in rows by type at y 15, 120, 220, 330 and 540 for 'h', "sw1" names, ve, other
	 * 's' and 'a' nodes. Zoom becomes 3 above 20 vertices. Nodes of any other type keep their
	 * positions.
	 */
	void rack_layout() {
		int k;
		Vector aNodes,veNodes,hNodes,sw1Nodes,sNodes;
    	Dimension d = getSize();
		int width1 = d.width-20;
		aNodes=new Vector();
		veNodes=new Vector();
		hNodes=new Vector();
		sw1Nodes=new Vector();
		sNodes=new Vector();
		for (k=0; k < graph.vertices.size(); k++)  {
    		Node m2 = (Node)graph.vertices.elementAt(k);
			m2.done=false;
		}
		zoom=2;
		if (graph.vertices.size() > 20) zoom=3;
      	float r=(float)Node.iconWidth[zoom]/Node.FULL;

		scale=r;
		int w=(int)((double)width1/scale);
		for (k=0; k < graph.vertices.size(); k++)  {
    		Node m2 = (Node)graph.vertices.elementAt(k);
			if (m2.NodeType == 'h') 
				hNodes.addElement(m2);
			else if  (m2.NodeType == 'a') 
				aNodes.addElement(m2);
			else if  (m2.NodeType == 's') {
				if (m2.category("ve")) 
					veNodes.addElement(m2);
				else if (m2.name.indexOf("sw1") >= 0)
					sw1Nodes.addElement(m2);
				else
					sNodes.addElement(m2);
			}
		}
		layout(hNodes,w,hNodes.size(),15,45);
		layout(sw1Nodes,w,sw1Nodes.size(),120,45);
		layout(veNodes,w,veNodes.size(),220,45);
		layout(sNodes,w,sNodes.size(),330,45);
		layout(aNodes,w,aNodes.size(),540,45);
		orientation='h';
		bOrientation.setLabel("_Vertical_");
		canvas.repaintGraph();
	}
	/**
	 * Returns the other end of the first edge that touches no and whose other end has the given
	 * type. When done is false, ends already placed are skipped. Returns null when no edge
	 * qualifies.
	 */
	Node findNewNode(Node no, char type,boolean done) {
		Edge e2;
		for (int i6=0; i6 < graph.edges.size(); i6++) {
   	 		e2 = (Edge)graph.edges.elementAt(i6);
    		if (e2.start == no && e2.end.NodeType==type) {
    			if (done || !e2.end.done) 
    				return(e2.end);
    		} else if (e2.end == no && e2.start.NodeType==type) {
    			if (done || !e2.start.done) 
    				return(e2.start);
    		}
    	}
		return null;
	}
	/**
	 * Stacks nodes downward from (x1,y1), stepping by the node height plus 25 in canvas units. It
	 * starts a new column 110 to the right when y+50 exceeds height1/scale-200. For example,
	 * height 800 at scale 0.5 gives a limit of 1400.
	 */
	void layoutV(Vector v,int height1,int cnt,int x1,int y1,boolean map) {
		int x,y;
		Node node;
		Point3 size= new Point3(0,0,0);
		x=x1;
		y=y1;
		if (cnt == 0) return;
		for (int j2=1;j2<=2;j2++) {
			x=x1;
			y=y1;
			for (int i=0;i<v.size(); i++ ) {
				node=(Node)v.elementAt(i);
				node.calculateSize(size);
				if (y+50 > height1/scale-200) {
					y=y1;
					x+=110;
				}
				node.setPosition(x,y);
				y+=(node.height+25)/scale;
			}
		}
	}
	/**
	 * Places nodes in ascending name order along a row. The step is width1/cnt but never less than
	 * 100, and the row starts at step/2-delx. For example, width 1000, 4 nodes and delx 45 give x
	 * = 80, 330, 580, 830. The row wraps 100 lower once x passes width1-30.
	 */
	void layout(Vector v,int width1,int cnt,int y,int delx) {
		int x;
		String done="";
		int b;
		Node node=null;

		if (cnt == 0) return;
		int step=width1/cnt;
		if (step < 100) step=100;
		x=step/2-delx;
		int startx=x;
		while ((b=findNext(v,done)) != -1) {
			node=(Node)v.elementAt(b);
			done+=","+node.label;
			node.setPosition(x,y);
			x+=step;
			if (x > width1-30) {
				y+=100;
				x=startx;
			}
		}
	}
	/**
	 * Returns the index of the node with the smallest name whose label is not yet in done, or -1
	 * when none is left. Wrapping the labels in commas makes only whole labels match. Nodes that
	 * share a label count as done once one of them is placed.
	 */
	int findNext(Vector v,String done) {
		String min;
		int p,j;
		Node node;
		min=null;
		p=-1;
		for (j=0;j<v.size(); j++) {
			node=(Node)v.elementAt(j);
			if ((done+",").indexOf(","+node.label+",") < 0 &&(min == null || node.name.compareTo(min) < 0)) {
				min=node.name;
				p=j;
			}
		}
		return p;
	}

	/**
	 * The save runs on the event thread, so the button is disabled and a wait cursor is shown
	 * until it returns.
	 */
	void bWrite_ActionEvent(ActionEvent event) {
		bWrite.setEnabled(false);
		canvas.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		saveToUrl(getParameter("url"));
		bWrite.setEnabled(true);
		canvas.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	void bRead_ActionEvent(ActionEvent event) {
		String url;
		System.out.println("read");
		url=getParameter("url");
		bRead.setEnabled(false);
		createObjects(loadFromUrl(url));
		bRead.setEnabled(true);
		bRead.requestFocus();
	}
	void bMove_ActionEvent(ActionEvent event) {
		String url;
		url=getParameter("url");
		createObjects(loadFromUrl(url+"&option=clear"));
	}
	/**
	 * "0" is added directly to the end of the url parameter.
	 */
	void bReset_ActionEvent(ActionEvent event) {
		System.out.println("reset");
		createObjects(loadFromUrl(getParameter("url")+"0"));
	}
	/**
	 * The label always names the next action, so "Graphics Off" means graphics are currently on.
	 */
	void bGif_ActionEvent(ActionEvent event) {
		String txt;
		if (gif_flag) {
			txt="Graphics On";
			gif_flag=false;
		} else {
			txt="Graphics Off";
			gif_flag=true;
		}
		bGif.setLabel(txt);
		canvas.repaintGraph();
	}
	void bLink_ActionEvent(ActionEvent event) {
		String txt;
		if (showLinkHandle == 1) {
			txt="Links On";
			showLinkHandle=0;
		} else {
			txt="Links Off";
			showLinkHandle=1;
		}
		bLink.setLabel(txt);
		canvas.repaintGraph();
	}
	void bOrientation_ActionEvent(ActionEvent event) {
		int j;
		Node r;
		String txt;
		if (orientation == 'h') {
			txt="Horizontal";
			orientation='v';
		} else {
			orientation='h';
			txt="_Vertical_";
		}
		bOrientation.setLabel(txt);
		// Each node keeps its own orientation, so the new value is copied to every vertex.
		for (j=0;j < graph.vertices.size();j++) {
			r=(Node)graph.vertices.elementAt(j);
			r.orientation=orientation;
		}
		canvas.repaintGraph();
	}

	
	/**
	 * Unlike StringTokenizer, this keeps empty fields: "a||b" gives [a, "", b], "a|" gives [a,
	 * ""], and "" gives [""]. The p<=length condition adds the trailing field. Stepping by p2+1
	 * assumes a one-character separator.
	 */
	public static Vector parseData(String sh, String SEPARATOR ) {
		int p2,p;
		Vector v;
		v= new Vector(20);
		for(p=0;  p<=sh.length(); ) {
			p2=sh.indexOf(SEPARATOR ,p);
			if (p2 < 0) 
				p2=sh.length();
			v.addElement(sh.substring(p,p2));
			p=p2+1;
		}
		return(v);
	}

	/**
	 * Drops a trailing "v", so "swv" loads "sw.gif". Images are cached under "TopoGif/" plus the
	 * file name, and the inherited getImage loads them relative to the code base. The name must be
	 * non-empty.
	 */
	public Image getImage(String name) {
		String filename;
		Image image;
		int i;
		if (name.substring(name.length()-1).equals("v"))
			name=name.substring(0,name.length()-1);
		filename=name+".gif";
		for (i=0;i < gif_names.size(); i++) {
			if (gif_names.elementAt(i).toString().equals("TopoGif/"+filename))
					return (Image)gif_images.elementAt(i);
		}
		gif_names.addElement("TopoGif/"+filename);
		System.out.println("reading "+filename);
		image=getImage(getCodeBase(),"TopoGif/"+filename);
		gif_images.addElement(image);
		return image;
	}
	/**
	 * These are parallel lists: the image at each index belongs to the name at the same index.
	 */
	Vector gif_names;
	Vector gif_images;
	public boolean gif_flag=false;
	public static int canvas_H=1500;
	public static Font smallFont= new Font("Dialog",Font.PLAIN, 9);
	public static Font tinyFont= new Font("Dialog",Font.PLAIN, 8);

}
