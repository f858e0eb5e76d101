/*
 * Text input base that compares the typed number with the subclass's device value to color the
 * field and build a change message, and on focus loss stores the parsed value in deviceValue.
 * Typing only test-parses and recolors, Enter is routed through simulateTabOnEnter, and leaving
 * the field calls announceNewInput and then processValue, both left to subclasses.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;

public abstract class ProcessableInputValueComponent extends InputValueComponent {

	/**
	 * Constructor.
	 *
	 * @param parent
	 *            - composite.
	 * @param labelTitle
	 *            - component caption.
	 * @param unitTitle
	 *            - component unit.
	 * @param hasDefaultButton
	 *            - flag true if a default button is shown.
	 */
	public ProcessableInputValueComponent(Composite parent, String labelTitle, String unitTitle,
			boolean hasDefaultButton) {
		// Passes the shared title label width and the "Default" and "Load default value" strings
		// for the default button to the superclass.
		super(parent, labelTitle, unitTitle, hasDefaultButton, ExpandableComponentUtils.titleLabelPixelLength, true, "Default",
				"Load default value"

		);

		inputText.addFocusListener(focusLostPropagator);
		inputText.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				try {
					if (isDouble) {
						getDoubleValue();
					} else {
						getIntValue();
					}
					updateBackgroundColor();
				} catch (Exception e1) {
					invalidBackgroundColor();
				}

			}
		});

		/**
		 * When pressing enter in textField, behave like a tab
		 */
		TraverseListener tabSimulator = new TraverseListener() {

			public void keyTraversed(TraverseEvent event) {

				simulateTabOnEnter(event);
			}
		};
		inputText.addTraverseListener(tabSimulator);
	}

	public abstract void announceNewInput();

	protected abstract double getCurrentValueOnDevice();

	public abstract void processValue();

	@Override
	protected void updateBackgroundColor() {
		if (inputText != null && !inputText.isDisposed()) {
			// Exact double comparison: device 2.0 against typed 2.0 clears the marker, while typed
			// 2.5 sets it and a message such as "Gain value changed from 2.0 to 2.5".
			if (getDoubleValueSilent() != getCurrentValueOnDevice()) {

				inputText.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
				valueChanged = getTitle() + " value changed from " + getCurrentValueOnDevice() + " to " + getDoubleValueSilent() + "\n";
			} else {
				inputText.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
				// Clearing it drops any earlier change message once the value matches the device
				// again.
				valueChanged = "";
			}

		}
	}

	FocusListener focusLostPropagator = new FocusListener() {

		@Override
		public void focusGained(FocusEvent e) {
		}

		@Override
		public void focusLost(FocusEvent e) {
			try {
				if (!inputText.getText().isEmpty()) {
					if (isDouble) {
						deviceValue = getDoubleValue();
					} else {
						deviceValue = getIntValue();
					}
					announceNewInput();
				} else {
					// Empty text is refilled with deviceValue converted by string concatenation,
					// not through formatDecimals.
					inputText.setText(deviceValue + "");
				}
			} catch (Exception exception) {
				invalidBackgroundColor();
			}
			processValue();
		}
	};

}
