/*
 * Two states telling whether the SRAM is configured or not.
 */
package protocol.base.fivegevb;

public enum SramConfigurationStatus
{
      SRAM_STATUS_NOT_CONFIGURED
    , SRAM_STATUS_CONFIGURED
}
