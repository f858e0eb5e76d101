/*
 * Polls the USB COM port list once per second on a Timer thread, probes each newly seen port with
 * a connect and disconnect, and keeps the ports that connected as the device list. Arrivals and
 * departures of those ports are reported to registered IDeviceTracker listeners. The poll body,
 * stop, clearDeviceList and getDeviceList all lock this instance, so a poll never interleaves with
 * a clear. stop must come after start, because it cancels the task that start creates.
 */
package protocol;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import protocol.logger.ApplicationLogger;

public class DeviceScan {
	
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
	
	private static DeviceScan instance;
	private static final int POLL_RATE_MILISECOND = 1000;
	/**
	 * Every port seen on the last poll, compatible or not; a port is probed only when it is absent
	 * here, so a failed port is retried only after it vanishes and returns.
	 */
	private ArrayList<String> allComPortList = new ArrayList<String>();
	
	private ArrayList<String> protocolCompatiblePortList = new ArrayList<String>();
	
	private UsbComProtocol usbComProtocol = UsbComProtocol.getInstance();
	
	private Timer poolingTimer;
	private TimerTask poolingTask;
	/**
	 * Copy-on-write lets listeners register or deregister from inside a callback without
	 * disturbing the loop that is notifying them.
	 */
	protected CopyOnWriteArrayList<IDeviceTracker> deviceListChangeEventlisteners = new CopyOnWriteArrayList<IDeviceTracker>();
	
	public static DeviceScan getInstance(){
		if(instance == null){
			instance = new DeviceScan();
		}
		
		return instance;
	}

	public void start(){
		poolingTimer = new Timer();
		// With the snapshot emptied, the first poll treats every present port as new, so each
		// compatible one is reported as added again.
		clearDeviceList();
		poolingTask = new TimerTask(){

			@Override
			public void run() {
				synchronized (DeviceScan.this) {
				String comPortDescriptions = usbComProtocol.getComPortList();
				ArrayList<String> newComPortList = new ArrayList<String>();
				
				// For example "COM3; ;COM4;" gives COM3 and COM4; blank pieces are dropped.
				String[] comPorts = comPortDescriptions.split(";");
				for(int i = 0; i < comPorts.length; i++){
					if(comPorts[i].trim().length() != 0){
						newComPortList.add(comPorts[i].trim());
					}
				}
				
				// for the previous existing ports but currently not in the list
				for(int i = 0; i < allComPortList.size(); i++){
					if(! newComPortList.contains(allComPortList.get(i))){
						if(protocolCompatiblePortList.contains(allComPortList.get(i))){
							protocolCompatiblePortList.remove(allComPortList.get(i));
							notifyDeviceChangeListeners(allComPortList.get(i), false);
						}
					}
				}
				
				// for the port not previously existing on the list
				for(int i = 0; i < newComPortList.size(); i ++){
					if(! allComPortList.contains(newComPortList.get(i))){
						if(verifyIsProtocolCompatible(newComPortList.get(i))){
							if( ! protocolCompatiblePortList.contains(newComPortList.get(i))){
								// Listeners hear of the port before it joins the list, so
								// getDeviceList called inside deviceAdded does not yet include it.
								notifyDeviceChangeListeners(newComPortList.get(i), true);
								protocolCompatiblePortList.add(newComPortList.get(i));
							} //  if it already exists in the list, then we do nothing
						}
					}
				}
				
				allComPortList = newComPortList;	
				}
			}
			
		};
		
		poolingTimer.scheduleAtFixedRate(poolingTask, 0, POLL_RATE_MILISECOND);
	}
	
	public synchronized void stop(){
		poolingTask.cancel();
		poolingTimer.cancel();
		
		clearDeviceList();

	}
	
	public synchronized void clearDeviceList() {
        allComPortList.clear();
        for(String port : protocolCompatiblePortList)
		{
        	notifyDeviceChangeListeners(port,false);
		}
        protocolCompatiblePortList.clear();
    }

    public synchronized ArrayList<String> getDeviceList(){
		return new ArrayList<String>(protocolCompatiblePortList);
	}
	
	private boolean verifyIsProtocolCompatible(String comPort){
		int handle = 1;
		boolean result = false;
		try{
			
			// Locking the protocol singleton serialises the probe with other code that locks it; a
			// negative handle or any exception counts as incompatible.
			synchronized (UsbComProtocol.getInstance()) {
				handle = usbComProtocol.connect(comPort);
			}
		}
		catch(NullPointerException e){
			logger.warning(e.getMessage());
            return false;
		}catch(Exception e){
			logger.warning(e.getMessage());
			return false;
		}
		
		if(handle >= 0){
			result = true;
			synchronized (UsbComProtocol.getInstance()) {
				usbComProtocol.disconnect(handle);
			}
		}
		
		return result;
	}

	public void registerDeviceListEventListener(IDeviceTracker listener){
		if(listener != null){
			for(IDeviceTracker changeListener : deviceListChangeEventlisteners){
				if(changeListener == listener){
					return;
				}
			}
			
			deviceListChangeEventlisteners.add(listener);
			
			// Reads the live port list rather than the stored one; when it is empty, every
			// listener, not just the new one, is told the device is missing.
			String comPortDescriptions = usbComProtocol.getComPortList();
			ArrayList<String> newComPortList = new ArrayList<String>();
			
			String[] comPorts = comPortDescriptions.split(";");
			for(int i = 0; i < comPorts.length; i++){
				if(comPorts[i].trim().length() != 0){
					newComPortList.add(comPorts[i].trim());
				}
			}
			
			if(newComPortList.size() == 0) {
				notifyDeviceMissing();
			}
			
		}
	}
	
	public void deregisterDeviceListEventListener(IDeviceTracker listener){
		if(listener != null){
			deviceListChangeEventlisteners.remove(listener);
		}
	}
	
	protected void notifyDeviceChangeListeners(String comPort, boolean isAdded){
		for(IDeviceTracker listener: deviceListChangeEventlisteners){
			if(isAdded){
				listener.deviceAdded(comPort);
			}else{
			    listener.deviceRemoved(comPort);
			}
		}
	}
	
	protected void notifyDeviceMissing() {

		for(IDeviceTracker listener : deviceListChangeEventlisteners) {
			listener.deviceMissing();
		}
	}
}
