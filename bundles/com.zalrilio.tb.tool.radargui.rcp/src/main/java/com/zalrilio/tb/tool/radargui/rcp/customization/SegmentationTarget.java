/*
 * Tracks one segmentation target together with a short history of its range, angle and velocity.
 * Each setter inserts the newest value at index 0 and trims the oldest, so index 0 is always the
 * current value and the rest are trailing dots for drawing. The constructor seeds each history
 * with one value, and clearTrailingDots cuts each one back to that newest entry.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;

/**
 * This class represents the target in segmentation mode. 
 */
public class SegmentationTarget
{
    /**
     * Shared palette; new targets start with its first color until setColor is called.
     */
    public static Color[] targetColors = DefaultCustomizationScheme.defaultTargetLineColors;
    
    protected String label = "0"; 
    protected ArrayList<Double> ranges = new ArrayList<Double>();
    protected ArrayList<Double> angles = new ArrayList<Double>();
    protected ArrayList<Double> velocities = new ArrayList<Double>();
    protected Color color = targetColors[0];

    public SegmentationTarget(String label, double range, double angle, double velocity)
    {
        this.label = label;
        ranges.add(range);
        angles.add(angle);
        velocities.add(velocity);
    }
    
    public String getLabel()
    {
        return label;
    }
    
    public void setLabel(String label)
    {
        this.label = label;
    }
    
    public double getRange()
    {
        return ranges.get(0);
    }
    
    public ArrayList<Double> getRanges()
    {
        return ranges;
    }
    
    /**
     * Keeps at most numberOfTrailingDots + 1 values. With 2 trailing dots, [5,4,3] becomes
     * [6,5,4,3] and is then trimmed to [6,5,4]. Only one element is removed per call, so a smaller
     * limit shrinks the history one step at a time.
     */
    public void setRange(double value, int numberOfTrailingDots)
    {
        ranges.add(0, value);
        if (ranges.size() > numberOfTrailingDots + 1)
        {
            ranges.remove(ranges.size() - 1);
        }
    }
    
    public double getAngle()
    {
        return angles.get(0);
    }

    public ArrayList<Double> getAngles()
    {
        return angles;
    }
    
    public void setAngle(double value, int numberOfTrailingDots)
    {
        angles.add(0, value);
        if (angles.size() > numberOfTrailingDots + 1)
        {
            angles.remove(angles.size() - 1);
        }
    }    
    
    public ArrayList<Double> getVelocities()
    {
        return velocities;
    }

    public void setVelocities(double value, int numberOfTrailingDots)
    {
        velocities.add(0, value);
        if (velocities.size() > numberOfTrailingDots + 1)
        {
            velocities.remove(velocities.size() - 1);
        }
    }

    public double getVelocity()
    {
        return velocities.get(0);
    }
    
    public Color getColor()
    {
        return color;
    }
    
    public void setColor(Color value)
    {
        color = value;
    }
    
    /**
     * Reads index 0 before clearing, so only the current value of each history survives.
     */
    public void clearTrailingDots()
    {
        double range = ranges.get(0);
        ranges.clear();
        ranges.add(range);
        
        double angle = angles.get(0);
        angles.clear();
        angles.add(angle);
        
        double velocity = velocities.get(0);
        velocities.clear();
        velocities.add(velocity);
    }
}
