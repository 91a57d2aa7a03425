/*
 * Runs callback-driven asynchronous jobs as coroutines and reports their progress to registered
 * listeners. A Task suspends until its callback passes the continuation back through finish. A
 * TaskSet runs its children either concurrently with async, then awaits them, or one after another
 * with withContext. TaskLinkBuilder makes each chain a sequential set, or keeps its lone task, and
 * puts all chains into one concurrent root set. execute launches a root task on the main
 * dispatcher and fires onAllTasksFinished once it returns.
 */
package com.cs.bd.commerce.util

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 任务队列
 */
class TaskController {

    /**
     * Shared by every inner Task and TaskSet of this controller; listeners are called in
     * registration order.
     */
    private val listeners = ArrayList<TaskStateListener>()

    fun registerTaskStateListener(listener: TaskStateListener) {
        // Duplicates are ignored so one listener does not get each event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterTaskStateListener(listener: TaskStateListener) {
        listeners.remove(listener)
    }

    interface TaskStateListener {

        fun onAllTasksFinished()

        fun onTaskStarted(task: ITask<*>)

        fun onTaskFinished(task: ITask<*>)
    }

    interface ITask<T> {

        var tag: String?

        suspend fun execute(): T?
        fun <T> finish(cont: Continuation<T>, o: T)
    }

    inner class TaskSet(override var tag: String? = null, private val isSequential: Boolean) : ITask<Unit> {

        /**
         * Stays null until tasks are added; execute on a null list does nothing and fires no
         * listener events.
         */
        private var tasks: ArrayList<ITask<*>>? = null

        fun addTasks(vararg tasks: ITask<*>) {
            // Creates the list on first use, then appends to it.
            val list = this.tasks ?: ArrayList<ITask<*>>().also { this.tasks = it }
            tasks.forEach {
                list.add(it)
            }
        }

        fun addTasks(tasks: ArrayList<ITask<*>>) {
            // Replaces any earlier tasks and keeps the caller's own list object.
            this.tasks = tasks
        }

        override suspend fun execute() {
            tasks?.run {
                //开始
                listeners.forEach {
                    it.onTaskStarted(this@TaskSet)
                }
                //并发
                if (!isSequential) {
                    val deferred = ArrayList<Deferred<*>>()
                    // Only Task and TaskSet children are run; any other ITask implementation is
                    // passed over.
                    forEach {
                        if (it is Task<*>) {
                            deferred.add(GlobalScope.async(it.dispatcher) {
                                it.execute()
                            })
                        } else if (it is TaskSet) {
                            deferred.add(GlobalScope.async(Dispatchers.Main) {
                                it.execute()
                            })
                        }
                    }
                    //等待完成
                    deferred.forEach {
                        // Awaiting in list order means the set finishes only after its slowest
                        // child.
                        it.await()
                    }
                } else {
                    //串行
                    forEach {
                        if (it is Task<*>) {
                            // withContext returns only when the child's execute returns, so the
                            // next child starts after the previous one finished.
                            withContext(it.dispatcher) {
                                it.execute()
                            }
                        } else if (it is TaskSet) {
                            withContext(Dispatchers.Main) {
                                it.execute()
                            }
                        }
                    }
                }
                //完成
                listeners.forEach {
                    it.onTaskFinished(this@TaskSet)
                }
            }
        }

        override fun <T> finish(cont: Continuation<T>, o: T) {
            cont.resumeWith(Result.success(o))
            listeners.forEach {
                it.onTaskFinished(this@TaskSet)
            }
        }
    }

    inner class Task<T>(override var tag: String? = null,
                        val dispatcher: CoroutineDispatcher,
                        private val callback: (ITask<T>, Continuation<T>) -> Unit) : ITask<T> {

        override suspend fun execute(): T? {
            // Suspends until finish resumes the continuation; the value passed to finish becomes
            // the result of execute.
            return suspendCoroutine {
                listeners.forEach {
                    it.onTaskStarted(this)
                }
                // The callback must call finish(cont, value) exactly once, or execute never
                // resumes and its parent set never completes.
                callback(this, it)
            }
        }

        override fun <T> finish(cont: Continuation<T>, o: T) {
            cont.resumeWith(Result.success(o))
            listeners.forEach {
                it.onTaskFinished(this)
            }
        }
    }

    fun execute(task: ITask<*>) {
        // Fire-and-forget: the caller is not suspended and gets no handle to the job.
        GlobalScope.launch(Dispatchers.Main) {
            task.execute()
            listeners.forEach {
                it.onAllTasksFinished()
            }
        }
    }

    inner class TaskLinkBuilder {

        private val links = ArrayList<TaskLink>()

        fun newTaskLink(): TaskLink {
            val link = TaskLink()
            links.add(link)
            return link
        }

        inner class TaskLink {

            private val list = ArrayList<ITask<*>>()

            fun addTask(task: ITask<*>): TaskLink {
                list.add(task)
                return this
            }

            internal fun getList() = list

        }

        /**
         * Example: links [A], [B, C], [] give a root holding A and a sequential set "taskSet_1" of
         * B then C; the empty link is dropped, and names keep the link's original index.
         */
        fun build(): TaskSet {
            val set = TaskSet("taskSet", false)
            val list = ArrayList<ITask<*>>()
            links.forEachIndexed { index, link ->
                if (link.getList().isNotEmpty()) {
                    if (link.getList().size == 1) {
                        list.add(link.getList()[0])
                    } else {
                        val set = TaskSet("taskSet_$index", true)
                        set.addTasks(link.getList())
                        list.add(set)
                    }
                }
            }
            set.addTasks(list)
            return set
        }

    }

}
