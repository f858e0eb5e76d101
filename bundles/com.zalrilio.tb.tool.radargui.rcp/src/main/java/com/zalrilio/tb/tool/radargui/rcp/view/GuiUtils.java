/*
 * Builds SWT widgets for the radar GUI views with shared styling: text and image buttons, labels
 * in part, unit and status styles, resource buttons that open a web address or a bundled PDF, and
 * GridData with sizes set in one call. Every label helper except the disclaimer goes through
 * addLabel, which applies a font and foreground color from DefaultCustomizationScheme and ties the
 * font's lifetime to the label. Fonts come from getPartLabelFont, which creates a new Tahoma font
 * on each call, so whoever receives it owns it. Images that addResourceButton loads from files are
 * disposed together with their button.
 */
package com.zalrilio.tb.tool.radargui.rcp.view;

import com.zalrilio.tb.tool.radargui.rcp.Activator;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class GuiUtils
{
    /**
     * Point sizes passed to getPartLabelFont: 24 for part titles, 16 for unit labels and 8 for the
     * sort disclaimer.
     */
    public static final int DEFAULT_PART_FONT_SIZE = 24;
    public static final int DEFAULT_UNIT_FONT_SIZE = 16;
    public static final int DEFAULT_DISCLAMER_FONT_SIZE = 8;
    
    /**
     * Looks the image up by key in the plug-in's image registry; nothing here creates or disposes
     * it.
     */
    public static Image getImage(String key)
    {
        Image image;
        
        image = Activator.getDefault().getImageRegistry().get(key);
        
        return image;
    }
    
    /**
     * The listener is attached as given, and SWT rejects a null listener, so sa must not be null.
     */
    public static Button addButton(Composite parent,int style,String text,String tooltip,boolean enabled,SelectionAdapter sa)
    {
        Button btn;
        
        btn = new Button(parent, style);
        btn.setText(text);
        btn.setToolTipText(tooltip);
        btn.setEnabled(enabled);
        btn.addSelectionListener(sa);
        
        return btn;
    }    
    
    /**
     * Like addButton but shows an image instead of text, and leaves the button in SWT's default
     * enabled state.
     */
    public static Button addImageButton(Composite parent,int style,String tooltip,Image image,SelectionAdapter sa)
    {
        Button btn;
        
        btn = new Button(parent, style);
        btn.setToolTipText(tooltip);
        btn.setImage(image);
        btn.addSelectionListener(sa);
        
        return btn;
    }    
    
    /**
     * Each part label gets its own new 24-point font, which addLabel disposes along with the
     * label.
     */
    public static Label addPartLabel(Composite parent,String text,int style)
    {
        return addLabel(parent, text,GuiUtils.getPartLabelFont(parent,SWT.NORMAL,DEFAULT_PART_FONT_SIZE),
                        DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_TEXT_FOREGROUND_COLOR,style);
    }
    
    public static Label addUnitLabel(Composite parent,String text,int style)
    {
        return addLabel(parent, text,GuiUtils.getPartLabelFont(parent,SWT.NORMAL,DEFAULT_UNIT_FONT_SIZE),
                        DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_TEXT_FOREGROUND_COLOR,style);
    }    
    
    /**
     * A null font keeps the label's default font, so no font is created and no dispose listener is
     * added.
     */
    public static Label addStatusLabel(Composite parent,String text,int style)
    {
        return addLabel(parent, text,null,
                        DefaultCustomizationScheme.WINDOW_DEFAULT_STATUS_TEXT_FOREGROUND_COLOR,style);
    }
    
    private static Label addLabel(Composite parent,String text,final Font font, Color textColor, int style)
    {
        Label lbl;
        
        lbl = new Label(parent, style);
        
        if ( font != null )
        {
            lbl.setFont(font);
            // The font was created for this label alone, so it is disposed with the label; SWT
            // fonts are OS resources that stay allocated until disposed.
            lbl.addDisposeListener(new DisposeListener()
            {
                public void widgetDisposed(DisposeEvent e)
                {
                    font.dispose();
                }
            });
        }
        
        // With null text the label is left without text set.
        if ( text != null )
        {
            lbl.setText(text);
        }
       
        lbl.setForeground(textColor);
        
        return lbl;
    }
    public enum LinkType
    {
        INVALID,PDF,WEBSITE
    }
    /**
     * Creates a button with an image loaded from imagePath and the given text; WEBSITE and PDF get
     * a click handler built from resourcePrefix plus resourceName, while INVALID gets none. lt
     * must not be null because equals is called on it.
     */
    public static Button addResourceButton(Composite parent, String imagePath, String text, int style, final LinkType lt, 
                                            final String resourcePrefix, final String resourceName)
    {
        Button btn;
        
        btn = new Button(parent, style);
        try
        {
            final Image image = new Image(parent.getDisplay(), Utils.getResourcePath(imagePath).getFile());
            btn.setImage(image);
            // The image belongs to this button only, so it is disposed when the button is.
            btn.addDisposeListener(new DisposeListener()
            {
                public void widgetDisposed(DisposeEvent e)
                {
                    image.dispose();
                }
            });
        }
        catch (IOException e1)
        {
            // If the image file can't be read, the button is still built and returned, just
            // without an image.
            e1.printStackTrace();
        }
        btn.setText(text);
        
        if ( lt.equals(LinkType.WEBSITE))
        {
            btn.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // The joined string is handed to the operating system's default handler, so
                    // prefix plus name must form a complete address.
                    Program.launch(resourcePrefix + resourceName);
                }
            });
            
        }
        else if ( lt.equals(LinkType.PDF))
        {
            btn.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    URI uri; 
                    String filePath;
                    
                    // For PDFs, prefix plus name is a path inside this plug-in bundle rather than
                    // an address.
                    filePath = resourcePrefix + resourceName;
                    
                    try
                    {
                        // find locates the entry in the bundle, and resolve maps that bundle URL
                        // to a native URL, which is turned into a file path the OS viewer can
                        // open.
                        uri = FileLocator.resolve(FileLocator.find(Platform.getBundle("com.zalrilio.tb.tool.radargui.rcp"), 
                                new Path(filePath), null)).toURI();
                        
                        Program.launch(new File(uri).getPath());
                        
                    }
                    catch (URISyntaxException | IOException ex)
                    {
                        // Resolution and URI errors are only printed, so the click then has no
                        // visible effect.
                        ex.printStackTrace();
                    }
                }
            });           
        }
        
        return btn;
    }
    
    /**
     * Wraps GridData's six-argument constructor and also sets minimum sizes and size hints. Pass
     * SWT.DEFAULT as a hint to leave it unset, and 0 for no minimum.
     */
    public static GridData makeGridData(int hAlign, int vAlign, boolean grabHorizontal,boolean grabVertical,int hspan, int vspan,
                                        int minWidth, int minHeight, int widthHint, int heightHint )
    {
        GridData gd;
        
        gd = new GridData(hAlign, vAlign, grabHorizontal, grabVertical, hspan, vspan);
        
        gd.minimumWidth = minWidth;
        gd.minimumHeight = minHeight;
        gd.widthHint = widthHint;
        gd.heightHint = heightHint;
        
        return gd;
    }
    
    /**
     * Returns a new Tahoma font of the given point size and style on every call; the caller owns
     * it and must dispose it.
     */
    public static Font getPartLabelFont(Composite composite,int style,int size)
    {
        Font font;
        
        font = new Font(composite.getDisplay(),"Tahoma",size,style);
        
        return font;
    }
    
    public static Label addSortDisclamerLabel(Composite parent)
    {
        Label lbl;
        
        // Centered, wrapping label pinned to the bottom of its cell and grabbing spare width; the
        // GridData means the parent must use a GridLayout.
        lbl = new Label(parent, SWT.CENTER | SWT.WRAP);
        lbl.setLayoutData(new GridData(SWT.CENTER, SWT.BOTTOM, true, false));
        lbl.setFont(GuiUtils.getPartLabelFont(parent,SWT.NORMAL,DEFAULT_DISCLAMER_FONT_SIZE));
        lbl.setText("*The displayed value is from the top target sorted in the Target List view");
        lbl.setForeground(DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_TEXT_FOREGROUND_COLOR);
        
        return lbl;
    }
}
