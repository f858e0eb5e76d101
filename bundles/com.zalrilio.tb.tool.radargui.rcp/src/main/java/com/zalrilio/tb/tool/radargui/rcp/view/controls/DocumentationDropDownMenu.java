/*
 * Provides a toolbar drop-down that lists the PDF documents bundled for the connected device and
 * opens the chosen one with the operating system's associated program. createGui builds the tool
 * item with its icon, disabled. Each DEVICE_CHANGED event disposes the old menu and, for a
 * non-null device, rebuilds it from the PDFs in a resource folder named after the device's short
 * name. Clicking the item pops up the current menu below it. When no PDFs are found, the toolbar
 * is hidden and the item disabled.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import protocol.base.enums.EndpointType;
import protocol.logger.ApplicationLogger;

public class DocumentationDropDownMenu {

  @Inject StateMachine radarStateMachine;

  protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());

  protected Composite parent;
  protected Menu dropDownMenu;
  protected ToolBar toolBar;
  protected ToolItem toolItem;


  /**
   * Binds one menu item to its PDF; selecting it passes the file path to Program.launch, which
   * opens it with the program the OS associates with it.
   */
  protected class SelectionMenuAdapter extends SelectionAdapter {

    protected String itemName;
    protected File  file;


    public SelectionMenuAdapter(String itemName, File file) {
      this.itemName = itemName;
      this.file = file;
    }


    @Override
    public void widgetSelected(SelectionEvent e) {
    	Program.launch(file.toString());

    }
  }

  /**
   * Places the menu at the item's bottom-left corner. Example: item bounds x=10, y=2, height=24
   * give the toolbar point (10, 26), which toDisplay turns into the screen coordinates that
   * Menu.setLocation expects. The isDisposed check covers a menu that disposeMenu has already torn
   * down.
   */
  protected Listener toolbarItemListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			if (!dropDownMenu.isDisposed()) {
				Rectangle rect = toolItem.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height);
				pt = toolBar.toDisplay(pt);
				dropDownMenu.setLocation(pt.x, pt.y);
				dropDownMenu.setVisible(true);
			}
		}
	};
	
	



  @PostConstruct
  public void createGui(Composite parent) {
    this.parent = parent;
    toolBar = new ToolBar(parent,SWT.DROP_DOWN);
    toolItem = new ToolItem(toolBar, SWT.DROP_DOWN);
    toolItem.setToolTipText("Application Note");
    toolItem.setEnabled(false);
    toolItem.setImage(getIcon());
    toolItem.addListener(SWT.Selection, toolbarItemListener);
    // SWT images hold native resources that garbage collection does not free, so the icon is
    // disposed together with the item.
    toolItem.addListener(SWT.Dispose, new Listener() {
      @Override
      public void handleEvent(Event event) {
        Image image = toolItem.getImage();
        if (image != null && !image.isDisposed())
          image.dispose();
      }
    });

  }


  @PreDestroy
  public void preDestroy() {
    disposeMenu();
  }


  @Inject @Optional
  protected void deviceChanged(@UIEventTopic("DEVICE_CHANGED") Device device) {
    // The previous menu is disposed first, so each device change leaves at most one live menu.
    disposeMenu();

    if (device != null) {           // device connected
      toolItem.setEnabled(true);
      createAndPopulateMenu(parent); // create drop down menu for connected device
    }
    else
      toolItem.setEnabled(false);
  }

  protected void createAndPopulateMenu(Composite parent) {
    // getPDFFileList returns an empty array when the resource folder cannot be resolved, which
    // leads to the hidden-toolbar branch below.
    File files[] = getPDFFileList();  // get list of all pdfs in the device's documentation folder

    if (files.length == 0){
      toolItem.setEnabled(false);
      toolBar.setVisible(false);

      return;
    }
    //disable PDF opening dropdown menu for BGT61TRXX
	if (radarStateMachine.getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX))
	{
		toolItem.setEnabled(false);
        toolBar.setVisible(false);
        return;
	}
	
    toolItem.setEnabled(true);
    toolBar.setVisible(true);
    dropDownMenu = new Menu(parent);    // create drop down menu

    // Each item's label is the file name, and each adapter captures its own File.
    for (int i = 0; i < files.length; i++) {  // add all files from list
      MenuItem item = new MenuItem(dropDownMenu, SWT.PUSH);
      item.setText(files[i].getName());
      item.addSelectionListener(new SelectionMenuAdapter(item.getText(), files[i]));
    }
  }


  private void disposeMenu() {
    if (dropDownMenu != null)
      dropDownMenu.dispose();
  }


  /**
   * Any failure to resolve the folder is logged and answered with an empty array. The filter
   * matches names ending in lowercase .pdf only, so a file ending in .PDF is not listed.
   */
  private File[]  getPDFFileList() {
    File    dir = new File("");
    File[]  files = new File[0];
    String  resourceFolder = generateDeviceFolderPath();

    try {
      dir = new File(Utils.getResourcePath(resourceFolder).getPath());
    }
    catch (Exception e) {
      logger.info("No documentation available for current device.");
      return files;
    }

    // get list of files with extension ".pdf"
    files = dir.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return (name.endsWith(".pdf"));
        }
    });

    return files;
  }


  /**
   * Appends the current device's short name directly after the trailing slash of the documents
   * prefix; with no current device the bare prefix is returned.
   */
  private String generateDeviceFolderPath() {
	  String resourcePrefix = "/resources/documents/";
    Device device = radarStateMachine.getCurrentDevice();

    if (device != null) {
      String deviceName = device.getBaseEndpoint().getDeviceInfo().shortName;
      resourcePrefix = resourcePrefix + deviceName;
    }

    return resourcePrefix;
  }


  /**
   * Returns null when the path is null or cannot be resolved; an IOException is printed and
   * swallowed, so the item then shows no image.
   */
  private Image getIcon() {
    String  resourcePrefix = "resources/images/icons/maintoolbar";
    Image image = null;

    try {
      String folderPath = Utils.getResourcePath(resourcePrefix).getPath();
      if(folderPath!=null)
      {
      // "app.png" is appended without a separator, so the path is expected to end in one.
      image = new Image(Display.getDefault(), folderPath+"app.png");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return image;
  }
}
