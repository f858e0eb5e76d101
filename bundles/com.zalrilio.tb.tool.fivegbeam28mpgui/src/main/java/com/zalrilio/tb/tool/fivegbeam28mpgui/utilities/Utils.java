package com.zalrilio.tb.tool.fivegbeam28mpgui.utilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

import protocol.logger.ApplicationLogger;

/**
 * Utility functions
 * 
 */
public class Utils {

	/** The logger. */
	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());
	
	/** The display */
	protected static Display display = Display.getCurrent();
	
	/** Different colors */
	public final static Color BLACK = new Color(display, 0, 0, 0);
	/**
	 * These colors are static and shared by every widget that uses them. Nothing in this class
	 * disposes them.
	 */
	public final static Color DARK_GRAY= new Color(display, 100, 100, 100);
	public final static Color LIGHT_GRAY = new Color(display, 240, 240, 240);
	public final static Color RED = new Color(display, 255, 0, 0);
	public final static Color PINK= new Color(display, 255, 210, 210);
	public final static Color BLUE = new Color(display, 0, 0, 255);
	public final static Color VIOLET= new Color(display, 120, 0, 220);
	public final static Color LIGHT_BLUE = new Color(display, 243, 243, 255);
	public final static Color LIGHT_YELLOW= new Color(display, 255, 255, 200);
	public final static Color WHITE= new Color(display, 255, 255, 255);
	
	public final static String DEGREE = "\u00B0";
	
	/** An enumeration for the register color state. */
	public enum RegisterColorState  {DISCONNECTED, DEPRICATED, MODIFIED, ACTIVE } ;
	
	/**
	 * Get the register color from a register state
	 * @param state The register state
	 * @return The color
	 */
	public static Color getColorFromState(RegisterColorState state) {
		// Any other state, including ACTIVE, is shown in black. A null state throws
		// NullPointerException at the switch.
		switch(state) {
			case DISCONNECTED: 
				return Utils.DARK_GRAY; 
			case DEPRICATED: 
				return Utils.VIOLET; 
			case MODIFIED: 
				return Utils.BLUE; 
			default: 
				return Utils.BLACK;
		}
	}
	
	/**
	 * Show a file dialog
	 * @param shell The shell
	 * @param extensions The extensions
	 * @param flag The dialog style
	 * @return The selected file, or null if none was selected
	 */
	public static File showFileDialog(final Shell shell, final String[] extensions, int flag) {
		FileDialog fileDialog = new FileDialog(shell, flag);
		fileDialog.setFilterExtensions(extensions);
		// Only the SAVE style asks before overwriting an existing file.
		if (flag == SWT.SAVE) {
			fileDialog.setOverwrite(true);
		}
		String fileSelected = fileDialog.open();
		// open() returns null when the user cancels the dialog.
		if (fileSelected == null) {
			return null;
		}
		return new File(fileSelected);
	}

	/**
	 * Get max array value
	 * @param array The array
	 * @return The max value in the array
	 */
	public static int maxArrayValue(final int[] array) {
		// An empty array makes Collections.max throw NoSuchElementException.
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i = 0; i < array.length; i++) {
			list.add(array[i]);
		}
		return Collections.max(list);
	}
	
	/**
	 * Event to show a error dialog
	 * @param message The message to show
	 */
	public static void showErrorMessageDialog(final String message) {
		Display display = Display.getDefault();
		if(display != null) {
			// asyncExec runs the dialog later on the UI thread, so any thread can call this and it
			// returns at once.
			display.asyncExec(new Runnable(){
				public void run() {
					logger.info(message);				
					Shell activeShell = display.getActiveShell();	
		
					MessageDialog.openError(
						activeShell,
						Messages.ERROR,
						message);
				}
			});
		}
	}
	
	/**
	 * Find resource by path and return URL
	 *            
	 * @param path the path of the resource.
	 * @return The URL of the resource.
	 * @throws IOException The IO exception
	 */
	public static URL getResourcePath(String path) throws IOException
	{
		Bundle bundle = Platform.getBundle("com.zalrilio.tb.tool.fivegbeam28mpgui"); 
		URL url = FileLocator.find(bundle, new Path(path), null);
		return FileLocator.resolve(url);
	}
	
	/**
	 * Whether a text is a hexadecimal sequence
	 * @param text The text
	 * @return true if the text is a hexadecimal sequence
	 */
	public static boolean isHexadecimalSequence(String text) {
    	// Lowercasing first means both "0x" and "0X" prefixes are stripped. An empty string, or a
    	// bare "0x", has no digits to check and returns true.
    	text = text.toLowerCase();
    	
    	if(text.startsWith("0x"))
    		text = text.substring(2);
    	
        char [] digits = new char[text.length()];  
        text.getChars(0, digits.length, digits, 0);
    	
        int i = 0;
		while(i < digits.length) {
            char c = digits[i];
	        if(('0' <= c && c <= '9') || ('a' <= c && c <= 'f')){
	        	i++;
	        }
	        else {
	        	return false; // a non hexadecimal character - return
	        }
  	    }
        
        return true;
	}
	
	/**
	 * Whether a text is a decimal sequence
	 * @param text The text
	 * @return true if the text is a decimal sequence
	 */
	public static boolean isDecimalSequence(String text) {
        // No sign and no prefix are accepted. An empty string returns true.
        char [] digits = new char[text.length()];  
        text.getChars(0, digits.length, digits, 0);   	
        
        int i = 0;
		while(i < digits.length) {
            char c = digits[i];
	        if('0' <= c && c <= '9'){
	        	i++;
	        }
	        else {
	        	return false; // a non decimal character - return
	        }
  	    }
        
        return true;
	}
			
	/**
	 * Get integer from a text
	 * @param text The text
	 * @param isHexadecimalView Whether is hexadecimal view
	 * @return The integer value
	 */
	public static int getIntegerFromText(String text, boolean isHexadecimalView) {		
		if (text.isEmpty()) {
			return 0;
		}
		
		// Option labels such as "2-RFIO port" give 2. A text that starts with '-' leaves an empty
		// prefix, and parseInt throws NumberFormatException.
		if (text.contains("-")) {
			return Integer.parseInt(text.substring(0, text.indexOf("-")));
		}
		
		if (isHexadecimalView) {
			try {
				// Example: "1f" becomes "0x1f", which decodes to 31.
				if (!text.startsWith("0x") && !text.startsWith("0X")) {
					text = "0x" + text;
				}
				return Integer.decode(text); 
			}
			catch (Exception e) {
				// Hexadecimal parse errors quietly give 0. The decimal path below throws
				// NumberFormatException instead.
				return 0;
			}
		}
		
		return Integer.parseInt(text);		
	}
	
	/**
	 * Convert integer to text
	 * @param value The input integer value
	 * @param isHexadecimalView Whether is hexadecimal view
	 * @return The text
	 */
	public static String convertIntToString(int value, boolean isHexadecimalView) {		
		if (isHexadecimalView) {
			// Pads to at least two digits: 5 gives "0x05" and 300 gives "0x12C". Negative values
			// print as two's complement, so -1 gives "0xFFFFFFFF".
			return String.format("0x%02X", value);
		}

		return String.valueOf(value);
	}
	
	/**
	 * Calculate maximum increment/decrement steps
	 * @param nofBits The number of bits of the field
	 * @return The maximum increment/decrement steps
	 */
	public static int calculateMaxIncDecSteps(int nofBits) {
		// Fewer than 8 bits gives 2 steps, 8 to 11 bits gives 3, and 12 or more gives 4.
		if(nofBits < 8) {
			return 2;
		} else if(nofBits < 12) {
			return 3;
		} else {
			return 4;
		}
	}
	
	/**
	 * Convert hexadecimal sequence string to integer values
	 * @param str The input hexadecimal string
	 * @param nofBytes The number of bytes of the value
	 * @return The integer values
	 */
	public static int[] HexString2Values(String str, int nofBytes) {
		// Each value holds 4 hex digits, which is 2 bytes. nofBytes 1 or 2 gives 1 value, 3 or 4
		// gives 2, and 0 still gives 1.
		int nofValues = 1 + ((nofBytes - 1) / 2);
		int[] values = new int[nofValues];
		Arrays.fill(values, 0); // fill the array with 0s 
				
		try {
			str = str.toLowerCase();
			if(str.startsWith("0x"))
				str = str.substring(2); // remove leading "0x"
			
			// Two hex symbols per byte: with nofBytes 2, at most 4 symbols are accepted after the
			// prefix is removed.
			if(str.length() > (2 * nofBytes)) {
				showErrorMessageDialog(String.format("Please truncate the input to max. %d hexadecimal symbols", 2 * nofBytes));
				return null;
			}

			// Left-pads with zeros to a multiple of 4 digits, so "abc" becomes "0abc".
			while((str.length() % 4) != 0) {
				str = "0" + str; // align input string size	
			}
			
			// values[0] takes the rightmost (lowest) 4 digits. For "12345678" with nofBytes 4,
			// values[0] is 0x5678 and values[1] is 0x1234.
			for(int i = 0; i < nofValues; i++) {
				int leftDigitPos = str.length() - 4 * (i + 1);
				if(leftDigitPos < 0) {
					break; // we reached end of the string
				}
				// A non-hex digit makes parseInt throw, which is caught below.
				values[i] = Integer.parseInt(str.substring(leftDigitPos, leftDigitPos + 4), 16); 
			}				  			
		} catch(Exception e) {
			// Both failure paths show a dialog and return null, so callers must check for null.
			showErrorMessageDialog(String.format("Syntax error (%s)", e.getMessage()));
			return null;
		}
			
		return values;	
	}

	/**
	 * Whether a hexadecimal number value equals to an integer
	 * @param hex The hexadecimal value
	 * @param decimal The integer value
	 * @return true if two values are same
	 */
	public static boolean HexStringEquals(String hex, int decimal) {
		// With nofBytes 2, only up to 4 hex digits are accepted, so a single 16-bit value is
		// compared.
		int values[] = Utils.HexString2Values(hex, 2);
		
		if(values == null)
			return false; // invalid input, already reported
		
		if(values[0] == decimal)
			return true;
		
		return false;
	}	
}
