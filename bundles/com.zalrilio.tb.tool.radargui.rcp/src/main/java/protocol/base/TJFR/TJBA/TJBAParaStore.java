/*
 * Carries one public int only, with no XML mapping or other behaviour.
 */
package protocol.base.TJFR.TJBA;

public class TJBAParaStore  implements Cloneable {

	public int pTmpPlaceholder;
	
	public TJBAParaStore(){}

}
