/*
 * Carries a single public int and nothing else: no XML mapping and no methods.
 */
package protocol.base.TJFR.TJBA;

public class TJBAParaFactoryReset  implements Cloneable {

	public int pTmpPlaceholder;
	
	public TJBAParaFactoryReset(){}

}
