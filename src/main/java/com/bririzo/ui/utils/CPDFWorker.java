package com.bririzo.ui.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Serial background worker of a reader: jobs run one at a time, in the order they were enqueued.
 * A job starts from the main thread's queue (so the caller finishes its current step first):
 * onPreExecute there, then doInBackground on the worker thread and onPostExecute back on the main
 * thread; a cleared job does not run, or its result is dropped.
 */
public class CPDFWorker {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CPDFWorker");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Set<Job<?>> jobs = ConcurrentHashMap.newKeySet();

    public CPDFWorker() {
    }

    public void enqueue(Job job) {
        if (job == null) {
            return;
        }
        job.cancelled = false;
        jobs.add(job);
        mainHandler.post(() -> {
            if (job.cancelled) {
                jobs.remove(job);
                return;
            }
            job.onPreExecute();
            job.future = executor.submit(() -> run(job));
        });
    }

    private <T> void run(Job<T> job) {
        if (job.cancelled) {
            jobs.remove(job);
            return;
        }
        T result;
        try {
            result = job.doInBackground();
        } catch (RuntimeException e) {
            jobs.remove(job);
            mainHandler.post(() -> {
                throw e;
            });
            return;
        }
        mainHandler.post(() -> {
            jobs.remove(job);
            if (!job.cancelled) {
                job.onPostExecute(result);
            }
        });
    }

    public void clear(Job job) {
        if (job == null) {
            return;
        }
        job.cancelled = true;
        if (job.future != null) {
            job.future.cancel(false);
        }
        jobs.remove(job);
    }

    public void clearAll() {
        for (Job<?> job : jobs) {
            clear(job);
        }
    }

    public abstract static class Job<T> {

        private volatile boolean cancelled;

        private Future<?> future;

        public void onPreExecute() {
        }

        public abstract T doInBackground();

        public void onPostExecute(T result) {
        }
    }
}
