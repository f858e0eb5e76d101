/*
 * Holds a list of ShapeOrder entries together with a shape-set count, and supports a deep copy and
 * an element-by-element comparison with another instance.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import java.util.ArrayList;

//ShapeOrder: contains repeats of up or down ramp shapes, one after the other. e.g. 27 repetitions of the up ramp shape
public class SegmentsUpdateOrder {
	protected ArrayList<ShapeOrder> shapesOrder;
	protected int numberOfShapeSets = 1;

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up here.
	 */
	public SegmentsUpdateOrder(ArrayList<ShapeOrder> shapesData, int shapeSet){
		shapesOrder = shapesData;
		numberOfShapeSets = shapeSet; 
	}
	
	/**
	 * Copies each ShapeOrder, so the new instance does not share entries with the source.
	 */
	public SegmentsUpdateOrder(SegmentsUpdateOrder segOrder) {
		numberOfShapeSets = segOrder.getNumberOfShapeSets();
		shapesOrder = new ArrayList<ShapeOrder>();
		for(ShapeOrder shape : segOrder.getShapesOrder()) {
			shapesOrder.add(new ShapeOrder(shape));
		}
	}

	/**
	 * This is an overload, not an override of Object.equals, so collections fall back to identity.
	 * It returns false on null, on a different set count or on a different list length.
	 */
	public boolean equals(SegmentsUpdateOrder o) {
		if(o != null && numberOfShapeSets == o.getNumberOfShapeSets() &&
				shapesOrder.size() == o.getShapesOrder().size()) {
			for(int i = 0; i < shapesOrder.size(); i++) {
				if(!shapesOrder.get(i).equals(o.getShapesOrder().get(i)))
					return false;
			}
		}
		else
			return false;
		
		return true;
	}
	public ArrayList<ShapeOrder> getShapesOrder() {
		return shapesOrder;
	}
	
	public int getNumberOfShapeSets(){
		return numberOfShapeSets;
	}

}
