/*
 * An information dialog with one OK button that tells the user new firmware is available. The
 * message sits in an SWT Link so anchor text in it can be clicked. A click passes the anchor to
 * getHyperLink, which maps the two known names either to the fixed web address or to the absolute
 * path of a device-specific guide file under the resource documents. Program.launch then opens the
 * result with the system's handler. The Device given to the constructor supplies the short name
 * that picks the guide folder.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.io.File;
import java.io.IOException;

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

public class Fw2UpdateMessageDialog extends MessageDialog {
    private static final String FW_UPDATE_MESSAGE = "There is new firmware version available for your device. Please download the latest version from the matching package within the Belvozo Toolbox.";
    private static final String MY_ICP_TEXT = "MyICP";
    private static final String QUICK_START_GUIDE_TEXT = "QuickStartGuide";
    private static final String MY_ICP_LINK = "https://partner-portal.example/sites/24GHz/default.aspx";
    private static final String DISTANCE2GO_APP_NOTE = "Quick_Start_Guide_Radar_GUI_Distance2Go.pdf";
    
    private String resourcePrefix = "/resources/documents/";
    protected Device device;

    public Fw2UpdateMessageDialog(Shell parentShell, Device device) {
        // Title "Info", no title image and no message text of its own, the information icon type,
        // and a single OK button with SWT.NONE as the default index.
        super(parentShell, "Info", null, null, SWT.ICON_INFORMATION, SWT.NONE, new String[] { "OK" });
        this.device = device;
    }

    @Override
    protected Control createMessageArea(Composite composite) {
        // The message area is built here instead of by the base class so a Link can replace the
        // plain message label. The icon label is added only when an image exists.
        Image image = getImage();

        if (image != null) {
            imageLabel = new Label(composite, SWT.NULL);
            image.setBackground(imageLabel.getBackground());
            imageLabel.setImage(image);
            GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(imageLabel);
        }

        final Link link = new Link(composite, getMessageLabelStyle());
        link.setText(FW_UPDATE_MESSAGE);
        // Fills the row and asks for at least the JFace minimum message width, converted from
        // dialog units to pixels.
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false)
                .hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), SWT.DEFAULT)
                .applyTo(link);

        link.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                try {
                    // e.text holds the clicked anchor's href, or its text when no href is set. A
                    // target that Program.launch rejects is only printed.
                    Program.launch(getHyperLink(e.text));
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        });
        return composite;
    }

    protected String getHyperLink(String hyperText) {
        // Stays empty for an unknown name, a null device or a failed resource lookup.
        String hyperLinkAddress = new String();
        switch (hyperText) {
        case MY_ICP_TEXT:
            hyperLinkAddress = MY_ICP_LINK;
            break;
        case QUICK_START_GUIDE_TEXT:
            try {
                if (device != null) {
                    String deviceName = device.getBaseEndpoint().getDeviceInfo().shortName;
                    // Appends the device folder; for example, short name "D" gives
                    // /resources/documents/D/ ahead of the guide file name. The result is written
                    // back into the field itself.
                    resourcePrefix += deviceName + "/";
                    // Utils.getResourcePath resolves the relative resource to a file location,
                    // which is then made absolute for launching.
                    hyperLinkAddress = new File(Utils.getResourcePath(resourcePrefix + DISTANCE2GO_APP_NOTE).getPath()).getAbsolutePath();
                }
            } catch (IOException e) {
                Utils.showErrorMessageDialog("Unable to open file " + DISTANCE2GO_APP_NOTE);
            }

            break;
        default:
            // Unknown anchor names are logged and resolve to the empty string.
            ApplicationLogger.getInstance().warning("Unknown hyperlink");
            hyperLinkAddress = "";
        }
        return hyperLinkAddress;
    }
}
