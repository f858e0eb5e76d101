/*
 * Shows a pulse-timing picture from the bundle above six caption and value rows: frame on and off
 * time, pulse width, repetition time, skip count and samples per frame. postConstruct registers
 * with the pulse processor first, builds the widgets, and then asks that processor to push its
 * current values. Those values arrive through setValueInGui and are applied on the UI thread.
 * preDestroy unregisters the view. isSupported is false only for devices whose isSense2Go check is
 * true.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.io.IOException;
import java.text.DecimalFormat;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import protocol.base.TargetList;

public class PulseConfigurationView extends SimpleTabView {

	protected Label frameOnTimeLabel;
	protected Label frameOffTimeLabel;
	protected Label pulseWidthLabel;
	protected Label pulseRepetitionTimeLabel;
	protected Label samplesSkipCountLabel;
	protected Label numberOfSamplesLabel;
	protected DecimalFormat decimalFormat3 = new DecimalFormat("#.###");

	@Inject
	public PulseConfigurationView() {
		super();
	}

	@Override
	@PostConstruct
	public void postConstruct(Composite parent) {
		// Registered before either early return, so a view without its image still receives
		// values; setValueInGui then finds no labels and does nothing.
		UserSettingsManager.getSenseToGoLPulseProcessor().addPulseConfigurationViewGui(this);
		String filePath = "";
		try {
			java.net.URL image = Utils.getResourcePath("/resources/images/PulseConfiguration.png");
			if (image == null) {
				// The picture of the pulse timing is not in the bundle: the view stays empty.
				return;
			}
			filePath = image.getPath();
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		Composite main = new Composite(parent, SWT.NONE);
		main.setLayout(new GridLayout(1, false));
		main.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		main.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);

		Composite imageComposite = new Composite(main, SWT.NONE);
		imageComposite.setLayout(new GridLayout(1, false));
		imageComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		// Read from the file path of the resolved resource URL.
		Image pulseImage = new Image(Display.getDefault(), filePath);
		Label imageLabel = new Label(imageComposite, 1);
		imageLabel.setImage(pulseImage);
		// The label does not own the image, which holds an operating-system resource, so the image
		// is freed when the label is disposed.
		imageLabel.addDisposeListener(e -> pulseImage.dispose());

		Composite valueLabelsComposite = new Composite(main, SWT.NONE);
		// Two columns: each right-aligned caption is followed by the left-aligned label that
		// setValueInGui fills.
		valueLabelsComposite.setLayout(new GridLayout(2, false));
		valueLabelsComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));

		new Label(valueLabelsComposite, SWT.RIGHT).setText("   Frame ON Time [ms]:");
		frameOnTimeLabel = new Label(valueLabelsComposite, SWT.LEFT);

		new Label(valueLabelsComposite, SWT.RIGHT).setText("   Frame OFF Time [ms]:");
		frameOffTimeLabel = new Label(valueLabelsComposite, SWT.LEFT);

		new Label(valueLabelsComposite, SWT.RIGHT).setText("   Pulse width [us]:");
		pulseWidthLabel = new Label(valueLabelsComposite, SWT.LEFT);

		new Label(valueLabelsComposite, SWT.RIGHT).setText("   Pulse Repetition Time [us]:");
		pulseRepetitionTimeLabel = new Label(valueLabelsComposite, SWT.LEFT);

		new Label(valueLabelsComposite, SWT.RIGHT).setText("   Samples Skip Count (Nskip):");
		samplesSkipCountLabel = new Label(valueLabelsComposite, SWT.LEFT);

		new Label(valueLabelsComposite, SWT.RIGHT).setText("   Samples per Frame (Nsamples):");
		numberOfSamplesLabel = new Label(valueLabelsComposite, SWT.LEFT);

		// Called last, so the pushed values find all six labels already created.
		UserSettingsManager.getSenseToGoLPulseProcessor().updatePulseConfigurationPlotValues();
	}

	@Override
	@PreDestroy
	public void preDestroy() {
		super.preDestroy();
		UserSettingsManager.getSenseToGoLPulseProcessor().removePulseConfigurationViewGui(this);
	}

	public void setValueInGui(double frameOnTime, double frameOffTime, double pulseWidth,
			double pulseRepetitionTime, double samplesSkipCount, double numberOfSamples) {
		// Posted to the UI thread so values can come from any thread; the disposal check runs
		// there, when the update actually executes.
		Display.getDefault().asyncExec(() -> {
			// Only pulseWidthLabel is checked; all six labels are children of the same composite
			// and are created together.
			if(pulseWidthLabel != null && !pulseWidthLabel.isDisposed()) {
				// At most three decimals: 0.5 shows as 0.5, 12.3456 as 12.346, and a count of
				// 128.0 as 128.
				frameOnTimeLabel.setText(decimalFormat3.format(frameOnTime));
				frameOffTimeLabel.setText(decimalFormat3.format(frameOffTime));
				pulseWidthLabel.setText(decimalFormat3.format(pulseWidth));
				pulseRepetitionTimeLabel.setText(decimalFormat3.format(pulseRepetitionTime));
				samplesSkipCountLabel.setText(decimalFormat3.format(samplesSkipCount));
				numberOfSamplesLabel.setText(decimalFormat3.format(numberOfSamples));
				pulseWidthLabel.getParent().layout();

			}
		});
	}

	@Override
	protected void displayTarget(TargetList targets) {
	}

	@Override
	protected boolean isSupported() {
		// Reads device directly; the inherited device-change check calls this only when a device
		// is present.
		return !device.isSense2Go();
	}

	@Override
	protected String getPartID() {
		return "com.zalrilio.tb.tool.radargui.rcp.part.pulseconfigurationview";
	}
}
