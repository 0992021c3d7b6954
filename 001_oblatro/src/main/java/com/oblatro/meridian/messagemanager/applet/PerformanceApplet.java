/*
 * Plots server-side performance figures in AWT applets as a scrolling 400x60 strip chart. All
 * instances in one JVM share static state: a synchronized map of metric histories, a scroll
 * offset, the posting URL, and one java.util.Timer whose PollTask fires once a second. On each
 * tick, getData POSTs the registered metric names to the document base, shifts every 400-sample
 * history left and appends the returned value. The PollTask then calls scroll on each registered
 * applet to refresh its text and repaint. init must run before painting, because it registers
 * metrics, creates the off-screen buffer and joins the timer; destroy leaves the timer and stops
 * it once no applet remains.
 */
package com.oblatro.meridian.messagemanager.applet;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceApplet extends Applet {
	public static final String _revision = "$Id: PerformanceApplet.java,v 1.14 2008-11-18 07:37:44 devuser Exp $";
	
	private static Logger logger = LoggerFactory.getLogger(PerformanceApplet.class);

	/**
	 * Lock object that init and destroy both hold while creating, joining or tearing down the
	 * shared timer and pollTask.
	 */
	private static Long timerLock = new Long(1);

	private static Color darkGrey = new Color(113, 111, 100);
	private static Color lightGrey = new Color(236, 233, 216);
	private static Color darkGreen = new Color(0, 128, 64);
	private static Color green = new Color(0, 255, 0);
	private static Color lightGreen = new Color(217, 255, 217);

    public String getAppletInfo() {
    	String ver = "$Id: PerformanceApplet.java,v 1.14 2008-11-18 07:37:44 devuser Exp $";
    	return "Example Performance Applet \n" + ver;
    }

    public String[][] getParameterInfo() {
        String[][] info = {              
            {"metric",    "string", "performance metric"},
            {"width",    "int", "width"},
            {"height",    "int", "height"}
        };
        return info;
    }


    private static  String documentBase;

    /**
     * Keeps a fixed 400-sample history with the newest value at index 399. max and diffMax start
     * at 1 so the divisions in drawFrame cannot divide by zero before data arrives. count is the
     * number of samples received so far.
     */
    private static class Metric {
		public Metric(boolean delta) {
			this.delta = delta;
			data = new long[400];
			max = 1;
			diffMax = 1;
			count = 0;
		}

		public long data[];
		public long max;
		public long diffMax;
		public long count;
		public boolean delta;

		/**
		 * For a delta metric the value is the increase over the previous sample, so x must be at
		 * least 1; counter samples 1500 then 1530 give 30.
		 */
		public long getData(int x) {
			if (delta) {
				return data[x] - data[x - 1];
			}
			return data[x];
		}
	}

	/**
	 * Keyed by metric name and shared by all instances, so a metric wanted by two applets is
	 * stored and polled only once.
	 */
	private static Map metrics = Collections.synchronizedMap(new HashMap());
	/**
	 * Incremented on every poll; drawFrame takes it modulo GRID_SIZE to move the vertical grid one
	 * pixel left per poll.
	 */
	private static int xOffset = 1;

	private static java.util.Timer timer;
	private static PollTask pollTask = null;
	
	public static class PollTask extends java.util.TimerTask {		
		List applets = Collections.synchronizedList(new ArrayList());
		
	    /**
	     * A failure in getData is only printed, and the applets are still scrolled with the data
	     * they already have. Each applet's exception is caught separately so the others still
	     * update.
	     */
	    public void run() {	    	
	    	try {
		        getData();
	    	}
	    	catch(Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    	for(Iterator i = applets.iterator(); i.hasNext();) {
	    		final PerformanceApplet a = (PerformanceApplet) i.next();
	    		try {
	    			a.scroll();
	    		}
	    		catch(Exception e) {	    			
	    			e.printStackTrace();
	    		}
	    	}
	    }

		public void addApplet(PerformanceApplet applet) {
			applets.add(applet);		
		}

		public void removeApplet(PerformanceApplet performanceApplet) {
			applets.remove(performanceApplet);
		}

		public int countApplets() {
			return applets.size();
		}

	}
	

	private static int GRID_SIZE = 12;
	
	private void addMetric(String metricName, boolean metricDelta) {
		synchronized (metrics) {
			if (!metrics.containsKey(metricName)) {
				metrics.put(metricName, new Metric(metricDelta));
			}
		}
	}

	public java.awt.Color getBackground() {
		return Color.BLACK;
	}

	private transient Image bufferImage;
	private transient Graphics bufferGraphics;

	String metricName;
	private String text1 = "";
	private String text2 = "";
	private int mouseX = -1;
	
	private DecimalFormat df0 = new DecimalFormat("#");
	private DecimalFormat df1 = new DecimalFormat("#.0");
	private DecimalFormat df2 = new DecimalFormat("#.00");

	
	/**
	 * The memory chart needs both freeMem and totalMem. The response-time chart also registers
	 * appRequests. addMetric skips names that are already present.
	 */
	public void init() {
		metricName = getParameter("metricName");
		if (metricName.equals("memory")) {
			addMetric("freeMem", false);
			addMetric("totalMem", false);
		} else if (metricName.equals("appResponseTime")) {
			addMetric("appResponseTime", true);
			addMetric("appRequests", true);
		} else if (metricName.equals("appRequests")) {
			addMetric("appRequests", true);
		} else {
			throw new IllegalArgumentException("Unknown metricName '" + metricName + "'");
		}

		bufferImage = createImage(400, 60);
		bufferGraphics = bufferImage.getGraphics();

		// all applet instances share a single polling timer
		synchronized (timerLock) {
			// Only the applet that creates the timer sets documentBase, so every later poll posts
			// to that first page's URL.
			if (timer == null) {
			    documentBase = getDocumentBase().toString();
				pollTask = new PollTask();
				pollTask.addApplet(this);
				timer = new java.util.Timer();						
				timer.scheduleAtFixedRate(pollTask, 0, 1000);
			}
			else {
				pollTask.addApplet(this);
			}
		}
		
		enableEvents(AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * When the last applet leaves, the timer is cancelled and set to null, so the next init starts
	 * a fresh timer and PollTask.
	 */
	public void destroy() {
		synchronized (timerLock) {
			pollTask.removeApplet(this);
			if(pollTask.countApplets() == 0) {
				timer.cancel();
				timer = null;
			}
		}
	}

	/**
	 * Keeps the cursor column for the hover readout; -1 means the cursor is outside and hides the
	 * readout.
	 */
	public void processEvent(AWTEvent e) {
		if (e.getID() == MouseEvent.MOUSE_MOVED) {
			MouseEvent me  = (MouseEvent)e;
			mouseX = me.getX();
			repaint();
		} else if (e.getID() == MouseEvent.MOUSE_EXITED) {
			mouseX = -1;
			repaint();
		}
	}
	
	/**
	 * Everything is drawn into the off-screen buffer first and then copied in one drawImage, so a
	 * half-drawn frame never shows.
	 */
	public void paint(Graphics g) {
	       drawFrame(bufferGraphics);
	       g.drawImage(bufferImage, 0, 0, this);
	}

	public void drawFrame(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, 400, 60);

		g.setColor(darkGrey);
		g.drawLine(0, 0, 400, 0);
		g.drawLine(1, 1, 399, 1);
		g.drawLine(0, 0, 0, 60);
		g.drawLine(1, 1, 1, 59);

		g.setColor(lightGrey);
		g.drawLine(0, 60, 400, 60);
		g.drawLine(1, 59, 400, 59);
		g.drawLine(400, 0, 400, 60);
		g.drawLine(399, 1, 399, 59);

		g.setColor(darkGreen);
		// With xOffset 13 the first vertical line is at 12 - 1 = 11, then 23, 35 and so on.
		for (int i = GRID_SIZE - (xOffset % GRID_SIZE); i < 400; i += GRID_SIZE) {
			g.drawLine(i,2, i, 58);
		}
		for (int i = GRID_SIZE; i < 60; i += GRID_SIZE) {
			g.drawLine(2,i, 398, i);
		}

		g.setColor(green);
		Metric m0 = null;
		Metric m1 = null;
		long max=0;

		if (metricName.equals("memory")) {
			m0 = (Metric) metrics.get("freeMem");
			m1 = (Metric) metrics.get("totalMem");
			max = m1.max;
			// Free memory is scaled against the largest total seen, and y is not inverted, so more
			// free memory is drawn lower. The condition skips columns with no samples yet; with
			// count 10, drawing starts at i = 390.
			for (int i = 0; i < 398; i++) {
				if (i > 399 - m0.count)
				g.drawLine(i, (int)( m0.getData(i) * 60 / max),
						       i+1, (int)( m0.getData(i+1) * 60 / max));
			}
		} else if (metricName.equals("appRequests")) {
			m0 = (Metric) metrics.get("appRequests");
			max = m0.diffMax;
			// Scaled against diffMax, the largest per-poll increase, and flipped so larger values
			// sit higher; a diff of 30 with diffMax 60 gives y = 30. The loop starts at 1 because
			// a delta read uses data[i-1].
			for (int i = 1; i < 397; i++) {
				if (i > 400 - m0.count) {
					g.drawLine(i, 60 - (int) (m0.getData(i) * 60 / max), i + 1, 60 - (int) (m0.getData(i + 1) * 60 / max));
				}
			}
		} else if (metricName.equals("appResponseTime")) {
			m0 = (Metric) metrics.get("appResponseTime");
			m1 = (Metric) metrics.get("appRequests");
			max = m0.diffMax;
			for (int i = 1; i < 397; i++) {
				if (i > 400 - m0.count) {
					g.drawLine(i, 60 - (int) (m0.getData(i) * 60 / max), i + 1, 60 - (int) (m0.getData(i + 1) * 60 / max));
				}
			}
		}
		
		Font font = new Font("Arial", Font.PLAIN, 12);
		g.setFont(font);
		g.setColor(Color.WHITE);
		g.drawString(text1, 0, 12);
		g.drawString(text2, 0, 24);
		
		// The readout appears only when the cursor is over a nonzero sample and left of the right
		// border. For memory it shows free as a share of total; 256 MB free of 1024 MB gives 25 %.
		if (mouseX != -1 && m0.data[mouseX] != 0 && mouseX < 399) {
			String value = "";
			if (metricName.equals("memory")) {
				if (m1.getData(mouseX) != 0) value = ((m0.getData(mouseX) * 100) / m1.getData(mouseX)) + " %";
			} else if (metricName.equals("appRequests")) {
				value = m0.getData(mouseX) + " req/sec (max=" + max + ")";
			} else if (metricName.equals("appResponseTime")) {
				value = m0.getData(mouseX) + " msec";
			}
			
			g.setColor(lightGreen);
	        g.drawLine(mouseX,2, mouseX, 58);
	        g.setColor(Color.YELLOW);

			int w = g.getFontMetrics(font).stringWidth(value);
			// The label goes to the right of the cursor line unless it would pass the 400-pixel
			// edge, in which case it is drawn to the left.
			if (w + mouseX + 4 < 400) {
				g.drawString(value, mouseX +2, 36);
			} else {
				g.drawString(value, mouseX-w-2, 36);
			}
		}
	}

	/**
	 * Runs on the timer thread after each poll and sets the two header lines from the newest
	 * samples. For the counters, the header shows the difference between the last two samples.
	 */
	public void scroll() {
		try {
			if (metricName.equals("memory")) {
				Metric freeMem = (Metric) metrics.get("freeMem");
				Metric totalMem = (Metric) metrics.get("totalMem");
				text1 = "Free: " + getByteString(freeMem.data[399]);
				text2 = "Total: " + getByteString(totalMem.data[399]);
			} else if (metricName.equals("appRequests")) {
				Metric appRequests = (Metric) metrics.get("appRequests");
				text1 = "HTTP Requests: " + (appRequests.data[399] - appRequests.data[398]) + "/sec";
				text2 = "";
			} else if (metricName.equals("appResponseTime")) {
				Metric appRequests = (Metric) metrics.get("appResponseTime");
				text1 = "Processing time: " + (appRequests.data[399] - appRequests.data[398]) + " ms";
				text2 = "";
			}
		} catch (Exception e) {
			text1 = "(exception reading data)";
			text2 = e.getMessage();
			e.printStackTrace();
		}
		repaint();
	}

	/**
	 * Divides by 1024 once per unit step; 5242880 becomes 5120 KB, then 5.0, shown as "5.00 MB".
	 */
	public String getByteString(long c) {
		double d = c;
		if (c < 1024) return c + " bytes";

		d /= 1024;
		if (d < 1024) return frac(d) + " KB";

		d /= 1024;
		if (d < 1024) return frac(d) + " MB";

		return frac(d) + " GB";
	}

	/**
	 * Uses fewer decimals as the value grows, keeping about three significant digits: 3.14159
	 * gives "3.14", 42.7 gives "42.7", 512.3 gives "512".
	 */
	public String frac(double d) {
		if (d < 10) return df2.format(d);
		if (d < 100) return df1.format(d);
		return df0.format(d);
	}

	/**
	 * The request body is "action=getData&metrics=" followed by the metric names separated by
	 * spaces. Replies are matched to metrics by walking the map's key set a second time.
	 */
	public static void getData() throws MalformedURLException, IOException {
		xOffset++;
	    String result = "";

	    URL url = new URL(documentBase);
		URLConnection conn = url.openConnection();
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

		DataOutputStream output = new DataOutputStream(conn.getOutputStream());

		String content="action=getData&metrics=";
		for (Iterator i = metrics.keySet().iterator(); i.hasNext();) {
			String metricName = (String) i.next();
			content+=metricName + (i.hasNext() ? " " : "");
		}

		output.writeBytes(content);
		output.flush();
		output.close();

		DataInputStream input = new DataInputStream(conn.getInputStream());
		String str;
		while (null != ((str = input.readLine()))) {
			result += str + "\n";
		}
		input.close();
		
		// the reply holds one space-separated value per metric, in request order
		StringTokenizer st = new StringTokenizer(result, " ");
		for (Iterator i = metrics.keySet().iterator(); i.hasNext();) {
			String metricName = (String) i.next();
			String value = st.nextToken();
			long _value = 0;
			Metric metric = (Metric) metrics.get(metricName);
			long[] data = metric.data;
			// Drops the oldest sample so the new one can go at index 399.
			System.arraycopy(data, 1, data, 0, 399);
			try {
				_value = Long.parseLong(value);
			} catch (Exception e) {
				// An unparseable token is logged and stored as 0, so the chart still advances one
				// column.
				logger.error("Exception occured. Could not parse value {} for " +
						"metric {} buffer = {}", new Object[]{value, metricName, result, e});
			}
			
			metric.count++;
			data[399] = _value;
			if (_value > metric.max)
				metric.max = _value;

			// diffMax is only updated once there are two samples; before that, data[398] still
			// holds the initial 0, and the whole counter would count as one increase.
			if (metric.count >= 2) {
				long diff = data[399] - data[398];
				if (diff > metric.diffMax)
					metric.diffMax = diff;
			}
		}
	}
}
