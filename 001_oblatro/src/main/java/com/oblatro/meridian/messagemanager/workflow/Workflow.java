package com.oblatro.meridian.messagemanager.workflow;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A diagram of the nodes of a repository: one {@link NodeGraphic} per node configuration, placed
 * where the node designer put it, with arrows to the nodes it sends to. Positions are kept in
 * designer units (twips) and drawn at {@link #SCALE} units to the pixel.
 */
public class Workflow {

	/** designer units per pixel */
	public static final int SCALE = 15;

	/** space kept right of and below the outermost node, in designer units */
	static final int MARGIN = 20 * SCALE;

	public List nodeConfigs = new ArrayList();
	public List nodeGraphics = new ArrayList();

	private final String iconPath;
	private final boolean showIcons;

	/**
	 * @param iconPath folder holding one "<system>.gif" icon per node system
	 * @param showIcons whether nodes are drawn with their system's icon
	 */
	public Workflow(String iconPath, boolean showIcons) {
		this.iconPath = iconPath;
		this.showIcons = showIcons;
	}

	String getIconPath() {
		return iconPath;
	}

	boolean isShowIcons() {
		return showIcons;
	}

	/**
	 * @return the graphic of the named node, or null when the node is not in the diagram
	 */
	NodeGraphic getNodeGraphic(String nodeName) {
		for (Iterator i = nodeGraphics.iterator(); i.hasNext();) {
			NodeGraphic nodeGraphic = (NodeGraphic) i.next();
			if (nodeGraphic.getName().equals(nodeName)) {
				return nodeGraphic;
			}
		}
		return null;
	}

	/**
	 * @return the bottom right corner of the diagram, the margin included, so that an empty
	 *         diagram still has a size
	 */
	public Point getMaximumPos() {
		Point maximumPos = new Point(MARGIN, MARGIN);
		for (Iterator i = nodeGraphics.iterator(); i.hasNext();) {
			NodeGraphic nodeGraphic = (NodeGraphic) i.next();
			maximumPos.x = Math.max(maximumPos.x, nodeGraphic.getPos().x + NodeGraphic.WIDTH + MARGIN);
			maximumPos.y = Math.max(maximumPos.y, nodeGraphic.getPos().y + NodeGraphic.HEIGHT + MARGIN);
		}
		return maximumPos;
	}

	/**
	 * Draws the links first, so that the nodes are drawn over the line ends.
	 */
	public void draw(Graphics2D graphics) {
		for (Iterator i = nodeGraphics.iterator(); i.hasNext();) {
			((NodeGraphic) i.next()).drawLinks(graphics);
		}
		for (Iterator i = nodeGraphics.iterator(); i.hasNext();) {
			((NodeGraphic) i.next()).draw(graphics);
		}
	}
}
