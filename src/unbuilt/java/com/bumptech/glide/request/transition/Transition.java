package com.bumptech.glide.request.transition;

/**
 * @param <R> The type of resource that will be transitioned in.
 */
public interface Transition<R> {


}
