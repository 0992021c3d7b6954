package com.oblatro.meridian.management.console.alerts;

import com.oblatro.meridian.management.NodeInfo;
import com.oblatro.meridian.management.RepositoryInstanceInfo;
import com.oblatro.meridian.management.ServerInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public class AlertRenderer implements TableCellRenderer {
    public final static String _revision= "$Id: AlertRenderer.java,v 1.10 2008-11-18 12:56:36 dev1 Exp $";
    private static ResourceBundle text = ResourceBundle.getBundle("consoleText");

    private static Logger logger = Logger.getLogger(AlertRenderer.class.getName());

    private static int ICON_WIDTH = 30;
    private static int ICON_HEIGHT = 30;
    private static int MAX_ICON_SIZE =100;
    private static int MIN_ICON_SIZE =10;
    private static int HALF_OF_WIDTH;
    private static int TWO_FIFTHS_OF_WIDTH;
    private static int HALF_OF_HEIGHT;
    private static ArrayList listOfWidestLabelSoFar = new ArrayList();

    private static final int NUM_SHAPES = 4;
    private static final int NUM_COLOURS = 3;

    private static final int STOPPED = 0;
    private static final int PAUSED = 1;
    private static final int RUNNING = 2;
    private static final int UNKNOWN = 3;
    private static final int GREEN = 0;
    private static final int AMBER = 1;
    private static final int RED = 2;

    public static Color getAlertColor(){ return getColour("DC143C"); }
    public static Color getMediumColor(){ return getColour("FFD700"); }
    private static Color getColour(String rgbInHex)
    {
    	int r = Integer.parseInt(rgbInHex.substring(0,2),16);
    	int g = Integer.parseInt(rgbInHex.substring(2,4),16);
    	int b = Integer.parseInt(rgbInHex.substring(4,6),16);    	
    	return new Color(r,g,b);
    }
    private static final Color colours[] = new Color[NUM_COLOURS];        
    static {
    	colours[GREEN] = getColour("008000");
    	colours[AMBER] = getColour("FFD700");
    	colours[RED] = getColour("DC143C");
    }


    private ImageIcon icons[][] = new ImageIcon[NUM_SHAPES][NUM_COLOURS];
    private JTable table;

    /**
     * Create a new AlertRenderer.
     */
    public AlertRenderer(JTable table) {
        this.table = table;
    }

    /**
     * Passing -1 as the width keeps the current size and only rebuilds the points and icons; any
     * other width also replaces the height.
     */
    public void recalculateSize(int iconWidth, int iconHeight){
    	
    	if (iconWidth !=-1){
    		ICON_WIDTH = iconWidth;
    		ICON_HEIGHT = iconHeight;
    	}
    	calculatePoints();
    	reDrawIcons();
    }
    /**
     * Every shape and colour pair is forced to redraw so no cached icon keeps the old size after
     * the static dimensions change.
     */
    private void reDrawIcons(){
    	// Icon sizes are static, so a resize here changes the icons of every AlertRenderer,
    	// although each instance keeps its own icon cache.
    	getImage(STOPPED, GREEN, true);
    	getImage(STOPPED, AMBER, true);
    	getImage(STOPPED, RED, true);
        getImage(PAUSED, GREEN, true);
        getImage(PAUSED, AMBER, true);
        getImage(PAUSED, RED, true);
        getImage(RUNNING, GREEN, true);
        getImage(RUNNING, AMBER, true);
        getImage(RUNNING, RED, true);
        getImage(UNKNOWN, GREEN, true);
        getImage(UNKNOWN, AMBER, true);
        getImage(UNKNOWN, RED, true);
    }

    /**
     * Calculate the appropriate cell renderer component from an AlertCellModel object.
     *
     * @param table The table being rendered.
     * @param value AlertCell Object.
     * @param isSelected True if the cell is selected.
     * @param hasFocus True if the cell has focus.
     * @param rowIndex ROw number.
     * @param columnIndex Column number.
     * @return Component for the specified cell value.
     */
     
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
		int maxWidth;
   		int widthOfHeaderString;

    	if (value == null) {
            return null;
        }

    	AlertCellModel cellModel=(AlertCellModel)value;

        JComponent component;
        // cell type: 0 = server, 1 = repository instance, 2 = node
        switch (cellModel.getType()){
	        case 0:
	        	component = render((ServerAlertModel)cellModel);
	            break;
	        case 1:
	        	component = render((RepositoryInstanceAlertModel)cellModel);
	            break;
	        case 2:
	        	component = render((NodeAlertModel)cellModel);
	            break;
	        default:
	        	throw new IllegalArgumentException();
        }

    	// realign the size of the column to the icon width
    	// NB we take into account the size of the column header string when doing this
    	// ie. you cannot make column so small it pushes the header text off its width

        TableColumn column = table.getColumnModel().getColumn(columnIndex);
  		Component headerComponent = table.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(null, column.getHeaderValue(), false, false,0, 0);


		// calculate the rowHeight of the table = icon height + title + up/dn arrows
		int headerHeight = headerComponent.getPreferredSize().height;
    	// Row height is icon height plus 12 plus the header renderer's height, e.g. 30 + 12 + 18 =
    	// 60 for a default icon and an 18 pixel header.
    	Dimension preferredSize = new Dimension(ICON_WIDTH+5, ICON_HEIGHT+12+headerHeight);
    	
		    	// Only changing the row height when it differs avoids a relayout on every cell
		    	// paint, since this renderer runs for each visible cell.
		    	if (table.getRowHeight() != preferredSize.height){
		    		table.setRowHeight(preferredSize.height);
		    	}        

		int width = headerComponent.getPreferredSize().width;
       	
        String hv = column.getHeaderValue().toString();

        JTableHeader th = table.getTableHeader();
        FontMetrics fm = th.getFontMetrics(th.getFont());

        // the +5 and +4 here are approximate values that allow for the fact that this function is called to calculate the column
        // width before we render the component. Make things too tight and the JLabel rendered over-writes the box edges    
		String label = cellModel.getLabel(false);
		
		widthOfHeaderString=fm.stringWidth(hv)+5+4;

        if(AlertCellModel.showLabel){
	        int labelWidth = calculateLabelWidth(columnIndex, label);
	        int widestOfLabelAndHeader = Math.max(widthOfHeaderString, labelWidth);    
	    	maxWidth = Math.max(widestOfLabelAndHeader,preferredSize.width); 	
        }else{
        	// this much less expensive than the calculate label function we may end up not using
        	maxWidth = Math.max(widthOfHeaderString,preferredSize.width); 
        }

    	// The width compared is the current width but the value set is only the preferred width,
    	// so the column may keep being asked to resize until layout applies it.
    	if(column.getWidth() != maxWidth){
    		column.setPreferredWidth(maxWidth);
    	}

    	String tooltiptext =cellModel.getLabel(true);

    	// the full label is available as a tooltip to help users work out what they are looking at
    	component.setToolTipText(tooltiptext);                    
        return component;

    }

	private int calculateLabelWidth(int columnIndex, String label) {
		Integer widthOfWidestLabelSoFar=null;
        int iWidest;
        int widthOfLabel;
		
		// The cache is static, so widths are shared by every renderer instance and keyed only by
		// column index; the first label measured for a column fixes that column's width from then
		// on.
		if(listOfWidestLabelSoFar.size()>columnIndex){
        	widthOfWidestLabelSoFar =(Integer)listOfWidestLabelSoFar.get(columnIndex);
        }
        
        if(widthOfWidestLabelSoFar != null){
        	iWidest = widthOfWidestLabelSoFar.intValue();
        }else{
            JTableHeader th = table.getTableHeader();
            FontMetrics fm = th.getFontMetrics(th.getFont());
            widthOfLabel=fm.stringWidth(label)+5+4;
            widthOfWidestLabelSoFar=new Integer(widthOfLabel);
    		// Inserting at columnIndex throws if earlier columns have not been cached yet, so
    		// columns must be measured in order starting from zero.
    		listOfWidestLabelSoFar.add(columnIndex, widthOfWidestLabelSoFar );
    		iWidest = widthOfWidestLabelSoFar.intValue();
        }
		return iWidest;
	}

    public int getIconHeight() {
        return ICON_HEIGHT;
    }

    public int getIconWidth(){
    	return ICON_WIDTH;
    }
    
    private JLabel makeLabel(ImageIcon image, String caption){
    	
        JLabel label = new JLabel(caption,image,SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

       FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
       // Three spaces on each side of the caption widen the label so the text does not touch the
       // cell edges.
       String captionWithExtraSpace = "   "+caption+"   ";
       int captionWidth = fontMetrics.charsWidth(captionWithExtraSpace.toCharArray(), 0, captionWithExtraSpace.length());
       Dimension preferredSize = label.getPreferredSize();

       // how wide we set the label needs to be wide enough for the icon and the caption but also has to be wide enough for the (full length) column title
       // or that will come back and bite us when the user switches the header to full text
       // the preferred size of the label seems to be auto calculated to deal with long strings but here we are manually setting the size so we have to be careful		 

       int maxWidth = Math.max(captionWidth,preferredSize.width);
       // Only the width is overridden; the height stays as Swing computed it for the icon, caption
       // and border.
       label.setPreferredSize(new Dimension(maxWidth,preferredSize.height));
       
       return label;
    }
    
    private JComponent render(NodeAlertModel nodeModel) {
    	NodeInfo nodeInfo=nodeModel.getNodeInfo();
    	int shape;

        // A non-generator node in state 0 shows as running, while a generator in state 0 falls
        // through and shows as stopped, the same as state 6.
        switch (nodeInfo.getState()) {
            case 0:
                if (!nodeInfo.getGenerator()){
                	shape = RUNNING;          
                	break;
                }
                // fall through to handle generators
            case 6:
            	shape = STOPPED;
            	break;
            case 2:
            case 3:
            case 4:
                shape = PAUSED;
                break;
            case 5:
            	shape = RUNNING;
                break;
            case 8:
            	shape = UNKNOWN;
                break;
            // Unrecognised node states are logged and shown as unknown instead of failing, unlike
            // server and repository states, which throw.
            default:
                shape = UNKNOWN; //If the state isn't one of those above, we don't know what it is.
                logger.debug("unknown NodeInfo state received");
                break;
        }
        
        int colour = getColourForSeverity(nodeModel.getSeverity());
        
        ImageIcon image = getImage(shape, colour, false);

        return makeLabel(image,nodeModel.getLabel(false));
    }

    private JComponent render(RepositoryInstanceAlertModel repositoryModel) {
    	RepositoryInstanceInfo repositoryInstanceInfo=repositoryModel.getRepositoryInstanceInfo();
    	int shape;

        switch (repositoryInstanceInfo.getState()) {
	        case 0:
	            shape = STOPPED;
	            break;
	        case 1:
	            shape = RUNNING;
	            break;
	        case 3:
	        	shape = UNKNOWN;
	            break;
	        // Any repository state other than 0, 1 or 3 throws, which aborts rendering of that
	        // cell.
	        default:
	            throw new IllegalArgumentException();
        }

        int colour = getColourForSeverity(repositoryModel.getSeverity());
        ImageIcon image = getImage(shape, colour, false);
        String name = repositoryInstanceInfo.getRepositoryInstanceID().getRepositoryInstanceName();
  		return makeLabel(image, repositoryModel.getLabel(false));
    }

    private JComponent render(ServerAlertModel serverModel) {
        ServerInfo serverInfo=serverModel.getServerInfo();
    	int shape;
    	
        switch (serverInfo.getState()) {
            case 0:
            case 2:
                shape = RUNNING;
                break;
            case 1:
            case 5:
                shape = UNKNOWN;
                break;
            case 4:
                shape = STOPPED;
                break;
            default:
                throw new IllegalArgumentException();
        }
        
        int colour = getColourForSeverity(serverModel.getSeverity());       
        ImageIcon image = getImage(shape,colour, false);
        return makeLabel(image,serverModel.getLabel(false));
    }

    /**
     * Severity must be 0, 1 or 2; anything else throws rather than falling back to a colour.
     */
    private int getColourForSeverity(int severity){
    	
    	switch(severity){
	      case 0:
	    	  return GREEN;
	          
	      case 1:
	    	  return AMBER;
	          
	      case 2:
	    	  return RED;
	          
	      default:
	          throw new IllegalArgumentException();
    	}
    }
    
    /**
     * Icons are built lazily and cached per shape and colour; redraw forces a rebuild even when
     * one is cached.
     */
    private ImageIcon getImage(int shape, int colour, boolean redraw) {
        ImageIcon icon = icons[shape][colour];
        if (icon == null || redraw){
            switch (shape) {
                case STOPPED:
                    icon = drawStopped(colour);
                    break;
                case PAUSED:
                    icon = drawPaused(colour);
                    break;
                case RUNNING:
                    icon = drawRunning(colour);
                    break;
                case UNKNOWN:
                    icon = drawUnknown(colour);
                    break;
	            default:
            		throw new IllegalArgumentException();
            }
            icons[shape][colour] = icon;
        }
        return icon;
    }

    private void calculatePoints(){
    	
    	HALF_OF_WIDTH = ICON_WIDTH/2;
    	// For a 30 pixel icon each pause bar is 12 pixels wide, leaving a 6 pixel gap between the
    	// bars.
    	TWO_FIFTHS_OF_WIDTH = (int) (ICON_WIDTH *0.4);
    	
    	HALF_OF_HEIGHT = ICON_HEIGHT/2;
    }


    private ImageIcon drawStopped(int colour) {
    	calculatePoints(); // performed in all draw rountines
        BufferedImage bi = makeBufferedImage();
        Graphics2D g2d = makeGraphics2D(bi, colour);

        //draw a filled rectangle
        g2d.fillRect(0, 0, ICON_WIDTH, ICON_HEIGHT);

        return new ImageIcon(bi);
    }

    
    private ImageIcon drawPaused(int colour) {
        
    	calculatePoints();
        
    	BufferedImage bi = makeBufferedImage();
        Graphics2D g2d = makeGraphics2D(bi, colour);

        // draw two filled rectangles
        
        g2d.fillRect(0, 0, TWO_FIFTHS_OF_WIDTH, ICON_HEIGHT);
        int secondBlockX=ICON_WIDTH-TWO_FIFTHS_OF_WIDTH;
        
        // The second bar starts at 18 for a 30 pixel icon; its width is also 18, and the image
        // edge clips the part beyond 30.
        g2d.fillRect(secondBlockX, 0, secondBlockX, ICON_HEIGHT);
        
        return new ImageIcon(bi);
    }

    
    private ImageIcon drawRunning(int colour) {
    	calculatePoints();

    	BufferedImage bi = makeBufferedImage();
        Graphics2D g2d = makeGraphics2D(bi, colour);
        //makeGraphics2D filled the image with white, so we can now draw the triangle
        
        int[] xPoints = { 0, ICON_WIDTH, 0, 0 };
        // The triangle points right, with its tip at the middle of the right edge, e.g. at (30,
        // 15) for a 30 by 30 icon.
        int[] yPoints = { 0, HALF_OF_HEIGHT, ICON_HEIGHT, 0};
        drawFilledPolygon(g2d, xPoints, yPoints);
        return new ImageIcon(bi);
    }


    
    private ImageIcon drawUnknown(int colour) {
    	 calculatePoints();
   		
    	 BufferedImage bi = makeBufferedImage();
        Graphics2D g2d = makeGraphics2D(bi, colour);
        //makeGraphics2D filled the image with white, so we can now draw the triangle (with ? mark in it)

        int[] xPoints = {HALF_OF_WIDTH, ICON_WIDTH,  0,  HALF_OF_WIDTH};
        int[] yPoints = {0,             ICON_HEIGHT, ICON_HEIGHT, 0};
        drawFilledPolygon(g2d, xPoints, yPoints);
        g2d.setPaint(Color.black);

        // The question mark font size is half the icon height, so it scales with the icon.
        Font font = new Font("Helvetica", Font.BOLD, HALF_OF_HEIGHT);

        // Create a text rendering context without anti-aliasing.
        FontRenderContext fontRenderContext = new FontRenderContext(null, false, false);

        // Create a single text layout for the question mark character which we
        // can transform according to the half-width and half-height.
        TextLayout textLayout = new TextLayout(text.getString("?"), font, fontRenderContext);

        // Create a transform to draw the text in the bottom-left corner of the
        // icon.
        AffineTransform textAt = new AffineTransform();
        double textHeight = textLayout.getBounds().getHeight();
        // The extra 20% of the text height lifts the glyph further from the bottom edge before it
        // is centred.
        double textHeightFudgeFactor = textHeight * 0.2;
        
        
        textAt.translate(0, ICON_HEIGHT - textHeight - textHeightFudgeFactor);

        // Get the glyphs for the question mark character using the transform.
        Shape textShape = textLayout.getOutline(textAt);

        // Get the bounds of the glyphs.
        Rectangle rect = textShape.getBounds();

        // Create a transform to centre the question mark in the triangle
        // defined by the points above.
        AffineTransform toCenterAt = new AffineTransform();
        // The centring offset is applied on top of the earlier translation, so the glyph's final
        // position combines both moves.
        toCenterAt.translate(HALF_OF_WIDTH - rect.width/2, HALF_OF_HEIGHT - rect.height/2);
        g2d.transform(toCenterAt);

        // Draw the question mark.
        g2d.fill(textShape);

        return new ImageIcon(bi);
    }

    /**
     * Create a buffer of just the right size to store ICON_WIDTH x HEIGHT.
     */
    private BufferedImage makeBufferedImage() {
        return new BufferedImage(ICON_WIDTH, ICON_HEIGHT,
                                 BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Get the Graphics2D object for the buffered image. The whole image is
     * ready to write to, on a white background, with the foreground set to
     * the given colour.
     */
    private Graphics2D makeGraphics2D(BufferedImage bi, int colour) {
        Graphics2D g2d = bi.createGraphics();

        // Clear the whole image to white.
        g2d.setPaint(Color.white);
        g2d.fillRect(0, 0, ICON_WIDTH, ICON_HEIGHT);

        // The paint must be set after the white clear so later fills use the severity colour.
        g2d.setPaint(colours[colour]);

        return g2d;
    }


    /**
     * Draw a filled polygon.
     */
    private void drawFilledPolygon(Graphics2D g2d, int[] xPoints,
                                   int[] yPoints) {
        GeneralPath filledPolygon =
            new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);
        filledPolygon.moveTo(xPoints[0], yPoints[0]);
        for (int i = 1; i < xPoints.length; i++) {
            filledPolygon.lineTo(xPoints[i], yPoints[i]);
        }
        filledPolygon.closePath();
        g2d.fill(filledPolygon);
    }
}
