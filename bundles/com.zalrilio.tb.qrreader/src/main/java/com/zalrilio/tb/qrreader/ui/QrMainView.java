package com.zalrilio.tb.qrreader.ui;

import com.zalrilio.tb.installer.InstallerService;
import com.zalrilio.tb.qrreader.logic.DataHelper;
import com.zalrilio.tb.qrreader.model.Code;
import com.zalrilio.tb.qrreader.model.DataEntry;
import com.teamdev.jxbrowser.chromium.Browser;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the "main" view part for the plugin.
 * It holds all the necessary services and creates the UI handler.
 * 
 */
public class QrMainView {

	/** holds service.*/
    @Inject
    private IWorkbench workbench;

    /** holds service.*/
    @Inject
    private InstallerService installerService;

    /** holds service.*/
    @Inject
    private EPartService partService;

    /** holds the element id for later use.*/
    private String elementId;

    /** holds the UI handler.*/
    private QrUiHtmlInterface qrInterface;

	/**
	 * Constructor.
	 */
    @Inject
    public QrMainView() {
        qrInterface = null;
    }

    /**
	 * Called after the injections are finished. Loads the data entry and
	 * creates the UI handler on the given parent.
	 * 
	 * @param parent
	 *            Parent element we draw the UI to.
	 */
    @PostConstruct
    public void postConstruct(final Composite parent) {
    	DataEntry database;

    	// The active part's own entry is tried first; if there is no element id or that entry is
    	// null, the entry is looked up from the element id's code.
    	if(getServiceElementId() != null) {
    		database = getServiceDatabaseEntry();
    		if(database == null) {
    			database = getDatabaseEntry();
    		}
    	} else {
    		database = getDatabaseEntry();
    	}

        qrInterface = new QrUiHtmlInterface(parent, this, database);
	}

	/**
     * We need to destroy the browser to avoid errors.
     */
    @PreDestroy
    public void browserDestroy() {
    	// Dispose only a browser that was created and is not yet disposed, since postConstruct may
    	// not have got that far.
    	if (qrInterface != null) {
    		Browser browser = qrInterface.getBrowser();
    		if (browser != null) {
    			if (!browser.isDisposed()) {
    				browser.dispose();
    			}
    		}
    	}
    }
    
    /**
     * @return elementID from plugin Manager.
     */
    public String getServiceElementId() {
    	String temp;

    	try {
    		// Any failure, including no active part, ends in the catch and yields null.
    		temp = this.getPartService().getActivePart().getElementId();
    		
    		// Another part may be active; then the id recorded by raisedToTop is used instead.
    		if(!temp.contains("com.zalrilio.tb.qrreader.partdescriptor.qrreader")) {
    			// whatever shows up. It's not our plugin.
    			temp = this.elementId;
    		}
    	} catch(Exception e) {
    		// service might not be running.
    		temp = null;
    	}

    	return temp;
    }

    /**
     * @return DataBaseEntry from plugin Manager.
     */
    public DataEntry getServiceDatabaseEntry() {
    	DataEntry temp;

    	// A missing active part or an object that is not a DataEntry both give null.
    	try {
    		// assign data from Plugin Manager.
    		temp = (DataEntry) this.getPartService().getActivePart().getObject();
    	} catch(Exception e) {
    		// service might not be running.
    		temp = null;
    	}
		return temp;
	}

    /**
	 * This is a details view for the Code. So we need to load a database entry
	 * from the US for the given Code.
	 * 
	 * @return A DataEntry from the db @ US or null.
	 */
	public DataEntry getDatabaseEntry() {
		DataEntry retDataEntry = null;

		// Parses the text after the first ':', e.g. "x:123" gives 123; with no ':' the whole id is
		// parsed, and a non-numeric rest throws here.
		Integer code = Integer.valueOf(this.elementId.substring(this.elementId.indexOf(':') + 1));
		Code tmpCode = new Code(code);

		Code.CODE_VALIDITY validity = tmpCode.isValid();

		// Only OK and OLD codes are looked up; other results and lookup failures return null.
		if (validity == Code.CODE_VALIDITY.OK || validity == Code.CODE_VALIDITY.OLD) {
			try {
				retDataEntry = DataHelper.getDeneonDataEntryFromUS(tmpCode);
			} catch (Exception e) {
				retDataEntry = null;
			}
		}
		return retDataEntry;
	}
    
    /**
	 * @return the workbench
	 */
	public IWorkbench getWorkbench() {
		return workbench;
	}

	/**
	 * @return the installerService
	 */
	public InstallerService getInstallerService() {
		return installerService;
	}

    /**
	 * @return the partService
	 */
	public EPartService getPartService() {
		return partService;
	}

	/**
	 * @return the elementId
	 */
	public String getElementId() {
		return elementId;
	}

    @Inject
    public void raisedToTop(final MPart part) {
        // Records the injected part's element id, read later by getServiceElementId and
        // getDatabaseEntry.
        this.elementId = part.getElementId();
    }
}
