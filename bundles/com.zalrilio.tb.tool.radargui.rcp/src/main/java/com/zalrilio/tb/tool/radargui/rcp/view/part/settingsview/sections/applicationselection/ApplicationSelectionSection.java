package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.applicationselection;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.applicationselection.components.ApplicationSelectionComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

/**
 * Settings section that holds the application dropdown. It is shown only when isSupported()
 * returns true.
 */
public class ApplicationSelectionSection extends ExpandableSection {

    /**
     * Title text for this Tile.
     */
    private static final String TITLE = "Application Selection";

    /**
     * Class constructor.
     *
     * @param sc Reference to Shared Scrolled Composite object.
     * @param parent Parent reference for this section.
     * @param toolkit Reference for the toolkit of this section.
     * @param form Reference to Form object.
     * @param sectionStyle Section style for title text.
     */
    public ApplicationSelectionSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);        
    }

    @Override
    public void addComponents() {
        // Clear the old children first so that rebuilding the section does not keep components
        // from an earlier build.
        children.clear();

        // ----------------------------------------------------------------
        // Container and application selection child component
        // ----------------------------------------------------------------
        Composite controlButtonsComposite = new Composite(this.sectionClient, SWT.NONE);
        controlButtonsComposite.setLayout(new GridLayout(3, false));
        GridData buttonsContainerGridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        buttonsContainerGridData.horizontalSpan = 1;
        controlButtonsComposite.setLayoutData(buttonsContainerGridData);
        // The dropdown is placed inside its own three-column container, not directly in
        // sectionClient.
        children.add(new ApplicationSelectionComponent(controlButtonsComposite));


    }

    @Override
    protected boolean isSupported() {
        boolean isSupported = false;

        // With no device connected the section is not supported. Otherwise it is supported only
        // when device.isBgt60trxx() returns true.
        if (this.device != null) {
            isSupported = device.isBgt60trxx();
        }
        return isSupported;
    }
}
