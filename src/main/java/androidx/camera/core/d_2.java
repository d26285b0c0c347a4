/*
 * Base decorator over another k_2. Every query is forwarded to the wrapped image under this
 * object's monitor. close() closes the wrapped image and then calls each registered close listener
 * with this decorator. Subclasses can override the non-final a(), b() and F0().
 */
package androidx.camera.core;

import android.media.Image;

import frameinfo.FrameInfo;

import java.util.HashSet;

/** Forwards image calls to a wrapped image and notifies listeners once it is closed. */
public abstract class d_2 implements k_2 {

  /**
   * Listeners are kept in a HashSet, so adding an equal listener twice still calls it only once
   * per close.
   */
  public final HashSet<d_2.a_2> b = new HashSet<>();
  public final k_2 a;

  public d_2(k_2 imageProxy) {
    a = imageProxy;
  }

  @Override
  public synchronized int a() {
    return a.a();
  }

  @Override
  public synchronized int b() {
    return a.b();
  }

  @Override
  public void close() {
    synchronized (this) {
      a.close();
    }
    HashSet<d_2.a_2> closeListenersCopy;
    // The listeners are copied under the lock and called outside it. A listener can therefore
    // register more listeners or call back into this object while the loop walks a stable
    // snapshot.
    synchronized (this) {
      closeListenersCopy = new HashSet<>(b);
    }
    for (d_2.a_2 onCloseListener : closeListenersCopy) {
      onCloseListener.c(this);
    }
  }

  public final synchronized void f(d_2.a_2 listener) {
    b.add(listener);
  }

  @Override
  public final synchronized int getFormat() {
    return a.getFormat();
  }

  @Override
  public final synchronized Image K0() {
    return a.K0();
  }

  @Override
  public synchronized FrameInfo F0() {
    return a.F0();
  }

  @Override
  public final synchronized k_2.a_2[] l0() {
    return a.l0();
  }

  public interface a_2 {
    void c(k_2 image);
  }
}
