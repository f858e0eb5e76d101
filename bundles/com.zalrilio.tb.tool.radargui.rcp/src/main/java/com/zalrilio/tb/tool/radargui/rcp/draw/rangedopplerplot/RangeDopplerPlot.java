package com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.SdkResult;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.DrawingPlotArea;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarTitle;

import java.text.DecimalFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.swtchart.internal.ChartLayoutData;

import protocol.RangeDopplerProtocol;
import protocol.base.FrameInfoDoppler;

/**
 * Draws the range-Doppler map as an 8-bit indexed image stretched between fixed margins, with
 * range, velocity and dB scales around it.
 */
public class RangeDopplerPlot extends DrawingPlotArea {

	// Number of colors in color palette
	protected final int numberOfNuances = 256;

	// Static titles
	protected PolarTitle xAxisTitle;
	protected PolarTitle yAxisTitle;
	protected DecimalFormat decimalFormat = new DecimalFormat("#.##");

	// General parameters
	/* Local settings variables */
	public float[] doubleData;
	public byte[] srcData;
	public float[] pBuff;

	// Palette
	public ImageData sourceData;
	public Image image;
	public Display display;
	protected Color backgroundColor = new Color(display, 255, 255, 255);
	public PaletteData palette;
	protected Image cachedDBScaleImage = null;

	protected RangeDopplerPlotArea rangeDopplerPlotArea;

	// Data processing
	protected RangeDopplerProtocol rdp;
	protected float attenuation = 0;
	protected int threshold = -90;

	// Colors
	protected static final Color DEFAULT_BACKGROUND = SWTChartColorScheme.CHART_DEFAULT_TITLE_FOREGROUND_COLOR;

	// Parameters
	protected static int textHeight = 16;
	protected int marginSize = 50;
	protected int leftMargin = 150;
	protected int chirpSize;

	// ======================
	// Contructor
	// ======================
	/** State machine of the radar window (given by the plots of generation B) */
	protected StateMachine radarStateMachine;
	/** Title text; the antenna source is appended to it */
	protected String plotTitle = "Range Doppler";
	/** Range bins (image rows) and Doppler bins (image columns) */
	protected int rows = 513;
	protected int colums = 256;

	public RangeDopplerPlot(Composite parent, int style) {
		this(parent, style, null);
	}

	public RangeDopplerPlot(Composite parent, int style, StateMachine radarStateMachine) {
		super(parent, style | SWT.DOUBLE_BUFFERED);
		this.radarStateMachine = radarStateMachine;
		
		parent.layout();

		addPaintListener(this);
		setBackground(DEFAULT_BACKGROUND);

		title = new PolarTitle(this);
		title.setLayoutData(new ChartLayoutData(-1, 100));
		title.setText("Range Doppler");
		xAxisTitle = new PolarTitle(this);
		xAxisTitle.setLayoutData(new ChartLayoutData(-1, 100));
		xAxisTitle.setText("Target Radial Velocity [m/s]");
		yAxisTitle = new PolarTitle(this);
		yAxisTitle.setLayoutData(new ChartLayoutData(-1, 100));
		yAxisTitle.setText("Range [m]");
		yAxisTitle.setHorizontal(false);

		rangeDopplerPlotArea = createArea();
		rangeDopplerPlotArea.addListener(SWT.Resize, this);
		rangeDopplerPlotArea.addPaintListener(this);

		display = getDisplay();
		palette = createPalette();
		// The 256 x 513 indexed image needs one palette byte per pixel, so srcData holds 131328
		// bytes. processData must never receive more values than that.
		sourceData = new ImageData(256, 513, 8, palette);
		srcData = new byte[sourceData.width * sourceData.height];

		rdp = new RangeDopplerProtocol();
	}

	/** The plot area; subclasses give one with their own popup menu */
	protected RangeDopplerPlotArea createArea() {
		return new RangeDopplerPlotArea(this, SWT.NONE);
	}

	/** Range at the top of the image: the BGT61TRxx endpoint's (0 for other devices) */
	protected double getMaxRange() {
		return device.getBgt61trxxcEndpoint() == null ? 0 : device.getBgt61trxxcEndpoint().getMaxRange();
	}

	/** Speed at the left and right edges of the image: the BGT61TRxx endpoint's (0 for other devices) */
	protected double getMaxSpeed() {
		return device.getBgt61trxxcEndpoint() == null ? 0 : device.getBgt61trxxcEndpoint().getMaxSpeed();
	}

	protected boolean skipOddPaint = false;
	
	// ======================
	// paintControl function
	// ======================
	@Override
	public void paintControl(PaintEvent e) {
		// Both this widget and the plot area report paints here, and only every second call draws.
		// The first call after construction returns early.
		skipOddPaint = !skipOddPaint;
		if (skipOddPaint) return;
		
		Point p = getSize();

		// Clamps to at least 460 x 400 so the image area stays positive: 460 - 2*150 = 160 wide
		// and 400 - 2*50 = 300 high. Smaller widgets get clipped.
		if (p.y < 400 || p.x < 460) {
			if (p.y < 400)
				p.y = 400;
			if (p.x < 460)
				p.x = 460;
		}

		drawBackground(e, p);

		// Range and speed limits come from the device, so without one only the background is
		// drawn.
		if (device == null) {
			return;
		}
		e.gc.fillRectangle(0, 0, leftMargin, p.y);
		e.gc.fillRectangle(0, 0, p.x, marginSize);
		e.gc.fillRectangle(0, p.y - marginSize, p.x, marginSize);
		e.gc.fillRectangle(p.x - marginSize, 0, marginSize, p.y);
		
		int width = sourceData.width;
		int height = sourceData.height;
		// Pixels are copied from srcData on every paint. The new Image is disposed after the
		// scales are drawn, so one native image exists per frame.
		sourceData.setPixels(0, 0, width * height, srcData, 0);
		image = new Image(display, sourceData);
		int oldInterpolation = e.gc.getInterpolation();
		e.gc.setInterpolation(SWT.HIGH);
		// Stretches the 256 x 513 source into the area between the margins. The previous
		// interpolation is restored so later drawing is unaffected.
		e.gc.drawImage(image, 0, 0, width, height, leftMargin, marginSize, p.x - (2 * leftMargin), p.y - (2 * marginSize));
		e.gc.setInterpolation(oldInterpolation);

		double maxRange = getMaxRange();
		drawVerticalScale(e.gc, leftMargin, marginSize, p.y - (2 * marginSize), 0, maxRange);
			
		double maxVelocity = getMaxSpeed();
		drawHorizontalScale(e.gc, leftMargin, p.y - marginSize, p.x - 2 * leftMargin, maxVelocity, -maxVelocity);
		
		drawScales(e);
		image.dispose();

		// Write titles
		Font oldFont = e.gc.getFont();
		e.gc.setFont(title.getFont());
		title.setBounds((p.x - leftMargin) / 2, 10, 400, 40);
		xAxisTitle.setBounds((p.x - leftMargin) / 2, p.y - (marginSize / 2) - 3, 400, 40);
		// With leftMargin 150 this gives 40. It is kept non-negative for small margins.
		int xOffset = (leftMargin / 3) - 10;
		yAxisTitle.setBounds(xOffset > 0 ? xOffset : 0, 0, 40, 400);
		e.gc.setFont(oldFont);
	}

	/**
	 * Returns the smallest order of at least uMinOrder with 2^order >= uFftSize. For example, size
	 * 100 with min 0 gives 7 (128).
	 */
	public int calculateFftOrder(int uFftSize, int uMinOrder) {
		int uFftOrder;
		for (uFftOrder = uMinOrder; (1 << uFftOrder) < uFftSize; uFftOrder++)
			;
		return uFftOrder;
	}

	// ======================
	// Component functions
	// ======================
	/**
	 * Draw plot background with some default background color.
	 */
	public void drawBackground(PaintEvent e, Point p) {
		GC gc = e.gc;
		gc.setBackground(backgroundColor);
		gc.fillRectangle(0, 0, p.x, p.y);
	}

	/* Finds the maximum value in an array. */
	public float max(float[] values) {
		// Starts at 0, so an all-negative or empty array returns 0.0.
		float max = 0.0f;
		for (int i = 0; i < values.length; i++) {
			if (values[i] > max) {
				max = values[i];
			}
		}
		return max;
	}

	/* Find the minimum value in an array. */
	public float min(float[] values) {
		// The array must be non-empty, because element 0 is read first.
		float min = values[0];
		for (int i = 0; i < values.length; i++) {
			if (values[i] < min) {
				min = values[i];
			}
		}
		return min;
	}

	// ======================
	// Helper functions
	// ======================

	/* Creates a jet color scale. */
	protected RGB[] createColorScaleJet() {
		// Eight bands of 32 entries. With j = 1..32, i128_0 runs 4..128 and i128_1 runs 131..255.
		RGB[] colorScale = new RGB[256];
		for (int i = 0; i < 32; i++) {
			int j = i + 1;

			int i128_0 = 128 * j / 32;
			int i128_1 = 128 + 127 * j / 32;

			int n128_0 = 255 - i128_0;
			int n128_1 = 255 - i128_1;

			colorScale[i + 0 * 32] = new Color(display, 0, 0, i128_1).getRGB();
			colorScale[i + 1 * 32] = new Color(display, 0, i128_0, 255).getRGB();
			colorScale[i + 2 * 32] = new Color(display, 0, i128_1, 255).getRGB();

			colorScale[i + 3 * 32] = new Color(display, i128_0, 255, n128_0).getRGB();
			colorScale[i + 4 * 32] = new Color(display, i128_1, 255, n128_1).getRGB();
			colorScale[i + 5 * 32] = new Color(display, 255, n128_0, 0).getRGB();
			colorScale[i + 6 * 32] = new Color(display, 255, n128_1, 0).getRGB();
			colorScale[i + 7 * 32] = new Color(display, n128_0, 0, 0).getRGB();
		}
		return colorScale;
	}

	/**
	 * 16 + 3*80 = 256 entries. Index 0 is black, the next bands fade from yellow through red, and
	 * index 255 is (128, 0, 0).
	 */
	protected RGB[] createColorScaleHeat() {
		RGB[] colorScale = new RGB[256];
		for (int i = 0; i < 16; i++) {
			int i0 = 255 * i / 16;
			colorScale[i + 0 * 16] = new Color(display, i0, i0, 0).getRGB();
		}

		for (int i = 0; i < 80; i++) {
			int n0 = 256 - 128 * (i + 1) / 80;
			colorScale[i + 16] = new Color(display, 255, n0, 0).getRGB();
		}

		for (int i = 0; i < 80; i++) {
			int n1 = 128 - 128 * (i + 1) / 80;
			colorScale[i + 1 * 80 + 16] = new Color(display, 255, n1, 0).getRGB();
		}

		for (int i = 0; i < 80; i++) {
			int n0 = 256 - 128 * (i + 1) / 80;
			colorScale[i + 2 * 80 + 16] = new Color(display, n0, 0, 0).getRGB();
		}
		return colorScale;
	}

	/**
	 * Returns a 256 color palette.
	 **/
	protected PaletteData createPalette() {
		RGB[] colorScale = createColorScaleHeat();
		return new PaletteData(colorScale);
	}

	/**
	 * Returns an image containing a vertical intensity scale for the receiver.
	 * Disposing of this image is the responsibility of the receiver.
	 * 
	 * @param device
	 *            the device on which to allocate the image
	 * @return Image image containing a dB scale.
	 */
	protected Image getDBScaleImage(Device device) {
		// Rebuilt only when missing or created for another device. The old image is disposed
		// first.
		if ((cachedDBScaleImage == null) || cachedDBScaleImage.getDevice() != device) {
			if (cachedDBScaleImage != null) {
				cachedDBScaleImage.dispose();
			}

			// Create a vertical scale of color intensities
			int colors = palette.colors.length;
			ImageData pixels = new ImageData(1, colors, 8, palette);
			int bytesPerLine = pixels.bytesPerLine;
			for (int c = 0; c < colors; c++) {
				// Rows are bytesPerLine apart. The top row gets the highest index, so the strip
				// runs from attenuation at the top to threshold at the bottom.
				pixels.data[c * bytesPerLine] = (byte) (colors - c - 1);
			}
			cachedDBScaleImage = new Image(device, pixels);
		}
		return cachedDBScaleImage;
	}

	// ======================
	// processData function
	// ======================
	/**
	 * Process incoming data
	 * 
	 * @param frameinfo
	 *            The incoming data as a FrameInfoDoppler instance
	 **/
	public void processData(FrameInfoDoppler frameinfo) {
		int chirpStride = frameinfo.numSamplesPerChirp;
		// The call runs while holding the lock on the shared RangeDopplerProtocol instance.
		synchronized (RangeDopplerProtocol.getInstance()) {
			doubleData = rdp.process(frameinfo.dataBuffer, frameinfo.numSamplesPerChirp, frameinfo.numChirps, -150.0f, chirpStride);
		}
		setChirpSize(frameinfo.numSamplesPerChirp);
			
		setImageData(doubleData);
	}

	/** Range Doppler map the radar SDK computed for a generation B device */
	public void setValueInGui(SdkResult result) {
		if (result.rangeDopplerMapResultData != null) {
			setImageData(result.rangeDopplerMapResultData);
		}
	}

	/** dB values, read back to front, become the palette indexes of the image, then it is redrawn */
	protected void setImageData(float[] doubleData) {
		float min = threshold;
		float max = attenuation;
		// Maps [threshold, attenuation] onto 0..255.5. With -90 and 0 the scale is about 2.839, so
		// -45 becomes 127. Using 255.5 lets the maximum reach index 255, because (byte)255 is read
		// back as the unsigned palette index.
		float scale = 255.5f / (max - min);
		
		int lastOffset = Math.min(doubleData.length, srcData.length) - 1;
		// Values are written in reverse, so the last processed value becomes pixel 0.
		for (int i = 0; i <= (lastOffset); i++) {
			float sourceVal = doubleData[lastOffset - i];
			if (sourceVal < min) {
				sourceVal = min;
			} else if (sourceVal > max) {
				sourceVal = max;
			}
			float intensity = (sourceVal - min) * scale;
			srcData[i] = (byte) intensity;
		}
		// Frames can arrive after the widget is disposed, and redraw is skipped then.
		if (isDisposed() == false)
			redraw();
	}

	/**
	 * Function that sets the user selected attenuation value
	 * 
	 * @param newAttenuation
	 *            - new attenuation value
	 * 
	 */
	public void setAttenuation(float newAttenuation) {
		this.attenuation = newAttenuation;
		redraw();
	}

	/**
	 * Function that sets the user selected threshold value
	 * 
	 * @param newThreshold
	 *            - new threshold value
	 * 
	 */
	public void setThreshold(int newThreshold) {
		this.threshold = newThreshold;
		redraw();
	}

	public int getChirpSize() {
		return chirpSize;
	}

	public void setChirpSize(int chirpSize) {
		this.chirpSize = chirpSize;
	}

	/**
	 * Draws vertical scale (range in meters)
	 * 
	 * @param gc,
	 *            x, y, height, startRange and endRange
	 */
	protected void drawVerticalScale(GC gc, int x, int y, int height, int startRange, double endRange) {
		int letterWidth = gc.getFontMetrics().getAverageCharWidth();
		int maxNumberOfLines = 10;
		// Integer division happens before widening. For example, a height of 305 gives a spacing
		// of 30.
		double ratio = height / maxNumberOfLines;
		double frequentStep = (endRange - startRange) / maxNumberOfLines;
		double h;
		String str = ((Integer) startRange).toString();

		gc.drawString(str + "", x - (str.length() + 2) * letterWidth, y + height);
		for (int i = 1; i <= maxNumberOfLines; i++) {
			h = y + height - (i * ratio);
			str = decimalFormat.format(((double) startRange + (i * frequentStep)));
			gc.drawString(str, x - (str.length() + 2) * letterWidth, ((int) h) - textHeight + 6);
		}
	}

	/**
	 * Draws horizontal scale (velocity in m/s)
	 * 
	 * @param gc,
	 *            x, y, width, startVel and endVel
	 */
	protected void drawHorizontalScale(GC gc, int x, int y, int width, double startVel, double endVel) {
		// Nine labels run from startVel at the right edge to -startVel at the left, in steps of
		// startVel/4. For example, 10 gives 10, 7.5, ..., 0, ..., -10.
		int maxNumberOfLines = 9;
		double ratio = width / (maxNumberOfLines - 1);
		double frequentStep = startVel / 4.0;
		double h;

		String str = "0";
		for (int j = 0; j < maxNumberOfLines; j++) {
			h = x + width - (j * ratio);

			str = decimalFormat.format(startVel - (j * frequentStep));
			gc.drawString(str, (int) h - 5, y + 3);
		}
	}

	/**
	 * Draws intensity scale (in dB)
	 * 
	 * @param e
	 *            The PaintEvent instance for this plot.
	 **/
	protected void drawScales(PaintEvent e) {
		Point p = getSize();

		if (p.y < 400 || p.x < 460) {
			if (p.y < 400)
				p.y = 400;
			if (p.x < 460)
				p.x = 460;
		}

		Image image = getDBScaleImage(getDisplay());
		Rectangle bounds = image.getBounds();
		e.gc.drawImage(image, 0, 0, bounds.width, bounds.height, p.x - (leftMargin / 2) - 30, marginSize, 15, p.y - (2 * marginSize));

		// Attenuation is the top label and threshold the bottom.
		drawVerticalDBScale(e.gc, p.x - (leftMargin / 8) + 25, marginSize, p.y - (2 * marginSize), (int)(attenuation), threshold);
	}

	/**
	 * Draws vertical scale (values in dB)
	 * 
	 * @param gc,
	 *            x, y, height, startRange and endRange
	 */
	protected void drawVerticalDBScale(GC gc, int x, int y, int height, int startRange, int endRange) {
		int letterWidth = gc.getFontMetrics().getAverageCharWidth();
		// One line per 10 dB; less than 10 dB apart gives no line, and the ratio is then unused.
		int maxNumberOfLines = (-endRange + startRange) / 10;
		double ratio = height / Math.max(maxNumberOfLines, 1);
		double frequentStep = 10;
		double h;
		String str = startRange + "[dBFS]";

		gc.drawString(str, x - (str.length() + 2) * letterWidth - 20, y - textHeight + 6);
		for (int i = 1; i <= maxNumberOfLines; i++) {
			h = y + (i * ratio);
			// The step is a double, so labels read like "-10.0[dBFS]".
			str = startRange - (i * frequentStep) + "[dBFS]";
			gc.drawString(str, x - (str.length() + 2) * letterWidth + 6, ((int) h) - textHeight + 6);
		}
	}

	public void updateAntennas(int rxMask) {
		rangeDopplerPlotArea.updateAntennas(rxMask);	
	}

	/** The antennas the device receives with */
	public void updateAntennas() {
		if (device != null) {
			updateAntennas(device.getBaseEndpoint().getRxMask());
		}
		updateAntennaSourceInTitle();
	}

	/** The title names the antenna the plot shows */
	protected void updateAntennaSourceInTitle() {
		String source = "Antenna " + (UserSettingsManager.getInstance().getAntennaSource() + 1);
		title.setText(plotTitle.isEmpty() ? source : plotTitle + " - " + source);
	}
}
