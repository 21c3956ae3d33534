/*
 * Wraps an ArrayList so that changes made through its overrides report positional events, and
 * switches between empty and non-empty, to registered listeners. Each event goes through
 * notifyListeners, which snapshots the listener set and passes Dispatcher a block that calls only
 * listeners still registered when it runs. Indices and prior emptiness are captured before the
 * ArrayList call so events describe the change made.
 */
package com.ixtafen.notifier

open class NotifyList<T>: ArrayList<T>() {

    /**
     * A set, so adding the same listener twice registers it once.
     */
    internal val listeners = HashSet<Listener<T>>()

    fun hasListener(listener: Listener<T>): Boolean = listeners.contains(listener)
    protected fun hasListeners(): Boolean = listeners.isNotEmpty()

    private fun notifyListeners(call: Listener<T>.() -> Unit) {
        if(listeners.isEmpty()) return
        // The copy keeps iteration unaffected by later registration changes; the check below skips
        // listeners removed before the block runs.
        val temp = HashSet<Listener<T>>().apply { addAll(listeners) }
        Dispatcher.dispatch {
            temp.forEach {
                if(it in listeners) {
                    call(it)
                }
            }
        }
    }

    override fun add(element: T): Boolean {
        val isEmpty = isEmpty()
        // The index is taken before appending: on [a, b], add(c) reports onInserted(2, c).
        val index = size
        val result = super.add(element)
        notifyListeners {
            onInserted(index, element)
            if(isEmpty) {
                onBecameNonEmpty()
            }
        }
        return result
    }

    override fun add(index: Int, element: T) {
        val isEmpty = isEmpty()
        super.add(index, element)
        notifyListeners {
            onInserted(index, element)
            if(isEmpty) {
                onBecameNonEmpty()
            }
        }
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        if(elements.isEmpty()) return false
        val isEmpty = isEmpty()
        val result = super.addAll(index, elements)
        if(result) {
            notifyListeners {
                onRangeInserted(index, elements.size)
                if(isEmpty) {
                    onBecameNonEmpty()
                }
            }
        }
        return result
    }

    override fun addAll(elements: Collection<T>): Boolean {
        if(elements.isEmpty()) return false
        val isEmpty = isEmpty()
        // The range starts at the old end: size 3 plus 2 elements reports onRangeInserted(3, 2).
        val index = size
        val result = super.addAll(elements)
        if(result) {
            notifyListeners {
                onRangeInserted(index, elements.size)
                if(isEmpty) {
                    onBecameNonEmpty()
                }
            }
        }
        return result
    }

    override fun removeAt(index: Int): T {
        val result = super.removeAt(index)
        notifyListeners {
            onRemoved(index)
            // Emptiness is read inside the block, so it reflects the list when listeners run.
            if(isEmpty()) {
                onBecameEmpty()
            }
        }
        return result
    }

    override operator fun set(index: Int, element: T): T {
        val isEmpty = isEmpty()
        // When the same reference is already at that index, the store is skipped and the element
        // returned, yet onChanged still fires.
        val result = if(get(index) === element) element else super.set(index, element)
        notifyListeners {
            onChanged(index, element)
            if(isEmpty) {
                onBecameNonEmpty()
            }
        }
        return result
    }

    override fun remove(element: T): Boolean {
        // The index is found first because onRemoved needs the position of the first match.
        val index = super.indexOf(element)
        if(index >= 0) {
            val result = super.remove(element)
            if(result) {
                notifyListeners {
                    onRemoved(index)
                    if(isEmpty()) {
                        onBecameEmpty()
                    }
                }
            }
            return result
        }
        return false
    }

    open fun addListener(listener: Listener<T>) {
        listeners += listener
    }

    open fun removeListener(listener: Listener<T>) {
        listeners -= listener
    }

    fun addWithoutNotify(element: T) {
        try {
            super.add(element)
        }catch (e: Exception) {

        }
    }

    fun move(from: Int, to: Int, newValue: T? = null) {
        if(from == to) return
        // Listeners receive only onMoved: the list's own removeAt and add would notify as well.
        val value = super.removeAt(from)
        // On [a, b, c], move(0, 2) removes a giving [b, c], then inserts at 2 giving [b, c, a]; a
        // non-null newValue is inserted instead of a.
        super.add(to, newValue ?: value)
        notifyListeners {
            onMoved(from, to)
        }
    }

    fun notifyAllData() {
        notifyListeners {
            onAllChanged()
        }
    }

    override val size: Int
      get() = super.size

}
