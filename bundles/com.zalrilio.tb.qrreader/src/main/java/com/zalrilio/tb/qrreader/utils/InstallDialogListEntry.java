/*
 * Builds one row of the install dialog: an image, a name in a 16-point font, a wrapping
 * description, a read-only combo of the feature's available versions with the newest first, and an
 * Install checkbox. The checked flag and the odd/even flag together pick one background colour,
 * which setBackgrounds applies to every part of the row. setChecked keeps the flag, the checkbox
 * and the colours in step. getSelectedVersionId turns the combo text back into an IVersionedId,
 * and falls back to the id passed to the constructor.
 */
package com.zalrilio.tb.qrreader.utils;

import com.zalrilio.tb.launcher.LauncherPart;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.equinox.p2.metadata.IVersionedId;
import org.eclipse.equinox.p2.metadata.Version;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * A single entry of the install dialog list with image, name, description,
 * version selection and an install checkbox.
 */
public class InstallDialogListEntry extends Composite {
	/**
	 * If this is true, then an entry which is "odd" will be coloured. This is
	 * intended as a tool for better readability.
	 */
	private boolean oddIsColoured;
	/**
	 * Whether the entry is checked or not.
	 */
	private boolean isChecked;

	/**
	 * These colours are created from Display.getCurrent() when the class loads, so the class must
	 * first be used on the UI thread.
	 */
	private static final Color ENGINEERING_20 = new Color(Display.getCurrent(), 232, 227, 227);
	private static final Color OCEAN = new Color(Display.getCurrent(), 155, 195, 183);

	private static final Color OCEAN_DARK = new Color(Display.getCurrent(), 94, 162, 144);

	private static final Color WHITE = new Color(Display.getCurrent(), 255, 255, 255);

	/**
	 * Mapping: odd unchecked rows use COLOURED, odd checked rows HIGHLIGHT_DARK, even checked rows
	 * HIGHLIGHT, and even unchecked rows WHITE.
	 */
	private static final Color COLOURED = ENGINEERING_20;

	private static final Color HIGHLIGHT = OCEAN_DARK;

	private static final Color HIGHLIGHT_DARK = OCEAN;

	private Label descriptionLabel;

	/**
	 * Stays null when the version lookup throws IOException, so the row then has no combo.
	 */
	private Combo versionList;

	private Composite middle;

	private Button checkmark;

	private Label nameLabel;

	private Image image;

	/**
	 * Text of the current combo item. It is updated on every selection and is null when there is
	 * no combo.
	 */
	private String versionSelected;

	private IVersionedId id;

	public String getToolName() {
		return nameLabel.getText();
	}

	public void setOldestVersion() {
		if (versionList == null) {
			return;
		}
		// Items are sorted newest first, so the last index is the oldest version.
		versionList.select(versionList.getItemCount() - 1);
		versionSelected = versionList.getText();
	}

	public InstallDialogListEntry(final Composite parent, final int style, final boolean oddIsColoured,
			final String name, final String description, final Image image, IVersionedId id) {
		super(parent, style);
		this.image = image;
		this.id = id;
		this.oddIsColoured = oddIsColoured;
		this.setLayout(new GridLayout(3, false));
		this.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		((GridData) this.getLayoutData()).widthHint = 360;

		Label imageLabel = new Label(this, SWT.CENTER);
		imageLabel.setImage(image);
		imageLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		middle = new Composite(this, SWT.NONE);
		middle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		middle.setLayout(new GridLayout(1, false));

		nameLabel = new Label(middle, SWT.NONE);
		nameLabel.setText(name);
		FontDescriptor bigDescriptor = FontDescriptor.createFrom(nameLabel.getFont()).setHeight(16);
		// The font is an OS resource owned by this row and is freed when the name label is
		// disposed.
		final Font bigFont = bigDescriptor.createFont(nameLabel.getDisplay());
		nameLabel.setFont(bigFont);
		nameLabel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				bigFont.dispose();
			}
		});

		descriptionLabel = new Label(middle, SWT.WRAP);
		descriptionLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		descriptionLabel.setText(description);

		try {
			// The ".feature.group" suffix is stripped before the lookup, so "a.b.feature.group"
			// becomes "a.b".
			List<IVersionedId> idList = Utils.getInstallListForAllVersions(
					id.getId().toString().replace(".feature.group", ""),
					LauncherPart.getInstance().getInstallerService());
			String[] items = new String[idList.size()];
			for (int i = 0; i < idList.size(); i++) {
				items[i] = idList.get(i).getVersion().toString();
			}
			// so that the newest is first
			Arrays.sort(items, Collections.reverseOrder(new Comparator<String>() {
				@Override
				public int compare(final String a, final String b) {
					return Version.create(a).compareTo(Version.create(b));
				}
			}));
			versionList = new Combo(middle, SWT.READ_ONLY);
			versionList.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
			versionList.setItems(items);
			// The newest version is chosen by default.
			versionList.select(0);
			versionSelected = versionList.getText();
			versionList.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(final SelectionEvent e) {
					versionSelected = versionList.getText();
				}
			});
		} catch (IOException e) {
			// not much we can do then
		}

		checkmark = new Button(this, SWT.CHECK);
		checkmark.setText("Install");
		checkmark.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		checkmark.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// This goes through setChecked so that the colours follow the checkbox.
				InstallDialogListEntry.this.setChecked(checkmark.getSelection());
			}
		});

		setBackgrounds();
	}

	/**
	 * Runs the version lookup again and returns the first entry whose version string matches
	 * versionSelected, ignoring case. It returns the constructor id when nothing matches, when
	 * versionSelected is null, or when the lookup throws IOException.
	 */
	public IVersionedId getSelectedVersionId() {
		try {
			List<IVersionedId> idList = Utils.getInstallListForAllVersions(
					id.getId().toString().replace(".feature.group", ""),
					LauncherPart.getInstance().getInstallerService());
			for (int i = 0; i < idList.size(); i++) {
				if (idList.get(i).getVersion().toString().equalsIgnoreCase(versionSelected)) {
					return idList.get(i);
				}
			}
		} catch (IOException e) {
			// we return the original one then.
		}
		return id;
	}

	/**
	 * The three overloads share the same colour table and differ only in the type of the target.
	 */
	public void setBackground(final Composite c) {
		if (oddIsColoured) {
			if (isChecked) {
				c.setBackground(HIGHLIGHT_DARK);
			} else {
				c.setBackground(COLOURED);
			}
		} else {
			if (isChecked) {
				c.setBackground(HIGHLIGHT);
			} else {
				c.setBackground(WHITE);
			}
		}
	}

	/**
	 * For the checkbox, labels and other plain controls.
	 */
	public void setBackground(final Control c) {
		if (oddIsColoured) {
			if (isChecked) {
				c.setBackground(HIGHLIGHT_DARK);
			} else {
				c.setBackground(COLOURED);
			}
		} else {
			if (isChecked) {
				c.setBackground(HIGHLIGHT);
			} else {
				c.setBackground(WHITE);
			}
		}
	}

	/**
	 * On an Image this sets the colour used behind its transparent pixels.
	 */
	public void setBackground(final Image c) {
		if (oddIsColoured) {
			if (isChecked) {
				c.setBackground(HIGHLIGHT_DARK);
			} else {
				c.setBackground(COLOURED);
			}
		} else {
			if (isChecked) {
				c.setBackground(HIGHLIGHT);
			} else {
				c.setBackground(WHITE);
			}
		}
	}

	/**
	 * Call this again whenever oddIsColoured or isChecked changes, or the row keeps its old
	 * colours.
	 */
	public final void setBackgrounds() {
		setBackground(descriptionLabel);
		setBackground(middle);
		setBackground(checkmark);
		// The cast picks the Composite overload, which paints the row's own background.
		setBackground((Composite) this);
		setBackground(nameLabel);
		setBackground(image);
	}

	/**
	 * Sets the checked status of this Object and updates its highlight
	 */
	public void setChecked(final boolean highlight) {
		isChecked = highlight;
		// setSelection does not fire a selection event, so the checkbox listener does not call
		// back into this method.
		checkmark.setSelection(highlight);
		setBackgrounds();
	}

	/**
	 * Returns the highlighting status
	 */
	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Toggle the highlight status of this Object
	 */
	public void toggleHighlight() {
		setChecked(!isChecked);
	}

	public IVersionedId getId() {
		return id;
	}

}
