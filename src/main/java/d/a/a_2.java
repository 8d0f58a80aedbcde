package d.a;

/**
 * Wraps a provider so that its get result is computed once and then cached. The sentinel
 * UNINITIALIZED marks "not yet computed".
 */
public final class a_2 implements javax.inject.Provider {
  public static final Object UNINITIALIZED = new Object();

  public volatile Object instance = a_2.UNINITIALIZED;
  public volatile javax.inject.Provider provider;

  public a_2(javax.inject.Provider provider) {
    this.provider = provider;
  }

  /** Fails when a recursive call stored a different result than the one just produced. */
  public static Object reentrantCheck(Object expected, Object actual) {
    if (expected != UNINITIALIZED && expected != actual) {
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
    Object result = instance;
    if (result == UNINITIALIZED) {
      // instance is read again under the lock, so only one thread calls the delegate. instance is
      // volatile, which makes the cached value visible to threads that skip the lock.
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // If the delegate reached this provider recursively and cached a value, that value must
          // be the same object, or reentrantCheck throws.
          reentrantCheck(instance, result);
          instance = result;
          // The delegate is no longer needed once the value is cached.
          provider = null;
        }
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  public static <P extends javax.inject.Provider<T>, T> javax.inject.Provider<T> provider(P provider) {
    dagger.internal.Preconditions.checkNotNull(provider);
    // A provider that is already wrapped is returned as is, so no second cache layer is added.
    if (provider instanceof a_2) {
      return provider;
    }
    return new a_2(provider);
  }
}
