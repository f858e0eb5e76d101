package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeries;

/**
 * Radio pair for the spectrum series type. The first button is "Lines" and the second is
 * "Polygon".
 */
public class SpectrumLineTypeComponent extends RadioButtonComponent
{
    private static final String TITLE = "Line Type";
    private static final String LINES = "Lines";
    private static final String POLYGON = "Polygon";
    private FreqDomainView domainView;

	/**
	 * Constructor of GUI component for user Line type of the plot
	 * 
	 * @param composite container where GUI element is located
     * @param device radar sensor
     * @param domainView frequency plot in GUI
	 */
    public SpectrumLineTypeComponent(Composite composite, Device device, FreqDomainView domainView) 
    {
        super(composite, TITLE, LINES, POLYGON);
        this.domainView = domainView;
        setDevice(device);
    }

    @Override
    public void loadValue() 
    {
        // Any series type other than LINE shows up as "Polygon", so the two buttons are always set
        // opposite to each other.
        boolean isLine = domainView.getSeriesType( ) == ISeries.SeriesType.LINE;
        button1.setSelection(isLine);
        button2.setSelection(!isLine);
    }

    @Override
    public void validate() 
    {
        // "Polygon" is stored as a BAR series. Only the first button's state is read.
        domainView.setSeriesType(button1.getSelection() ? ISeries.SeriesType.LINE : ISeries.SeriesType.BAR);
    }
}
