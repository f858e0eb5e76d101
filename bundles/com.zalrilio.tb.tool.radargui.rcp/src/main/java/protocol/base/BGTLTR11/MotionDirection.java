/*
 * Carries two public flags, motion and direction, set together by the constructor.
 */
package protocol.base.BGTLTR11;

public class MotionDirection {
	public boolean motion;
	public boolean direction;

	public MotionDirection(boolean motion, boolean direction) {
		this.motion = motion;
		this.direction = direction;
	}
}
