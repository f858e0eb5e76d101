package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import protocol.logger.ApplicationLogger;

public class IpSettingsDialog extends Dialog 
{
	
	protected StateMachine radarStateMachine;
    protected Shell shell;
    protected String dialogTitle="IP Connections";
    /**
     * Minimum dialog width in pixels, applied in open; a packed width below it is raised to it.
     */
    protected static int WIDTH_HINT=400;
    protected Display display;
    protected Device device;
    
    protected SelectionAdapter saveNewIpBtnSelectionAdapter;
    protected SelectionAdapter deleteBtnSelectionAdapter;
    protected SelectionAdapter okBtnSelectionAdapter;
    
    
    protected Text savedIpConnections;
    protected Text ipText, portText;
    protected Label labelIp, labelPort;
    protected Button btnSaveConnection, btnDeleteAllConnections, okBtn;
    
    protected KeyListener ipListener;
    protected KeyListener portListener;
    /**
     * Validity of the text last checked in each field. Both start true, so the prefilled defaults
     * count as valid until edited, and each key listener updates only its own flag.
     */
    boolean isIpValid = true;
    boolean isPortValid = true;

    public IpSettingsDialog(Shell parent, StateMachine radarStateMachine) {
        super(parent);
        this.radarStateMachine=radarStateMachine;        
        this.shell = parent;
        
        // getCurrent returns a display only on a UI thread, so the dialog is expected to be
        // constructed there; UpdateIpConnectionsList posts its refresh to this display.
        display = Display.getCurrent();  
        
        saveNewIpBtnSelectionAdapter = new SelectionAdapter() 
        {
        	public void widgetSelected(SelectionEvent event) 
        	{  
        		String newIP = "udp://";
        		// Only the IP field is checked for emptiness here; otherwise validity comes from
        		// the key listeners having enabled the button.
        		if(!ipText.getText().isEmpty())
        		{
        			newIP = newIP + ipText.getText() + ":" + portText.getText();
	        		UserSettingsManager.getInstance().getSettingsSaver().setNewIpConnection(newIP);//save new ip connection
	        		UpdateIpConnectionsList();
	        		
	        		// The flags drop to false so that Save stays disabled until both fields are
	        		// edited into valid values again, since each listener refreshes only its own
	        		// flag.
	        		isIpValid = false;
	            	isPortValid = false;
	            	
	        		// Disabled at once, because the list refresh runs only later through
	        		// asyncExec.
	        		disableSaveButton(); 
        		}
        		
        	}
        };
        
        deleteBtnSelectionAdapter = new SelectionAdapter() 
        {
        	public void widgetSelected(SelectionEvent event) 
        	{  
        		UserSettingsManager.getInstance().getSettingsSaver().deleteAllIpConnections();//delete all saved ip connections
        		// The refresh disables Delete only when the saver then reports a null list.
        		UpdateIpConnectionsList();      		
        	}
        };


        okBtnSelectionAdapter= new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                onClose();
            }
        };
        
        ipListener = new KeyListener() 
        {
        	
            public void keyPressed(KeyEvent e) 
            {
            }
            
            // Revalidates only the IP text and combines it with the port flag from the last port
            // edit and a duplicate check against saved entries; all three must hold to enable
            // Save.
            public void keyReleased(KeyEvent e) 
            {
            	isIpValid = isIpValid(ipText.getText());
            	if(isIpValid && isPortValid && isConnectionAllowed(ipText.getText() + ":" + portText.getText()))
            	{
            		enableSaveButton();
            	}
            	else
            	{
            		disableSaveButton();
            	}
            }
        };
        
        portListener = new KeyListener() 
        {
        	
            public void keyPressed(KeyEvent e) 
            {
            }
            
            public void keyReleased(KeyEvent e) 
            {
            	// Mirrors the IP listener: recomputes the port flag and reuses the stored IP flag.
            	isPortValid = isPortValid(portText.getText());
            	if(isIpValid && isPortValid && isConnectionAllowed(ipText.getText() + ":" + portText.getText()))
            	{
            		enableSaveButton();
            	}
            	else
            	{
            		disableSaveButton();
            	}
            }
        };
        
    }
    
    //Internet Protocol (IP) ranges from 0.0.0.0 to 255.255.255.255.    
    private static boolean isIpValid(final String ip) 
    {
		  String[] bits = ip.split("\\.");
		  if (bits.length != 4) {
		    return false;
		  }
		  for (final String bit : bits) {
		    try {
		      if ((Integer.valueOf(bit) < 0) || (Integer.valueOf(bit) > 255)) {
		        return false;
		      }
		    } catch (final NumberFormatException e) {
		      return false;
		    }
		  }
		  return true;
		}
    
    /**
     * Accepts text Integer.parseInt accepts within the port range 0..65535: "-1", "" and
     * "12a" fail, and null returns false.
     */
    public static boolean isPortValid(final String port) 
    {
		try 
		{
			int value = Integer.parseInt(port);
			if (value < 0 || value > 65535)
			{
				return false;
			}
		} 
		catch (NumberFormatException ex) 
	    {
			return false;
		} catch (NullPointerException ex) {
			return false;
		}
		return true;			
	     
	}
    
    public static boolean isConnectionAllowed(final String IpPort) 
    {
    	// A null list means nothing has been saved, so any entry is allowed.
    	ArrayList<String> ipConnections =  UserSettingsManager.getInstance().getSettingsSaver().getIpConnections() ;
    	if(ipConnections != null) 
    	{
    		return !(ipConnections.contains("udp://" + IpPort)); //contains means already saved
    	}
    	else
    	{
    		return true;
    	}
	}
    
    private void UpdateIpConnectionsList()
    {
    	// Deferred to the UI event queue, so callers return before the list is redrawn, and
    	// widgets created after the list, such as the Delete button, exist by the time it runs.
    	display.asyncExec(new Runnable() 
       	{
	   		 @Override public void run() 
	   		 {
	   			// Guards against the dialog having closed before the queued refresh runs.
	   			if(savedIpConnections != null && !savedIpConnections.isDisposed()) 
	   			{
	   				ArrayList<String> ipConnections =  UserSettingsManager.getInstance().getSettingsSaver().getIpConnections() ;
	   				if(ipConnections != null)
	   				{		   						
		   					savedIpConnections.setText("");
	   						for (int i=0; i<ipConnections.size(); i++)
	   						{
	   							String ip = ipConnections.get(i);
	   							savedIpConnections.append(ip + "\r\n");
	   							
	   							// Called once per entry, so Delete is enabled only when at least
	   							// one entry exists.
	   							enableDeleteButton();
	   						}	   						
			   				// Resets the input after each refresh that finds a list, so after a
			   				// save both fields are empty and Save stays disabled. The first
			   				// refresh, queued while the dialog is built, also clears the prefilled
			   				// defaults when a saved list exists.
			   				ipText.setText("");
			   				portText.setText("");
			   				isIpValid = false;
			   				isPortValid = false;
			   				disableSaveButton();
			   				
		           }
	   				else
	   				{	   					
	   					savedIpConnections.setText("");
	   					disableDeleteButton();
	   				}	   				
	   								
	   			}
	   		 } 
       	});
    }
    
    public void onClose() 
    {   
    	// Closes whatever shell the field holds, which open replaced with the dialog's own shell.
    	shell.close();
    }
    
    public void open() 
    {                
        // Replaces the parent shell held since construction with the dialog's modal shell;
        // createContext and every add method build on this field.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(new GridLayout(1, false)); 
        shell.setText(dialogTitle);
        
        createContext();        
        
        shell.pack();
        Point newSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        // Enforces the minimum width: a computed width of 320 becomes 400, while 520 stays.
        newSize.x=(newSize.x < WIDTH_HINT)?WIDTH_HINT:newSize.x;
        shell.setSize(newSize);   
        // center the dialog over its parent
        Rectangle bounds = getParent().getBounds();
        Rectangle rect = shell.getBounds();        
        // Centers on the parent: a parent at x=100 with width 1000 and a 400 wide dialog give
        // x=100+(1000-400)/2=400; y uses the same formula.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);        
                        
        shell.open();        
        // Selects the whole prefilled IP so that typing replaces it.
        ipText.setSelection(0,ipText.getText().length());
        Display display = getParent().getDisplay();        
        try
        {
        	// Local event loop that blocks the caller until the shell is disposed, so open returns
        	// only after the dialog closes.
        	while (!shell.isDisposed()) {            
        		if (!display.readAndDispatch())
        			display.sleep();
        	}
        } 
        catch (IllegalThreadStateException e) 
        {
        	e.printStackTrace();
        	ApplicationLogger.getInstance().severe("Display exception : " + e.getMessage());
        }
        
    }    
    
    public void createContext() 
    {        
        // Order matters: addVerifyIPListener must run after the text fields exist, and the buttons
        // must exist before any listener or refresh enables or disables them.
        addIpAndPortPart();
        addSaveButton();
        addConnectionsListWindow();
        addDeleteButton();
        addVerifyIPListener();
    }
    
    protected void addVerifyIPListener()
    {
    	ipText.addKeyListener(ipListener);
    	portText.addKeyListener(portListener);
    }
    
    protected void addIpAndPortPart()
    {
    	 // set group
        Group groupLog = makeGroup(shell, "New IP Connection", SWT.NONE);
                
        // layout for the IP and port fields
        GridLayout gl2 = new GridLayout(4, true);
        gl2.marginWidth = 0;

        // Four equal columns hold the IP label, IP field, port label and port field in one row.
        Composite composite = new Composite(groupLog, SWT.NONE);
        GridData gData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        composite.setLayoutData(gData);
        composite.setLayout(gl2);    
        
        labelIp = new Label(composite, SWT.RIGHT);
        labelIp.setText("IP Address: ");
        gData = new GridData(SWT.FILL, SWT.CENTER, false, false, 0, 1);
        labelIp.setLayoutData(gData);
        
        ipText = new Text(composite, SWT.BORDER);
        ipText.setSize(500, 100);
        ipText.setText("169.254.0.2");
        ipText.setToolTipText("IP Address");
        gData = new GridData(GridData.FILL_HORIZONTAL);
        
        labelPort = new Label(composite, SWT.RIGHT);
        labelPort.setText("Port Number: ");
        gData = new GridData(GridData.FILL_HORIZONTAL);
        labelPort.setLayoutData(gData);
        
        portText = new Text(composite, SWT.BORDER);
        portText.setToolTipText("Port Number");
        portText.setText("12345");
               
    }
    
    protected void addSaveButton() 
    {
    	Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(1, true));
        GridData gridData = new GridData(GridData.CENTER, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);
        
        btnSaveConnection=DialogUtils.addButton(controlButtonComposite, "          Save Connection          ", SWT.CENTER, gridData);
        btnSaveConnection.setToolTipText("Save New Connection");
        btnSaveConnection.addSelectionListener(saveNewIpBtnSelectionAdapter);
        // Starts enabled so that the prefilled pair can be saved without editing.
        btnSaveConnection.setEnabled(true);
                
    }
    
    
    protected void addConnectionsListWindow() 
    {
    	Group groupLog = makeGroup(shell, "Saved IP Connections", SWT.NONE);
    	
    	savedIpConnections = new Text(groupLog, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
    	savedIpConnections.setLayoutData(new GridData(GridData.FILL_BOTH));
    	  	    	
    	UpdateIpConnectionsList();
    	
    	
    	// These blank lines are present when open packs the shell, because the queued refresh runs
    	// only once the event loop starts, so they set the list's initial height.
    	for (int i=0; i<10; i++)
    	{	    	
    		savedIpConnections.append("\n");
    	}

    }
    
    protected void addDeleteButton()  
    {
    	Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(2, true));

        GridData gridData = new GridData(GridData.CENTER, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);
        
        btnDeleteAllConnections=DialogUtils.addButton(controlButtonComposite, "          Delete All Connections          ", SWT.CENTER, gridData);
        btnDeleteAllConnections.setToolTipText("Delete All Saved Connections");
        btnDeleteAllConnections.addSelectionListener(deleteBtnSelectionAdapter);
        // Delete starts disabled only when the saver returns null; the queued refresh enables it
        // later if entries exist.
        if(UserSettingsManager.getInstance().getSettingsSaver().getIpConnections() == null)
        {
        	disableDeleteButton(); 
        }
                
        Button okBtn = DialogUtils.addButton(controlButtonComposite, "                 OK                  ", SWT.CENTER, gridData);
        okBtn.setToolTipText("OK");
        okBtn.addSelectionListener(okBtnSelectionAdapter);
  
    }
    
    
    protected Group makeGroup(Composite parent, String title, int style)
    {
        // Each group fills the dialog width but keeps its natural height.
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        return Utils.makeGroup(parent, new GridLayout(), gridData, title, style);
    }
    
    
    public void enableSaveButton() 
    {
        // Checked first so that setEnabled runs only on a real state change; like the three
        // helpers below, this needs the button to exist, so it works only after createContext.
        if(!btnSaveConnection.getEnabled())
            btnSaveConnection.setEnabled(true);        
    }
    
    public void disableSaveButton() 
    {
        if(btnSaveConnection.getEnabled())
            btnSaveConnection.setEnabled(false);
           
    }
    
    public void enableDeleteButton() 
    {
        if(!btnDeleteAllConnections.getEnabled())
        	btnDeleteAllConnections.setEnabled(true);          
    }
    
    public void disableDeleteButton() 
    {
        if(btnDeleteAllConnections.getEnabled())
        	btnDeleteAllConnections.setEnabled(false);         
    }
    
}
