/*
 * Checked exception carrying only a message about device connection.
 */
package protocol.exceptions;

public class DeviceConnectionException extends Exception {
	private static final long serialVersionUID = -6237269965536686589L;

	public DeviceConnectionException(String msg) {
		super(msg);
	}
}
