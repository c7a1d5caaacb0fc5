/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or an empty
 * string if hashing throws.
 */
package com.eldalix.membership.util

import java.security.MessageDigest

object Md5Util {

    fun md5(password: String): String {
        try {
            val instance = MessageDigest.getInstance("MD5")
            val digest = instance.digest(password.toByteArray())//result is byte array
            val md5Code = StringBuffer()
            for (b in digest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff", and
                // padding keeps 0x0a as "0a".
                var str = Integer.toHexString((b.toInt() and 0xFF)) //8位

                if (str.length < 2) {
                    str = "0$str"
                }
                md5Code.append(str)
            }
            return md5Code.toString()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return ""
    }
}
