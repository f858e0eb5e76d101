/*
 * Keeps chart styling as public static state that the drawing code reads. Option lists for colors,
 * text colors, line widths, line styles, marker names, font sizes and fonts are built once while
 * the class loads, and the current style values start at the DefaultCustomizationScheme defaults.
 * loadDefaults puts those defaults back. loadSettings, called directly or through
 * loadCustomizationSettings, copies the style block of a SettingsData, turning stored color
 * entries into Color objects with BelvozoColorScheme.getColor and the marker type into a
 * TargetMarkerType by index. Nothing is pushed to charts here; a chart picks up new values when it
 * next reads the fields, as Plot.applyPlotSettings does.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import static com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme.CHART_DEFAULT_AXIS_HORIZONTAL_LINE_MARKER_COLOR;
import static com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme.CHART_DEFAULT_AXIS_VERTICAL_LINE_MARKER_COLOR;
import static com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme.CHART_DEFAULT_TARGET_MARKER_COLOR;
import static com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme.CHART_DEFAULT_TARGET_MARKER_STYLE;
import static com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme.CHART_DEFAULT_VERTICAL_BAR_HIGHLIGHT_COLOR;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.TargetMarkerType;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsData;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsSaver;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;
import org.swtchart.LineStyle;

/**
 * Chart styling is held in static fields, so every chart reads the same values. loadDefaults and
 * loadSettings replace them for all charts at once.
 */
public class CustomizationManager
{
    /**
     * Pairs a display name with its color. Both fields are public and can be reassigned.
     */
    public static class ColorPair
    {
        /**
         * Stores both arguments as given; nothing here checks either for null.
         */
        public ColorPair(String colorName, Color color)
        {
            this.name = colorName;
            this.color = color;
        }

        public Color color;
        public String name;
    }

    /**
     * Static fields initialize in textual order when the class loads, so the color lists need the
     * scheme colors to exist at that point.
     */
    public static ArrayList<ColorPair> colorArray = initializeColorArray();
    /**
     * Three entries; the third is built with the same getColor argument as the first colorArray
     * entry, and whether both calls return one shared Color object depends on getColor.
     */
    public static ArrayList<ColorPair> textColorArray = initializeTextColorArray();
    /**
     * Widths 1 to 4 in ascending order; the default chartLineWidth of 1 is the first entry.
     */
    public static ArrayList<Integer> lineWidthArray = initializeLineWidthArray();
    public static ArrayList<String> lineStyleArray = initializeLineStyleArray();
    /**
     * Five marker names in fixed list order; no code here maps them to TargetMarkerType constants.
     */
    public static ArrayList<String> markerTypeArray = initializeMarkerType();
    public static ArrayList<Integer> fontSizeArray = initializeFontSizeArray();
    public static ArrayList<String> fontArray = initializeFontArray();

    /**
     * Ten entries in the order added, so positions 0 to 9 identify a color; each Color comes from
     * DefaultCustomizationScheme.getColor with the listed value.
     */
    private static ArrayList<ColorPair> initializeColorArray()
    {
        ArrayList<ColorPair> colorArray = new ArrayList<>();
        colorArray.add(new ColorPair("Engineering Dark", DefaultCustomizationScheme.getColor(0x644F54)));
        colorArray.add(new ColorPair("Ocean Dark", DefaultCustomizationScheme.getColor(0x5EA290)));
        colorArray.add(new ColorPair("Lawn Dark", DefaultCustomizationScheme.getColor(0x769F3B)));
        colorArray.add(new ColorPair("Sun Dark", DefaultCustomizationScheme.getColor(0xE36319)));
        colorArray.add(new ColorPair("Berry Dark", DefaultCustomizationScheme.getColor(0x812161)));
        colorArray.add(new ColorPair("Berry", DefaultCustomizationScheme.getColor(0xAB377A)));
        colorArray.add(new ColorPair("Red", DefaultCustomizationScheme.getColor(0xE30034)));
        colorArray.add(new ColorPair("Blue", DefaultCustomizationScheme.getColor(0x005DA9)));
        colorArray.add(new ColorPair("Yellow", DefaultCustomizationScheme.getColor(0xFFFF00)));
        colorArray.add(new ColorPair("Green", DefaultCustomizationScheme.getColor(0x00FF00)));

        return colorArray;
    }

    /**
     * loadDefaults and loadSettings assign a new array instead of filling this one, so a caller
     * that kept an earlier reference keeps the earlier colors. Plot indexes it by signal or series
     * position, so its length bounds how many series get a palette color.
     */
    public static Color[] chartLineColors = initializeChartLineColor(DefaultCustomizationScheme.defaultChartLineColors);

    /**
     * Copies the array so that writes to chartLineColors elements leave the defaults array
     * unchanged. The Color objects themselves are shared.
     */
    private static Color[] initializeChartLineColor(Color[] colors)
    {
        // Same length as the input: an empty input gives an empty array, and a null input throws
        // NullPointerException at colors.length.
        Color[] c = new Color[colors.length];

        for (int i = 0; i < colors.length; i++)
        {
            c[i] = colors[i];
        }

        return c;
    }

    private static ArrayList<ColorPair> initializeTextColorArray()
    {
        ArrayList<ColorPair> colorArray = new ArrayList<>();
        colorArray.add(new ColorPair("White", DefaultCustomizationScheme.getColor(0xFFFFFF)));
        colorArray.add(new ColorPair("Black", DefaultCustomizationScheme.getColor(0x000000)));
        colorArray.add(new ColorPair("Engineering Dark", DefaultCustomizationScheme.getColor(0x644F54)));

        return colorArray;
    }

    private static ArrayList<Integer> initializeLineWidthArray()
    {
        ArrayList<Integer> lineArray = new ArrayList<>();
        lineArray.add(1);
        lineArray.add(2);
        lineArray.add(3);
        lineArray.add(4);

        return lineArray;
    }

    private static ArrayList<String> initializeLineStyleArray()
    {
        ArrayList<String> lineStyleArray = new ArrayList<>();

        // Labels follow LineStyle declaration order, so a position in this list equals the style's
        // ordinal.
        for (LineStyle style : LineStyle.values())
        {
            lineStyleArray.add(style.label);
        }

        return lineStyleArray;
    }

    private static ArrayList<String> initializeMarkerType()
    {
        ArrayList<String> markerTypeArray = new ArrayList<>();
        markerTypeArray.add( "Diamond");
        markerTypeArray.add( "Circle");
        markerTypeArray.add("Square");
        markerTypeArray.add("Triangle");
        markerTypeArray.add("Inverted Triangle");

        return markerTypeArray;
    }

    private static ArrayList<Integer> initializeFontSizeArray()
    {
        ArrayList<Integer> fontArray = new ArrayList<>();
        // Sizes run from 6 to 20 inclusive, 15 entries.
        for (int i = 6; i <= 20; i++)
        {
            fontArray.add(i);
        }

        return fontArray;
    }

    private static ArrayList<String> initializeFontArray()
    {
        // Five font names kept as plain strings; "Tahoma", the default chartFont, sits at position
        // 1.
        ArrayList<String> fontArray = new ArrayList<>();
        fontArray.add("Arial");
        fontArray.add("Tahoma");
        fontArray.add("TimesRoman");
        fontArray.add("Helvetica");
        fontArray.add("Serif");

        return fontArray;
    }

    /**
     * These initial values mirror loadDefaults. Change both together.
     */
    public static int chartLineWidth                 = 1;
    /**
     * loadDefaults resets this to "Tahoma". loadSettings copies any saved string, so the value
     * need not be one of fontArray's names.
     */
    public static String    chartFont                       = "Tahoma";

    /**
     * The default sizes 15, 11, 10 and 10 all lie inside fontSizeArray's range of 6 to 20.
     */
    public static int chartTitleFontSize             = 15;
    public static int chartAxisTitleFontSize         = 11;
    public static int chartAxisTickFontSize          = 10;
    public static int chartLegendFontSize            = 10;
    /** Segment numbers and target marks of the segmentation and zone plots */
    public static int chartSegmentMarksFontSize      = 15;
    /**
     * Neither this field nor chartSegmentMarksFontSize is set by loadDefaults or loadSettings, so
     * both keep their initial values unless assigned directly.
     */
    public static int chartTargetMarksFontSize       = 11;

    public static Color horizontalMarkerColor        = CHART_DEFAULT_AXIS_HORIZONTAL_LINE_MARKER_COLOR;
    public static Color verticalMarkerColor          = CHART_DEFAULT_AXIS_VERTICAL_LINE_MARKER_COLOR;
    public static Color targetMarkerColor            = CHART_DEFAULT_TARGET_MARKER_COLOR;
    public static Color targetBarHighlightColor      = CHART_DEFAULT_VERTICAL_BAR_HIGHLIGHT_COLOR;
    /**
     * Plot copies this, together with targetMarkerColor and targetBarHighlightColor, into each new
     * target marker at the moment it is added.
     */
    public static TargetMarkerType targetMarkerType  = CHART_DEFAULT_TARGET_MARKER_STYLE;

    public static Color grayedAreaColor = DefaultCustomizationScheme.GRAYED_AREA_COLOR;
    public static Color doaBeamColor = DefaultCustomizationScheme.POLAR_PLOT_DOA_BEAM_COLOR;
    public static Color micBeamColor = DefaultCustomizationScheme.POLAR_PLOT_MIC_BEAM_COLOR;
    public static Color targetColor = DefaultCustomizationScheme.POLAR_PLOT_TARGET_COLOR;
    public static Color targetIDColor = DefaultCustomizationScheme.POLAR_PLOT_TARGET_ID_COLOR;
    /**
     * loadSettings copies targetSize without a range check, and loadDefaults puts back 20.
     */
    public static int targetSize = 20;

    /**
     * verticalMarkerColor and grayedAreaColor are not touched here and keep their current values.
     * loadSettings does not set them either.
     */
    public static void loadDefaults()
    {
        // Each call makes a fresh copy of the defaults, so element changes made to the previous
        // chartLineColors array are dropped and a loaded palette with a different color count is
        // undone.
        chartLineColors                     = initializeChartLineColor(DefaultCustomizationScheme.defaultChartLineColors);
        chartLineWidth                      = 1;
        chartTitleFontSize                  = 15;
        chartAxisTitleFontSize              = 11;
        chartAxisTickFontSize               = 10;
        chartLegendFontSize                 = 10;
        horizontalMarkerColor               = CHART_DEFAULT_AXIS_HORIZONTAL_LINE_MARKER_COLOR;
        chartFont                           = "Tahoma";

        targetMarkerColor                   = CHART_DEFAULT_TARGET_MARKER_COLOR;
        targetBarHighlightColor             = CHART_DEFAULT_VERTICAL_BAR_HIGHLIGHT_COLOR;
        targetMarkerType                    = CHART_DEFAULT_TARGET_MARKER_STYLE;

        doaBeamColor                        = DefaultCustomizationScheme.POLAR_PLOT_DOA_BEAM_COLOR;
        micBeamColor                        = DefaultCustomizationScheme.POLAR_PLOT_MIC_BEAM_COLOR;
        targetColor                         = DefaultCustomizationScheme.POLAR_PLOT_TARGET_COLOR;
        targetIDColor                       = DefaultCustomizationScheme.POLAR_PLOT_TARGET_ID_COLOR;
        targetSize                          = 20;
    }

    public static void loadCustomizationSettings(SettingsSaver settingsSaver)
    {
        // settingsSaver must not be null, since getData is called on it directly; its result goes
        // to loadSettings as is.
        loadSettings(settingsSaver.getData());
    }

    /**
     * A null data object leaves every current value in place. A present data object without style
     * settings resets to the defaults instead.
     */
    public static void loadSettings(SettingsData data)
    {
        if (data != null)
        {
            StyleCustomizationSettings style = data.getStyleCustomization();

            if (style != null)
            {
                // The new array takes its length from the saved settings, so the number of line
                // colors can differ from the defaults.
                CustomizationManager.chartLineColors = new Color[style.chartLineColors.length];

                // A zero-length saved array leaves chartLineColors empty, while a null one has
                // already thrown NullPointerException at the array creation above, before any
                // field changed.
                for (int i = 0; i < style.chartLineColors.length; i++)
                {
                    // Saved entries are converted by BelvozoColorScheme.getColor, while the
                    // defaults come from DefaultCustomizationScheme; each element replaces the
                    // palette color at the same index.
                    chartLineColors[i] = BelvozoColorScheme.getColor(style.chartLineColors[i]);
                }

                // Fields are assigned one at a time, so if a later step throws, such as the
                // marker-type lookup, the values set before it stay replaced. The numbers are
                // copied without range checks, so a width outside 1 to 4 or a font size outside 6
                // to 20 is kept as saved.
                chartLineWidth                      = style.chartLineWidth;
                chartFont                           = style.chartFont;
                chartTitleFontSize                  = style.chartTitleFontSize;
                chartAxisTitleFontSize              = style.chartAxisTitleFontSize;
                chartAxisTickFontSize               = style.chartAxisTickFontSize;
                chartLegendFontSize                 = style.chartLegendFontSize;
                horizontalMarkerColor               = BelvozoColorScheme.getColor(style.horizontalMarkerColor);
                targetMarkerColor                   = BelvozoColorScheme.getColor(style.targetMarkerColor);
                targetBarHighlightColor             = BelvozoColorScheme.getColor(style.targetBarHighlightColor);
                // The marker type is stored as an enum ordinal. Reordering TargetMarkerType
                // changes what saved values mean, and an index past the last constant throws
                // ArrayIndexOutOfBoundsException.
                targetMarkerType                    = TargetMarkerType.values()[style.targetMarkerType];

                // The polar-plot colors and targetSize come last, so they keep their previous
                // values whenever an earlier step in this block throws.
                doaBeamColor                      = BelvozoColorScheme.getColor(style.doaBeamColor);
                micBeamColor                      = BelvozoColorScheme.getColor(style.micBeamColor);
                targetColor                       = BelvozoColorScheme.getColor(style.targetColor);
                targetIDColor                     = BelvozoColorScheme.getColor(style.targetIDColor);
                targetSize                        = style.targetSize;
            }
            else
            {
                // Reached when the data object exists but holds no style block; the current values
                // are replaced by the defaults even if they came from an earlier load.
                loadDefaults();
            }
        }
    }
}
