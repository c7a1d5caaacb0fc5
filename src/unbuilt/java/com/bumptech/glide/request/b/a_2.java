package com.bumptech.glide.request.b;

import com.bumptech.glide.load.DataSource;

/**
 * A transition that does nothing.
 *
 * @param <R> The type of resource that will be transitioned in.
 */
public class a_2<R> implements b_2<R> {
  /**
   * The one shared instance; it keeps no state, so every resource type can reuse it.
   */
  static final a_2<?> a = new a_2<>();

  private static final c_2<?> b = new a_3<>();

  public static class a_3<R> implements c_2<R> {
    @SuppressWarnings("unchecked")
    @Override
    public b_2<R> a(DataSource dataSource, boolean isFirstResource) {
      // The unchecked cast is sound because the instance never touches an R value.
      return (b_2<R>) a_2.a;
    }
  }

  /**
   * Returns the shared factory, which always hands out the shared instance.
   *
   * @param <R> The type of resource that will be transitioned in.
   */
  @SuppressWarnings("unchecked")
  public static <R> c_2<R> a() {
    // The cast is unchecked but sound, because the factory only ever returns the stateless shared
    // instance.
    return (c_2<R>) b;
  }

}
