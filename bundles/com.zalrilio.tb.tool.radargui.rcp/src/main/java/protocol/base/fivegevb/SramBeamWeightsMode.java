/*
 * Two beam weight modes, PHATTR1 and PHATTR2, with no numeric codes attached.
 */
package protocol.base.fivegevb;

public enum SramBeamWeightsMode
{
      SRAM_BEAM_WEIGHTS_PHATTR1
    , SRAM_BEAM_WEIGHTS_PHATTR2
}
