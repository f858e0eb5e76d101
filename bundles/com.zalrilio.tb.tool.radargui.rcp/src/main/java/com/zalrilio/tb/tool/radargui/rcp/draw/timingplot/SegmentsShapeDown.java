/*
 * Builds the segment sequence for one repetition of a down-ramp shape. A zero-length group marks
 * the start, then timed sub-segments fall from maxFrequency through fixed values to minFrequency,
 * jump back up and hold there until the chirp ends. Each segment is registered with the group and
 * also appended to the flat list, in time order.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.timingplot;

import protocol.base.BGT61TRxx.ChirpTiming;

public class SegmentsShapeDown extends SegmentsShape {

    public SegmentsShapeDown(int x, int y, double startTime, int shapeSetNumber, int shapeNumber, int repetitionNumber,
            double minFrequency, double maxFrequency, ChirpTiming chirpTiming) {
        SignalSegment current;
        // Set start time
        group = new SignalGroup(x + 1, y, 200, startTime, 0, "Start of Shape Set " + shapeSetNumber + ", Shape "
                + shapeNumber + ", Repetition " + repetitionNumber);
        segments.add(group);
        // Pre-Chirp Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, group.getEndTime(),
                (double) chirpTiming.pre_chirp_delay_100ps / 10000.0, maxFrequency, maxFrequency,
                "PA Delay, Pre-Chirp Delay", "T_PAEN, T_START", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Remaining PA Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) (chirpTiming.pa_delay_100ps - chirpTiming.pre_chirp_delay_100ps) / 10000.0, maxFrequency,
                63.814, "PA Delay, Ramp in Progress", "T_PAEN, RTU", PowerMode.INTERCHIRP, group));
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
        // Fast Down Ramp (FSDNTMR)
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 0.5, minFrequency,
                maxFrequency, "Wait for Ramp End, Fast Down Ramp", "FSDNTMR", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Post Chirp Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(),
                (double) chirpTiming.post_chirp_delay_100ps / 10000.0, maxFrequency, maxFrequency,
                "Wait for Ramp End, Post Chirp Delay", "T_END", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // Chirp End Delay
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 1.0625, maxFrequency,
                maxFrequency, "Chirp End Delay", "T_EDU", PowerMode.INTERCHIRP, group));
        segments.add(current);
        // A second, shorter end-delay segment follows the first, labeled T_EDD instead of T_EDU.
        current = group.addSubSegment(new SignalSegment(x + 1, y, 200, current.getEndTime(), 0.025, maxFrequency,
                maxFrequency, "Chirp End Delay", "T_EDD", PowerMode.INTERCHIRP, group));
        segments.add(current);
    }
}
