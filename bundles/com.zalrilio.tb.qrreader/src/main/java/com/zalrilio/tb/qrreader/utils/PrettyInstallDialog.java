package com.zalrilio.tb.qrreader.utils;

import com.zalrilio.tb.qrreader.misc.PluginResources;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Extends the Dialog class to present the user a dialog to install Plugins on
 * the fly.
 */
public class PrettyInstallDialog extends Dialog {

	/**
	 * We store the references here.
	 */
	private List<IVersionedId> plugins;

	private List<InstallDialogListEntry> listEntrys;

	private Image defaultImage;
	private int elementCounter;
	private boolean preCheckAll;
	private static final int WIDTH = 750;
	/**
	 * Created on the current display at class load, so the class has to be loaded on the UI
	 * thread.
	 */
	private static final Color WHITE = new Color(Display.getCurrent(), 255, 255, 255);

	private int goodHeight;

	public List<InstallDialogListEntry> getList() {
		return listEntrys;
	}

	/**
	 * Constructor to create a new PrettyInstallDialog and draw it. The layout
	 * will vary depending on the length of the list and the individual entries.
	 * 
	 * @param plugins
	 *            A List of package names as IVersionedId that will be presented
	 *            with a name, logo and a short description. Optionally it is
	 *            possible to choose a version to install (the newest is shown
	 *            first).
	 * @param preCheckAll
	 *            If this is true, all plugins are pre-checked for installation.
	 */
	public PrettyInstallDialog(final List<IVersionedId> plugins, boolean preCheckAll) {
		// No parent shell, so the dialog opens as a top-level window.
		super((Shell) null);
		this.plugins = plugins;
		this.preCheckAll = preCheckAll;
		listEntrys = new ArrayList<>();
		setShellStyle(SWT.CLOSE | SWT.RESIZE);
		setBlockOnOpen(true);
		elementCounter = 0;
		// Builds shell and contents now, so getShell() is usable below and the entry list is
		// filled before open(); with blocking on, open() waits until the dialog closes.
		create();
		getShell().setMinimumSize(750, 580);

	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		dialogArea.setLayout(new FillLayout(SWT.HORIZONTAL));

		// Create the scrolledComposite to scroll horizontally and vertically
		ScrolledComposite scrolledComposite = new ScrolledComposite(dialogArea,
				SWT.H_SCROLL | SWT.V_SCROLL);

		// Create 'parent' as the receiver of ScrolledComposite
		Composite content = new Composite(scrolledComposite, SWT.BORDER);
		content.setLayout(new GridLayout());
		goodHeight = 0;

		Label headline = new Label(content, SWT.WRAP);
		headline.setText("Choose the Software you wish to install ");
		headline.setSize(400, 400);

		if (plugins != null) {

			// Fixed 126 pixels plus 85 per plugin, e.g. 4 plugins give 126 + 340 = 466; the shell
			// is sized with this in createButtonsForButtonBar.
			goodHeight += 42 * 3;
			for (IVersionedId p : plugins) {
				goodHeight += 85;
				createElement(content, p, "");
			}
		} else {
			LoggerUtils.getInstance().log(Level.SEVERE, "No plugins to Install in InstallDialog");
		}

		// Runs after all entries exist; setChecked also recolours each entry.
		for (InstallDialogListEntry e : listEntrys) {
			e.setChecked(preCheckAll);
		}

		// Set the minimum size
		scrolledComposite.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		// Set the ScrolledComposite's content
		scrolledComposite.setContent(content);

		// Expand both horizontally and vertically
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		content.setBackground(WHITE);
		headline.setBackground(WHITE);
		parent.setBackground(WHITE);
		dialogArea.setBackground(WHITE);

		return dialogArea;
	}

	private void createElement(final Composite parent, final IVersionedId id, final String description) {
		if (defaultImage == null) {
			// Created once, 60 pixels high, and shared by every entry.
			defaultImage = PrettyInstallDialog.resizeByHeight(PluginResources.BUTTON_INSTALL_BLUE.getImage(), 60);
			parent.getShell().addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(final DisposeEvent e) {
					if (defaultImage != null) {
						defaultImage.dispose();
						defaultImage = null;
					}
				}
			});
		}
		// Counting starts at 1, so the first entry is odd and coloured and rows alternate.
		elementCounter++;
		String name = "";
		if (id != null) {
			// id has to be an IInstallableUnit or the cast throws; the name comes from its p2 name
			// property.
			name = ((IInstallableUnit) id).getProperty("org.eclipse.equinox.p2.name");
		} else {
			name = "TempName";
		}
		listEntrys.add(new InstallDialogListEntry(parent, SWT.NONE, (elementCounter % 2 != 0), name, description,
				defaultImage, id));
	}

	/**
	 * When install is pressed, this method will process the list to update all
	 * plugins and return OK in order to terminate the dialog and proceed.
	 */
	public void installPressed() {
		// put the selected version id's into plugins
		plugins.clear();
		// plugins is the caller's list, now holding only checked entries in list order, each with
		// its selected version.
		for (InstallDialogListEntry e : listEntrys) {
			if (e.isChecked()) {
				plugins.add(e.getSelectedVersionId());
			}
		}
		/* now really close the dialogue and proceed! */
		setReturnCode(OK);
		// The return code is set before closing so open() returns OK.
		this.close();
	}

	/**
	 * Prints the entries of the list in a nice format
	 * 
	 * @param name
	 *            The name of the list as shown at the beginning
	 * @param list
	 *            The list of features or whatever
	 * @return the list formatted as String
	 */
	public static String getPluginListAsString(final String name, final List<IVersionedId> list) {
		// Every element is followed by ", ", e.g. "x:  [a, b, ]".
		StringBuilder b = new StringBuilder();
		b.append(name);
		b.append(":  [");
		for (IVersionedId l : list) {
			b.append(l);
			b.append(", ");
		}
		b.append("]");
		return b.toString();
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		Button ok = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

		parent.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		ok.setText("Install selected plugins");
		ok.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		ok.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				installPressed();
			}
		});
		// JFace builds the dialog area before the button bar, so goodHeight is already computed
		// here.
		getShell().setSize(WIDTH, goodHeight);
	}

	public static Image resize(Image image, int width, int height) {

		// The caller owns the new image and has to dispose it; the source image is left as is.
		Image scaled = new Image(Display.getDefault(), width, height);
		GC gc = new GC(scaled);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		// The whole source is stretched to the target size, so the aspect ratio is not kept.
		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width, height);
		gc.dispose();
		return scaled;
	}

	public static Image resize(final Image image, final float ratio) {

		// Truncated toward zero, e.g. ratio 0.5 on 120x80 gives 60x40.
		int width = (int) (image.getBounds().width * ratio);
		int height = (int) (image.getBounds().height * ratio);

		return resize(image, width, height);
	}

	public static Image resizeByWidth(final Image image, final int newWidth) {

		// Float division keeps the aspect ratio, e.g. 200x100 to width 50 gives height 25.
		int height = (int) ((float) newWidth / image.getBounds().width * image.getBounds().height);

		return resize(image, newWidth, height);
	}

	public static Image resizeByHeight(final Image image, final int newHeight) {

		// E.g. 120x80 to height 60 gives width 60 / 80 * 120 = 90.
		int width = (int) ((float) newHeight / image.getBounds().height * image.getBounds().width);

		return resize(image, width, newHeight);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(400, 400);
	}

	@Override
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Installer");
	}
}
