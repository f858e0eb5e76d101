/*
 * Describes a frame as a shape set, four shape groups and a frame count, and copies, serialises,
 * reloads and compares that description. Both constructors allocate every ShapeGroup. loadValues
 * and loadFromXmlNode then write into those existing objects instead of replacing them, so they
 * rely on the array and shape_set already being filled. Serialisation writes the shape set first,
 * then the four shapes with their index, then num_frames. Reading matches children by name, so
 * their order in the file does not matter.
 */
package protocol.base.BGT61TRxx;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.XMLParserUtils;
import protocol.endpoint.IXmlable;

public class FrameDefinition implements IXmlable, Cloneable{
	public ShapeGroup[]	shapes;			    // Shapes of the first shape group
	public ShapeGroup	shape_set;			// Shape Set settings

	public int	num_frames;		                    //Number of frames to be sent 	
	
	//constructor
	public FrameDefinition(){
		this.shape_set = new ShapeGroup();
		// Fixed at four entries; the reader's ShapeGroup[0-3] pattern and the Test_shapes loop
		// both assume this size.
		this.shapes = new ShapeGroup[4];
		for (int i = 0; i < 4; i++) {
			this.shapes[i] = new ShapeGroup();
		}
	}
	
	public FrameDefinition(FrameDefinition old){
		this.shapes = new ShapeGroup[4];
		for (int i = 0; i < old.shapes.length; i++) {
			this.shapes[i] = new ShapeGroup(old.shapes[i]);
		}
		this.shape_set = new ShapeGroup(old.shape_set);
		this.num_frames = old.num_frames;
	}

	/**
	 * Copies num_repetitions, following_power_mode and post_delay_100ps of each group into the
	 * receiver's current ShapeGroup objects, which keep their identity, so references to them held
	 * elsewhere see the new values. The receiver needs at least as many shapes as old.
	 */
	public void loadValues(FrameDefinition old){

		for (int i = 0; i < old.shapes.length; i++) {
			this.shapes[i].num_repetitions = old.shapes[i].num_repetitions;
			this.shapes[i].following_power_mode = old.shapes[i].following_power_mode;
			this.shapes[i].post_delay_100ps = old.shapes[i].post_delay_100ps;
		}
		this.shape_set.num_repetitions = old.shape_set.num_repetitions;
		this.shape_set.following_power_mode = old.shape_set.following_power_mode;
		this.shape_set.post_delay_100ps = old.shape_set.post_delay_100ps;
		
		this.num_frames = old.num_frames;
		
	}
	
	public Node toXmlNode(Document doc) {
		Element node = doc.createElement(this.getClass().getSimpleName());
		node.appendChild(shape_set.toXmlNode(doc));
		for (int i = 0; i < shapes.length; i++) {
			node.appendChild(shapes[i].toXmlNode(doc, i));
		}
		node.appendChild(XMLParserUtils.createNodeWithText(doc, "num_frames", Integer.toString(this.num_frames)));
		return node;
	}

	/**
	 * The shape set is read from "ShapeGroup" and shapes[0] to shapes[3] from "ShapeGroup0" to
	 * "ShapeGroup3".
	 */
	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if  (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("ShapeGroup")) {
					this.shape_set.loadFromXmlNode(n);					
				} else if (n.getNodeName().matches("ShapeGroup[0-3]")) {
					// "ShapeGroup" has ten characters, so charAt(10) is the digit. For
					// "ShapeGroup2", '2' - '0' gives 2 and the node fills shapes[2]; the regex
					// keeps the index within 0 to 3.
					this.shapes[n.getNodeName().charAt(10) - '0'].loadFromXmlNode(n);
				} else if (n.getNodeName().equals("num_frames")) {
					this.num_frames = Integer.valueOf(nodes.item(i).getTextContent());
				} 
			}
		}
	}
	
	@Override
	public boolean equals(Object o)	{
		if (o == null)
			return false;
		
		FrameDefinition cfg = (FrameDefinition)o;
		
		// Delegates each slot to ShapeGroup.equals, walking this object's array length and
		// indexing cfg's array at the same positions.
		for (int i = 0; i < this.shapes.length; i++) {
			if(!this.shapes[i].equals(cfg.shapes[i])){				
				return false;
			}
		}
		
		if ( !this.shape_set.equals(cfg.shape_set) )  {return false;}
		if ( this.num_frames  != cfg.num_frames )  {return false;}

		return true;
	}
	
	public void Test_shape_set()
	{
		System.out.println("******** Test_shape_set() *******");
		System.out.println("num_repetitions: " + shape_set.num_repetitions );
		System.out.println("following_power_mode: " + shape_set.Getfollowing_power_mode() );
		System.out.println("post_delay_100ps: " + shape_set.post_delay_100ps );
		System.out.println("********************************");
	}
	
	public void Test_shapes()
	{
		System.out.println("******* Test_shapes() *******");
		for( int i=0; i<4; i++ )
		{
			System.out.println("********* shapes["+i+"].num_repetitions : " + shapes[i].num_repetitions );
			System.out.println("********* shapes["+i+"].following_power_mode : " + shapes[i].following_power_mode );
			System.out.println("********* shapes["+i+"].post_delay_100ps : " + shapes[i].post_delay_100ps );
		}
	}
}
