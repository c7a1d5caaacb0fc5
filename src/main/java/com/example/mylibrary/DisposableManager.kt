package com.example.mylibrary

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Holds the subscriptions of a screen.
 */
class DisposableManager {
    private val disposables = CompositeDisposable()

    fun add(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Cancels every subscription held so far. */
    fun clear() {
        // Disposes every held subscription. Unlike dispose, later adds still work.
        disposables.clear()
    }
}
