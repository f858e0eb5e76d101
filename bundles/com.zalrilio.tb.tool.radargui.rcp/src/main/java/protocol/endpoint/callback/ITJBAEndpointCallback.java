/*
 * Declares callbacks that hand an implementer TJBA consumption definitions and readings, parameter
 * factory-reset and parameter-store data, and board info. Parameters are named protocol_handle and
 * p_data here, but the order matches the other callback interfaces: handle, endpoint, then the
 * payload object.
 */
package protocol.endpoint.callback;

import protocol.base.TJFR.TJBA.TJBABoardInfo;
import protocol.base.TJFR.TJBA.TJBAConsumptionDef;
import protocol.base.TJFR.TJBA.TJBAConsumptionInfo;
import protocol.base.TJFR.TJBA.TJBAParaFactoryReset;
import protocol.base.TJFR.TJBA.TJBAParaStore;

public interface ITJBAEndpointCallback {

    void callbackConsumptionDefinition(int protocol_handle, int endpoint, TJBAConsumptionDef p_data);

    void callbackConsumption(int protocol_handle, int endpoint, TJBAConsumptionInfo p_data);

    void callbackParaFactoryReset(int protocol_handle, int endpoint, TJBAParaFactoryReset p_data);

    void callbackParaStore(int protocol_handle, int endpoint, TJBAParaStore p_data);

    void callbackBoardInfo(int protocol_handle, int endpoint, TJBABoardInfo p_data);

}
