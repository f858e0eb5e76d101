/*
 * Pairs a RampShape with a repetition count; an int code picks the shape at construction.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

public class ShapeOrder
{
  protected RampShape shape;
  protected int       numberOfShapeRepetitions = 0;

  public ShapeOrder(int shape, int repetitions)
  {
    this.shape = convertShapeDirectionToInt(shape);
    numberOfShapeRepetitions = repetitions;
  }
  
  public ShapeOrder(ShapeOrder shapeOrder)
  {
    this.shape = shapeOrder.getShape();
    numberOfShapeRepetitions = shapeOrder.getNumberOfShapeRepetitions();
  }

  /**
   * Compares shapes by enum identity and counts by value; a null argument throws
   * NullPointerException.
   */
  public boolean equals(ShapeOrder shapeOrder)
  {
    if (shape == shapeOrder.getShape() && numberOfShapeRepetitions == shapeOrder.getNumberOfShapeRepetitions())
    {
      return true;
    }
    return false;
  }

  public RampShape getShape()
  {
    return shape;
  }

  public int getNumberOfShapeRepetitions()
  {
    return numberOfShapeRepetitions;
  }

  /**
   * Codes 0 to 3 map to UP, UP_DOWN, DOWN_UP and DOWN; any other code, e.g. 7 or -1, falls back to
   * UP.
   */
  protected RampShape convertShapeDirectionToInt( int direction)
  {
    switch (direction)
    {
      case 0:
        return RampShape.UP;
      case 1:
        return RampShape.UP_DOWN;
      case 2:
        return RampShape.DOWN_UP;
      case 3:
        return RampShape.DOWN;
    }

    return RampShape.UP;
  }
}
