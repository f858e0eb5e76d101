package com.zalrilio.tb.tool.radargui.rcp;

/**
 * Shared constant holder. ROUNDING_THRESHOLD and GUI_DRAWING_LAG_PREVENTION_RECOMENDED_VALUE are
 * not final, so any code can reassign them for the whole application.
 */
public final class Constants {
    // The path prefix for the documentation
    public static final String DOCUMENTATION_RESOURCE_PREFIX_PATH = "/resources/documents/";
    
    /**
     * Unlike the documentation prefix, this path has no leading or trailing slash, so callers must
     * add the separator before a file name.
     */
    public static final String TOOLBAR_ICONS_RESOURCE_PREFIX_PATH = "resources/images/icons/maintoolbar";
    
    /**
     * Speed of light in vacuum in metres per second.
     */
    public static final double SPEED_OF_LIGHT = 2.99792458E08;
    
    /**
     * This constant has the value 1e-4. For float/double arithmetic a very small
     * inaccuracy has no impact on the results, however this is not even given in
     * general. So the 4th place after the point is rounded.
     */
    public static double ROUNDING_THRESHOLD = 0.0001;
    
    /**
     * This is the value is used to limit the GUI refresh / redraw at certain
     * subscribers. This helps preventing overloading the GUI with messages.
     * So if this value is set to 100 a new Frame would be send to the subscribed
     * instance every 100ms this is a recommended value but it can be varied
     * if it seems necessary.
     */
    public static int GUI_DRAWING_LAG_PREVENTION_RECOMENDED_VALUE = 100;
    
    // Default string used as representation for no value/info
    public static final String NOT_AVAILABLE = "N/A";
    
    // Default string to be used if some action is not supported/available in a implementation
    public static final String NOT_SUPPORTED = "Not supported by current device";
    
    public static final String KEYWORD_TEXT = "Hello blue genie";

    /**
     * Each key's value is the same as its own name.
     */
    public static final String IMAGE_REFRESH = "IMAGE_REFRESH";
    public static final String IMAGE_CHART = "IMAGE_CHART";
    
    // These are the used paths for the different icons
    public static final String PATH_ICON_APP_NOTE = "resources/images/icons/24x24/app_note.png";
    public static final String PATH_ICON_IMAGE_FORUM = "resources/images/icons/24x24/forum.png";

   public static final String SENSE2GOL = "Sense2GoL";
   public static final String SENSE2GO2 = "Sense2Go2";
   public static final String DISTANCE2GO_DEVICE = "Distance2Go";
   public static final String POSITION2GO_DEVICE = "Position2Go";
   public static final String BGT_DEVICE = "BGT";
   
    /*
     * Windows/Perspective IDs
     */
    public static final String RADAR_MAIN_WINDOW = "com.zalrilio.tb.tool.radargui.rcp.partdescriptor.radarguiPart";
    public static final String LAUNCHER_MAIN_WINDOW = "com.zalrilio.tb.launcher.trimmedwindow.isdt";
    public static final String PERSPECTIVE_NEW_DEFAULT = "com.zalrilio.tb.tool.radargui.rcp.perspective.newdefault";
    public static final String PERSPECTIVE_DEFAULT = "com.zalrilio.tb.tool.radargui.rcp.perspective.default";
    public static final String PERSPECTIVE_XMOS = "com.zalrilio.tb.tool.radargui.rcp.perspective.xmos";
    public static final String PERSPECTIVE_SOLI = "com.zalrilio.tb.tool.radargui.rcp.perspective.soli";
    
}
