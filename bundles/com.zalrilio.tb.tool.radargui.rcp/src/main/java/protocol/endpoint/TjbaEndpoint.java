/*
 * Bridges one board endpoint to native request functions and takes the board's replies through
 * callbacks. Each request method checks that the protocol handle is non-negative and calls its
 * native request while holding the lock on the shared UsbComProtocol instance. It then passes the
 * return code to handleReturnCode, which may throw ProtocolException. initialize registers this
 * object for replies before sending the first board info request. Callbacks log each reply, set
 * received flags, and push consumption and board info to the two processors held by
 * UserSettingsManager, and the last board info received is written out by toXmlNode.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.base.TJFR.TJBA.TJBABoardInfo;
import protocol.base.TJFR.TJBA.TJBAConsumptionDef;
import protocol.base.TJFR.TJBA.TJBAConsumptionInfo;
import protocol.base.TJFR.TJBA.TJBAParaFactoryReset;
import protocol.base.TJFR.TJBA.TJBAParaStore;
import protocol.endpoint.callback.ITJBAEndpointCallback;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class TjbaEndpoint extends Endpoint implements ITJBAEndpointCallback {

  /**
   * Cleared just before each consumption request and set by callbackConsumption, so
   * requestConsumptionFromDevice can tell whether the reply already came in during the native
   * call.
   */
  private boolean           consumptionCallbackReceived = false;
  /**
   * Same pattern for consumption definition replies: cleared by the request and set by
   * callbackConsumptionDefinition.
   */
  private boolean           consumptionDefinitionCallbackReceived = false;

  //current board info
  private TJBABoardInfo        boardInfo;

  
  /**
   * Keeps the device and endpoint number in the base class; no callbacks are registered until
   * initialize runs.
   */
  public TjbaEndpoint(ProtocolDevice device, int endpointNumber) {
    super(device, endpointNumber);
  }

  @Override
  public void callbackConsumptionDefinition(int protocol_handle, int endpoint, TJBAConsumptionDef p_data) {
    ApplicationLogger.getInstance().finest("JAVA: callbackConsumptionDefinition sends : " + p_data);
    consumptionDefinitionCallbackReceived = true;
  }

  @Override
  public void callbackConsumption(int protocol_handle, int endpoint, TJBAConsumptionInfo p_data) {
    ApplicationLogger.getInstance().fine("JAVA: callbackConsumption sends : " + p_data);
    consumptionCallbackReceived = true;
    // Both processors receive the same reply object.
    UserSettingsManager.getSenseToGoLPulseProcessor().setAverageCurrentConsumption(p_data);
    UserSettingsManager.getDistanceToGoLProcessor().setAverageCurrentConsumption(p_data);
  }

  @Override
  public void callbackParaFactoryReset(int protocol_handle, int endpoint, TJBAParaFactoryReset p_data) {
    ApplicationLogger.getInstance().fine("JAVA: callbackParaFactoryReset sends: " + p_data.pTmpPlaceholder);
  }

  @Override
  public void callbackParaStore(int protocol_handle, int endpoint, TJBAParaStore p_data) {
    ApplicationLogger.getInstance().fine("JAVA: callbackParaStore sends: " + p_data.pTmpPlaceholder);
  }

  @Override
  public void callbackBoardInfo(int protocol_handle, int endpoint, TJBABoardInfo p_data) {
    ApplicationLogger.getInstance().fine("JAVA: callbackBoardInfo sends: " + p_data);

    // Board info is stored only when the handle matches this connection; otherwise the reply is
    // dropped and logged with this method's name, taken from the enclosing method of an anonymous
    // class.
    if (checkConnectionHandler(protocol_handle)) {
      // Takes the same lock the request methods hold, so storing board info cannot interleave with
      // a request in progress.
      synchronized (UsbComProtocol.getInstance()) {
        updateBoardInfo(p_data);
      }
    }
    else ApplicationLogger.getInstance().severe("Invalid protocol handle"
        + new Object() {}.getClass().getEnclosingMethod().getName());
  }


  @Override
  protected int isCompatible() {
    // Runs the native check with this endpoint's handle and number under the shared protocol lock.
    synchronized (UsbComProtocol.getInstance()) {
      return isCompatible(protocolHandle, endpointNumber);
    }
  }

  @Override
  public String getName() {
    return TjbaEndpoint.class.getSimpleName();
  }
  
  @Override
  public boolean initialize() {
    // Registration comes before the request so the board info reply has a receiver in
    // callbackBoardInfo.
    protocol.registerTJBACallback(this);

    try {
      requestBoardInfoFromDevice();
      return true;
    } catch (ProtocolException e) {
      ApplicationLogger.getInstance().severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }
  }
  
  @Override
  public void deinitialize() {
    // Removes the callback registration made by initialize.
    protocol.deregisterTJBACallback();
  }

  @Override
  public Node toXmlNode(Document doc) {
    Element element = doc.createElement(getName());

    // Until a board info reply arrives, the element is written with no children.
    if (boardInfo != null) element.appendChild(boardInfo.toXmlNode(doc));

    return element;
  }

  @Override
  public void loadFromXmlNode(Node node) {
    if (device instanceof PlayerDevice) loadFromXmlNodePlayback(node);
    else {
      NodeList elements = node.getChildNodes();
      for (int i = 0; i < elements.getLength(); i++) {
      }
    }
  }

  public void loadFromXmlNodePlayback(Node node) {
    NodeList elements = node.getChildNodes();
    for (int i = 0; i < elements.getLength(); i++) {
    }
  }

  /**
   * Returns 0 without contacting the device when protocolHandle is negative; otherwise returns the
   * native code once handleReturnCode has checked it, which may throw.
   */
  public int requestBoardInfoFromDevice() throws ProtocolException {
    int returnCode = 0;
    ApplicationLogger.getInstance().finest("JAVA: requestBoardInfoFromDevice called");

    if (protocolHandle >= 0) {
      synchronized (UsbComProtocol.getInstance()) {
        returnCode = boardInfoReq(protocolHandle, endpointNumber);
      }

      // The anonymous class supplies the current method's name for handleReturnCode's reporting.
      handleReturnCode(returnCode, new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    return returnCode;
  }

  public int requestConsumptionFromDevice() throws ProtocolException {
    int returnCode = 0;
    ApplicationLogger.getInstance().finest("JAVA: requestConsumptionFromDevice called");

    if (protocolHandle >= 0) {
      synchronized (UsbComProtocol.getInstance()) {
        // Reset inside the lock so a reply to an earlier request cannot make this one look
        // answered.
        consumptionCallbackReceived = false;
        // The last argument is passed as counterReset, here 1.
        returnCode = consumptionReq(protocolHandle, endpointNumber, 1);
//wait for tjsf respond if necessary                
        if (!consumptionCallbackReceived && device.isTjsf()) {
          // When no reply has arrived yet and the device has a TJSF endpoint, that endpoint is
          // polled once while still holding the lock.
          device.getTjsfEndpoint().pollReceive();
        }
      }

      handleReturnCode(returnCode, new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    return returnCode;
  }

  public int requestConsumptionDefinitionFromDevice() throws ProtocolException {
    int returnCode = 0;
    ApplicationLogger.getInstance().finest("JAVA: requestConsumptionDefinitionFromDevice called");

    if (protocolHandle >= 0) {
      synchronized (UsbComProtocol.getInstance()) {
        // Reset inside the lock, like the consumption flag, before the definition request goes
        // out.
        consumptionDefinitionCallbackReceived = false;
        returnCode = consumptionDefReq(protocolHandle, endpointNumber);
      }

        handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
    }

    return returnCode;
  }

  /**
   * Asks the board for a parameter factory reset; the reply reaches callbackParaFactoryReset,
   * which only logs it.
   */
  public int requestFactoryResetDevice() throws ProtocolException {
    int returnCode = 0;
    ApplicationLogger.getInstance().finest("JAVA: requestFactoryResetDevice called");

    if (protocolHandle >= 0) {
      synchronized (UsbComProtocol.getInstance()) {
        returnCode = paraFactoryResetReq(protocolHandle, endpointNumber);
      }

      handleReturnCode(returnCode, new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    return returnCode;
  }

  /**
   * Asks the board to store its parameters; callbackParaStore only logs the reply.
   */
  public int requestStoreParamDevice() throws ProtocolException {
    int returnCode = 0;
    ApplicationLogger.getInstance().finest("JAVA: requestStoreParamDevice called");

    if (protocolHandle >= 0) {
      synchronized (UsbComProtocol.getInstance()) {
        returnCode = paraStoreReq(protocolHandle, endpointNumber);
      }

      handleReturnCode(returnCode, new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    return returnCode;
  }

  /**
   * Replaces the stored board info first, then tells both processors to refresh; they are passed
   * no argument.
   */
  protected void updateBoardInfo(TJBABoardInfo boardInfo) {
    this.boardInfo = boardInfo;
    
    UserSettingsManager.getSenseToGoLPulseProcessor().updateBoardInfo();
    UserSettingsManager.getDistanceToGoLProcessor().updateBoardInfo();
  }

  public TJBABoardInfo getBoardInfo() {
    return boardInfo;
  }

  /**
   * Native calls that take the protocol handle and endpoint number and return an int code.
   */
  protected native int isCompatible(int protocolHandle, int endpointNumber);

  protected native int consumptionDefReq(int protocolHandle, int endpointNumber);

  protected native int paraFactoryResetReq(int protocolHandle, int endpointNumber);

  protected native int paraStoreReq(int protocolHandle, int endpointNumber);

  protected native int boardInfoReq(int protocolHandle, int endpointNumber);

  protected native int consumptionReq(int protocolHandle, int endpointNumber, int counterReset);

  protected native void setCallbackConsumptionDef();

  protected native int setCallbackConsumption();

  protected native int setCallbackParaFactoryReset();

  protected native int setCallbackParaStore();

  protected native int setCallbackBoardInfo();
}
