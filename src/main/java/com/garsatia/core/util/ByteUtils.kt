package com.garsatia.core.util

import androidx.annotation.Keep
import java.security.MessageDigest
import java.security.SecureRandom

@Keep
internal object ByteUtils {

    private fun hash(input: String): String {
        val instance = MessageDigest.getInstance("SHA-256")
        instance.update(input.toByteArray(charset("UTF-8")))
        val digest = instance.digest()
        return bytesToHexString(digest)
    }

    fun bytesToHexString(input: ByteArray): String {
        val buffer = StringBuffer()
        for (b in input) {
            // Masking with 0xff turns byte -1 into 255, so toHexString gives "ff" rather than
            // "ffffffff"; a one-digit result such as "a" gets a leading 0, keeping two characters
            // per byte.
            val intString = Integer.toHexString(b.toInt() and 0xff)
            if (1 == intString.length) {
                buffer.append('0')
            }
            buffer.append(intString)
        }
        return buffer.toString().uppercase()
    }

    fun getSomeBytes(length: Int): ByteArray {
        val instance = SecureRandom.getInstance("SHA1PRNG")
        val bytes = ByteArray(length)
        instance.nextBytes(bytes)
        return bytes
    }

    fun obfuscateInput(input: String): Map<String, Any?> {
        val panRegex = Regex("\\b(?:\\d[ -]*){12,16}\\d\\b")
        // Each digit becomes 0 and each Latin letter, accented ones in U+00C0..U+017F included,
        // becomes X, so "Ab 12" gives "XX 00"; panCleaned comes from the unmasked input as the
        // first run of 13 to 17 digits split by spaces or dashes, or null.
        var pastedValue = input.replace(Regex("\\d"), "0")
        pastedValue = pastedValue.replace(Regex("[a-zA-Z\\u00C0-\\u017F]"), "X")
        return mapOf("pastedValue" to pastedValue, "panCleaned" to panRegex.find(input)?.value)
    }

    fun prep(typeLabel: String, value: String): String {
        return "rvnand-$typeLabel-${hash(value)}"
    }
}
