/*
 * Shows an information dialog whose message area is a link widget holding a fixed firmware-update
 * notice instead of the usual message label. Selecting a link passes the link's text to
 * getHyperLink, which maps it to a web address or, for the quick-start guide, to a file path built
 * from the connected device's short name. Program.launch then opens that address with the system's
 * default handler. The Device given to the constructor is only read inside getHyperLink, so it may
 * be null; the guide path is then left empty.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import protocol.logger.ApplicationLogger;

public class FWUpdateMessageDialog extends MessageDialog {
	
	protected static final Logger logger = Logger
			.getLogger(ApplicationLogger.getID());
	
	private static final String FW_UPDATE_MESSAGE = "There is new firmware version available for your device. "
			+ "Please download the latest version from the matching package within the Example Toolbox.";

	private static final String MY_ICP_TEXT = "MyICP"; //$NON-NLS-1$
	private static final String QUICK_START_GUIDE_TEXT = "QuickStartGuide"; //$NON-NLS-1$

	private static final String MY_ICP_LINK = "https://portal.example/sites/24GHz/default.aspx";
	private static final String QUICK_START_GUIDE_LINK = "https://docs.example/quick-start-guide.pdf";
	private static final String DISTANCE2GO_APP_NOTE = "Quick_Start_Guide_Radar_GUI_Distance2Go.pdf";
	
	/**
	 * Ends with a slash, so the device short name and the file name can be appended directly.
	 */
	private String resourcePrefix = Constants.DOCUMENTATION_RESOURCE_PREFIX_PATH;
	
	protected Device device;
	
	public FWUpdateMessageDialog(Shell parentShell, Device device) {
		// Passes a null message because createMessageArea below draws its own text. The
		// INFORMATION kind supplies the icon, and the single "OK" button is the default at index
		// 0.
		super(parentShell,"Info", null, null, MessageDialog.INFORMATION, 0, "OK");
		this.device = device;
	}

	@Override
	protected Control createMessageArea(Composite composite) {
		Image image = getImage();
		if (image != null) {
			imageLabel = new Label(composite, SWT.NULL);

			image.setBackground(imageLabel.getBackground());
			imageLabel.setImage(image);
			GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING)
					.applyTo(imageLabel);
		}

		Link link = new Link(composite, getMessageLabelStyle());
		link.setText(FW_UPDATE_MESSAGE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false)
				.hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), SWT.DEFAULT).applyTo(link);

		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// e.text is the selected link's text, resolved through getHyperLink. A launch
					// that throws IllegalArgumentException is printed and the dialog stays open.
					Program.launch(getHyperLink(e.text));
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				}
			}
		});
		// Returns the parent composite rather than the link; the image label and the link are both
		// added to it.
		return composite;
	}
	
	/**
	 * Returns an empty string for a null device, an unknown text, or a failed resource lookup.
	 * Example: a short name "S" gives
	 * "/resources/documents/S/Quick_Start_Guide_Radar_GUI_Distance2Go.pdf", which is then resolved
	 * to an absolute file path.
	 */
	protected String getHyperLink(String hyperText) {
		String hyperLinkAddress = new String();
		switch (hyperText) {
		case MY_ICP_TEXT:
			hyperLinkAddress = MY_ICP_LINK;
			break;
		case QUICK_START_GUIDE_TEXT:
			try {

				/*
				 * Creating another URL object with resourcePrefix ensures whichever device is
				 * connected Return URL of the document from resources
				 */
				if (device != null) {
					String resourceName = device.getBaseEndpoint().getDeviceInfo().shortName;
					String devicePrefix = resourcePrefix + resourceName + "/";
					
					URL url = Utils.getResourcePath(devicePrefix + DISTANCE2GO_APP_NOTE);

					// Only the path part of the URL is kept, so the result is a local file path
					// and not a URL string.
					File file = new File(url.getPath());
					hyperLinkAddress = file.getAbsolutePath();
				}
			} catch (IOException e) {
				Utils.showErrorMessageDialog("Unable to open file " + DISTANCE2GO_APP_NOTE);
				// The error dialog has already been shown, so the empty address is returned at
				// once.
				return hyperLinkAddress;
			}
			break;
		default:
			logger.warning("Unknown hyperlink");
			break;
		}
		return hyperLinkAddress;
	}
}
