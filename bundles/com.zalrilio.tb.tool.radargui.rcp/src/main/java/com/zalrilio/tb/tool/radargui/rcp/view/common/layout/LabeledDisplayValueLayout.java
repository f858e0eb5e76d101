/*
 * Builds one read-only row inside the parent: a title label, a display label, a unit label and an
 * invisible Default button, placed in a four-column grid so the four widgets fill a single row.
 * Values are written into the display label as text and read back by parsing that text. Doubles
 * are formatted with the field format, and every accessor returns an empty string or 0 once its
 * label is disposed.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 *	LabeledDisplayValueLayout with the following layout:
 *	
 *	***********************************
 * 	*  Label :  Display Field  Unit   *
 * 	***********************************
 */

public abstract class LabeledDisplayValueLayout 
{
	protected Composite parent;	
	protected Composite content;
	protected Label titleLabel;
	protected Label displayLabel;
	protected Label unitLabel;
	/**
	 * DecimalFormat pattern for setValue; with the root-locale symbols used by setValue(double),
	 * 3.14159 gives "3.142" and 2.0 gives "2".
	 */
	protected String format = "#####.###";
	
	public LabeledDisplayValueLayout(Composite parent, String labelTitle, String unitTitle, boolean hasDefaultButton)
	{
		this.parent = parent;
		createContext(labelTitle, unitTitle, hasDefaultButton);
	}
	
	protected void createContext(String labelTitle, String unitTitle, boolean hasDefaultButton)
	{
		this.content = new Composite(this.parent, SWT.NONE);

		int gridSize = 4;
		
		GridLayout layout=new GridLayout(gridSize,false);
		layout.marginHeight=0;
		layout.marginWidth=0;
		layout.verticalSpacing=0;
		
		this.content.setLayout(layout);
		this.content.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		// Trailing alignment places the title text against the display column; the constructor
		// appends ":" to it, but setTitle does not.
		this.titleLabel = new Label(this.content, SWT.TRAIL);

		GridData gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
		gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
		this.titleLabel.setLayoutData(gd);
		
		this.titleLabel.setText(labelTitle + ":");
		
		this.displayLabel = new Label(this.content, SWT.NONE);
		
		gd = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gd.widthHint = ExpandableComponentUtils.displayLabelPixelLength;
		gd.minimumWidth = ExpandableComponentUtils.displayLabelPixelLength; 
		this.displayLabel.setLayoutData(gd);
			
		this.unitLabel = new Label(this.content, SWT.NONE);
		unitLabel.setText(unitTitle);
		gd = new GridData(GridData.END, GridData.CENTER, false, false);
		gd.widthHint = ExpandableComponentUtils.unitLabelPixelLength;
		unitLabel.setLayoutData(gd);
		
		// placeholder button, kept invisible so columns line up with other layouts
		Button defaultButton = new Button (this.content, SWT.CENTER | SWT.PUSH);
		defaultButton.setText("Default");	
		gd = new GridData(7, GridData.CENTER, false, false);
		// Button height is 1.2 times the average character height, e.g. 15 px characters give 18.
		gd.heightHint = (int)(ExpandableComponentUtils.averageCharHeight*1.20);
		defaultButton.setLayoutData(gd);
		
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
		try
		{
			if (!displayLabel.isDisposed())
			{
				// The leading space is tolerated on read: Double.parseDouble ignores surrounding
				// whitespace, and getIntValue trims first.
				displayLabel.setText(" " + value);
			}
			return;
		}
		catch(Exception e)
		{
			return;
		}
		
	}
	
	public String getStringValue()
	{
		if (!displayLabel.isDisposed())
			return displayLabel.getText();
		return new String();
	}
	
	public void setValue(double value) 
	{
		// Root-locale symbols keep the decimal separator a dot, which getDoubleValue can parse
		// back.
		DecimalFormat df =new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT));
		String text = df.format(value);
		setValue(text);
	}
	
	public double getDoubleValue() 
	{
		if (!displayLabel.isDisposed())
			return Double.parseDouble(displayLabel.getText());
		return 0;
	}
	
	public void setValue(int value) 
	{
		// Uses default-locale symbols, unlike setValue(double); an int produces no decimal
		// separator.
		DecimalFormat df =new DecimalFormat(format);
		String text = df.format(value);
		setValue(text);
	}
	
	public int getIntValue() 
	{
		if (!displayLabel.isDisposed())
			return Integer.parseInt(displayLabel.getText().trim());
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
	
	public void clear()
	{
		this.displayLabel.setText("");
	}
	
	public void setEnable(boolean enabled)
	{
		if (!displayLabel.isDisposed())
			displayLabel.setEnabled(enabled);
	}

	public void setVisible(boolean visible)
	{
		GridData data = (GridData) content.getLayoutData();
		// Excluding the layout data lets the grid reclaim the hidden row's space;
		// parent.layout(false) then re-lays out with cached sizes kept.
		data.exclude = !visible;
		content.setVisible(visible);
		parent.layout(false);
	}
	
}
