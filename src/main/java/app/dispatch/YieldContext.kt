package app.dispatch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The element is registered under its companion Key, so context[Key] returns this element.
 */
public abstract class YieldContext protected constructor() : AbstractCoroutineContextElement(Key) {

  public companion object Key : CoroutineContext.Key<YieldContext>
}
