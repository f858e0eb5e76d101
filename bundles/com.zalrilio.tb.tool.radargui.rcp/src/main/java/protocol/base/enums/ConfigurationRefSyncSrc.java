package protocol.base.enums;

/**
 * No code is stored; declaration order alone sets each constant's ordinal.
 */
public enum ConfigurationRefSyncSrc {
    CFG_REF_SYNC_SRC_INTERNAL,  //!< synchronize on master RSS
    CFG_REF_SYNC_SRC_EXTERNAL  //!< synchronize on SW_SYNC_RSS
}
