package protocol.base.enums;

/**
 * This enum describes the RadarChip RXMode/TXMode setting.
 */
public enum TxRxMode
{
    /**
     * No numeric codes; constants are identified only by name and ordinal.
     */
    TX_RX_MODE_TX,  /** TX state of radar chip  */
    TX_RX_MODE_RX,  /** RX state of radar chip  */
    ;


}
