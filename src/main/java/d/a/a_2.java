package d.a;

/**
 * Wraps a provider so that its get result is computed once and then cached. The sentinel c marks
 * "not yet computed".
 */
public final class a_2 implements javax.inject.Provider {
  public static final Object c = new Object();

  public volatile Object b = a_2.c;
  public volatile javax.inject.Provider a;

  public a_2(javax.inject.Provider provider) {
    this.a = provider;
  }

  /** Fails when a recursive call stored a different result than the one just produced. */
  public static Object a(Object expected, Object actual) {
    if (expected != c && expected != actual) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + expected
              + " & "
              + actual
              + ". "
              + "This is likely due to a circular dependency.");
    }
    return actual;
  }

  @Override
  public Object get() {
    Object result = b;
    if (result == c) {
      // b is read again under the lock, so only one thread calls the delegate. b is volatile,
      // which makes the cached value visible to threads that skip the lock.
      synchronized (this) {
        result = b;
        if (result == c) {
          result = a.get();
          // If the delegate reached this provider recursively and cached a value, that value must
          // be the same object, or a(...) throws.
          a(b, result);
          b = result;
          // The delegate is no longer needed once the value is cached.
          a = null;
        }
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> a(P provider) {
    dagger.internal.Preconditions.checkNotNull(provider);
    // A provider that is already wrapped is returned as is, so no second cache layer is added.
    if (provider instanceof a_2) {
      return provider;
    }
    return new a_2(provider);
  }
}
