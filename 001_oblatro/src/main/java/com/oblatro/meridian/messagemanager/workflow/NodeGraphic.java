package com.oblatro.meridian.messagemanager.workflow;

import com.oblatro.meridian.runtime.node.NodeConfig;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.util.Iterator;

import javax.swing.ImageIcon;

/**
 * One node of a {@link Workflow} diagram: a box with the node's name at the node's designer
 * position, and an arrow to each node it sends to.
 */
public class NodeGraphic {

	/** size of a node box in designer units */
	static final int WIDTH = 100 * Workflow.SCALE;
	static final int HEIGHT = 40 * Workflow.SCALE;

	/** nodes never placed in the designer are laid out in rows of this many */
	private static final int NODES_PER_ROW = 5;

	private final Workflow workflow;
	private final int index;
	private final NodeConfig nodeConfig;
	private Point pos;

	/**
	 * @param index the node's 1-based position in the workflow's node list
	 */
	public NodeGraphic(Workflow workflow, int index, NodeConfig nodeConfig) {
		this.workflow = workflow;
		this.index = index;
		this.nodeConfig = nodeConfig;
	}

	/**
	 * Places the node where the designer put it; a node without a position (0,0) gets the next
	 * free place of a grid, by its index.
	 */
	public void init() {
		if (nodeConfig.getX() == 0 && nodeConfig.getY() == 0) {
			int column = (index - 1) % NODES_PER_ROW;
			int row = (index - 1) / NODES_PER_ROW;
			pos = new Point(Workflow.MARGIN + column * 2 * WIDTH, Workflow.MARGIN + row * 2 * HEIGHT);
		} else {
			pos = new Point(nodeConfig.getX(), nodeConfig.getY());
		}
	}

	String getName() {
		return nodeConfig.getName();
	}

	Point getPos() {
		return pos;
	}

	private int px(double units) {
		return (int) (units / Workflow.SCALE);
	}

	void draw(Graphics2D graphics) {
		int x = px(pos.x);
		int y = px(pos.y);
		int width = px(WIDTH);
		int height = px(HEIGHT);

		graphics.setColor(Color.WHITE);
		graphics.fillRoundRect(x, y, width, height, 8, 8);
		graphics.setColor(Color.DARK_GRAY);
		graphics.setStroke(new BasicStroke(1));
		graphics.drawRoundRect(x, y, width, height, 8, 8);

		int textX = x + 4;
		if (workflow.isShowIcons() && nodeConfig.getSystem() != null) {
			File iconFile = new File(workflow.getIconPath(), nodeConfig.getSystem() + ".gif");
			if (iconFile.isFile()) {
				Image icon = new ImageIcon(iconFile.getPath()).getImage();
				graphics.drawImage(icon, x + 2, y + 2, null);
				textX = x + 4 + icon.getWidth(null);
			}
		}
		graphics.setColor(Color.BLACK);
		graphics.drawString(getName(), textX, y + height / 2 + graphics.getFontMetrics().getAscent() / 2);
	}

	/**
	 * Draws an arrow from the centre of this node to the edge of each destination node in the
	 * diagram; destinations outside it are not drawn.
	 */
	void drawLinks(Graphics2D graphics) {
		if (nodeConfig.getDestNodes() == null) {
			return;
		}
		graphics.setColor(Color.GRAY);
		graphics.setStroke(new BasicStroke(1));
		for (Iterator i = nodeConfig.getDestNodes().iterator(); i.hasNext();) {
			NodeGraphic dest = workflow.getNodeGraphic(String.valueOf(i.next()));
			if (dest == null || dest == this) {
				continue;
			}
			double x1 = px(pos.x + WIDTH / 2);
			double y1 = px(pos.y + HEIGHT / 2);
			double x2 = px(dest.pos.x + WIDTH / 2);
			double y2 = px(dest.pos.y + HEIGHT / 2);

			// stop the line where it enters the destination box
			double dx = x2 - x1;
			double dy = y2 - y1;
			double halfWidth = px(WIDTH) / 2.0;
			double halfHeight = px(HEIGHT) / 2.0;
			double t = Math.min(dx == 0 ? Double.MAX_VALUE : halfWidth / Math.abs(dx),
					dy == 0 ? Double.MAX_VALUE : halfHeight / Math.abs(dy));
			double endX = x2 - dx * t;
			double endY = y2 - dy * t;
			graphics.drawLine((int) x1, (int) y1, (int) endX, (int) endY);

			// arrow head
			double angle = Math.atan2(dy, dx);
			int headLength = 8;
			graphics.drawLine((int) endX, (int) endY, (int) (endX - headLength * Math.cos(angle - Math.PI / 6)),
					(int) (endY - headLength * Math.sin(angle - Math.PI / 6)));
			graphics.drawLine((int) endX, (int) endY, (int) (endX - headLength * Math.cos(angle + Math.PI / 6)),
					(int) (endY - headLength * Math.sin(angle + Math.PI / 6)));
		}
	}
}
