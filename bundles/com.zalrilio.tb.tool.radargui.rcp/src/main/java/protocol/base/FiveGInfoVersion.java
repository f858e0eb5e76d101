/*
 * Three-part version number whose toString gives dotted text, for example 1.4.2.
 */
package protocol.base;

/**
 * part of 5GInfo
 */
public class FiveGInfoVersion {
	public int major;
	public int middle;
	public int minor;

	@Override
	public String toString() {
		return new StringBuilder().append(major).append(".").append(middle).append(".")
				.append(minor).toString();
	}
}
