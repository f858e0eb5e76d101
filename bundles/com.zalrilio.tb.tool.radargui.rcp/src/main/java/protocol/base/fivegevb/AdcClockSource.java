package protocol.base.fivegevb;

/**
 * The Enum AdcClockSource.
 * @category enum
 */
public enum AdcClockSource
{
      /**
       * NONE is a real constant, separate from a null reference.
       */
      INTERNAL_ADC_CLOCK
    , EXTERNAL_ADC_CLOCK
    , NONE
}
