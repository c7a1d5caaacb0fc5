/*
 * Shared RxJava error callback that prints a throwable's stack trace and then its message.
 */
package com.eldalix.membership.activity

import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        e.printStackTrace()
        val message = e.message
        print(message)
    }

}
