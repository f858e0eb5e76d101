/*
 * Turns radar settings entered in display units into a complete chirp, frame and power
 * configuration for one device, along with the valid range of each setting. process converts the
 * length, speed, time and power inputs to meters, m/s, seconds and watts, and clamps each input
 * between limits that depend on values derived before it. From the clamped values it computes
 * sample and chirp counts, the frequency band, power-saving modes, duty cycles and average power.
 * Intermediate values live in instance fields, so the protected helpers depend on process having
 * set those fields first. Results go back both as a Bgt60Tr13COutputs converted to display units
 * and through the shared deviceValues object.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

public class Bgt60Tr13CProcessor {

    protected final double SPEED_OF_LIGHT = 299792458;
    protected final double ADDITIONAL_DEEP_SLEEP_TIME = 0.000070;
    protected final double DEEP_SLEEP_WAKEUP_TIME = 0.001000;
    protected final double DEEP_SLEEP_MIN_TIME = 0.00107;
    protected final double SHORT_TIME_1US = 0.000001;
    protected final double SAMPLING_OVERHEAD_TIME = 0.000005;
    protected final double FRAME_OVERHEAD_TIME = SHORT_TIME_1US * 2;
    protected final double IDLE_MIN_TIME = 0.000077;
    /**
     * This equals DEEP_SLEEP_WAKEUP_TIME plus IDLE_MIN_TIME (1.000 ms + 0.077 ms). A gap has to be
     * longer than this plus the sampling time before it counts as deep sleep.
     */
    protected final double DEEP_SLEEP_THRESHOLD = 0.001077;
    protected final double ACTIVE_MIN_TIME = 0.000008;
    protected final double FREQUENCY_LOWER_LIMIT = 58.0e9;
    protected final double MIN_TOTAL_BANDWIDTH = 5.5e9;
    protected final double FREQUENCY_UPPER_LIMIT = 63.5e9;
    protected final double FREQUENCY_LOWER_MID = 61.0e9;
    protected final double FREQUENCY_UPPER_MID = 61.5e9;

// Object to store the outputs related with the RADAR device for easy access
    protected ProcessedBgt61Values deviceValues = new ProcessedBgt61Values();

    /**
     * These fields hold SI values (meters, m/s, seconds, Hz, watts, joules) that process writes in
     * order. The compute and clamp helpers read them, so each helper relies on the fields assigned
     * before its call.
     */
    protected double
        lengthFactor, velocityFactor, timeFactor, powerFactor, powerOfTwoFactor,
        rangeResolutionClamped, maxRangeClamped, adcSampleRateHz,
        minRangeResolution, rangeResolutionMax, minMaxRange, maxRangeMax,
        actualRangeResolution;

    protected int
        numberOfSamplesChirp;

    protected double
        theoreticalMaxRangeMeters, samplingTimeSeconds, chirpTimeSeconds, samplingBandwidthHz,
        totalBandwidthHz, centerFrequencyHz, wavelength, totalBandwidthStartHz, totalBandwidthStopHz,
        samplingBandwidthStartHz, samplingBandwidthStopHz, speedEnabledFactor, maxSpeedClamped, speedResolutionClamped,
        minMaxSpeed, maxSpeedMax, minSpeedResolution, maxSpeedResolutionMax, pulseRepetitionRateHz;

    protected int
        numberOfChirps;

    protected double
        theoreticalSpeedResolution;

    protected String
        shapeEndPowerMode;

    protected double
        shapeEndTimeSeconds, chirpRate, maxDopplerRatio, dopplerShift,
        frameRateInput, minFrameRate, maxFrameRate, frameTimeSeconds;

    protected String
        frameEndPowerMode;

    protected double
        frameEndTimeSeconds, deepSleepTime, transitionTime,
        activeTime, samplingTotalTime, remainingTime, dutyCycleSampling, dutyCycleActive,
        numberOfAntennas, txPowerValue, deepSleepPower, idlePower, activeRxPower, activeTxPower,
        deepSleepEnergy, idleEnergy, activeRxEnergy, activeTxEnergy, totalEnergy, averagePowerRatio;

    protected double
        maxSampleCount, sampleRateLimit, rangeResolutionUpperLimitM;

    protected double
        maxRangeUpperLimitM, maxSpeedLowerLimitMs, speedResolutionLowerLimitMs;

    public Bgt60Tr13COutputs process(Bgt60Tr13CInputs inputs) {
        lengthFactor = lengthUnitFactor(inputs.lengthUnit);
        velocityFactor = velocityUnitFactor(inputs.velocityUnit);
        timeFactor = timeUnitFactor(inputs.timeUnit);
        powerFactor = powerUnitFactor(inputs.powerUnit);
        // Flag that makes the sample and chirp counts round up to powers of two.
        powerOfTwoFactor = inputs.powerOfTwoLengths ? 1 : 0;

        // Input values are in display units, and dividing by the factor gives meters, e.g. 150 cm
        // / 100 = 1.5 m.
        rangeResolutionUpperLimitM = inputs.rangeResolutionUpperLimit / lengthFactor;
        maxRangeUpperLimitM = inputs.maxRangeUpperLimit / lengthFactor;

        // Values from algorithm
        maxSpeedLowerLimitMs = inputs.maximumSpeedLowerLimit / velocityFactor;
        speedResolutionLowerLimitMs = inputs.speedResolutionLowerLimit / velocityFactor;

        // The cap is the smaller of the settings-wide limit and the caller's limit. Rounding down
        // to 4 places keeps it at or below both.
        rangeResolutionMax = roundDown(Math.min(UserSettingsManager.RANGE_RESOLUTION_UPPER_LIMIT_UPPER_LIMIT, rangeResolutionUpperLimitM), 4);
        rangeResolutionClamped = Math.min(inputs.rangeResolution / lengthFactor, rangeResolutionMax);

        Bgt60Tr13COutputs outputs = new Bgt60Tr13COutputs();
        outputs.rangeResolutionUpperLimit = rangeResolutionMax * lengthFactor;

        // Max range may span 8 to 512 resolution cells. For a resolution of 0.05 m that is 0.4 m
        // up to 25.6 m, unless the caller's upper limit is lower.
        minMaxRange = roundUp(rangeResolutionClamped * 8.0, 4);
        outputs.maxRangeLowerLimit = minMaxRange * lengthFactor;

        // The ADC sample rate input is in MHz, e.g. 2 becomes 2,000,000 Hz.
        adcSampleRateHz = 1000000.0 * inputs.adcSampleRate;
        maxRangeMax = roundDown(Math.min(rangeResolutionClamped * 512.0, maxRangeUpperLimitM), 4);

        // clampMaxRange reads minMaxRange and maxRangeMax, so both must already be set.
        maxRangeClamped = clampMaxRange(inputs.maxRange);

        // The lowest allowed resolution grows with the clamped max range and is rounded up to 4
        // places, so it never drops below the exact quotient.
        minRangeResolution = roundUp(2 * maxRangeClamped / ((2.2e10 * maxRangeClamped) / SPEED_OF_LIGHT - SAMPLING_OVERHEAD_TIME), 4);

        outputs.rangeResolutionLowerLimit = minRangeResolution * lengthFactor;
        outputs.maxRangeUpperLimit = maxRangeMax * lengthFactor;

        // A requested resolution finer than the range allows is raised to the minimum here,
        // without changing rangeResolutionClamped.
        actualRangeResolution = Math.max(minRangeResolution, rangeResolutionClamped);
        outputs.actualRangeResolution = actualRangeResolution * lengthFactor;

        // Example: 2 m max range at 0.05 m resolution gives 2 * ceil(40) = 80 samples, or 128 with
        // power-of-two lengths.
        numberOfSamplesChirp = (int) computeNumberOfSamples();
        outputs.numberOfSamplesChirp = numberOfSamplesChirp;

        // With 0.05 m and 80 samples this is 2 m. With 128 samples it grows to 3.2 m.
        theoreticalMaxRangeMeters = (actualRangeResolution * numberOfSamplesChirp) / 2.0;
        outputs.theoreticalMaxRange = theoreticalMaxRangeMeters * lengthFactor;

        // Example: 80 samples at 2 MHz take 40 µs, and adding the 5 µs overhead gives a 45 µs
        // chirp.
        samplingTimeSeconds = numberOfSamplesChirp / adcSampleRateHz;
        outputs.samplingTime = samplingTimeSeconds * timeFactor;

        chirpTimeSeconds = samplingTimeSeconds + SAMPLING_OVERHEAD_TIME;
        outputs.chirpTime = chirpTimeSeconds * timeFactor;

        // c / (2 * 0.05 m) ≈ 2.998e9 Hz, which is reported as 2.9979 GHz.
        samplingBandwidthHz = SPEED_OF_LIGHT / (2 * actualRangeResolution);
        outputs.samplingBandwidth = round(samplingBandwidthHz / 1000000000.0, 4);

        // The sweep continues through the chirp overhead, so the total bandwidth grows by
        // chirpTime / samplingTime, e.g. 2.998 GHz * 45 / 40 ≈ 3.373 GHz.
        totalBandwidthHz = samplingBandwidthHz * chirpTimeSeconds / samplingTimeSeconds;
        outputs.totalBandwidth = round(totalBandwidthHz / 1000000000.0, 4);

        // Example: 3.373 GHz is above 500 MHz, which gives a center of 60.75 GHz and a band from
        // about 59.064 to 62.436 GHz.
        centerFrequencyHz = computeCenterFrequency();
        outputs.centerFrequency = centerFrequencyHz / 1000000000.0;

        wavelength = SPEED_OF_LIGHT / centerFrequencyHz;

        totalBandwidthStartHz = centerFrequencyHz - totalBandwidthHz / 2.0;
        outputs.totalBandwidthStart = totalBandwidthStartHz / 1000000000.0;

        totalBandwidthStopHz = centerFrequencyHz + totalBandwidthHz / 2.0;
        outputs.totalBandwidthStop = totalBandwidthStopHz / 1000000000.0;

        // The sampled part sits at the top of the total band. With the numbers above it starts at
        // about 59.438 GHz and ends where the total band stops.
        samplingBandwidthStartHz = totalBandwidthStopHz - samplingBandwidthHz;
        outputs.samplingBandwidthStart = samplingBandwidthStartHz / 1000000000.0;

        samplingBandwidthStopHz = totalBandwidthStopHz;
        outputs.samplingBandwidthStop = samplingBandwidthStopHz / 1000000000.0;

        speedEnabledFactor = inputs.enableSpeed ? 1 : 0;

        // Example: a wavelength of c / 60.75 GHz ≈ 4.935 mm gives 1.234 mm / (8 µs + 40 µs) ≈
        // 25.70 m/s. All speed limits are 0 when speed is disabled.
        maxSpeedMax = roundDown(inputs.enableSpeed ? wavelength / 4.0 / (ACTIVE_MIN_TIME + numberOfSamplesChirp / adcSampleRateHz) : 0.0, 4);
        outputs.maximumSpeedUpperLimit = maxSpeedMax * velocityFactor;

        // The lower bound is the larger of one thousandth of the cap and the caller's limit,
        // rounded up to 4 places.
        minMaxSpeed = roundUp(inputs.enableSpeed ? Math.max(maxSpeedMax / 1000.0, maxSpeedLowerLimitMs) : 0.0, 4);
        maxSpeedClamped = clampMaxSpeed(inputs.maximumSpeed);
        outputs.maximumSpeedLowerLimit = minMaxSpeed * velocityFactor;

        // Resolution may range from max speed / 128 (or the caller's lower limit) up to max speed
        // / 2.
        maxSpeedResolutionMax = roundDown(inputs.enableSpeed ? maxSpeedClamped / 2.0 : 0.0, 4);
        outputs.speedResolutionUpperLimit = maxSpeedResolutionMax * velocityFactor;

        minSpeedResolution = roundUp(inputs.enableSpeed ? Math.max(maxSpeedResolutionMax / 128.0, speedResolutionLowerLimitMs) : 0.0, 4);
        outputs.speedResolutionLowerLimit = minSpeedResolution * velocityFactor;

        speedResolutionClamped = clampSpeedResolution(inputs.speedResolution);

        // This holds wavelength / (4 * max speed), snapped to a 25 ns grid, e.g. 1.234 mm / 10 m/s
        // ≈ 123.4 µs. Later code adds it to and compares it with times in seconds.
        pulseRepetitionRateHz = round((inputs.enableSpeed ? (wavelength / 4.0 / maxSpeedClamped) : 0.0) / 25.0, 9) * 25.0;
        outputs.pulseRepetitionRate = pulseRepetitionRateHz * timeFactor;

        // Example: 10 m/s at 0.5 m/s gives 2 * ceil(20) = 40 chirps, or 64 with power-of-two
        // lengths. It is 1 when speed is disabled.
        numberOfChirps = (int) computeNumberOfChirps();
        outputs.numberOfChirps = numberOfChirps;

        // With 10 m/s and 40 chirps this gives 0.5 m/s. It is 0 when speed is disabled, because
        // the max speed limits are then 0.
        theoreticalSpeedResolution = maxSpeedClamped / numberOfChirps * 2.0;
        outputs.theoreticalSpeedRes = theoreticalSpeedResolution * velocityFactor;

        shapeEndPowerMode = computeShapeEndPowerMode();
        outputs.shapeEndPowerMode = shapeEndPowerMode;
        shapeEndTimeSeconds = computeShapeEndTime();
        outputs.shapeEndTime = shapeEndTimeSeconds * timeFactor;

        // Example: 2 MHz / 80 = 25,000 per second, and 2 * 10 / 4.935 mm ≈ 4053, so the reported
        // shift is about 0.162.
        chirpRate = adcSampleRateHz / numberOfSamplesChirp;
        maxDopplerRatio = 2 * maxSpeedClamped / wavelength;
        dopplerShift = maxDopplerRatio / chirpRate;
        outputs.maximumDopplerShift = dopplerShift;

        frameRateInput = inputs.frameRate;
        minFrameRate = 0.1;
        outputs.frameRateLowerLimit = minFrameRate;
        // The highest frame rate fits all chirp periods, one chirp and 3 µs of overhead into one
        // frame, rounded down to 0.01.
        maxFrameRate = roundDown(1.0 / ((pulseRepetitionRateHz * (numberOfChirps - 1) + chirpTimeSeconds + SHORT_TIME_1US + FRAME_OVERHEAD_TIME)), 2);
        outputs.frameRateUpperLimit = maxFrameRate;
        // Example: 10 fps gives a frame time of 0.1 s. The value is snapped to 25 ns steps like
        // the other times.
        frameTimeSeconds = round((1.0 / frameRateInput) / 25.0, 9) * 25.0;
        outputs.frameTime = frameTimeSeconds * timeFactor;

        // The frame-end mode and time depend on frameTimeSeconds, pulseRepetitionRateHz and
        // numberOfChirps, so they must come after those values.
        frameEndPowerMode = computeFrameEndPowerMode();
        outputs.frameEndPowerMode = frameEndPowerMode;
        frameEndTimeSeconds = computeFrameEndTime();
        outputs.frameEndTime = frameEndTimeSeconds * timeFactor;

        // All three helpers read both power modes and end times, so they must run after the modes
        // and times above.
        deepSleepTime = computeDeepSleepTime();
        transitionTime = computeTransitionTime();
        activeTime = computeActiveTime();

        samplingTotalTime = numberOfChirps * samplingTimeSeconds;
        remainingTime = frameTimeSeconds - (deepSleepTime + transitionTime + activeTime + samplingTotalTime);
        // The sampling duty cycle counts only sampling time. The active duty cycle also counts the
        // active gap time.
        dutyCycleSampling = samplingTotalTime / frameTimeSeconds;
        outputs.dutyCycleSampling = dutyCycleSampling;
        dutyCycleActive = (activeTime + samplingTotalTime) / frameTimeSeconds;
        outputs.dutyCycleActive = dutyCycleActive;

        // An unknown angle setting falls to the default, which is 3 antennas.
        numberOfAntennas = antennaCount(inputs.angleMeasurement);
        outputs.numberOfAntennas = numberOfAntennas;
        txPowerValue = inputs.txPower;

        // The powers are in watts (the "W" factor is 1), and powerFactor converts them for display
        // only.
        deepSleepPower = 0.00027;
        outputs.dsPower = deepSleepPower * powerFactor;

        idlePower = 0.00468;
        outputs.idlePower = idlePower * powerFactor;

        // Example: 3 antennas at tx power 31 give 0.235 + 0.075 = 0.310 W for receive and 0.245 +
        // 0.081 + 0.031 = 0.357 W for transmit.
        activeRxPower = 0.235 + numberOfAntennas * 0.025;
        activeTxPower = 0.245 + 0.027 * numberOfAntennas + 0.001 * txPowerValue;
        outputs.peakPower = activeTxPower * powerFactor;

        // Each energy is a power multiplied by the time spent in that state within one frame.
        // Sampling time uses the transmit power.
        deepSleepEnergy = deepSleepPower * deepSleepTime;
        idleEnergy = idlePower * transitionTime;
        activeRxEnergy = activeRxPower * activeTime;
        activeTxEnergy = activeTxPower * samplingTotalTime;

        totalEnergy = deepSleepEnergy + idleEnergy + activeRxEnergy + activeTxEnergy;
        // Energy per frame divided by frame time gives the mean power in watts, rounded to 6
        // places.
        averagePowerRatio = round(totalEnergy / frameTimeSeconds, 6);
        outputs.averagePower = averagePowerRatio * powerFactor;

        maxSampleCount = 10000.0;
        sampleRateLimit = 3809523.81;
        roundDown(sampleRateLimit / 1000000.0, 2);

        // The raw inputs are checked in display units against limits converted back to display
        // units. A value equal to a limit counts as valid.
        outputs.rangeResolutionInvalid = isOutOfLimits(inputs.rangeResolution, outputs.rangeResolutionLowerLimit, outputs.rangeResolutionUpperLimit);
        outputs.maxRangeInvalid = isOutOfLimits(inputs.maxRange, outputs.maxRangeLowerLimit, outputs.maxRangeUpperLimit);
        outputs.maximumSpeedInvalid = isOutOfLimits(inputs.maximumSpeed, outputs.maximumSpeedLowerLimit, outputs.maximumSpeedUpperLimit);
        outputs.speedResolutionInvalid = isOutOfLimits(inputs.speedResolution, outputs.speedResolutionLowerLimit, outputs.speedResolutionUpperLimit);
        outputs.frameRateInvalid = isOutOfLimits(inputs.frameRate, outputs.frameRateLowerLimit, outputs.frameRateUpperLimit);

        // Only the values the device needs are handed on. They are in SI units, not display units.
        deviceValues.setValues(numberOfSamplesChirp, totalBandwidthStartHz, totalBandwidthStopHz, numberOfChirps,
                shapeEndTimeSeconds, frameEndTimeSeconds, shapeEndPowerMode, frameEndPowerMode);
        return outputs;
    };
    
    /**
     * Returns the same instance each time. Each process call passes its latest results to it
     * through setValues.
     */
    public ProcessedBgt61Values getDeviceValues() {
        return deviceValues;
    }

    // Range
    protected double lengthUnitFactor(String lengthUnit) {
        // The factor converts meters to the named unit. Any unrecognised string falls through to
        // the foot factor, and a null string makes the switch throw NullPointerException.
        switch (lengthUnit) {
            case "m":
                return 1.0;
            case "cm":
                return 100.0;
            case "mm":
                return 1000.0;
            case "inch":
                return 39.37007874015748;
            default:
            case "foot":
                return 3.2808398950131235;
        }
    }

    /**
     * Public access for callers converting lengths outside process.
     */
    public double getLengthUnitFactor(String unit) {
        return lengthUnitFactor(unit);
    }
    
    protected double velocityUnitFactor(String speedUnit) {
        // Unknown units get factor 1.0, so values are taken as m/s.
        switch (speedUnit) {
            case "m/s":
                return 1.0;
            case "km/h":
                return 3.6;
            case "mph":
                return 2.23694;
            default:
                return 1.0;
        }
    }

    public double getSpeedUnitFactor(String unit) {
        return velocityUnitFactor(unit);
    }
    
    /**
     * The factor turns seconds into the display unit. Unknown units act as seconds.
     */
    protected double timeUnitFactor(String timeUnit) {
        switch (timeUnit) {
            case "s":
                return 1.0;
            case "ms":
                return 1000.0;
            case "us":
                return 1000000.0;
            default:
                return 1.0;
        }
    }

    /**
     * The factor turns watts into the display unit. Unknown units act as watts.
     */
    protected double powerUnitFactor(String powerUnit) {
        switch (powerUnit) {
            case "W":
                return 1.0;
            case "mW":
                return 1000.0;
            case "uW":
                return 1000000.0;
            default:
                return 1.0;
        }
    }

    /**
     * Converts to meters, then raises values below minMaxRange and lowers values above
     * maxRangeMax. If the bounds cross, the lower bound wins.
     */
    protected double clampMaxRange(double maxRange) {
        if (maxRange / lengthFactor < minMaxRange) {
            return minMaxRange;
        } else {
            return Math.min(maxRange / lengthFactor, maxRangeMax);
        }
    }

    /**
     * Each resolution cell needs two samples. Example: 2 m / 0.05 m = 40 cells, giving 80 samples.
     */
    protected double computeNumberOfSamples() {
        if (powerOfTwoFactor == 0.0) {
            return 2 * Math.ceil(maxRangeClamped / actualRangeResolution);
        } else {
            return nextPowerOfTwo(2 * Math.ceil(maxRangeClamped / actualRangeResolution));
        }
    }

    /**
     * Wide sweeps above 500 MHz are centered at 58 GHz + 2.75 GHz = 60.75 GHz. Narrower ones are
     * centered at 61.25 GHz.
     */
    protected double computeCenterFrequency() {
        if (totalBandwidthHz > 500000000) {
            return (FREQUENCY_LOWER_LIMIT + MIN_TOTAL_BANDWIDTH / 2);
        } else {
            return (FREQUENCY_LOWER_MID + FREQUENCY_UPPER_MID) / 2;
        }
    }

    // Speed
    protected double clampMaxSpeed(double maximumSpeed) {
        // Same clamping as clampMaxRange, in m/s against minMaxSpeed and maxSpeedMax.
        if (maximumSpeed / velocityFactor < minMaxSpeed) {
            return minMaxSpeed;
        } else {
            return Math.min(maximumSpeed / velocityFactor, maxSpeedMax);
        }
    }

    /**
     * Clamps against minSpeedResolution and maxSpeedResolutionMax, which process must set first.
     */
    protected double clampSpeedResolution(double speedResolution) {
        if (speedResolution / velocityFactor < minSpeedResolution) {
            return minSpeedResolution;
        } else {
            return Math.min(speedResolution / velocityFactor, maxSpeedResolutionMax);
        }
    }

    /**
     * Needs speedResolutionClamped to be non-zero whenever speed is enabled, or the quotient
     * becomes infinite.
     */
    protected double computeNumberOfChirps() {
        if (speedEnabledFactor == 0.0) {
            return 1.0;
        } else {
            if (powerOfTwoFactor == 0.0) {
                return 2 * Math.ceil(maxSpeedClamped / speedResolutionClamped);
            } else {
                return nextPowerOfTwo(2 * Math.ceil(maxSpeedClamped / speedResolutionClamped));
            }
        }
    }

    /**
     * The gap left after sampling picks the mode: more than 1.077 ms gives deep sleep, more than
     * 77 µs gives idle, otherwise active. It is "-" when speed is disabled.
     */
    protected String computeShapeEndPowerMode() {
        if (speedEnabledFactor != 0.0) {
            if (pulseRepetitionRateHz - DEEP_SLEEP_THRESHOLD - samplingTimeSeconds > 0) {
                return "Deep Sleep";
            } else if (pulseRepetitionRateHz - IDLE_MIN_TIME - samplingTimeSeconds > 0) {
                return "Idle";
            } else {
                return "Active";
            }
        } else {
            return "-";
        }
    }

    /**
     * Uses the same gap tests as computeShapeEndPowerMode. Deep sleep adds back the 1 ms wakeup
     * time. The result is snapped to 25 ns and is 0 when speed is disabled.
     */
    protected double computeShapeEndTime() {
        double res = 0;
        if (speedEnabledFactor != 0.0) {
            if (pulseRepetitionRateHz - DEEP_SLEEP_THRESHOLD - samplingTimeSeconds > 0) {
                res = pulseRepetitionRateHz - DEEP_SLEEP_THRESHOLD - samplingTimeSeconds + DEEP_SLEEP_WAKEUP_TIME;
            } else if (pulseRepetitionRateHz - IDLE_MIN_TIME - samplingTimeSeconds > 0) {
                res = pulseRepetitionRateHz - IDLE_MIN_TIME - samplingTimeSeconds;
            } else {
                res = pulseRepetitionRateHz - ACTIVE_MIN_TIME - samplingTimeSeconds;
            }
        }
        return round(res / 25.0, 9) * 25.0;
    }

    // Frame
    protected String computeFrameEndPowerMode() {
        // The frame gap is what remains of the frame after numberOfChirps - 1 chirp periods and
        // the last sampling. It is tested against the same thresholds as the shape gap.
        if (frameTimeSeconds - pulseRepetitionRateHz * (numberOfChirps - 1) - DEEP_SLEEP_THRESHOLD - samplingTimeSeconds > 0) {
            return "Deep Sleep";
        } else if (frameTimeSeconds - pulseRepetitionRateHz * (numberOfChirps - 1) - IDLE_MIN_TIME - samplingTimeSeconds > 0) {
            return "Idle";
        } else {
            return "Active";
        }
    }

    /**
     * Mirrors computeShapeEndTime for the frame gap, so both end times follow one rule.
     */
    protected double computeFrameEndTime() {
        double res = 0;
        if (frameTimeSeconds - pulseRepetitionRateHz * (numberOfChirps - 1) - DEEP_SLEEP_THRESHOLD - samplingTimeSeconds > 0) {
            res = frameTimeSeconds - pulseRepetitionRateHz * (numberOfChirps - 1) - DEEP_SLEEP_THRESHOLD - samplingTimeSeconds + DEEP_SLEEP_WAKEUP_TIME;
        } else if (frameTimeSeconds - pulseRepetitionRateHz * (numberOfChirps - 1) - IDLE_MIN_TIME - samplingTimeSeconds > 0) {
            res = frameTimeSeconds - pulseRepetitionRateHz * (numberOfChirps - 1) - IDLE_MIN_TIME - samplingTimeSeconds;
        } else {
            res = frameTimeSeconds - pulseRepetitionRateHz * (numberOfChirps - 1) - ACTIVE_MIN_TIME - samplingTimeSeconds;
        }
        return round(res / 25.0, 9) * 25.0;
    }
    
    /**
     * Each deep-sleep gap contributes its end time minus 1.07 ms. Shape gaps happen numberOfChirps
     * - 1 times, and the frame gap once.
     */
    protected double computeDeepSleepTime() {
        double res = 0;
        if (shapeEndPowerMode.equals("Deep Sleep")) {
            res += (shapeEndTimeSeconds - DEEP_SLEEP_MIN_TIME) * (numberOfChirps - 1);
        }
        if (frameEndPowerMode.equals("Deep Sleep")) {
            res += frameEndTimeSeconds - DEEP_SLEEP_MIN_TIME;
        }

        return res;
    }

    /**
     * Deep-sleep gaps each contribute the 1 ms wakeup time. Idle gaps contribute their whole end
     * time.
     */
    protected double computeTransitionTime() {
        double res = 0;
        if (shapeEndPowerMode.equals("Deep Sleep")) {
            res += DEEP_SLEEP_WAKEUP_TIME * (numberOfChirps - 1);
        }
        if (frameEndPowerMode.equals("Deep Sleep")) {
            res += DEEP_SLEEP_WAKEUP_TIME;
        }
        if (shapeEndPowerMode.equals("Idle")) {
            res += shapeEndTimeSeconds * (numberOfChirps - 1);
        }
        if (frameEndPowerMode.equals("Idle")) {
            res += frameEndTimeSeconds;
        }

        return res;
    }

    /**
     * Sleep and idle gaps each cost 77 µs of active time, plus 70 µs more for deep sleep. Active
     * gaps cost 8 µs plus their end time.
     */
    protected double computeActiveTime() {
        double res = 0;
        if (shapeEndPowerMode.equals("Deep Sleep") || shapeEndPowerMode.equals("Idle")) {
            res += IDLE_MIN_TIME + (shapeEndPowerMode.equals("Deep Sleep") ? ADDITIONAL_DEEP_SLEEP_TIME : 0.0);
        } else {
            res += ACTIVE_MIN_TIME + shapeEndTimeSeconds;
        }
        // Only the shape part is multiplied. With one chirp it drops to 0, so just the frame gap
        // remains.
        res *= (numberOfChirps - 1);
        if (frameEndPowerMode.equals("Deep Sleep") || frameEndPowerMode.equals("Idle")) {
            res += IDLE_MIN_TIME + (frameEndPowerMode.equals("Deep Sleep") ? ADDITIONAL_DEEP_SLEEP_TIME : 0.0);
        } else {
            res += ACTIVE_MIN_TIME + frameEndTimeSeconds;
        }

        return res;
    }

    // Power
    protected double antennaCount(String angleMeasurement) {
        // The count feeds the receive and transmit power formulas.
        switch (angleMeasurement) {
            case "Azimuth":
            case "Elevation":
                return 2.0;
            case "None":
                return 1.0;
            case "All":
            default:
                return 3.0;
        }
    }

    // Aux.
    double  round(double number, double place) {
        // Rounds half up to place decimals, e.g. round(1.23456, 4) = 1.2346.
        double factor = Math.pow(10, place);
        return Math.round(number * factor) / factor;
    }

    /**
     * Rounds toward negative infinity, e.g. 1.23459 becomes 1.2345.
     */
    double roundDown(double number, double place) {
        double factor = Math.pow(10, place);
        return Math.floor(number * factor) / factor;
    }

    /**
     * Rounds toward positive infinity, e.g. 1.23451 becomes 1.2346.
     */
    double roundUp(double number, double place) {
        double factor = Math.pow(10, place);
        return Math.ceil(number * factor) / factor;
    }

    /**
     * The highest set bit of the truncated value, doubled unless x is already that power. Example:
     * 80 becomes 64 << 1 = 128, while 64 stays 64.
     */
    protected int nextPowerOfTwo(double x) {
        int val = Integer.highestOneBit((int) x);
        return (x == val) ? (int) x : val << 1;
    }

    /**
     * Both bounds are inclusive, so only values strictly outside them return true.
     */
    protected boolean isOutOfLimits(double value, double lowerLimit, double upperLimit) {
        if (value < lowerLimit || value > upperLimit) {
            return true;
        }

        return false;
    }
}
