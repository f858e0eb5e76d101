/*
 * Text input component that test-parses the text on every key release to color the field, and on
 * focus loss parses it into deviceValue, calls the subclass hook announceNewInput and then runs
 * the shared expert-mode processor. Typing only recolors; focus loss is what stores the value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60ExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

public abstract class BgtProcessableInputValueComponent extends InputValueComponent {

	/**
	 * Scale passed to formatDecimals when an emptied field is refilled from deviceValue.
	 */
	protected int FORMAT_FACTOR = 1000;
	protected Bgt60ExpertModeProcessor processor;

	public BgtProcessableInputValueComponent(Composite parent, String labelTitle, String unitTitle,
			boolean hasDefaultButton) {
		super(parent, labelTitle, unitTitle, hasDefaultButton);
		processor = UserSettingsManager.getBgt60ExpertModeProcessor();

		// Field initializers run once the superclass constructor returns, so focusLostPropagator
		// is already set here.
		inputText.addFocusListener(focusLostPropagator);
		inputText.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				try {
					if (isDouble) {
						// The parsed result is discarded; the parse only decides between the
						// changed and invalid colors.
						getDoubleValue();
					} else {
						getIntValue();
					}
					setChangedBackgroundColor(true);
				} catch (Exception e1) {
					invalidBackgroundColor();
				}
			}
		});
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	protected abstract void announceNewInput();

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
					inputText.setText(formatDecimals(deviceValue, FORMAT_FACTOR));
				}
			} catch (Exception exception) {
				invalidBackgroundColor();
			}
			// Runs after every focus loss, including parse failures and empty text.
			processValue();
		}
	};

	public void processValue() {
		// Looks the processor up again instead of using the processor field.
		UserSettingsManager.getBgt60ExpertModeProcessor().process();

	}

	@Override
	public void loadValue() {
	}

	@Override
	public void onDeviceChange() {
	}

}
