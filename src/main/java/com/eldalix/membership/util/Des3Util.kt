package com.eldalix.membership.util

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Triple DES (DESede/ECB/PKCS5Padding). The key bytes are copied into a 24-byte DESede key: a
 * longer key is cut at 24 bytes, a shorter one is filled with zeros.
 */
object Des3Util {
    private const val ALGORITHM = "DESede"
    private const val TRANSFORMATION = "DESede/ECB/PKCS5Padding"

    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data)
    }

    @JvmStatic
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        return cipher(Cipher.DECRYPT_MODE, key).doFinal(data)
    }

    private fun cipher(mode: Int, key: ByteArray): Cipher {
        // A fresh Cipher per call, so calls share no cipher state. Output is padded to a multiple
        // of 8 bytes, e.g. 10 bytes in gives 16 out.
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // decrypt needs the same key bytes that encrypt used.
        cipher.init(mode, SecretKeySpec(key.copyOf(24), ALGORITHM))
        return cipher
    }
}
