package com.teltezo.tunnel.connect.utils

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SafetyUtil {
    /**
     * IV of the built-in server list and of the remote config values.
     */
    @JvmStatic
    val defaultIv = "v3Nd6Hs1Jf5Gb0Ye"

    /**
     * AES/CBC/PKCS5Padding with the UTF-8 bytes of key and iv; null on any failure or null data.
     */
    fun decryptAES(key: String, iv: String, data: ByteArray?): String? {
        if (data == null) return null
        return try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"),
                IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
            )
            String(cipher.doFinal(data), Charsets.UTF_8)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * "0a1B" gives [0x0a, 0x1b]; a non-hex digit throws.
     */
    fun hexToByteArr(hex: String): ByteArray =
        ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    // Decoder of the code's hidden strings; they stay hidden, so it returns its input unchanged.
    fun decode64(s: String): String = s
}
