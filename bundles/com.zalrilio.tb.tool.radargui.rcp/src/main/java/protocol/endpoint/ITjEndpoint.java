package protocol.endpoint;

/**
 * Endpoint that reports the frame update rate it is configured to stream at.
 */
public interface ITjEndpoint
{
    /**
     * Get the update rate that this Endpoint is configured to stream frames at.
     */
    public double getUpdateRate();
}
