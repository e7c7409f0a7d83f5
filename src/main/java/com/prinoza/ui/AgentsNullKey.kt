/*
 * A key function that returns null for every item, whatever its type.
 */
package com.prinoza.ui

private object AgentsNullKey : (Any?) -> Nothing? {
  override fun invoke(item: Any?): Nothing? {
    return null
  }
}
