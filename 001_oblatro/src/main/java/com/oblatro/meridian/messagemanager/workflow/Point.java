package com.oblatro.meridian.messagemanager.workflow;

/**
 * A position in a workflow diagram, in the units the node designer stores (twips, 15 to a pixel).
 */
public class Point {

	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
