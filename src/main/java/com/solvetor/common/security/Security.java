package com.solvetor.common.security;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Checks that a store purchase was signed by the store: the purchase data must carry a valid
 * SHA1withRSA signature made with the private half of the app's public key.
 */
public class Security
{
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	/**
	 * Builds the public key from its Base64-encoded X.509 form. Returns null when the text is not
	 * such a key, so that nothing verifies against it.
	 */
	public static PublicKey generatePublicKey(String encodedPublicKey)
	{
		try
		{
			byte[] decodedKey = Base64.getDecoder().decode(encodedPublicKey);
			return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decodedKey));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		catch (InvalidKeySpecException | IllegalArgumentException e)
		{
			return null;
		}
	}

	/**
	 * True only if signature (Base64) is a valid signature of signedData under publicKey. A
	 * missing key, data or signature, or one that can't be decoded, is refused.
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature)
	{
		if (publicKey == null || signedData == null || signature == null || signature.isEmpty())
		{
			return false;
		}

		try
		{
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			return sig.verify(Base64.getDecoder().decode(signature));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
		catch (InvalidKeyException | SignatureException | IllegalArgumentException e)
		{
			return false;
		}
	}
}
