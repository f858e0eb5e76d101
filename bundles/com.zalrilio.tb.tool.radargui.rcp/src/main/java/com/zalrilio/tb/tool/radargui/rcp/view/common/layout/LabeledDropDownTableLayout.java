/*
 * Builds an SWT panel with a header row of column titles, then rows labelled "#1", "#2" and so on,
 * each holding one read-only combo per column, plus an optional button that copies the first row's
 * combo texts into every later row. The constructor stores the sizes and the button flag before
 * createContext builds the widgets, because table and button creation read them. All combos sit in
 * one list in row-major order, and the value arrays are sized to match it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class LabeledDropDownTableLayout
{
	protected Composite parent;
	protected Composite content;

	protected int tableColumns, tableRows;
	protected ArrayList<String> columnTitles = new ArrayList<String>();
	protected ArrayList<CCombo> combos = new ArrayList<CCombo>();
	protected int[] deviceValues = new int[0];
	protected int[] defaultValues = new int[0];

	protected Button loadDefaultButton;
	protected boolean haveButton;
	protected Button equalizeTableSettingsButton;

	public LabeledDropDownTableLayout(Composite parent, String[] titles, int tableRows, int tableColumns,
			boolean haveButton)
	{
		this.parent = parent;
		this.tableRows = tableRows;
		this.tableColumns = tableColumns;
		this.haveButton = haveButton;

		// Fields are assigned first because createContext, createTable and the button code read
		// tableRows, tableColumns and haveButton.
		createContext(parent, titles);
	}

	protected void createContext(Composite parent, String[] titles)
	{
		// Construct widgets
		content = new Composite(parent, SWT.NONE);
		int gridSize = 4;
		// With four grid columns, a row of one number label plus tableColumns combos lines up only
		// when tableColumns is 3.
		GridLayout layout = new GridLayout(gridSize, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		content.setLayout(layout);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		for (String t : titles)
			columnTitles.add(t);
		createTable(content, columnTitles);

		// Empty labels fill grid cells so the two-column, two-row button lands after the first
		// cell of the next grid row.
		placeHolders(1);
		if (haveButton == true)
			createSettingsEqualizer(content, combos);
		placeHolders(4);
	}

	protected void placeHolders(int number)
	{
		for (int i = 0; i < number; i++)
			placeLabel(content, new GridData(SWT.CENTER, GridData.CENTER, false, false), "");
	}

	// Creates table
	protected void createTable(Composite pane, ArrayList<String> columnTitles)
	{
		GridData gdLab = new GridData(SWT.CENTER, GridData.CENTER, false, false);
		GridData gdDrop = new GridData(SWT.FILL, GridData.CENTER, true, false); // create + set gridData
		// copyData gives each combo its own GridData, since SWT layout data objects must not be
		// shared between controls.
		gdDrop.widthHint = 25;
		gdDrop.minimumWidth = 25;

		// Add titles
		placeLabel(pane, gdLab, "");
		for (int j = 0; j < tableColumns; j++)
			placeLabel(pane, new GridData(SWT.CENTER, GridData.CENTER, false, false), columnTitles.get(j));

		// Add numbers and combos
		for (int i = 0; i < tableRows; i++)
		{
			placeLabel(pane, new GridData(SWT.CENTER, GridData.CENTER, false, false), "#" + (i + 1)); // number

			for (int j = 0; j < tableColumns; j++)
			{
				CCombo c = new CCombo(pane, SWT.READ_ONLY | SWT.BORDER);
				c.setLayoutData(GridDataFactory.copyData(gdDrop));
				combos.add(c);
			}
		}
		// One slot per combo: the value for row r, column c is at index r * tableColumns + c.
		deviceValues = new int[combos.size()];
		defaultValues = new int[combos.size()];
	}

	protected void createSettingsEqualizer(Composite pane, final ArrayList<CCombo> combos)
	{
		// Button "Equal Settings for #1 - #4"
		GridData gridData = new GridData(SWT.FILL, GridData.END, true, false);
		gridData.verticalSpan = 2;
		gridData.horizontalSpan = 2;
		equalizeTableSettingsButton = new Button(pane, SWT.NONE);
		equalizeTableSettingsButton.setText("Equal Settings for #1 - #4");
		equalizeTableSettingsButton.setToolTipText("Use settings from the first row (#1) for all the others");
		equalizeTableSettingsButton.setLayoutData(gridData);
		equalizeTableSettingsButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent event)
			{
				equalizeTableSettings(combos);
			}
		});
	}

	// Use settings from #1 for all others
	protected void equalizeTableSettings(ArrayList<CCombo> combos)
	{
		// Each pass copies columns 0 to 2 of the first row; with 4 rows and 3 columns (12 combos)
		// i runs 1 to 3, and on i = 1 combos 3, 4 and 5 take the texts of combos 0, 1 and 2.
		for (int i = 1; i < combos.size() / tableColumns; i++)
		{
			combos.get(i * tableColumns).setText(combos.get(0).getText());
			combos.get(i * tableColumns + 1).setText(combos.get(1).getText());
			combos.get(i * tableColumns + 2).setText(combos.get(2).getText());
		}
	}

	protected void placeLabel(Composite pane, GridData gd, String text)
	{
		Label tl = new Label(pane, SWT.RIGHT);
		tl.setLayoutData(gd);
		tl.setText(text);
	}

	public void setEnable(boolean enabled)
	{
		// Only the first combo is checked for disposal, as all combos are created together on the
		// same parent.
		if (combos.size() > 0 && !combos.get(0).isDisposed())
			for (CCombo c : combos)
				c.setEnabled(enabled);

		// Nothing here assigns loadDefaultButton, so it stays null unless set elsewhere, and the
		// null case is skipped.
		if (loadDefaultButton != null && !loadDefaultButton.isDisposed())
			loadDefaultButton.setEnabled(enabled);
	}

	public void setVisible(boolean visible)
	{
		GridData data = (GridData) content.getLayoutData();
		// exclude makes the parent's GridLayout give the hidden panel no space, and layout(false)
		// then re-lays the parent without flushing cached sizes.
		data.exclude = !visible;
		content.setVisible(visible);
		parent.layout(false);
	}
}
