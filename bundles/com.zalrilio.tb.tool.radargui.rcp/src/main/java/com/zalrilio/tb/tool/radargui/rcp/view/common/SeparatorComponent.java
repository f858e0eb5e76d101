package com.zalrilio.tb.tool.radargui.rcp.view.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Holds a separator.
 */
public abstract class SeparatorComponent {
	/**
	 * Separator row: a fixed-width line, a bold title, and a line filling the remaining width.
	 */
	protected Composite parent;
	protected Composite content;
	private Label titleLabel;

	/**
	 * Constructor.
	 *
	 * @param parent     The parent composite
	 * @param labelTitle The separator title
	 */
	public SeparatorComponent(Composite parent, String labelTitle) {
		this.parent = parent;
		createContext(labelTitle);
	}

	/**
	 * Create the controls of this component.
	 *
	 * @param labelTitle The title
	 */
	protected void createContext(String labelTitle) {
		// Three columns: leading line, title, trailing line.
		int gridSize = 3;

		content = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(gridSize, false); 
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginBottom = 5;
		layout.marginTop = 5;
		layout.verticalSpacing = 5;

		content.setLayout(layout);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Label separator = new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, true);
		// The leading line takes the same width as input-field titles.
		gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
		separator.setLayoutData(gd);

		titleLabel = new Label(content, SWT.NONE);
		gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
		titleLabel.setLayoutData(gd);
		titleLabel.setText(labelTitle);

		// make bold font
		FontData fontData = titleLabel.getFont().getFontData()[0];
		// Bold copy of the label's current font at the same height.
		Font font = new Font(Display.getDefault(), new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
		titleLabel.setFont(font);
		titleLabel.addDisposeListener(e -> font.dispose());
		titleLabel.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));

		separator = new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL);		
		// The trailing line grabs all remaining horizontal space.
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);	
		separator.setLayoutData(gd);		
	}

	/**
	 * Set the title of this component.
	 *
	 * @param title The title to set
	 */
	public void setTitle(String title) {
		if (!titleLabel.isDisposed()) {
			titleLabel.setText(title);
		}
		titleLabel.pack();
	}

	/**
	 * Get the title of this component.
	 *
	 * @return The title
	 */
	public String getTitle() {
		if (!titleLabel.isDisposed()) {
			return titleLabel.getText();
		} else {
			// A disposed label yields an empty title.
			return new String();
		}
	}

	/**
	 * Set the component visibility property. The affected controls are the
	 * context controls of a component, therefore its container components.
	 *
	 * @param visible
	 */
	public void setVisible(boolean visible) {
		GridData data = (GridData) content.getLayoutData();
		// exclude makes the parent GridLayout give up the space of a hidden separator; hiding
		// alone would leave a gap. This relies on the layout data being the GridData set in
		// createContext.
		data.exclude = !visible;
		content.setVisible(visible);
		// Lays out the children again without flushing cached sizes.
		content.layout(false);
		parent.layout(false);
	}

	/**
	 * Pack the content composite.
	 */
	public void pack() {
		content.pack();
	}

	/**
	 * Checks whether the component is supported by the devices actually set.
	 *
	 * @return True if this component is supported by all the devices actually set, otherwise false
	 */
	public abstract boolean isSupported();
}
