package com.solvetor.common.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.junit.Test;

/** No purchase passes the check with the key the launcher gives, nor without a sound signature. */
public class SecurityTest {

    /** The key AndroidLauncher hands to GooglePlayBilling. */
    private static final String LAUNCHER_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    private static final String PURCHASE = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_1\",\"purchaseState\":0}";

    /** A signature of the right length for a 2048-bit key, made by no key. */
    private static final String UNSIGNED = Base64.getEncoder().encodeToString(new byte[256]);

    @Test
    public void theLaunchersKeyPassesNoPurchase() {
        PublicKey key = Security.generatePublicKey(LAUNCHER_KEY);

        assertNull(key);
        assertFalse(Security.verify(key, PURCHASE, UNSIGNED));
    }

    @Test
    public void aMissingOrGarbledSignatureIsRefused() throws Exception {
        // A real RSA public key that this machine already holds: a trusted certificate's.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init((KeyStore) null);
        PublicKey certificateKey = Arrays.stream(((X509TrustManager) trust.getTrustManagers()[0]).getAcceptedIssuers())
                .map(X509Certificate::getPublicKey).filter(k -> k.getAlgorithm().equals("RSA")).findFirst().get();
        PublicKey key = Security.generatePublicKey(Base64.getEncoder().encodeToString(certificateKey.getEncoded()));
        assertNotNull(key);

        assertFalse(Security.verify(key, PURCHASE, null));
        assertFalse(Security.verify(key, PURCHASE, ""));
        assertFalse(Security.verify(key, PURCHASE, "not a signature"));
        assertFalse(Security.verify(key, PURCHASE, UNSIGNED));
    }
}
