/*
 * Builds one input row inside the parent: a title label, a read-only CCombo for the value, a unit
 * label and a Default push button, laid out in a four-column grid. Setters write plain string
 * forms of numbers into the combo, and getters parse its text back without trimming. Accessors
 * skip disposed widgets and fall back to an empty string or 0. The Default button is exposed as
 * loadDefaultButton only when requested; otherwise it stays hidden but still fills its grid cell,
 * so the columns match.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public abstract class LabeledInputComboLayout extends LabeledLayout
{
	protected Composite parent;	
	/** Width hint of the combo in pixels; 0 keeps the width fixWidth gives */
	protected int comboWidth = 0;

	public LabeledInputComboLayout(Composite parent, String labelTitle, String unitTitle, boolean hasDefaultButton, boolean fixWidth, int comboWidth)
	{
		this.parent = parent;
		this.comboWidth = comboWidth;
		// comboWidth must be set before createContext, which reads it for the combo's width hint.
		createContext(labelTitle, unitTitle, hasDefaultButton, fixWidth);
	}
	protected Composite content;
	protected Label titleLabel;
	protected CCombo inputCombo;
	protected Label unitLabel;
	protected Button loadDefaultButton;
	
	public LabeledInputComboLayout(Composite parent, String labelTitle, String unitTitle, boolean hasDefaultButton, boolean fixWidth)
	{
		this(parent, labelTitle, unitTitle, hasDefaultButton, fixWidth, 0);
	}
	
	protected void createContext(String labelTitle, String unitTitle, boolean hasDefaultButton, boolean fixWidth)
	{
		this.content = new Composite(this.parent, SWT.NONE);
	
		int gridSize = 4;
	
		GridLayout layout=new GridLayout(gridSize,false);
		layout.marginHeight=0;
		layout.marginWidth=0;
		layout.verticalSpacing=0;
		
		this.content.setLayout(layout);
		this.content.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		this.titleLabel = new Label(this.content, SWT.TRAIL);
	
		GridData gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
		gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
		// Title height is two average character heights, e.g. 15 px characters give 30.
		gd.heightHint = ExpandableComponentUtils.averageCharHeight * 2;
		this.titleLabel.setLayoutData(gd);
		this.titleLabel.setText(labelTitle + ":");
		
		this.inputCombo = new CCombo(this.content, SWT.BORDER | SWT.READ_ONLY);
		
		// With fixWidth the combo does not take extra horizontal space. Its hint is comboWidth
		// when positive, otherwise 75 px, against 25 px (and grabbing) without fixWidth.
		gd = new GridData(SWT.FILL, GridData.CENTER, !fixWidth, false);
		gd.widthHint = comboWidth > 0 ? comboWidth : 25 * (fixWidth ? 3 : 1);
		// Keeps the combo at least 25 px wide whatever hint is used.
		gd.minimumWidth = 25; 
		inputCombo.setLayoutData(gd);
		
		// ignore mouse wheel so scrolling does not change the selection
		inputCombo.addListener(SWT.MouseWheel, new Listener() 
		{
            @Override
            public void handleEvent(Event e) 
            {
                e.doit = false;
            }
        });
		
		this.unitLabel = new Label(this.content, SWT.NONE);
		unitLabel.setText(unitTitle);
		gd = new GridData(GridData.END, GridData.CENTER, false, false);
		gd.widthHint = ExpandableComponentUtils.unitLabelPixelLength;
		unitLabel.setLayoutData(gd);
		
		Button defaultButton = new Button (this.content, SWT.CENTER | SWT.PUSH);
		defaultButton.setText("Default");	
		gd = new GridData(7, GridData.CENTER, false, false);
		gd.heightHint = (int)(ExpandableComponentUtils.averageCharHeight * 1.5);
		defaultButton.setLayoutData(gd);
		
		if (hasDefaultButton)
			loadDefaultButton = defaultButton;
		else
			defaultButton.setVisible(false);	
		
	}
	
	public void setTitle(String title)
	{
		if (!titleLabel.isDisposed())
			titleLabel.setText(title);
	}
	
	public String getTitle()
	{
		if (!titleLabel.isDisposed())
			return titleLabel.getText();
		return new String();
	}

	public void setValue(String value) 
	{
		if (!inputCombo.isDisposed())
		{
			this.inputCombo.setText(value);
		}
	}
	
	public String getStringValue()
	{
		if (!inputCombo.isDisposed())
			return this.inputCombo.getText();
		return new String();
	}
	
	public void setValue(double value) 
	{
		if (!inputCombo.isDisposed())
		{
			// Double.toString writes, e.g., 2.0 as "2.0" and very large or small values in
			// exponent form; getDoubleValue parses both back.
			this.inputCombo.setText(Double.toString(value));
		}
	}
	
	public double getDoubleValue() 
	{
		if (!inputCombo.isDisposed())
		{
			return Double.parseDouble(inputCombo.getText());
		}
		return 0;
	}
	
	public void setValue(int value) 
	{
		if (!inputCombo.isDisposed())
		{
			inputCombo.setText(Integer.toString(value));
		}
	}
	
	public int getIntValue() 
	{
		if (!inputCombo.isDisposed())
		{
			// Throws NumberFormatException on text with a fraction or spaces, such as "2.0".
			return Integer.parseInt(this.inputCombo.getText());
		}
		return 0;
	}
	
	public void setUnit(String unit) 
	{
		if (!unitLabel.isDisposed())
			unitLabel.setText(unit);
	}
	
	public String getUnit() 
	{
		if (!unitLabel.isDisposed())
			return unitLabel.getText();
		return new String();
	}
	
	public void clearValue()
	{
		this.inputCombo.setText("");
	}
	
	public void setEnable(boolean enabled)
	{
		if (!inputCombo.isDisposed())
			inputCombo.setEnabled(enabled);
		// A hidden default button is left untouched because loadDefaultButton stays null.
		if ((loadDefaultButton != null) && !loadDefaultButton.isDisposed())
			loadDefaultButton.setEnabled(enabled);
	}
	
	public void setVisible(boolean visible)
	{
		GridData data = (GridData)content.getLayoutData();
		// Layout data set by createContext is a GridData; the null check covers layout data
		// cleared later, in which case visibility is left unchanged.
		if(data != null)
		{
			// Excluded from the grid so the hidden row frees its space once the parent re-lays
			// out.
			data.exclude = !visible;
			content.setVisible(visible);
			parent.layout(false);
		}
	}
}
