package app.dispatch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The element is registered under its companion key a_2, so context[a_2] returns this element.
 */
public abstract class C0_2 protected constructor() : AbstractCoroutineContextElement(a_2) {

  public companion object a_2 : CoroutineContext.Key<C0_2>
}
