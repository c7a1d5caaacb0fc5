package com.bumptech.glide.request.transition;

import com.bumptech.glide.load.DataSource;

/**
 * A transition that does nothing.
 *
 * @param <R> The type of resource that will be transitioned in.
 */
public class NoTransition<R> implements Transition<R> {
  /**
   * The one shared instance; it keeps no state, so every resource type can reuse it.
   */
  static final NoTransition<?> NO_ANIMATION = new NoTransition<>();

  private static final TransitionFactory<?> NO_ANIMATION_FACTORY = new NoAnimationFactory<>();

  /**
   * build ignores both arguments: whatever the data source, and whether or not the resource is the
   * first, the same shared instance comes back, so nothing is animated.
   */
  public static class NoAnimationFactory<R> implements TransitionFactory<R> {
    @SuppressWarnings("unchecked")
    @Override
    public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
      // The unchecked cast is sound because the instance never touches an R value.
      return (Transition<R>) NoTransition.NO_ANIMATION;
    }
  }

  /**
   * Returns the shared factory, which always hands out the shared instance.
   *
   * @param <R> The type of resource that will be transitioned in.
   */
  @SuppressWarnings("unchecked")
  public static <R> TransitionFactory<R> getFactory() {
    // The cast is unchecked but sound, because the factory only ever returns the stateless shared
    // instance.
    return (TransitionFactory<R>) NO_ANIMATION_FACTORY;
  }

}
