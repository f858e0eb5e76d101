/*
 * Holds the GUI's colour palette as packed 0xRRGGBB integers and converts between those integers
 * and SWT Color objects. getColor splits an integer into its three channels and builds a Color on
 * the current display, and getRgb packs a Color's channels back into the same integer layout, so a
 * palette constant can round-trip through both.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class BelvozoColorScheme
{
    // Predefined colours
    public static final int WHITE = 0xFFFFFF;
    public static final int BLACK = 0x000000;
    public static final int RED = 0xFF0000;
    public static final int YELLOW = 0xFFFF00;
    public static final int GREEN = 0x00FF00;

    // Base colours of the scheme:
    
    public static final int ENGINEERING = 0x928285;
    public static final int OCEAN = 0x9BC3B7;
    public static final int LAWN = 0xAEC067; // Olive
    public static final int SUN = 0xF07F3C; // Orange
    public static final int BERRY = 0xAB377A; // Rose
    // Extra
    public static final int IFX_LOGO_RED = 0xE30034;
    public static final int IFX_LIGHT_RED = 0xFFA4B8;
    public static final int IFX_LOGO_BLUE = 0x005DA9;
    
    // Variations of ENGINEERING
    public static final int ENGINEERING_DARK = 0x644F54;
    public static final int ENGINEERING_90 = 0x9D8E91;
    public static final int ENGINEERING_80 = 0xA89B9D;
    public static final int ENGINEERING_70 = 0xB2A7A9;
    public static final int ENGINEERING_60 = 0xBEB4B6;
    public static final int ENGINEERING_50 = 0xC8C0C2;
    public static final int ENGINEERING_40 = 0xD3CDCE;
    public static final int ENGINEERING_30 = 0xDED9DA;
    public static final int ENGINEERING_20 = 0xE9E6E7;
    
    // Variations of OCEAN
    public static final int OCEAN_DARK = 0x5EA290;
    public static final int OCEAN_90 = 0xA5C9BE;
    public static final int OCEAN_80 = 0xAFCFC5;
    public static final int OCEAN_70 = 0xB9D5CC;
    public static final int OCEAN_60 = 0xC3DBD4;
    public static final int OCEAN_50 = 0xCDE1DB;
    public static final int OCEAN_40 = 0xD7E7E2;
    public static final int OCEAN_30 = 0xE1EDE9;
    
    // Variations of LAWN
    public static final int LAWN_DARK = 0x769F3B;
    public static final int LAWN_90 = 0xB6C676;
    public static final int LAWN_80 = 0xBECD85;
    public static final int LAWN_70 = 0xC6D394;
    public static final int LAWN_60 = 0xCED9A4;
    public static final int LAWN_50 = 0xD6DFB3;
    public static final int LAWN_40 = 0xDFE6C2;
    public static final int LAWN_30 = 0xE7ECD1;
    
    // Variations of SUN
    public static final int SUN_DARK = 0xE36319;
    public static final int SUN_90 = 0xF18C4F;
    public static final int SUN_80 = 0xF39963;
    public static final int SUN_70 = 0xF4A576;
    public static final int SUN_60 = 0xF6B28A;
    public static final int SUN_50 = 0xF7BF9D;
    public static final int SUN_40 = 0xF9CCB1;
    public static final int SUN_30 = 0xFAD8C4;
    
    // Variations of BERRY
    public static final int BERRY_DARK = 0x812161;
    /**
     * Darker again than ENGINEERING_DARK (0x3F3134 against 0x644F54).
     */
    public static final int ENGINEERING_DARKER = 0x3F3134;
    public static final int BELVOZO_BLUE_LIGHT = 0x196DB1;
    public static final int BELVOZO_GREY = 0xC0C0C0;
    

	/**
	 * Masks and shifts pick out one byte per channel, so bits above the lowest 24 are ignored; for
	 * SUN (0xF07F3C) this gives red 240, green 127 and blue 60. Each call allocates a new Color on
	 * Display.getCurrent(), so it belongs on the SWT UI thread.
	 */
	public static Color getColor(int rgb)
	{
		int red = (rgb & 0xff0000) >> 16;
		int green = (rgb & 0xff00) >> 8;
		int blue = (rgb & 0xff);
		
		return new Color(Display.getCurrent(), red, green, blue);
	}
	
	/**
	 * Inverse of getColor: SWT channels are 0 to 255, so each fits its own byte without overlap,
	 * e.g. (240, 127, 60) packs to 0xF07F3C.
	 */
	public static int getRgb(Color color)
	{
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		
		int rgb = (red << 16) | (green << 8) | blue;
		
		return rgb;
	}

}
