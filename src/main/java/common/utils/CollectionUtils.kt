/*
 * Null-safe emptiness check: a null collection counts as empty.
 */
package common.utils

object CollectionUtils {

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
