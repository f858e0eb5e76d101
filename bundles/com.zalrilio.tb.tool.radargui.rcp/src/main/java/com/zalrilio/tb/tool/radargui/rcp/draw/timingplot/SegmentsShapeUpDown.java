/*
 * Builds the drawable timeline of one up-down shape: a zero-duration SignalGroup header, then an
 * up half and a down half of seven chained SignalSegments each, all added to the group and to the
 * inherited segments list. Each segment starts at the previous one's getEndTime(). Both halves use
 * the same durations: the ChirpTiming delays divided by 10000, plus fixed values such as 128 for
 * sampling and 1.0625 for the end delay. Unlike the up-only shape there is no fast down ramp; the
 * down half brings the frequency back itself.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import protocol.base.BGT61TRxx.ChirpTiming;

public class SegmentsShapeUpDown extends SegmentsShape {
	
	public SegmentsShapeUpDown(int xOffset, int yOffset, double currentTime, int shapeSetNumber, 
			int shapeNumber, int repetitionNumber, double lowestFrequency, 
			double highestFrequency, ChirpTiming chirpTiming) {

		// Zero duration keeps group.getEndTime() at currentTime, so the first segment starts
		// there.
		group = new SignalGroup(xOffset + 1, yOffset, 200, currentTime, 0.0, "Start of Shape Set " + shapeSetNumber + ", Shape " + shapeNumber + ", Repetition " + repetitionNumber);
		segments.add(group);

		SignalSegment segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, group.getEndTime(), (double) chirpTiming.pre_chirp_delay_100ps / 10000, lowestFrequency, lowestFrequency, "PA Delay, Pre-Chirp Delay", "T_PAEN, T_START", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) (chirpTiming.pa_delay_100ps - chirpTiming.pre_chirp_delay_100ps) / 10000, lowestFrequency, 57.5, "PA Delay, Ramp in Progress", "T_PAEN, RTU", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) chirpTiming.adc_delay_100ps / 10000, 57.5, 57.6543, "ADC Delay, Ramp in Progress", "T_SSTART, RTU", PowerMode.ACTIVE, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 128, 57.6543, 63.9980, "Sampling, Ramp in Progress", "APU, ADC_DIV, RTU", PowerMode.ACTIVE, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 0.0125, 63.9980, highestFrequency, "Wait for Ramp End, Ramp in Progress", "RTU", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		// The post-chirp delay and end delay of the up half stay at highestFrequency, since the
		// ramp does not return before the down half.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) chirpTiming.post_chirp_delay_100ps / 10000, highestFrequency, highestFrequency, "Wait for Ramp End, Post Chirp Delay", "T_END", PowerMode.INTERCHIRP, group));
		segments.add(segment);

		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 1.0625, highestFrequency, highestFrequency, "Chirp End Delay", "T_EDU", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		// The down half starts from a fixed frequency rather than from highestFrequency, so the
		// drawn line steps between the two values unless they match.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) chirpTiming.pre_chirp_delay_100ps / 10000, 63.907, 63.907, "PA Delay, Pre-Chirp Delay", "T_PAEN, T_START", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) (chirpTiming.pa_delay_100ps - chirpTiming.pre_chirp_delay_100ps) / 10000, 63.907, 63.814, "PA Delay, Ramp in Progress", "T_PAEN, RTD", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) chirpTiming.adc_delay_100ps / 10000, 63.814, 63.6596, "ADC Delay, Ramp in Progress", "T_SSTART, RTD", PowerMode.ACTIVE, group));
		segments.add(segment);
		
		// Down sampling lasts the same fixed 128 as up sampling, independent of chirpTiming.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 128, 63.6596, 57.3096, "Sampling, Ramp in Progress", "APD, ADC_DIV, RTD", PowerMode.ACTIVE, group));
		segments.add(segment);

		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 0.0125, 57.3096, 57.3089, "Wait for Ramp End, Ramp in Progress", "RTD", PowerMode.INTERCHIRP, group));
		segments.add(segment);
		
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), (double) chirpTiming.post_chirp_delay_100ps / 10000, 57.3089, 57.3089, "Wait for Ramp End, Post Chirp Delay", "T_END", PowerMode.INTERCHIRP, group));
		segments.add(segment);

		// The last segment ends at a fixed frequency, not at lowestFrequency. Each half lasts
		// (pa_delay + adc_delay + post_chirp_delay) / 10000 + 129.075; e.g. counts of 5000, 1000
		// and 2000 give 129.875.
		segment = group.addSubSegment(new SignalSegment(xOffset + 1, yOffset, 200, segment.getEndTime(), 1.0625, 57.3089, 57.3089, "Chirp End Delay", "T_EDD", PowerMode.INTERCHIRP, group));
		segments.add(segment);
	}
}
