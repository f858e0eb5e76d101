/*
 * Collects static UI helpers: a fixed color palette, a mapping from register state to text color,
 * file and error dialogs, bundle resource lookup, and conversion between numbers and field text.
 * Number text is handled by one hex-or-decimal flag passed in by callers. convertIntToStirng
 * formats numbers with it and getIntegerFromText parses them with it, while the two sequence
 * checks only test characters.
 */
package com.zalrilio.tb.tool.fivegevb.utilities;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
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

public class Utils
{
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID()); // Logger
    /**
     * Display.getCurrent returns the display of the calling thread, so the colors below are built
     * once, for the thread that first loads this class.
     */
    protected static Display display = Display.getCurrent();
    // Colors
    public final static Color BLACK = new Color(display, 0, 0, 0);
    public final static Color DARK_GRAY = new Color(display, 100, 100, 100);
    public final static Color LIGHT_GRAY = new Color(display, 240, 240, 240);
    public final static Color RED = new Color(display, 255, 0, 0);
    public final static Color PINK = new Color(display, 255, 210, 210);
    public final static Color BLUE = new Color(display, 0, 0, 255);
    public final static Color VIOLET = new Color(display, 120, 0, 220);
    public final static Color LIGHT_BLUE = new Color(display, 243, 243, 255);
    public final static Color LIGHT_YELLOW = new Color(display, 255, 255, 200);
    public final static Color WHITE = new Color(display, 255, 255, 255);
    public final static String DEGREE = "\u00B0";

    /**
     * ACTIVE has no case here and gets black from the default branch. A null state throws
     * NullPointerException at the switch.
     */
    public static Color getColorFromState(RegisterColorState state)
    {
        switch (state)
        {
        case DISCONNECTED:
            return DARK_GRAY;
        case DEPRICATED:
            return VIOLET;
        case MODIFIED:
            return BLUE;
        default:
            return BLACK;
        }
    }

    public enum RegisterColorState
    {
        DISCONNECTED, DEPRICATED, MODIFIED, ACTIVE
    }

    public static File showFileDialog(Shell parent, String[] extensions, int style)
    {
        FileDialog dialog = new FileDialog(parent, style);

        dialog.setFilterExtensions(extensions);

        // Only the exact SWT.SAVE style turns on the prompt to confirm overwriting. A style with
        // other bits combined fails this equality.
        if (style == SWT.SAVE)
        {
            dialog.setOverwrite(true);
        }

        // Show dialog and wait until user has selected a file
        String fileSelected = dialog.open();

        // Cancelling the dialog returns null, and this null is passed on to the caller.
        if (fileSelected == null)
        {
            return null;
        }

        return new File(fileSelected);
    }

    public static int maxArrayValue(int[] array)
    {
        ArrayList<Integer> list = new ArrayList<Integer>();

        for (int i = 0; i < array.length; i++)
            list.add(array[i]);

        // Each value is boxed so Collections.max can be used. An empty array throws
        // NoSuchElementException.
        return Collections.max(list);
    }

    public static void showErrorMessageDialog(String message)
    {
        Display display = Display.getDefault();
        if (display != null)
        {
            // asyncExec queues the work on the UI thread, so this can be called from any thread
            // and returns before the dialog opens. The log entry is also written only when the
            // runnable runs.
            display.asyncExec(new Runnable()
            {
                @Override
                public void run()
                {
                    logger.info(message);

                    Shell activeShell = display.getActiveShell();
                    MessageDialog.openError(activeShell, Messages.ERROR, message);
                }
            });
        }
    }

    public static URL getResourcePath(String path) throws IOException
    {
        Bundle bundle = Platform.getBundle("com.zalrilio.tb.tool.fivegevb");
        URL url = FileLocator.find(bundle, new Path(path), null);
        // resolve turns the bundle-relative URL from find into one that points at the actual
        // location.
        return FileLocator.resolve(url);
    }

    public static boolean isHexadecimalSequence(String sequnece)
    {
        sequnece = sequnece.toLowerCase();

        // An optional 0x prefix is dropped after lowercasing, so 0X also counts. An empty string,
        // or 0x alone, has no character to reject and returns true.
        if (sequnece.startsWith("0x"))
            sequnece = sequnece.substring(2);

        char[] chars = new char[sequnece.length()];
        sequnece.getChars(0, chars.length, chars, 0);

        for (int i = 0; i < chars.length; i++)
        {
            if (!(('0' <= chars[i] && chars[i] <= '9') || ('a' <= chars[i] && chars[i] <= 'f')))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isDecimalSequence(String sequnece)
    {
        char[] chars = new char[sequnece.length()];
        sequnece.getChars(0, chars.length, chars, 0);

        for (int i = 0; i < chars.length; i++)
        {
            // Digits only, so a sign as in -5 makes this false, while an empty string returns
            // true.
            if (!('0' <= chars[i] && chars[i] <= '9'))
            {
                return false;
            }
        }
        return true;
    }

    public static int getIntegerFromText(String text, boolean isHexadecimalView)
    {
        // Empty field
        if (text.isEmpty())
            return 0;

        // If field has commands as enable and disable convert them to numbers
        if (text.equals(Constants.ZERO_DISABLE))
            return 0;

        // The earlier checks return 0 for empty text and for ZERO_DISABLE. A null text throws
        // NullPointerException at the first check.
        if (text.equals(Constants.ONE_ENABLE))
            return 1;

        // Convert hex value if checked
        if (isHexadecimalView)
        {
            try
            {
                // Integer.decode needs the prefix to read base 16, so 1F becomes 0x1F, which is
                // 31.
                if (!(text.startsWith("0x") || text.startsWith("0X")))
                {
                    text = "0x" + text;
                }

                return Integer.decode(text);
            } catch (Exception ex)
            {
                // Any hex parse failure gives 0, for example 0x80000000, which is past
                // Integer.MAX_VALUE.
                return 0;
            }
        }

        // Decimal text is not caught here, so non-digit text throws NumberFormatException to the
        // caller.
        return Integer.valueOf(text);
    }

    public static String convertIntToStirng(int value, boolean isHexadecimalView)
    {
        // %02X pads to at least two uppercase digits: 10 gives 0x0A and 300 gives 0x12C. A
        // negative value prints its 32-bit two's complement, so -1 gives 0xFFFFFFFF.
        if (isHexadecimalView)
            return String.format("0x%02X", value);

        return String.valueOf(value);
    }

    public static int calculateMaxIncDecSteps(int fieldSize)
    {
        // Sizes below 8, including zero or negative ones, give 2 steps, 8 to 11 give 3, and 12 or
        // more give 4. For example, 8 gives 3.
        if (fieldSize < 8)
            return 2;
        else if (fieldSize < 12)
            return 3;
        else
            return 4;
    }
}
