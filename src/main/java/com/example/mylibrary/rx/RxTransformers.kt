package com.example.mylibrary.rx

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxTransformers {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    fun <T> ioMainTransformer(): FlowableTransformer<T, T> {
        // subscribeOn puts the upstream work on io; observeOn moves only the downstream signals to
        // the main thread.
        return FlowableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
