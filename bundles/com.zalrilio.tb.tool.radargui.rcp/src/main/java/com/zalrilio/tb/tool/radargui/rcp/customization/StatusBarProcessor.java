/*
 * Holds frame counters for the status bar and pushes them to the GUI whenever the frame number
 * changes. The first frame number and the frame count are only stored; they reach the GUI on the
 * next setFrameNumber.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.view.part.StatusBar;

public class StatusBarProcessor
{
    protected StatusBar statusBarGui = null;
    protected int frameNumber = 0;

    protected int numberOfFrames = -1;

    protected int firstFrameNumber = 0;

    public void setStatusBarGui(StatusBar input)
    {
        this.statusBarGui = input;
    }

    public void setFrameNumber(int value)
    {
        this.frameNumber = value;
        setFrameNumbersInGui();
    }

    public void setFirstFrameNumber(int value)
    {
        this.firstFrameNumber = value;
    }

    public void setNumberOfFrames(int value)
    {
        this.numberOfFrames = value;
    }

    /**
     * Returns the last frame number: 100 frames starting at 1 gives 100, and starting at 0 gives
     * 99.
     */
    public int getNumberOfFrames()
    {
        return numberOfFrames + firstFrameNumber - 1;
    }

    protected void setFrameNumbersInGui()
    {
        if (this.statusBarGui != null)
        {
            statusBarGui.setFrameNumbersInGui(frameNumber, firstFrameNumber, numberOfFrames);
        }
    }
}
