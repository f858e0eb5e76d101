/*
 * Holds the shared SWT Color constants for chart titles, dotted lines, background, legend, target
 * text, axis ticks and markers. Each is built once, when the class loads, through the inherited
 * getColor from a hex integer.
 */
package com.zalrilio.tb.tool.radargui.rcp.chartextension;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;

import org.eclipse.swt.graphics.Color;

public class SWTChartColorScheme extends BelvozoColorScheme {

      // Generic chart    
      public static final Color CHART_DEFAULT_TITLE_FOREGROUND_COLOR = getColor(0x644F54);  
      
      // Dot line color
      public static final Color CHART_DEFAULT_DOTTED_LINE_COLOR = getColor(0xC0C0C0);
      public static final Color CHART_DEFAULT_DOTTED_LINE_COLOR_2 = getColor(0x196DB1);
  
      /**
       * The chart background uses the same value as the legend background and the target text.
       */
      public static final Color CHART_DEFAULT_BACKGROUND_COLOR      = getColor(0xFFFFFF);  
      
      // Legend color
      public static final Color CHART_DEFAULT_LEGEND_FOREGROUND_COLOR = getColor(0x3F3134);
      public static final Color CHART_DEFAULT_LEGEND_BACKGROUND_COLOR = getColor(0xFFFFFF);  
      /** Text written on a target mark */
      public static final Color CHART_DEFAULT_TARGET_TEXT_COLOR = getColor(0xFFFFFF);
  
      // Axis color
      public static final Color CHART_DEFAULT_AXIS_TICKS_COLOR        = getColor(0x3F3134);  
      public static final Color CHART_DEFAULT_AXIS_TICKS_MARKS_COLOR  = getColor(0x644F54);
      
     
      // Marker
      public static final Color CHART_DEFAULT_AXIS_HORIZONTAL_MARKER_COLOR      = getColor(0x644F54);  
      /**
       * The vertical marker has a value different from the horizontal marker, so the two marker
       * lines stay distinct.
       */
      public static final Color CHART_DEFAULT_AXIS_VERTICAL_MARKER_COLOR        = getColor(0xFFFF00);  

      /**
       * The label on the vertical marker shares its value with the legend foreground and the axis
       * ticks.
       */
      public static final Color CHART_DEFAULT_AXIS_VERTICAL_MARKER_LABEL_FOREGROUND  = getColor(0x3F3134);  
}
