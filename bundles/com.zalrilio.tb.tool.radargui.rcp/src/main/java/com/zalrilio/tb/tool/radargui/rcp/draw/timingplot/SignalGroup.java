/*
 * A SignalSegment that also keeps a list of child segments and passes selection on to them.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import java.util.ArrayList;

public class SignalGroup extends SignalSegment
{
  protected ArrayList<SignalSegment> segments = new ArrayList<>();

  public SignalGroup(int margin, int yOffset, int signalSegmentHeight, double startTime, double duration, String description)
  {
    // Frequencies of -1 mark the group as having no line, so drawSignal skips it and the frequency
    // getters throw.
    super(margin, yOffset, signalSegmentHeight, startTime, duration, -1.0, -1.0, description, "", PowerMode.NONE, null);
  }
  
  public SignalSegment addSubSegment( SignalSegment newSubSegment )
  {
    segments.add(newSubSegment);
    
    return newSubSegment;
  }

  /**
   * markAsDeselected is not overridden, so deselecting a group resets only its own background and
   * not its children's.
   */
  @Override
  public void markAsSelected()
  {
    super.markAsSelected();
    
    for (SignalSegment segment : segments)
    {
      segment.markAsSelected();
    }
  }
}
