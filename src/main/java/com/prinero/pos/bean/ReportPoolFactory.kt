/*
 * Keeps a lazily created singleton that holds at most one ReportGenerationPool. When an observed
 * lifecycle reaches ON_DESTROY, or when destroy is called, it destroys that pool and clears the
 * singleton. After that, newInstance returns a fresh object.
 */
package com.prinero.pos.bean

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class ReportPoolFactory : LifecycleObserver {

    private var pool: ReportGenerationPool? = null
    /**
     * This replaces any earlier pool without destroying it.
     */
    fun addPool(pool: ReportGenerationPool) {
        this.pool = pool
    }
    fun addLifeObserver(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(lifecycleOwner: LifecycleOwner) {
        pool?.destroy()
        pool = null
        bean = null
    }

    fun destroy(){
        pool?.destroy()
        pool = null
        bean = null
    }

    companion object {
        private var bean: ReportPoolFactory? = null
        fun newInstance(): ReportPoolFactory {
            if (bean == null) {
                bean = ReportPoolFactory()
            }
            return bean as ReportPoolFactory
        }

        /**
         * Does not use or create the singleton.
         */
        fun builder(): ReportGenerationPool.Builder {
            return ReportGenerationPool.Builder.builder()
        }
    }
}
