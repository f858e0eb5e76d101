package com.zalrilio.tb.tool.radargui.rcp.logic;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import protocol.logger.ApplicationLogger;

/**
 * Collects processing times in ring buffers of MAX_ARR_SIZE slots, both for fixed stages and for
 * custom profilers created by name, and logs averages and startup times through ApplicationLogger.
 */
public class TimeProfilingModule 
{	
	/** Time profiling enabled flag. */
	protected boolean isTimeProfilingEnabled = true;
	
	
	public boolean isTimeProfiligEnabled() {
		return isTimeProfilingEnabled;
	}

	public void setTimeProfiligEnabled(boolean isTimeProfiligEnabled) 
	{
		this.isTimeProfilingEnabled = isTimeProfiligEnabled;
	}

    /** Maximal size of private arrays for profiling. */
	private int MAX_ARR_SIZE = 1000;
	
	/**
	 * Ring buffer of one custom profiler. The index counts every update ever made, and the slot
	 * written is index % MAX_ARR_SIZE.
	 */
	private class ProfilerValues
	{
		public double[] profilerTimeMSArr;
		public int profilerTimeMSIndex;
		
		ProfilerValues(){	
			this.profilerTimeMSArr = new double[MAX_ARR_SIZE];
			this.profilerTimeMSIndex = 0;
			
	        /* Fill all times to zero. */
	        Arrays.fill(this.profilerTimeMSArr, 0.0);	
	        this.profilerTimeMSIndex = 0;
		}
	}
	
	/** List of all profilers names */
	private ArrayList<String> profilers = new ArrayList<String>();
	/** List of all profilers times */
	private ArrayList<ProfilerValues> profilersValues = new ArrayList<ProfilerValues>();
		
	
	/** Average Processing Times arrays, - stores times, indexes, etc*/
	protected double[] frameInfoProcessDataTimeMSArr = new double[MAX_ARR_SIZE];
	protected double[] frameInfoRecordingTimeMSArr = new double[MAX_ARR_SIZE];
	protected double[] timeDomainProcessDataTimeMSArr = new double[MAX_ARR_SIZE];
	protected double[] freqDomainProcessDataTimeMSArr = new double[MAX_ARR_SIZE];
	protected double[] presenceSensingProcessDataTimeMSArr = new double[MAX_ARR_SIZE];
	protected double[] segmentationProcessDataTimeMSArr = new double[MAX_ARR_SIZE];
	protected double[] rangeDopplerProcessDataTimeMSArr = new double[MAX_ARR_SIZE];
	protected double[] someProcessTimeMSArr = new double[MAX_ARR_SIZE];
	
	protected int frameInfoProcessDataTimeMSIndex = 0;
	protected int frameInfoRecordingTimeMSIndex = 0;
	protected int timeDomainProcessDataTimeMSIndex = 0;
	protected int freqDomainProcessDataTimeMSIndex = 0;
	protected int presenceSensingProcessDataTimeMSIndex = 0;
	protected int segmentationProcessDataTimeMSIndex = 0;
	protected int rangeDopplerProcessDataTimeMSIndex = 0;
	protected int someProcessTimeMSIndex = 0;
	
	/** Stores whole profiling time */
	protected long totalProfilingTime = 0;
	/** Stores frame buffer siez as dimensions */
	protected String bufferSize = "";
	/** Decimal format object to format float output */
	protected DecimalFormat decimalFormat3 = new DecimalFormat("#.###");

	/** Application start time. */
	private long appStartTime = 0;
	/** Applocation startup time printed indicator */
	private boolean startupTimePrinted = false;
	/** Applocation startup time set indicator */
	private boolean appStartTimeSet = false;
	/** Connect start time. */
	private long connectStartTime = 0;
	
	/**
	 * Returns and Average Time from time measurements array. If too many measurements have been performed -
	 * ignores the old measurements and takes only last ones
	 * 
	 * @param valuesArr The array containing the time values.
	 * @param periods Indicates how many time values to average.
	 * 
	 * @return Average time.
	 */
	public double getArrTimeMean(double[] valuesArr, long periods){
		double meanValue = 0;
		
		// With no updates yet, 0 is returned rather than dividing by zero.
		if (periods == 0) return 0; 
		
        // Once there are more updates than slots, the count is capped at MAX_ARR_SIZE. With
        // 1500 updates, slots 0 to 999 are averaged.
        if(periods >= MAX_ARR_SIZE) {
        	periods = MAX_ARR_SIZE;
        }
		
		// Below the cap, slots 0 to periods - 1 hold exactly the values written so far, because
		// every ring starts at slot 0.
		for(int i = 0; i < periods; i++){
			meanValue += valuesArr[i];
		}
		
		return (meanValue / periods);
	}
	
	/** 
	 * Updates frame info data acquisition processing time. 
	 * 
	 * @param frameInfoProcessDataTime The frame info data acquisition 
	 * processing time to add.
	 */
	public void updateFrameInfoProcessDataTime(long frameInfoProcessDataTime)
	{
		// The update counter is 1000 on the 1001st call, so that call overwrites slot 0. The
		// counter keeps growing and is later passed to getArrTimeMean as the number of updates.
		frameInfoProcessDataTimeMSArr[frameInfoProcessDataTimeMSIndex%MAX_ARR_SIZE] = frameInfoProcessDataTime;
		frameInfoProcessDataTimeMSIndex++;
	}
	
	/** 
	 * Updates frame info data acquisition recording time. 
	 * 
	 * @param frameInfoRecordingTime The frame info data acquisition 
	 * recording time to add.
	 */
	public void updateFrameInfoRecordingTime(long frameInfoRecordingTime)
	{
		frameInfoRecordingTimeMSArr[frameInfoRecordingTimeMSIndex%MAX_ARR_SIZE] = frameInfoRecordingTime;
		frameInfoRecordingTimeMSIndex++;
	}
	
	/** 
	 * Updates time domain processing time.
	 * 
	 * @param timeDomainProcessDataTime The time domain processing 
	 * time to add.
	 */
	public void updateTimeDomainProcessDataTime(long timeDomainProcessDataTime)
	{
		timeDomainProcessDataTimeMSArr[timeDomainProcessDataTimeMSIndex%MAX_ARR_SIZE] = timeDomainProcessDataTime;
		timeDomainProcessDataTimeMSIndex++;
	}
	
	/** 
	 * Updates freq domain processing time.
	 * 
	 * @param freqDomainProcessDataTime The freq domain processing 
	 * time to add.
	 */
	public void updateFreqDomainProcessDataTime(long freqDomainProcessDataTime)
	{
		freqDomainProcessDataTimeMSArr[freqDomainProcessDataTimeMSIndex%MAX_ARR_SIZE] = freqDomainProcessDataTime;
		freqDomainProcessDataTimeMSIndex++;
	}
	
	/** 
	 * Updates presence sensing processing time.
	 * 
	 * @param presenceSensingProcessDataTime The 
	 * presence sensing processing time to add.
	 */
	public void updatePresenceSensingProcessDataTime(long presenceSensingProcessDataTime)
	{
		presenceSensingProcessDataTimeMSArr[presenceSensingProcessDataTimeMSIndex%MAX_ARR_SIZE] = presenceSensingProcessDataTime;
		presenceSensingProcessDataTimeMSIndex++;
	}
	
	/** 
	 * Updates segmentation processing time.
	 * 
	 * @param segmentationProcessDataTime The segmentation
	 * processing time to add.
	 */
	public void updateSegmentationProcessDataTime(long segmentationProcessDataTime)
	{
		segmentationProcessDataTimeMSArr[segmentationProcessDataTimeMSIndex%MAX_ARR_SIZE] = segmentationProcessDataTime;
		segmentationProcessDataTimeMSIndex++;
	}
	
	/** 
	 * Updates range doppler processing time.
	 * 
	 * @param rangeDopplerProcessDataTime The range doppler
	 * processing time to add.
	 */
	public void updateRangeDopplerProcessDataTime(long rangeDopplerProcessDataTime)
	{
		rangeDopplerProcessDataTimeMSArr[rangeDopplerProcessDataTimeMSIndex%MAX_ARR_SIZE] = rangeDopplerProcessDataTime;
		rangeDopplerProcessDataTimeMSIndex++;
	}
		
	/** 
	 * Updates the processing time of a named custom profiler.
	 * 
	 * @param name The profiler name.
	 * @param profilingStartTime The start time of the measured process in [ms].
	 */
	public void updateCustomProcessTime(String name, long profilingStartTime)
	{
		// The duration is taken at call time, so the caller passes a System.currentTimeMillis()
		// value captured when the measured process began.
		long customProcessTime = System.currentTimeMillis() - profilingStartTime;
		
		// Names are matched with equals. The first update for a name creates its buffer. profilers
		// and profilersValues must stay parallel, with the same index for the same name.
		int profilerIndex = profilers.indexOf(name);
		if (profilerIndex == -1) {
			/* Add new profiler */
			profilers.add(name);
			profilersValues.add(new ProfilerValues());
			profilerIndex = profilers.size() - 1;
		}
		
		profilersValues.get(profilerIndex).profilerTimeMSArr[profilersValues.get(profilerIndex).profilerTimeMSIndex%MAX_ARR_SIZE] = customProcessTime;		
		profilersValues.get(profilerIndex).profilerTimeMSIndex++;
	}	
	
	
	/**
	 * Initializes and starts time profiling.
	 * 
	 * @param device Selected device.
	 */
	public void startTimeProfiling(Device device){
    	// This forces exactly three decimals, so 2 prints as "2.000". Until this runs, the pattern
    	// drops trailing zeros.
    	decimalFormat3.setMinimumFractionDigits(3);
    	// This holds the start timestamp until stopTimeProfiling turns it into a duration.
    	totalProfilingTime = System.currentTimeMillis();
    	
    	if(device.isBgt60trxx()) {
    		
    		// Shape is samples x repetitions x enabled Rx count. bitCount counts set mask bits, so
    		// mask 0b101 gives 2, and 128 samples with 16 repetitions give "128x16x2".
    		bufferSize = device.getFrameFormat().numSamplesPerChirp + "x" + device.getBgt60trxxcEndpoint().getFrameDefinition().shape_set.num_repetitions + "x" + Integer.bitCount(device.getFrameFormat().rxMask);
    	}
    	else {
    		
    		bufferSize = device.getFrameFormat().numSamplesPerChirp + "x" + Integer.bitCount(device.getFrameFormat().rxMask);
    	}
	    
	    // This also drops every custom profiler, so each run starts with an empty list.
	    resetTimes();
	}
	
	/**
	 * Stops time profiling and prints average processing times.
	 */
	public void stopTimeProfiling(){
		totalProfilingTime = System.currentTimeMillis() - totalProfilingTime;
		printAverageTimes();
	}
	
	/**
	 * Pads or trims a profiler name for aligned output.
	 * 
	 * @param name The profiler name.
	 * 
	 * @return Formatted string.
	 */
	public String trimNameToSize(String name){
		String newName = "";
		String spaces = "";
	
		// Names up to 30 characters are padded to 30 columns. Names of 31 to 36 characters are
		// kept whole with no padding. Longer names are cut to 30. "fft" becomes "fft: " followed
		// by 27 spaces.
		if(name.length() <= 36){
			for(int i = 0; i < 30 - name.length(); i++){
				spaces = spaces + " ";
			}
			newName = name + ": " + spaces;  
		}
		else{
			newName = name.substring(0, 30) + ": ";
		}
		
		return newName;
	}
	
	/**
	 * Prints all profiling data.
	 */
	public void printAverageTimes(){
		// Only printing checks the flag; the update methods record times regardless.
		if (!isTimeProfilingEnabled)
			return;
		
		// The remainder is seconds beyond whole minutes: 125000 ms gives "2 min, 5 sec".
		String totalTimeStr = String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(totalProfilingTime),
			    TimeUnit.MILLISECONDS.toSeconds(totalProfilingTime) -
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalProfilingTime))
			);
		
		
		ApplicationLogger.getInstance().info("");
		ApplicationLogger.getInstance().info("TIME_PROFILING total time: " + totalTimeStr);
		ApplicationLogger.getInstance().info("TIME_PROFILING frame buffer size: " + bufferSize);
		ApplicationLogger.getInstance().info("Average Processing Times:");
		
		
		// Profilers are listed in the order their names were first updated.
		for(int i = 0; i < profilers.size(); i++) {
			ApplicationLogger.getInstance().info(" " + trimNameToSize(profilers.get(i)) + decimalFormat3.format(getArrTimeMean(profilersValues.get(i).profilerTimeMSArr, profilersValues.get(i).profilerTimeMSIndex)) + "[ms]");	
		}
		
    		
		ApplicationLogger.getInstance().info("");
		ApplicationLogger.getInstance().info("");
	}
	
	/**
	 * Resets all variables needed for time profiling.
	 */
	public void resetTimes(){
	    Arrays.fill(frameInfoProcessDataTimeMSArr, 0.0);     
	    Arrays.fill(frameInfoRecordingTimeMSArr, 0.0); 
	    Arrays.fill(timeDomainProcessDataTimeMSArr, 0.0);    
	    Arrays.fill(freqDomainProcessDataTimeMSArr, 0.0); 
	    Arrays.fill(presenceSensingProcessDataTimeMSArr, 0.0); 
	    Arrays.fill(rangeDopplerProcessDataTimeMSArr, 0.0);   
	    Arrays.fill(segmentationProcessDataTimeMSArr, 0.0);  
	   
	    frameInfoProcessDataTimeMSIndex = 0;
	    frameInfoRecordingTimeMSIndex = 0;
	    timeDomainProcessDataTimeMSIndex = 0;
	    freqDomainProcessDataTimeMSIndex = 0;
	    presenceSensingProcessDataTimeMSIndex = 0;
	    rangeDopplerProcessDataTimeMSIndex = 0;
	    segmentationProcessDataTimeMSIndex = 0;
	    
	    
	    // Both lists are cleared together so their indexes stay aligned.
	    profilers.clear();
		profilersValues.clear();
	}
	
	/**
	 * Sets application start time.
	 */
	public void setAppStartTime(){
		appStartTime = System.currentTimeMillis();
		appStartTimeSet = true;
		startupTimePrinted = false;
	}
	
	/**
	 * Sets connect start time.
	 */
	public void setConnectStartTime(){
		connectStartTime = System.currentTimeMillis();
		// A new connect allows the startup times to be printed again.
		startupTimePrinted = false;
	}
	
	/**
	 * Connect initialization time, - ends connect phase.
	 */
	private long connectInitializeTime;
	public void setConnectInitializeTime(){
		connectInitializeTime = System.currentTimeMillis();
	}
	
	/**
	 * Prints the time passed from the start of the application till this mehtod is called,
	 * if there was already print before, now prints nothing. 
	 */
	public void printStartUpTime(){
		// Prints at most once after each setAppStartTime or setConnectStartTime call.
		if(startupTimePrinted == false){
			if(appStartTimeSet == false){
				// Without an application start, timing begins at the connect start, so the connect
				// phase prints as 0.
				appStartTime = connectStartTime;
			}
			
			// Milliseconds to seconds: 1500 ms gives 1.5.
			double connectTimeInSeconds = (double)(connectStartTime - appStartTime) / 1000.0;
			double initializeTimeInSeconds = (double)(connectInitializeTime - connectStartTime) / 1000.0;
			double perspectiveTimeInSeconds = (double)(System.currentTimeMillis() - connectInitializeTime) / 1000.0; 
			double startUpTimeInSeconds = (double)(System.currentTimeMillis() - appStartTime) / 1000.0;
		
			ApplicationLogger.getInstance().info("TIME_PROFILING startup time - connect: " + decimalFormat3.format(connectTimeInSeconds));
			ApplicationLogger.getInstance().info("TIME_PROFILING startup time - initialize: " + decimalFormat3.format(initializeTimeInSeconds));
			ApplicationLogger.getInstance().info("TIME_PROFILING startup time - perspective: " + decimalFormat3.format(perspectiveTimeInSeconds));
			ApplicationLogger.getInstance().info("TIME_PROFILING startup time - total: " + decimalFormat3.format(startUpTimeInSeconds));
			
			// Later connects measure from their own connect start unless setAppStartTime is called
			// again.
			appStartTimeSet = false;
			startupTimePrinted = true;
		}
	}
}
