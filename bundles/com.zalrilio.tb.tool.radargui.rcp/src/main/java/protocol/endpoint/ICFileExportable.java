/*
 * Contract for objects that return their own string form when given a prefix string.
 */
package protocol.endpoint;

public interface ICFileExportable 
{
	public String toCFileNode(String prefix);
}
