/*
 * Checks how Code sorts its input by prefix. Current scan URLs and typed bare codes come out OK,
 * older URL forms come out OLD, and foreign hosts, codes of the wrong length and plain text throw
 * CodeException.
 */
package com.zalrilio.tb.qrreader.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CodeTest {

	@Test
	void scannedAndTypedCodesAreSortedByPrefix() throws CodeException {
		Code scanned = new Code("http://www.contoso.example/toolbox/qrcode?Ab12Cd34", false);
		assertEquals(Code.CODE_VALIDITY.OK, scanned.isValid());
		assertEquals("Ab12Cd34", scanned.getEndcode());

		// With true, a bare code is accepted and print puts the current prefix back in front. With
		// false, the same bare code throws.
		Code typed = new Code("00000042", true);
		assertEquals(Code.CODE_VALIDITY.OK, typed.isValid());
		assertEquals("http://www.contoso.example/toolbox/qrcode?00000042", typed.print());
		assertThrows(CodeException.class, () -> new Code("00000042", false));

		assertEquals(Code.CODE_VALIDITY.OLD, new Code("http://contoso.example/deneon/qrcode_00000042", false).isValid());
		// The upper-case host is still recognised, so the host match ignores case.
		assertEquals(Code.CODE_VALIDITY.OLD, new Code("http://WWW.CONTOSO.EXAMPLE/deneon/qrcode?00000042", false).isValid());
	}

	@Test
	void foreignOrMalformedCodesAreRejected() {
		assertThrows(CodeException.class, () -> new Code("http://www.other.example/qrcode?00000042", true));
		assertThrows(CodeException.class, () -> new Code("http://www.contoso.example/toolbox/qrcode?1234567", true));
		assertThrows(CodeException.class, () -> new Code("http://www.contoso.example/toolbox/qrcode?0123456789abcdef", true));
		assertThrows(CodeException.class, () -> new Code("just some text", true));
		// With a foreign prefix, the two-argument constructor does not throw and reports INVALID.
		assertEquals(Code.CODE_VALIDITY.INVALID, new Code("http://www.other.example/qrcode?", "00000042").isValid());
	}
}
