/*
 * Holds a radar frame setup made of four per-shape ShapeGroup entries, one ShapeGroup for the
 * whole shape set, and a frame count. It converts this setup between XML settings, a copy of
 * another FrameDefinition, and C source lines. Saving and loading are matched by element names:
 * the set is written as ShapeGroup and the shapes as ShapeGroup0 to ShapeGroup3, and
 * loadFromXmlNode dispatches on exactly those names. Both constructors create the shapes array
 * with four entries, and toString indexes entries 0 to 3 directly.
 */
package protocol.base.BGT60TRxx;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.ICFileExportable;
import protocol.endpoint.IXmlable;
import protocol.logger.ApplicationLogger;

/**
 * Frame definition.
 * C structure is exactly matching
 */
public class FrameDefinition implements IXmlable, Cloneable, ICFileExportable {

    /**
     * Individual shapes of a frame.
     * There may be up to 4 different individual shapes that are to be sent to the device successively:
     */
    public ShapeGroup[] shapes;

    /**
     * combined shape group : number of repetitions, following mode and post delay of the supposed shape set (group of shapes)
     */
    public ShapeGroup shape_set;

    /**
     * Number of frames
     */
    public short num_frames;

    /**
     * Constructor
     */
    public FrameDefinition() {
        // Every ShapeGroup is allocated up front, so loadValues and loadFromXmlNode write into
        // existing objects instead of creating them.
        shape_set = new ShapeGroup();
        shapes = new ShapeGroup[4];
        for (int i = 0; i < 4; i++) {
            shapes[i] = new ShapeGroup();
        }
    }

    /**
     * Deep copy: each ShapeGroup is duplicated through its own copy constructor, so later edits to
     * this copy do not reach m.
     */
    public FrameDefinition(FrameDefinition m) {
        shapes = new ShapeGroup[4];
        for (int i = 0; i < m.shapes.length; i++) {
            this.shapes[i] = new ShapeGroup(m.shapes[i]);
        }
        shape_set = new ShapeGroup(m.shape_set);
        num_frames = m.num_frames;
    }

    /**
     * Copies field by field into the ShapeGroup objects this instance already owns rather than
     * replacing them, so anyone holding a reference to this.shapes[i] or this.shape_set sees the
     * new values.
     */
    public void loadValues(FrameDefinition m) {
        for (int i = 0; i < m.shapes.length; i++) {
            this.shapes[i].num_repetitions = m.shapes[i].num_repetitions;
            this.shapes[i].following_power_mode = m.shapes[i].following_power_mode;
            this.shapes[i].post_delay_100ps = m.shapes[i].post_delay_100ps;
        }
        this.shape_set.num_repetitions = m.shape_set.num_repetitions;
        this.shape_set.following_power_mode = m.shape_set.following_power_mode;
        this.shape_set.post_delay_100ps = m.shape_set.post_delay_100ps;
        num_frames = m.num_frames;
    }

    /**
     * Convert settings data into XML node
     *
     * @param doc
     * @return
     */
    @Override
    public Node toXmlNode(Document doc) {
        // The tag is the runtime class's simple name, so a subclass instance would be written
        // under its own tag.
        Element element = doc.createElement(this.getClass().getSimpleName());
        element.appendChild(shape_set.toXmlNode(doc));

        // Outside standard mode all four shapes are saved; in standard mode only shape 0 is saved,
        // plus shape 1 when isAtr24Device() returns true.
        if (!UserSettingsManager.isStandardMode()) {
            for (int i = 0; i < shapes.length; i++) {
                element.appendChild(shapes[i].toXmlNode(doc, i));
            }
        } else {
            element.appendChild(shapes[0].toXmlNode(doc, 0));
            if (UserSettingsManager.getBgt60Processor().isAtr24Device()) {
                element.appendChild(shapes[1].toXmlNode(doc, 1));
            }
        }

        // The short is widened to int for formatting; loadFromXmlNode reads it back with
        // Short.valueOf, so text outside -32768..32767 fails there with NumberFormatException.
        element.appendChild(XMLParserUtils.createNodeWithText(doc, "num_frames", Integer.toString(num_frames)));

        return element;
    }

    /**
     * Initialize settings data from XML node
     *
     * @param n
     */
    @Override
    public void loadFromXmlNode(Node n) {
        Node node2;
        NodeList list = n.getChildNodes();

        // Whitespace and other non-element children are skipped and unknown element names are
        // ignored. Shapes whose element is absent, such as those not written in standard mode,
        // keep their current values.
        for (int i = 0; i < list.getLength(); i++) {
            node2 = list.item(i);
            if (node2.getNodeType() == Node.ELEMENT_NODE) {
                // The bare name ShapeGroup is the shape set; a suffixed name selects the array
                // slot, e.g. ShapeGroup2 loads shapes[2].
                if (node2.getNodeName().equals(ShapeGroup.class.getSimpleName())) {
                    shape_set.loadFromXmlNode(node2);
                } else if (node2.getNodeName().equals(ShapeGroup.class.getSimpleName() + 0)) {
                    shapes[0].loadFromXmlNode(node2);
                } else if (node2.getNodeName().equals(ShapeGroup.class.getSimpleName() + 1)) {
                    shapes[1].loadFromXmlNode(node2);
                } else if (node2.getNodeName().equals(ShapeGroup.class.getSimpleName() + 2)) {
                    shapes[2].loadFromXmlNode(node2);
                } else if (node2.getNodeName().equals(ShapeGroup.class.getSimpleName() + 3)) {
                    shapes[3].loadFromXmlNode(node2);
                } else if (node2.getNodeName().equals("num_frames")) {
                    num_frames = Short.valueOf(list.item(i).getTextContent());
                }
            }
        }
    }

    /**
     * To compare two settings
     */
    @Override
    public boolean equals(Object m) {
        if (m == null) {
            return false;
        }

        // Fields are compared in the order num_frames, then each shape by index, then shape_set;
        // only the first difference found is logged at fine level before returning false.
        FrameDefinition other = (FrameDefinition) m;
        if (this.num_frames != other.num_frames) {
            ApplicationLogger.getInstance().fine("FrameDefinition num_frames is changed from " + this.num_frames + " to " + other.num_frames + ".");
            return false;
        }
        for (int i = 0; i < shapes.length; i++) {
            if (!this.shapes[i].equals(other.shapes[i])) {
                ApplicationLogger.getInstance().fine("FrameDefinition shape " + i + " is changed");
                return false;
            }
        }
        if (!this.shape_set.equals(other.shape_set)) {
            ApplicationLogger.getInstance().fine("FrameDefinition shape_set is changed");
            return false;
        }
        return true;
    }

    /**
     * String output for debug
     */
    @Override
    public String toString() {
        String dbgStr = "\n" + "num_frames = " + num_frames //
                + "\n" + "shape_set:" //
                + "\n" + " num_repetitions = " + shape_set.num_repetitions //
                + "\n" + " following_power_mode = " + shape_set.following_power_mode//
                + "\n" + " post_delay_100ps = " + shape_set.post_delay_100ps//
                + "\n" + "shape[0]:" //
                + "\n" + " num_repetitions = " + shapes[0].num_repetitions //
                + "\n" + " following_power_mode = " + shapes[0].following_power_mode//
                + "\n" + " post_delay_100ps = " + shapes[0].post_delay_100ps//
                + "\n" + "shape[1]:" //
                + "\n" + " num_repetitions = " + shapes[1].num_repetitions //
                + "\n" + " following_power_mode = " + shapes[1].following_power_mode//
                + "\n" + " post_delay_100ps = " + shapes[1].post_delay_100ps//
                + "\n" + "shape[2]:" //
                + "\n" + " num_repetitions = " + shapes[2].num_repetitions //
                + "\n" + " following_power_mode = " + shapes[2].following_power_mode//
                + "\n" + " post_delay_100ps = " + shapes[2].post_delay_100ps//
                + "\n" + "shape[3]:" //
                + "\n" + " num_repetitions = " + shapes[3].num_repetitions //
                + "\n" + " following_power_mode = " + shapes[3].following_power_mode//
                + "\n" + " post_delay_100ps = " + shapes[3].post_delay_100ps;

        return dbgStr;
    }

    public void Test_shape_set() {
    }

    public void Test_shapes() {
    }

    @Override
    public String toCFileNode(String section) {
        // Emits C statements that fill a frame_configuration struct and then pass it to
        // radar_set_frame_definition; the section argument is not read. Unlike toXmlNode, this
        // writes all four shapes regardless of standard mode.
        StringBuilder retstr = new StringBuilder();

        retstr.append("\r\n    /* configure frame */\r\n");

        for (int i = 0; i < shapes.length; i++) {
            // For shapes[0] with 1 repetition, GO_IDLE and a delay of 0, this block yields lines
            // such as frame_configuration.shapes[0].following_power_mode =
            // RADAR_BGT60TRXX_POW_GO_IDLE; each ending in CRLF.
            retstr.append("    frame_configuration.shapes[" + i + "].num_repetitions = " + shapes[i].num_repetitions + ";\r\n");
            retstr.append("    frame_configuration.shapes[" + i + "].following_power_mode = "
                    + PowerMode.toCenum(shapes[i].following_power_mode) + ";\r\n");
            retstr.append("    frame_configuration.shapes[" + i + "].post_delay_100ps = " + shapes[i].post_delay_100ps + ";\r\n");
        }
        retstr.append("    frame_configuration.shape_set.num_repetitions = " + shape_set.num_repetitions + ";\r\n");
        retstr.append("    frame_configuration.shape_set.following_power_mode = "
                + PowerMode.toCenum(shape_set.following_power_mode) + ";\r\n");
        retstr.append("    frame_configuration.shape_set.post_delay_100ps = " + shape_set.post_delay_100ps + ";\r\n");
        retstr.append("    frame_configuration.num_frames = " + num_frames + ";\r\n");
        // The setter call comes after every assignment, so the generated code passes a fully
        // filled struct; the four-space indent and CRLF endings match IdlePowerDownConfiguration's
        // output.
        retstr.append("    radar_set_frame_definition(device_handle, &frame_configuration);\r\n");

        return retstr.toString();
    }
}
