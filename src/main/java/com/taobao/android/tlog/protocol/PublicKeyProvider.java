/*
 * Holds the app's public key as a process-wide singleton, returning a custom key when one has been
 * set and the built-in constant otherwise. getEncodedKey passes the chosen key's bytes through
 * StringEncoder and caches the result. setCustomKey clears that cache, so the next call encodes
 * the new key.
 */
package com.taobao.android.tlog.protocol;

import com.taobao.android.tlog.protocol.utils.StringEncoder;

/**
 * 提供了APP的公钥信息
 */
public class PublicKeyProvider {
    public static final Integer DEFAULT_VALUE = 0;

    /**
     * Nested holder class: the instance is created when getInstance first loads the holder.
     */
    private static class PublicKeyHolder {
        private static PublicKeyProvider instance = new PublicKeyProvider();
    }

    /**
     * @param customKey 用户自定义公钥
     */
    public void setCustomKey(String customKey) {
        // A null argument is ignored, so the custom key can be replaced but never cleared back to
        // the built-in one.
        if (customKey != null) {
            this.customKey = customKey;
            this.encodedKey = null;
        }
    }

    /**
     * @return returns the singleton class
     */
    public static synchronized PublicKeyProvider getInstance() {
        return PublicKeyHolder.instance;
    }

    private PublicKeyProvider() {
    }

    private String protocolName = "TLogProtocol";

    private final String publicKey =
 "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC1cueeBrz4VMOr09PxnO7ILYh6" +
    "jDhcZwEUgzjPfwy2apBZIHAfGagR8LzN35O0UhvoeN570mJP4g0nLm2KL1H/K1NG" +
    "YqT254w0sdV51kzO/yu+WcfgPkPLosnR1kVaPqiYKT2Bl1Yi85ZJwApO2y8lPmFwpIrMmKiTYqR2Gmd9nQIDAQAB";

    /**
     * 支持在程序中动态设置 要上传的公钥。
     */
    private String customKey = null;

    public String getPublicKey() {
        if (this.customKey != null) {
            return this.customKey;
        }
        return publicKey;
    }

    private String encodedKey;

    public String getEncodedKey() {
        // Encoded once and cached until a custom key is set.
        if (this.encodedKey == null) {
            encodedKey = StringEncoder.encode(this.getPublicKey().getBytes());
        }
        return encodedKey;
    }


}
