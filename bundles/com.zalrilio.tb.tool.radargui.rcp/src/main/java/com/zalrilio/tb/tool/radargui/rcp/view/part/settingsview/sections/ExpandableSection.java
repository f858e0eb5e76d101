/*
 * Base class for a collapsible form section that holds a list of components and forwards to them
 * device changes, defaults, validation, submission and XML load and save. Each constructor creates
 * the section and its client composite, sets the title, then calls the subclass's addComponents to
 * fill the client. The stored device governs the rest: without one, the submit, defaults, load,
 * validate and XML methods skip their components, and XML save returns null. Expansion changes
 * reflow the shared scrolled form and are stored per title in the settings singleton. That stored
 * state is restored whenever a device arrives.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.IProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.annotation.PreDestroy;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import protocol.logger.ApplicationLogger;

public abstract class ExpandableSection
{
	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());

	protected Composite parent;
	protected SharedScrolledComposite scrolledComposite;

	protected FormToolkit toolkit;
	protected Form form;
	protected String title = "";
	protected String description = "";
	protected Section section;

	protected Composite sectionClient;

	protected Device device = null;

	protected ArrayList<IComponent> children = new ArrayList<IComponent>();
	protected ArrayList<SeparatorComponent> separators = new ArrayList<SeparatorComponent>();

	protected int tabIndex =0;

	public ExpandableSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle, String title)
	{

		this(sc, parent, toolkit, form, sectionStyle, title, 0);
	}

	/**
	 * createSection must run first, because setTitle and addComponents use the section and its
	 * client. addComponents runs from this constructor, before any field initializers of a
	 * subclass, so a subclass cannot rely on its own initialized fields inside addComponents.
	 */
	public ExpandableSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle, String title, int tabIndex)
	{
		this.parent = parent;
		this.scrolledComposite = sc;

		this.toolkit = toolkit;
		this.form = form;

		this.tabIndex = tabIndex;
		
		createSection(sectionStyle);

		setTitle(title);

		populateSection();
	}

	/** Processor of a generation B section; its components register with it */
	protected IProcessor processor;

	/**
	 * The processor is set before the components are added, since they register with it.
	 */
	public ExpandableSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle, String title, IProcessor processor)
	{
		// tabIndex keeps its default of 0 when this constructor is used.
		this.parent = parent;
		this.scrolledComposite = sc;
		this.toolkit = toolkit;
		this.form = form;
		this.processor = processor;
		createSection(sectionStyle);
		setTitle(title);
		populateSection();
	}

	abstract public void addComponents();

	/**
	 * Registers the listener for mode changes while the section's widget lives; it is deregistered
	 * from the settings singleton when the widget is disposed.
	 */
	protected void registerModeChangeListener(Listener listener)
	{
		// Needs the section already created, so it may be called from addComponents but not before
		// createSection.
		UserSettingsManager.getInstance().registerModeChangeListener(listener);
		section.addDisposeListener(e -> UserSettingsManager.getInstance().deregisterModeChangeListener(listener));
	}

	protected void populateSection()
	{
		sectionClient.setLayout(new GridLayout());

		addComponents();
	}

	protected void createSection(int sectionStyle)
	{
		// title and description are still empty here; setTitle supplies the text once the section
		// exists.
		section = toolkit.createSection(form.getBody(), sectionStyle);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		section.setText(title);
		section.setDescription(description);

		// Create the client composite (controls are added later)
		sectionClient = toolkit.createComposite(section, SWT.NONE);
		section.setClient(sectionClient);

		section.addExpansionListener(new ExpansionAdapter()
		{
			@Override
			public void expansionStateChanged(ExpansionEvent e)
			{
				// title is read when the event fires, so the state is saved under the section's
				// current title.
				scrolledComposite.reflow(true);

				UserSettingsManager.getInstance().saveExpandableSectionState(title, e.getState());
			}
		});

	}

	/**
	 * The device is stored, and the section is collapsed if there is none. Every child is then
	 * cleared and given the device, and deviceChanged updates visibility and enablement. Current
	 * values are loaded only when a device is present.
	 */
	public void onDeviceChange(Device device)
	{
		this.device = device;

		if (device == null)
			section.setExpanded(false);

		// clear children, i.e. reset values to default and set current connected device to it
		for (IComponent c : children)
		{
			c.clear();
			c.setDevice(device);
		}

		deviceChanged();

		if (device != null)
		{
			loadCurrent();
		}
	}

	/**
	 * With a device, visibility follows isSupported, children are enabled only when the device is
	 * a RadarDevice, and the expansion state saved for this title is restored. Without a device,
	 * the section ends visible with every child disabled, because the second setVisible overrides
	 * the first.
	 */
	public void deviceChanged()
	{
		//make section visible if supported
		setVisible(isSupported());

		if (device != null)
		{
			for (IComponent c : children)
				c.setEnable(device instanceof RadarDevice);

			section.setExpanded(UserSettingsManager.getInstance().getExpandedState(title));
		}
		else
		{
			setVisible(true);

			for (IComponent c : children)
				c.setEnable(false);

		}
	}

	public void setDevice(Device device)
	{
		this.device = device;
		for (IComponent c : children)
			c.setDevice(device);
	}

	public void setExpanded(boolean expanded)
	{
		section.setExpanded(expanded);
	}

	/**
	 * Shows the values the device holds again in every component
	 */
	public void revert()
	{
		for (IComponent c : children)
			c.revert();
	}

	/**
	 * Texts of the components whose values are invalid, one after another
	 */
	public String getInvalidElements()
	{
		StringBuilder text = new StringBuilder();
		for (IComponent c : children)
			text.append(c.getInvalidText());
		return text.toString();
	}

	/**
	 * Texts of the components whose values differ from the device's
	 */
	public String getChangedElements()
	{
		StringBuilder text = new StringBuilder();
		for (IComponent c : children)
			text.append(c.getChangedText());
		return text.toString();
	}

	/**
	 * Does nothing while no device is set, so the children keep the state deviceChanged gave them.
	 */
	public void enableChildren(boolean enabled)
	{
		if (device != null)
		{
			for (IComponent c : children)
			{
				c.setEnable(enabled);
			}
		}
	}

	/**
	 * Only supported components submit. An exception from one component ends the loop, so later
	 * components are not submitted.
	 */
	public void submit() throws NumberFormatException, OutOfRangeException
	{
		if (isSupported())
		{
			for (IComponent c : children)
			{
				if (c.isSupported())
					c.submitForSending();
			}
		}
	}

	public void loadDefaults()
	{
		if (isSupported())
		{
			for (IComponent c : children)
			{
				if (c.isSupported())
					c.loadDefaultValue();
			}
		}
	}

	public String getTitle()
	{
		return this.title;
	}

	/**
	 * Each attribute name is compared, ignoring case, with every supported component's title
	 * mapped the same way as in onSaveToXML. Every matching component receives the value, and
	 * attributes with no match are ignored.
	 */
	public void onLoadToXML(Node n)
	{
		if (isSupported())
		{
			NamedNodeMap attrs = n.getAttributes();

			for (int i = 0; i < attrs.getLength(); i++)
			{
				Node node = attrs.item(i);

				boolean matchFound = false;

				for (IComponent c : children)
				{
					if (c.isSupported())
					{
						// same name mapping as used in onSaveToXML
						String label = c.getTitle().replaceAll(" ", "").replaceAll("[()]", "_").replaceAll(":", "").toLowerCase();
						if (label.equals(node.getNodeName().toLowerCase()))
						{
							matchFound = true;
							c.setValueFromXmlString(node.getNodeValue());
						}
					}

				}
			}
		}
	}

	/**
	 * The element name is the title with spaces turned into underscores and then upper-cased, so
	 * Presence Settings becomes PRESENCE_SETTINGS. Each supported component with a non-empty title
	 * adds an attribute whose name drops spaces, turns parentheses into underscores and drops
	 * colons: Max Range (m): becomes MaxRange_m_.
	 */
	public Element onSaveToXML(Document dom)
	{
		if (isSupported())
		{
			logger.info("onSaveToXML parent: " + title);

			// create new element
			Element e = dom.createElement(title.replaceAll(" ", "_").toUpperCase());

			for (IComponent c : children)
			{
				if (c.isSupported() && !c.getTitle().isEmpty())
				{
					String attrName = c.getTitle().replaceAll(" ", "").replaceAll("[()]", "_").replaceAll(":", "");

					String attrValue = c.getStringValue();

					e.setAttribute(attrName, attrValue);
				}
			}

			return e;
		}
		return null;
	}

	public void loadCurrent()
	{
		if (isSupported())
		{
			for (IComponent c : children)
			{
				if (c.isSupported())
					c.loadValue();
			}
		}
	}

	/**
	 * Returns true whenever it returns, so callers learn of a bad value only through an exception
	 * from a component's validate. That exception also skips the remaining components.
	 */
	public boolean validateValues() throws NumberFormatException, OutOfRangeException
	{
		if (isSupported())
		{
			for (IComponent c : children)
			{
				if (c.isSupported())
					c.validate();
			}
			return true;
		}

		return true;
	}

	public void setTitle(String title)
	{
		this.title = title;
		section.setText(title);
	}

	/**
	 * Setting exclude together with visibility takes a hidden section out of the grid layout, so
	 * it leaves no gap. This assumes the layout data is the GridData set in createSection. A
	 * disposed section is left untouched.
	 */
	public void setVisible(boolean visible)
	{
		if (!section.isDisposed())
		{
			GridData data = (GridData) section.getLayoutData();
			data.exclude = !visible;
			section.setVisible(visible);
			section.layout(false);
		}

	}

	public boolean getVisible()
	{
		return section.getVisible();
	}

	/**
	 * True exactly when a device is set. Subclasses can override it to narrow when the section and
	 * its components take part.
	 */
	protected boolean isSupported()
	{
		if (device != null)
			return true;
		else
			return false;

	}

	@PreDestroy
	public void onDestroy()
	{
		children.clear();
	}

	/**
	 * Inserts the interval name into the message template, shows the result as an error dialog and
	 * returns the same text.
	 */
	protected String showIntervalBoundaryExceptionDialogMessage(String intervalName)
	{
		String errorMessage = PopupMessages.getMessage("Entered values for {0} interval are not valid. \nMinimum value must be smaller than maximum value.",intervalName);

		Utils.showErrorMessageDialog(errorMessage);

		return errorMessage;
	}

	/**
	 * Empty here; a subclass can override it to react to a value passed back from one of its
	 * components.
	 */
	public void callbackFromComponent(double obj) {
	}

}
