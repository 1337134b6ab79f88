/*
 * Signs a string with an RSA private key given as Base64-encoded PKCS#8 text. It signs the UTF-8
 * bytes with SHA1WithRSA and returns the signature Base64-encoded.
 */
package com.selnono.client.ui.tele.alipy;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String DEFAULT_CHARSET = "UTF-8";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * Description: sign content.
	 *
	 * @param content
     *            content
	 * @param privateKey
     *            use what key to sign.
	 * @return sign result.
	 */
	public static String sign(String content, String privateKey) {
		String result = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			// The key factory is requested from the provider named "BC". If that provider is not
			// registered, getInstance throws, and the catch below turns this into a null result.
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM, "BC");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			Signature signature = Signature
					.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();

			result = Base64.encode(signed);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null whenever any step throws, such as bad Base64, a malformed key or a missing
		// provider, so callers must check for null.
		return result;
	}
}
