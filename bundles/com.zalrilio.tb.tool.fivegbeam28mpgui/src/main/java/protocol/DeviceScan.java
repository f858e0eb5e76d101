/*
 * Polls the serial port list once a second on a background Timer thread and reports ports that
 * pass a connect probe to registered IDeviceTracker listeners as added or removed. Each poll
 * compares the new port list with the one from the previous poll. Ports that vanished are reported
 * as removed, and new ports are probed before they are reported as added. The poll task and the
 * public start, stop, clearDeviceList and getDeviceList methods share the port lists under this
 * instance's monitor. stop expects start to have created the timer and task first.
 */
package protocol;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import protocol.logger.ApplicationLogger;

public class DeviceScan 
{
	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());	
	private static DeviceScan instance = null;
	/**
	 * Period between polls; the first poll runs immediately because start schedules it with zero
	 * delay.
	 */
	private static final int POLL_RATE_MILISECOND = 1000;
	/**
	 * Every port seen in the previous poll, compatible or not; each poll replaces it as a whole.
	 */
	private ArrayList<String> allComPortList = new ArrayList<String>();
	/**
	 * Subset of ports that passed verifyIsProtocolCompatible; only these ever reach listeners.
	 */
	private ArrayList<String> protocolCompatiblePortList = new ArrayList<String>();	
	private UsbComProtocol protocol = UsbComProtocol.getInstance();
	private Timer poolingTimer;
	private TimerTask poolingTask;
	private boolean scanning = false;
	/**
	 * Copy-on-write lets notify iterate safely while other threads register or deregister
	 * listeners.
	 */
	protected CopyOnWriteArrayList<IDeviceTracker> deviceListChangeEventlisteners = new CopyOnWriteArrayList<IDeviceTracker>();	

	/**
	 * Lazily creates the single shared scanner on first call.
	 */
	public static DeviceScan getInstance()
	{
		if(instance == null)
		{
			instance = new DeviceScan();
		}
		return instance;
	}
	
	/**
	 * Cancels any earlier timer so that calling start twice leaves only one poll running.
	 * clearDeviceList reports every known compatible port as removed, so the first poll
	 * rediscovers and re-adds them all.
	 */
	public synchronized void start() 
	{
		if(poolingTimer != null)
		{
			poolingTimer.cancel();
		}
		poolingTimer = new Timer();
		scanning = true;
		clearDeviceList();
		
		poolingTask = new TimerTask() 
		{
            @Override
            public void run() 
            {
            	synchronized(DeviceScan.this)
            	{
            	// A task left over from an earlier start, or one that fires after stop, exits
            	// without touching state. The check runs inside the same lock that start and stop
            	// hold, so it sees their latest values.
            	if(!scanning || poolingTask != this)
            	{
            		return;
            	}
            	// Get a list of COMM ports
            	String comPortDescriptions = protocol.getComPortList();
            	
            	// Convert a string to a list
            	ArrayList<String> newComPortList = new ArrayList<String>();
            	// Example: "COM3; ;COM4" splits into "COM3", " ", "COM4". The blank entry trims to
            	// empty and is skipped, giving [COM3, COM4].
            	String[] comPorts = comPortDescriptions.split(";");
            	for (int i = 0; i < comPorts.length; i++) 
        		{
            		if(comPorts[i].trim().length() != 0)
            		{
                		newComPortList.add(comPorts[i].trim());
            		}
        		}
                
                // If any comports have been removed
                for(int i = 0; i < allComPortList.size(); i++)
                {
                	// A port missing from the new list produces deviceRemoved only if it was
                	// compatible.
                	if(newComPortList.contains(allComPortList.get(i)) == false)
                	{
                		// If this port was reported as compatible, remove it and report
                		if(protocolCompatiblePortList.contains(allComPortList.get(i)))
                		{
                    		protocolCompatiblePortList.remove(allComPortList.get(i));
                    		notifyDeviceChangeListeners(allComPortList.get(i), false);
                		}                		
                	}
                }
            	
            	// If any comports have been added
            	for (int i = 0; i < newComPortList.size(); i++) 
        		{
        			// Only ports that are new since the last poll are probed. A port that fails
        			// the probe stays in allComPortList, so it is not probed again until it
        			// disappears and reappears.
        			if(allComPortList.contains(newComPortList.get(i)) == false)
        			{
        				// Verify it is a compatible port
        				if(verifyIsProtocolCompatible(newComPortList.get(i)))
        				{
        					if(protocolCompatiblePortList.contains(newComPortList.get(i)) == false)
        					{
        						// Listeners run before the port is added. A getDeviceList call
        						// from inside deviceAdded re-enters the lock on this thread and
        						// does not yet see the port.
        						notifyDeviceChangeListeners(newComPortList.get(i), true);
        						protocolCompatiblePortList.add(newComPortList.get(i));
        					}
        				}
        			}
        		}
            	allComPortList = newComPortList;
            	}
            }
        };
        poolingTimer.scheduleAtFixedRate(poolingTask, 0, POLL_RATE_MILISECOND);
	}
	
	public synchronized void stop() 
	{
		scanning = false;
		poolingTask.cancel();
		poolingTimer.cancel();
		clearDeviceList();
	}

	/**
	 * Listeners get deviceRemoved for each compatible port before the lists are emptied. Clearing
	 * allComPortList makes the next poll treat every present port as new.
	 */
	public synchronized void clearDeviceList()
	{
		allComPortList.clear();
		for(String port : protocolCompatiblePortList)
		{
			notifyDeviceChangeListeners(port, false);
		}
		protocolCompatiblePortList.clear();
	}
	
	public synchronized ArrayList<String> getDeviceList()
	{
		// Returns a copy, so callers never see or alter the list the poll thread mutates.
		return new ArrayList<String>(protocolCompatiblePortList);
	}
	
	/**
	 * A port counts as compatible when connect returns a non-negative handle; the handle is closed
	 * at once. A NullPointerException from connect is logged and the port is treated as
	 * incompatible.
	 */
	private boolean verifyIsProtocolCompatible(String comPort)
	{
		int handle = -1;
		try
		{
			handle = protocol.connect(comPort);
		}
		catch(NullPointerException npe)
		{
			logger.warning(npe.getMessage());
			return false;
		}
		
		if(handle >= 0)
		{
			protocol.disconnect(handle);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Null and an already registered instance (compared by identity) are ignored.
	 */
	public void registerDeviceListEventListener(IDeviceTracker listener)
	{
		if(listener != null)
		{
			for(IDeviceTracker ls : deviceListChangeEventlisteners)
			{
				if(ls == listener)
				{
					return;
				}
			}
			deviceListChangeEventlisteners.add(listener);
		}
	}

	public void deregisterDeviceListEventListener(IDeviceTracker listener)
	{
		if(listener != null)
		{
			deviceListChangeEventlisteners.remove(listener);
		}
	}
	
	/**
	 * Listeners run synchronously on the caller's thread; during a poll that is the timer thread
	 * holding this instance's lock.
	 */
	protected void notifyDeviceChangeListeners(String comPort, boolean isAdded)
	{
		for(IDeviceTracker listener : deviceListChangeEventlisteners)
		{
			if(isAdded)
			{
				listener.deviceAdded(comPort);
			}
			else
			{
				listener.deviceRemoved(comPort);
			}
		}		
	}
	
}
