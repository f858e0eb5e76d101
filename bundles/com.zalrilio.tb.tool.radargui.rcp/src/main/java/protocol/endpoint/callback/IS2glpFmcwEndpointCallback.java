/*
 * Declares the S2glpFmcw endpoint replies: parameter values, host parameter definitions, the
 * result confirming definitions, shield info and raw data. Each carries the protocol handle and
 * endpoint number first, then one structured object.
 */
package protocol.endpoint.callback;

import protocol.base.S2glpFmcw.FmcwParaValueDefHost;
import protocol.base.S2glpFmcw.FmcwParaValues;
import protocol.base.S2glpFmcw.FmcwResultCnf;
import protocol.base.S2glpFmcw.GetRawDataCnf;
import protocol.base.S2glpFmcw.GetShieldInfoCnf;

public interface IS2glpFmcwEndpointCallback {
  void callbackS2glpFmcwParaValue(int protocol_handle, int endpoint, FmcwParaValues values);
  void callbackS2glpFmcwParaValueDefHost(int protocol_handle, int endpoint, FmcwParaValueDefHost values);
  void callbackS2glpFmcwParaValuesDefCnf(int protocol_handle, int endpoint, FmcwResultCnf result);
  void callbackS2glpFmcwShieldInfo(int protocol_handle, int endpoint, GetShieldInfoCnf shieldInfo);
  void callbackS2glpFmcwRawData(int protocol_handle, int endpoint, GetRawDataCnf rawdata);
}
