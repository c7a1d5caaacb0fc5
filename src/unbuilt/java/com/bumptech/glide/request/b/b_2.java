package com.bumptech.glide.request.b;

/**
 * @param <R> The type of resource that will be transitioned in.
 */
public interface b_2<R> {


}
