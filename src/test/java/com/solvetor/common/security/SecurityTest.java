package com.solvetor.common.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class SecurityTest {

    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_1\",\"purchaseState\":0}";

    private static String sign(PrivateKey key, String data) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(key);
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    @Test
    public void refusesABadSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair storeKeys = generator.generateKeyPair();
        KeyPair otherKeys = generator.generateKeyPair();
        PublicKey key = Security.generatePublicKey(Base64.getEncoder().encodeToString(storeKeys.getPublic().getEncoded()));
        String signature = sign(storeKeys.getPrivate(), PURCHASE);

        assertTrue(Security.verify(key, PURCHASE, signature));
        assertFalse(Security.verify(key, PURCHASE.replace("coins_1", "coins_5"), signature));
        assertFalse(Security.verify(key, PURCHASE, sign(otherKeys.getPrivate(), PURCHASE)));
        assertFalse(Security.verify(key, PURCHASE, "not a signature"));
        assertFalse(Security.verify(key, PURCHASE, ""));
    }
}
