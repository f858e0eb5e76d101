/*
 * Defines the radar GUI's default appearance as static values: colors for windows, text, error
 * marking, polar plots and charts, plus a line width, a target marker style, sizes and a font
 * name. Most colors come from the parent's RGB constants through getColor; four come from the
 * current Display's system colors. Java runs static initializers in textual order, so the two
 * palette arrays at the end see every color field already set. If they were moved above those
 * fields, they would hold nulls.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.TargetMarkerType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Extends BelvozoColorScheme so the RGB constants and getColor can be used unqualified. Every
 * field is built when the class loads, which needs a current Display, so that load must happen on
 * the UI thread. Each getColor call returns a separate Color, even for equal RGB values.
 */
public class DefaultCustomizationScheme extends BelvozoColorScheme
{
    public static final Color WINDOW_DEFAULT_BACKGROUND_COLOR = getColor(WHITE);
    
    //--> Text:
    public static final Color WINDOW_DEFAULT_LABEL_TEXT_FOREGROUND_COLOR = getColor(ENGINEERING_DARK);
    public static final Color WINDOW_DEFAULT_LABEL_VALUE_FOREGROUND_COLOR = getColor(BLACK);
    public static final Color WINDOW_DEFAULT_STATUS_TEXT_FOREGROUND_COLOR = getColor(WHITE);
    public static final Color WINDOW_DEFAULT_STATUS_LINE_BACKGROUND_COLOR = getColor(ENGINEERING);
    public static final Color EDIT_FIELD_MARKER = getColor(ENGINEERING_40);
    /**
     * Uses the same WHITE constant as WINDOW_DEFAULT_BACKGROUND_COLOR but holds its own Color
     * object, so compare these colors by RGB, not with ==.
     */
    public static final Color CLEAR_FIELD_MARKER = getColor(WHITE);
    //<--

    //--> Error text:
    public static final Color INVALID_COLOR = getColor(IFX_LIGHT_RED);
    public static final Color KEYWORD_VALID_COLOR = getColor(LAWN_DARK);
    /**
     * KEYWORD_INVALID_COLOR uses a different red constant from INVALID_COLOR; IFX_LOGO_RED also
     * appears in the target and marker colors.
     */
    public static final Color KEYWORD_INVALID_COLOR = getColor(IFX_LOGO_RED);
    //<--

    //--> Polar plot:
    public static final Color POLAR_PLOT_TARGET_COLOR = getColor(IFX_LOGO_RED);
    public static final Color POLAR_PLOT_TARGET_COMMANDER_COLOR = getColor(LAWN_DARK);
    public static final Color POLAR_PLOT_TARGET_ID_COLOR = getColor(WHITE);
    public static final Color POLAR_PLOT_TARGET_MARKER_BORDER = getColor(BLACK);
    
    public static final Color POLAR_PLOT_DOA_BEAM_COLOR = getColor(IFX_LOGO_BLUE);
    public static final Color POLAR_PLOT_MIC_BEAM_COLOR = getColor(BERRY);

    /**
     * Palette slots reuse earlier constants: slot 1 matches POLAR_PLOT_TARGET_COLOR, slot 2 the
     * DOA beam, slot 3 the commander color, and slot 8 the MIC beam.
     */
    public static final Color POLAR_PLOT_TARGET_COLOR_1 = getColor(IFX_LOGO_RED);
    public static final Color POLAR_PLOT_TARGET_COLOR_2 = getColor(IFX_LOGO_BLUE);
    public static final Color POLAR_PLOT_TARGET_COLOR_3 = getColor(LAWN_DARK);
    public static final Color POLAR_PLOT_TARGET_COLOR_4 = getColor(SUN_DARK);
    public static final Color POLAR_PLOT_TARGET_COLOR_5 = getColor(OCEAN_DARK);
    public static final Color POLAR_PLOT_TARGET_COLOR_6 = getColor(BERRY_DARK);
    public static final Color POLAR_PLOT_TARGET_COLOR_7 = getColor(ENGINEERING_DARK);
    public static final Color POLAR_PLOT_TARGET_COLOR_8 = getColor(BERRY);
    //<--
    
    //--> Chart defaults:
    public static final Color CHART_LINE_COLOR_1 = getColor(IFX_LOGO_BLUE);
    public static final Color CHART_LINE_COLOR_2 = getColor(LAWN_DARK);
    public static final Color CHART_LINE_COLOR_3 = getColor(BERRY_DARK);
    public static final Color CHART_LINE_COLOR_4 = getColor(OCEAN_DARK);
    /**
     * Lines 5 to 8 are system colors owned by the Display. Under SWT rules they must not be
     * disposed, unlike the colors built by getColor.
     */
    public static final Color CHART_LINE_COLOR_5 = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_CYAN);
    /**
     * Display.getCurrent() returns null on a thread without a Display, so these lines then throw
     * NullPointerException. Class loading fails with ExceptionInInitializerError, and later uses
     * of the class fail with NoClassDefFoundError.
     */
    public static final Color CHART_LINE_COLOR_6 = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_BLUE);
    public static final Color CHART_LINE_COLOR_7 = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_MAGENTA);
    public static final Color CHART_LINE_COLOR_8 = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_RED);

    public static final Color CHART_DEFAULT_ZOOM_RECTANGLE_COLOR = getColor(ENGINEERING_DARKER);
    public static final int CHART_DEFAULT_LINE_WIDTH = 1;


    public static final Color CHART_DEFAULT_TITLE_FOREGROUND_COLOR = getColor(ENGINEERING_DARK);
    public static final Color CHART_DEFAULT_DOTTED_LINE_COLOR = getColor(BELVOZO_GREY);

    public static final Color CHART_DEFAULT_BACKGROUND_COLOR = getColor(WHITE);
    public static final Color CHART_DEFAULT_LEGEND_FOREGROUND_COLOR = getColor(ENGINEERING_DARKER);
    public static final Color CHART_DEFAULT_LEGEND_BACKGROUND_COLOR = getColor(WHITE);

    public static final Color CHART_DEFAULT_AXIS_TICKS_COLOR = getColor(ENGINEERING_DARKER);
    public static final Color CHART_DEFAULT_AXIS_TICKS_MARKS_COLOR = getColor(ENGINEERING_DARK);

    public static final Color CHART_DEFAULT_AXIS_HORIZONTAL_LINE_MARKER_COLOR = getColor(IFX_LOGO_RED);
    /**
     * Both line markers share IFX_LOGO_RED but are separate Color objects.
     */
    public static final Color CHART_DEFAULT_AXIS_VERTICAL_LINE_MARKER_COLOR = getColor(IFX_LOGO_RED);
    public static final Color CHART_DEFAULT_VERTICAL_BAR_HIGHLIGHT_COLOR = getColor(YELLOW);
    public static final Color CHART_DEFAULT_TARGET_MARKER_COLOR = getColor(IFX_LOGO_RED);
    /**
     * An enum constant is not a compile-time constant, so reading this field runs the whole static
     * initializer, Display lookups included.
     */
    public static final TargetMarkerType CHART_DEFAULT_TARGET_MARKER_STYLE = TargetMarkerType.DIAMOND;
    public static final Color CHART_DEFAULT_AXIS_VERTICAL_MARKER_LABEL_FOREGROUND = getColor(ENGINEERING_DARKER);
    public static final Color GRAYED_AREA_COLOR = getColor(ENGINEERING_DARK);

    /**
     * Static final primitives and Strings set from literals are constant variables. Readers get
     * them inlined at compile time, so changing one requires recompiling the classes that use it.
     * Reading one does not initialize this class, so it works off the UI thread.
     */
    public static final int POLAR_PLOT_TARGET_SIZE = 20;
    /**
     * These sizes and CHART_FONT repeat the literals that CustomizationManager uses for its fields
     * and in loadDefaults.
     */
    public static final int CHART_DEFAULT_TITLE_FONT_SIZE = 15;
    public static final int CHART_DEFAULT_AXIS_TITLE_FONT_SIZE = 11;
    public static final int CHART_DEFAULT_AXIS_TICK_FONT_SIZE = 10;
    public static final int CHART_DEFAULT_LEGEND_FONT_SIZE = 10;
    /**
     * Only a font name; no Font object is created in this class.
     */
    public static final String CHART_FONT = "Tahoma";
    
    //<--
    
    //--> Chart line colors:
    public static Color[] defaultChartLineColors = new Color[] {CHART_LINE_COLOR_1, CHART_LINE_COLOR_2, 
        CHART_LINE_COLOR_3, CHART_LINE_COLOR_4, CHART_LINE_COLOR_5, CHART_LINE_COLOR_6, CHART_LINE_COLOR_7, CHART_LINE_COLOR_8};
    /**
     * Eight entries, in the order POLAR_PLOT_TARGET_COLOR_1 to _8.
     */
    public static Color[] defaultTargetLineColors = new Color[] {POLAR_PLOT_TARGET_COLOR_1, POLAR_PLOT_TARGET_COLOR_2, 
        POLAR_PLOT_TARGET_COLOR_3, POLAR_PLOT_TARGET_COLOR_4, POLAR_PLOT_TARGET_COLOR_5, POLAR_PLOT_TARGET_COLOR_6, POLAR_PLOT_TARGET_COLOR_7, POLAR_PLOT_TARGET_COLOR_8};
    //<--
}
