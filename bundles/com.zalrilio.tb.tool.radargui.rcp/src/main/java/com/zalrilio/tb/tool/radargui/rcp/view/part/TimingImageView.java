/*
 * Shows a fixed timing diagram in a centered label and ignores target frames. The image path is
 * resolved from the bundle resources, the image is loaded into the label, and the image is
 * disposed together with the label.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import protocol.base.TargetList;

/**
 * Shows a fixed timing diagram and ignores target data.
 */
public class TimingImageView extends SimpleTabView
{
	/**
	 * Stays null when the resource path cannot be resolved.
	 */
	public Image image;

	@Inject
	public TimingImageView()
	{
	}

	@Override
	@PostConstruct
	public void postConstruct(Composite parent)
	{

		String filePath = "";
		try
		{
			// If the resource path cannot be resolved, the view is left empty.
			filePath = Utils.getResourcePath("/resources/images/TimingExplanation.png").getPath();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return;
		}

		//Display the image
		Label l = new Label(parent,SWT.CENTER);
		final Image img = new Image(Display.getDefault(),filePath);
		image = img;
		l.setImage(img);
		// SWT images hold native resources that garbage collection does not free, so the image is
		// disposed when the label is.
		l.addDisposeListener(e -> img.dispose());
	}

	@Override
	protected boolean isSupported() {
		return true;
	}

	@Override
	protected void displayTarget(TargetList targets) {
		
	}

	@Override
	protected String getPartID()
	{
		return "com.zalrilio.tb.tool.radargui.rcp.part.timingimageview";
	}
}
