/*
 * Builds the segments for one repetition of a down-up shape: a zero-length group marking the
 * start, then two back-to-back chirps. The first falls from a fixed start value toward
 * minFrequency and holds there. The second starts at another fixed value and rises to
 * maxFrequency, holding there to the end. Every segment is chained in time to the previous one and
 * stored both in the group and in the flat list.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import protocol.base.BGT61TRxx.ChirpTiming;

public class SegmentsShapeDownUp extends SegmentsShape {

    public SegmentsShapeDownUp(int x, int y, double startTime, int shapeSetNumber, int shapeNumber,
            int repetitionNumber, double minFrequency, double maxFrequency, ChirpTiming chirpTiming) {
        SignalSegment current;
        // Set start time
        group = new SignalGroup(x + 1, y, 200, startTime, 0, "Start of Shape Set " + shapeSetNumber + ", Shape "
                + shapeNumber + ", Repetition " + repetitionNumber);
        segments.add(group);
        // Pre-Chirp Delay, first ramp
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, group.getEndTime(),
                (double) chirpTiming.pre_chirp_delay_100ps / 10000.0, 63.907, 63.907, "PA Delay, Pre-Chirp Delay",
                "T_PAEN, T_START", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Remaining PA Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) (chirpTiming.pa_delay_100ps - chirpTiming.pre_chirp_delay_100ps) / 10000.0, 63.907, 63.814,
                "PA Delay, Ramp in Progress", "T_PAEN, RTU", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // ADC Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) chirpTiming.adc_delay_100ps / 10000.0, 63.814, 63.6596, "ADC Delay, Ramp in Progress",
                "T_SSTART, RTU", PowerMode.ACTIVE, group));
        segments.add(current);
        // ADC Sampling
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 128, 63.6596, 57.3096,
                "Sampling, Ramp in Progress", "APU, ADC_DIV, RTU", PowerMode.ACTIVE, group));
        segments.add(current);
        // Wait for Ramp
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 0.0125, 57.3096,
                minFrequency, "Wait for Ramp End, Ramp in Progress", "RTU", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Post Chirp Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) chirpTiming.post_chirp_delay_100ps / 10000.0, minFrequency, minFrequency,
                "Wait for Ramp End, Post Chirp Delay", "T_END", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Chirp End Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 1.0625, minFrequency,
                minFrequency, "Chirp End Delay", "T_EDU", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Pre-Chirp Delay, second ramp
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) chirpTiming.pre_chirp_delay_100ps / 10000.0, 57.4071, 57.4071, "PA Delay, Pre-Chirp Delay",
                "T_PAEN, T_START", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Remaining PA Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) (chirpTiming.pa_delay_100ps - chirpTiming.pre_chirp_delay_100ps) / 10000.0, 57.4071, 57.5,
                "PA Delay, Ramp in Progress", "T_PAEN, RTD", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // ADC Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) chirpTiming.adc_delay_100ps / 10000.0, 57.5, 57.6543, "ADC Delay, Ramp in Progress",
                "T_SSTART, RTD", PowerMode.ACTIVE, group));
        segments.add(current);
        // ADC Sampling
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 128, 57.6543, 63.998,
                "Sampling, Ramp in Progress", "APD, ADC_DIV, RTD", PowerMode.ACTIVE, group));
        segments.add(current);
        // Wait for Ramp
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 0.0125, 63.998,
                maxFrequency, "Wait for Ramp End, Ramp in Progress", "RTD", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Post Chirp Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) chirpTiming.post_chirp_delay_100ps / 10000.0, maxFrequency, maxFrequency,
                "Wait for Ramp End, Post Chirp Delay", "T_END", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Chirp End Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 1.0625, maxFrequency,
                maxFrequency, "Chirp End Delay", "T_EDD", PowerMode.INTERCHIRP, group));
        segments.add(current);
    }
}
