package unnamed

import android.app.Activity
import android.util.Log
import io.sentry.CompositePerformanceCollector
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.Session
import io.sentry.TransactionOptions
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.InternalSentrySdk
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryPerformanceProvider
import io.sentry.cache.PersistingScopeObserver
import io.sentry.protocol.SentryId
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.Reference
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import org.json.JSONException
import org.json.JSONObject

/**
 * Shared callback implementation; [kind] selects the behaviour and [payload] holds its target.
 */
class SentryCallbackTask(kind: Int, payload: Any?) : ReplyCallback, io.sentry.g4, ScopeCallback, io.sentry.android.core.f2, io.sentry.util.f, Scope.IWithPropagationContext {
    val kind: Int
    val payload: Any?

    init {
        this.kind = kind
        this.payload = payload
    }

    constructor(integration: ActivityLifecycleIntegration, transaction: ITransaction) : this(3, transaction)

    override fun reply(o: Any?) {
        // The payload is another task whose own payload is the KeyEventTarget.
        val task = payload as SentryCallbackTask
        var handled = false
        // A null reply, a missing "handled" key or a wrong type all count as not handled;
        // onKeyEventHandled is still called exactly once.
        if (o != null) {
            try {
                handled = (o as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e)
            }
        }
        (task.payload as KeyEventTarget).onKeyEventHandled(handled)
    }

    override fun a() {
        val integration = payload as FeedbackShakeIntegration
        val reference: Reference<*>? = integration.i
        val activity: Activity?
        if (reference != null) activity = reference.get() as Activity? else activity = null
        val shown: Boolean? = io.sentry.android.core.m0.i.h
        // Nothing is posted when the reference is cleared or shown is already true; a null shown
        // counts as not shown.
        if (activity != null && integration.g != null && integration.h && !integration.d(activity) && shown != true) {
            activity.runOnUiThread(DispatchRunnable(7, integration, activity))
        }
    }

    /**
     * The incoming context is ignored and a fresh PropagationContext replaces the scope's.
     */
    override fun accept(propagationContext: PropagationContext) {
        (payload as IScope).setPropagationContext(PropagationContext())
    }

    override fun b(child: io.sentry.d4) {
        val owner = payload as io.sentry.b4
        val collector: CompositePerformanceCollector? = owner.q
        if (collector != null) {
            collector.d(child)
        }
        val status = owner.f
        val options: TransactionOptions = owner.r
        // With options.g set and options.f true, l() runs only when every entry of c_2 has f set
        // or a non-null b; the first entry that doesn't returns early. Without options.g, t() runs
        // only when status.a is true.
        if (options.g != null) {
            if (options.f) {
                val iterator = owner.c_2.listIterator()
                while (iterator.hasNext()) {
                    val next = iterator.next() as io.sentry.d4
                    if (!next.f && next.b == null) return
                }
            }
            owner.l()
        } else {
            if (status.a) {
                owner.t(status.b, null)
            }
        }
    }

    override fun c(): Any? {
        // Kind 8 returns the payload as is, kind 13 returns its serializer, and any other kind
        // builds the breadcrumbs queue.
        when (this.kind) {
            8 -> {
                val value = this.payload as io.sentry.f3?
                val providerField = SentryPerformanceProvider.j
                return value
            }
            13 -> {
                return (this.payload as io.sentry.cache.a).e.serializer
            }
            else -> {
                val observer = this.payload as PersistingScopeObserver
                val options: SentryOptions = observer.a
                val cacheDir = io.sentry.cache.b.b(".scope-cache", options)
                // Without a cache dir the queue from tape.b() is returned instead of a file-backed
                // one.
                if (cacheDir == null) {
                    options.logger.r(SentryLevel.INFO, "Cache dir is not set, cannot store in scope cache")
                    return io.sentry.cache.tape.b()
                }
                val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
                val fileQueue = try {
                    val maxBreadcrumbs = options.maxBreadcrumbs
                    val raf: RandomAccessFile = io.sentry.cache.tape.i.A(breadcrumbsFile, false)
                    try {
                        io.sentry.cache.tape.i(breadcrumbsFile, raf, maxBreadcrumbs, false)
                    } catch (t: Throwable) {
                        // The file is closed before rethrowing so a failed queue build leaves no
                        // open handle.
                        raf.close()
                        throw t
                    }
                } catch (e: IOException) {
                    // A damaged file is deleted and created again once
                    try {
                        breadcrumbsFile.delete()
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        val raf: RandomAccessFile = io.sentry.cache.tape.i.A(breadcrumbsFile, false)
                        try {
                            io.sentry.cache.tape.i(breadcrumbsFile, raf, maxBreadcrumbs, false)
                        } catch (t: Throwable) {
                            raf.close()
                            throw t
                        }
                    } catch (e2: IOException) {
                        // A second failure is logged, and the queue from tape.b() is returned
                        // instead.
                        options.logger.G(SentryLevel.ERROR, "Failed to create breadcrumbs queue", e2)
                        return io.sentry.cache.tape.b()
                    }
                }
                val converter = io.sentry.q(observer)
                return io.sentry.cache.tape.d(fileQueue, converter)
            }
        }
    }

    override fun run(iScope: IScope) {
        when (kind) {
            3 -> {
                val transaction = payload as ITransaction
                iScope.withTransaction(io.sentry.z3(2, transaction, iScope))
                return
            }
            5 -> {
                InternalSentrySdk.f(payload as AtomicReference<*>?, iScope)
                return
            }
            6 -> {
                val startTime: AtomicLong = (payload as io.sentry.android.core.i1).e
                // Only set while still 0, so the first recorded time is kept; a missing session or
                // start date leaves it at 0.
                if (startTime.get() == 0L) {
                    val session: Session? = iScope.getSession()
                    if (session != null) {
                        val started: Date? = session.e
                        if (started != null) {
                            startTime.set(started.time)
                            return
                        }
                        return
                    }
                    return
                }
                return
            }
            7 -> {
                SentryAndroid.b(payload as AtomicBoolean?, iScope)
                return
            }
            9 -> {
                val listener = payload as io.sentry.android.core.internal.gestures.f
                iScope.withTransaction(io.sentry.z3(5, listener, iScope))
                return
            }
            10 -> {
                (payload as Array<ITransaction?>)[0] = iScope.getTransaction()
                return
            }
            11 -> {
                val ref = payload as Ref.ObjectRef<Any?>
                // The breadcrumbs are copied so the caller's list doesn't change with the scope.
                ref.element = ArrayList(iScope.getBreadcrumbs())
                return
            }
            12 -> {
                val strategy: io.sentry.android.replay.capture.d = payload as io.sentry.android.replay.capture.q
                iScope.setReplayId(strategy.f())
                val screen = iScope.getScreen()
                val screenName: String?
                if (screen != null) screenName = TextHelpers.lastSegment(screen, '.') else screenName = null
                val delegate = strategy.n
                val property = io.sentry.android.replay.capture.d.w[3]
                // getAndSet swaps the name atomically, so the task gets the previous value, and it
                // runs only when the name actually changed.
                val previous = delegate.a.getAndSet(screenName)
                if (!CommonUtils.areEqual(previous, screenName)) {
                    val task = io.sentry.android.replay.capture.a(previous, screenName, delegate.c, 3)
                    val owner = delegate.b
                    val options = owner.a_2
                    // When c() is true the task goes to executor e; otherwise it runs inline, and
                    // any throwable is logged, not rethrown.
                    if (options.getThreadChecker().c()) {
                        owner.e.submit(io.sentry.android.replay.util.h(io.sentry.y0(8, task), "CaptureStrategy.runInBackground"))
                        return
                    }
                    try {
                        task.invoke()
                        return
                    } catch (e: Throwable) {
                        options.logger.G(SentryLevel.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
                        return
                    }
                }
                return
            }
            15 -> {
                val ref = payload as Ref.BooleanRef
                // True when the scope's replay id equals SentryId.EMPTY_ID.
                ref.element = CommonUtils.areEqual(iScope.getReplayId(), SentryId.EMPTY_ID)
                return
            }
            else -> {
                // The other kinds pass the payload PropagationContext to withPropagationContext.
                val propagationContext = payload as PropagationContext
                iScope.withPropagationContext(io.sentry.i2(iScope, propagationContext, 1))
                return
            }
        }
    }
}
