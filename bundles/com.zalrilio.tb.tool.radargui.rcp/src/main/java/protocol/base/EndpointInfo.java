package protocol.base;

import protocol.base.enums.EndpointType;

/**
 * FRAME PAYLOADS
 * 
 * Each frame consists of a start of frame header followed by a payload.
 * If the header indicates the payload is non-empty description of the payload follows.
 * This document describes the different payload types.
 * 
 * ENDPOINT INFO FRAME PAYLOAD
 * 
 * The payload description consists of a header describing the payload number of contained elements.
 * The header is followed by payload elements. Each payload element describes the payload type (e.g. frame
 * container) and possible endpoint version. The description also contains an identifier that maps the
 * element to an endpoint that. This identifier is used when reading/writing from the endpoint. The
 * following figure illustrates the payload structure.
 * 
 * 0              7 8             15 16            23 24            31
 * +----------------+----------------+----------------+----------------+
 * |        Number of endpoints      |   Endpoint 1   |    Endpoint 2  
 * +----------------+----------------+----------------+----------------+
 * |  Packet word 0 (endpoint info table item) 
 * |  Packet word 1 (endpoint info table item)
 * |  Packet word 2 (endpoint info table item)
 * |  Packet word 3 ...
 * 
 * The packet word contains the following fields:
 * 
 * 0              7 8             15 16            23 24            31
 * +----------------+----------------+----------------+----------------+
 * |   Endpoint ID  |                Endpoint Type                    
 * +----------------+----------------+----------------+----------------+
 * |                 Endpoint Version                  
 * +----------------+----------------+----------------+----------------+
 * |                 Endpoint Description Length                                
 * +----------------+----------------+----------------+----------------+
 */
public class EndpointInfo
{
	/**
	 * The integer value of an EndpointType, taken from getValue() in the typed constructor.
	 */
	public int type;
	public int version;
	public String description;
	
	/**
	 * Leaves type and version at 0 and description null.
	 */
	public EndpointInfo()
	{
		
	}
	
	/**
	 * Sets only type; version and description keep their defaults. A null argument throws
	 * NullPointerException when getValue() is called.
	 */
	public EndpointInfo(EndpointType eEndpointType)
	{
		this.type = eEndpointType.getValue();
	}
}
