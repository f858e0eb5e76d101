/*
 * Builds the drawable timeline of one up-ramp shape: a SignalGroup header followed by nine chained
 * SignalSegments, each added both to the group and to the inherited segments list. Every segment
 * starts at the previous one's getEndTime(), so the durations add up along the time axis. Each
 * segment's start frequency equals the previous end frequency, which gives a continuous ramp line.
 * Durations come partly from the ChirpTiming fields and partly from fixed values.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import protocol.base.BGT61TRxx.ChirpTiming;

public class SegmentsShapeUp extends SegmentsShape {

	protected int shapeSetNumber;
	protected int shapeNumber;
	protected int repetitionNumber;

	public SegmentsShapeUp(int xOffset, int yOffset, double currentTime,
			int shapeSetNumber, int shapeNumber, int repetitionNumber,
			double lowestFrequency, double highestFrequency, ChirpTiming chirpTiming) 
	{
		// The group has zero duration, so group.getEndTime() equals currentTime and the first
		// segment starts exactly there.
		group = new SignalGroup(xOffset + 1, yOffset, 200, currentTime, 0.0, "Start of Shape Set " + shapeSetNumber + ", Shape " + shapeNumber + ", Repetition " + repetitionNumber);
		segments.add(group);
		
		// The 100 ps counts are divided by 10000, which puts them in the same unit as the fixed
		// durations below; e.g. a count of 5000 gives 0.5, which getEndTime() adds to the start
		// time as 0.0005.
		SignalSegment segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, group.getEndTime(), (double) chirpTiming.pre_chirp_delay_100ps / 10000, lowestFrequency, lowestFrequency, "PA Delay, Pre-Chirp Delay", "T_PAEN, T_START", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		// Using the difference makes this segment and the previous one together last
		// pa_delay_100ps / 10000.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) (chirpTiming.pa_delay_100ps - chirpTiming.pre_chirp_delay_100ps) / 10000, lowestFrequency, 57.5, "PA Delay, Ramp in Progress", "T_PAEN, RTU", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) chirpTiming.adc_delay_100ps / 10000, 57.5, 57.6543, "ADC Delay, Ramp in Progress", "T_SSTART, RTU", PowerMode.ACTIVE, group));
		segments.add(segment);
		
		// Sampling always lasts the fixed 128, whatever chirpTiming holds.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 128, 57.6543, 63.9980, "Sampling, Ramp in Progress", "APU, ADC_DIV, RTU", PowerMode.ACTIVE, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 0.0125, 63.9980, highestFrequency, "Wait for Ramp End, Ramp in Progress", "RTU", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		// Returns from highestFrequency to lowestFrequency, so the remaining delays are drawn flat
		// at lowestFrequency.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 0.5, highestFrequency, lowestFrequency, "Wait for Ramp End, Fast Down Ramp", "FSDNTMR", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) chirpTiming.post_chirp_delay_100ps / 10000, lowestFrequency, lowestFrequency, "Wait for Ramp End, Post Chirp Delay", "T_END", PowerMode.INTERCHIRP, group));
		segments.add(segment);

		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 1.0625, lowestFrequency, lowestFrequency, "Chirp End Delay", "T_EDU", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		// The last segment; its getEndTime() is where this shape ends on the time axis.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 0.0250, lowestFrequency, lowestFrequency, "Chirp End Delay", "T_EDD", PowerMode.INTERCHIRP, group));
		segments.add(segment);
	}
}
