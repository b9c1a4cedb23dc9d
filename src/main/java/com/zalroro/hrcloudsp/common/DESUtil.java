/*
 * Crypto helpers. enCrypto builds the request signature as Base64 DES ciphertext; the two
 * SOAP-path methods below return their input and an empty array, as their comments state.
 */
package com.zalroro.hrcloudsp.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {

	/**
	 * 请求签名：以 key 文本（UTF-8）为密钥做 DES/ECB/PKCS5Padding 加密，输出 Base64
	 * （调用方会再去掉空格）。服务端不校验 sign。
	 */
	public static String enCrypto(String data, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		// DESKeySpec uses the first 8 bytes of the UTF-8 key; a key shorter than 8 bytes throws
		// InvalidKeyException.
		SecretKey secretKey = factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		// PKCS5 padding fills up to the next multiple of 8 bytes: 10 input bytes give 16 output
		// bytes, or 24 Base64 characters.
		byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/**
	 * SOAP 路径的加密。它所用的密钥不在代码中，所以这里原样返回文本。
	 * SOAP 路径在 decryptDES 处已经停下（见下），不会把这段文本发出去。
	 */
	public static String encryptDES(String plain) throws Exception {
		return plain;
	}

	/**
	 * SOAP 路径用它从 DataExchangeUtil.APP_KEY 得到接口地址。其密钥不在代码中，
	 * 这里也不解密：始终返回空内容，getSoapData 见到空地址就不发请求，直接返回默认的失败回复。
	 */
	public static byte[] decryptDES(String cipherText) throws Exception {
		return new byte[0];
	}
}
