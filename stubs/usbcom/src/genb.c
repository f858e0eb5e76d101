/* Natives of the generation B endpoints of the radar GUI (Sense2GoL Pulse TJPU, Distance2GoL S2glpFmcw, TJBA base
   board, SPU, device status) that no simulated board has, so the GUI never creates them and never calls these: every
   request answers "endpoint does not exist" (ERR_NO_ENDPOINT), the callback registrations do nothing. (The BGT60TRxx
   sequencer of SIM-BGT60 is in bgt61board.c, the BGT60LTR11 endpoint of SIM-LTR11 in ltr11board.c.) One line per
   native, grouped by endpoint class. */
#include "usbcom.h"

#define NO_EP(cls, name) JNIEXPORT jint JNICALL Java_protocol_endpoint_##cls##_##name(JNIEnv *e, jobject self) { return ERR_NO_ENDPOINT; }
#define NO_CB(cls, name) JNIEXPORT void JNICALL Java_protocol_endpoint_##cls##_##name(JNIEnv *e, jobject self) {}

/* Device status */
NO_EP(DeviceStatusEndpoint, isCompatible) NO_EP(DeviceStatusEndpoint, getStatus)
NO_CB(DeviceStatusEndpoint, setCallbackMcuStatus)

/* BGT60TRxx: the natives of the SIM-BGT60 board's sequencer are in bgt61board.c; it reports no device id */
NO_CB(BGT60TRxxEndpoint, getDeviceId) NO_CB(BGT60TRxxEndpoint, setCallbackDeviceId)

/* TJBA */
NO_EP(TjbaEndpoint, isCompatible) NO_EP(TjbaEndpoint, consumptionDefReq) NO_EP(TjbaEndpoint, paraFactoryResetReq)
NO_EP(TjbaEndpoint, paraStoreReq) NO_EP(TjbaEndpoint, boardInfoReq) NO_EP(TjbaEndpoint, consumptionReq)
NO_EP(TjbaEndpoint, setCallbackConsumption) NO_EP(TjbaEndpoint, setCallbackParaFactoryReset)
NO_EP(TjbaEndpoint, setCallbackParaStore) NO_EP(TjbaEndpoint, setCallbackBoardInfo)
NO_CB(TjbaEndpoint, setCallbackConsumptionDef)

/* TJPU */
NO_EP(TjpuEndpoint, isCompatible) NO_EP(TjpuEndpoint, pulseParaValueReq) NO_EP(TjpuEndpoint, pulseParaValueDefReq)
NO_EP(TjpuEndpoint, pulseParaSetValueReq) NO_EP(TjpuEndpoint, pulseResultReq) NO_EP(TjpuEndpoint, getShieldInfoReq)
NO_EP(TjpuEndpoint, getTemperatureReq) NO_EP(TjpuEndpoint, getTxPowerReq) NO_EP(TjpuEndpoint, getRawDataReq)
NO_EP(TjpuEndpoint, setCallbackParaValue) NO_EP(TjpuEndpoint, setCallbackParaValueDef)
NO_EP(TjpuEndpoint, setCallbackResult) NO_EP(TjpuEndpoint, setCallbackShieldInfo)
NO_EP(TjpuEndpoint, setCallbackTemperature) NO_EP(TjpuEndpoint, setCallbackTxPower)
NO_EP(TjpuEndpoint, setCallbackRawData)

/* SPU */
NO_EP(SpuEndpoint, isCompatible) NO_EP(SpuEndpoint, spuEnable) NO_EP(SpuEndpoint, spuDisable)
NO_EP(SpuEndpoint, getConfiguration) NO_EP(SpuEndpoint, setConfiguration) NO_EP(SpuEndpoint, getFft1dDataSlice)
NO_EP(SpuEndpoint, getFft2dDataSlice) NO_EP(SpuEndpoint, getFft1dSliceSize) NO_EP(SpuEndpoint, getFft2dSliceSize)
NO_EP(SpuEndpoint, setFft1dSliceSize) NO_EP(SpuEndpoint, setFft2dSliceSize)
NO_CB(SpuEndpoint, setCallbackGetConfiguration) NO_CB(SpuEndpoint, setCallbackGetFft1DDataSlice)
NO_CB(SpuEndpoint, setCallbackGetFft2DDataSlice) NO_CB(SpuEndpoint, setCallbackFft1dSliceSize)
NO_CB(SpuEndpoint, setCallbackFft2dSliceSize)

/* S2glpFmcw */
NO_EP(S2glpFmcwEndpoint, isCompatible) NO_EP(S2glpFmcwEndpoint, paraValueReq)
NO_EP(S2glpFmcwEndpoint, paraValueDefReq) NO_EP(S2glpFmcwEndpoint, paraSetValueReq)
NO_EP(S2glpFmcwEndpoint, resultReq) NO_EP(S2glpFmcwEndpoint, getShieldInfoReq)
NO_EP(S2glpFmcwEndpoint, getRawDataReq) NO_EP(S2glpFmcwEndpoint, setParaValueCallback)
NO_EP(S2glpFmcwEndpoint, setParaDefCallback) NO_EP(S2glpFmcwEndpoint, resultCallback)
NO_EP(S2glpFmcwEndpoint, getShieldInfoCallback) NO_EP(S2glpFmcwEndpoint, getRawDataCallback)
NO_EP(S2glpFmcwEndpoint, pollRequest)
