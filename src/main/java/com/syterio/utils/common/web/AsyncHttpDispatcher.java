/*
 * Limits how many asynchronous HTTP calls run at once. submit queues a task holding the supplier
 * and returns a separate future. pump starts queued tasks in arrival order while fewer than
 * maxConcurrent are running. When a call finishes or its supplier throws, the task frees its slot
 * and pumps again, then passes the result or error to the caller's future.
 */
package com.syterio.utils.common.web;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public class AsyncHttpDispatcher {
	private final int maxConcurrent;
	/**
	 * Guarded by the instance lock. Counts tasks that have been started but whose calls have not
	 * yet completed.
	 */
	private int running = 0;
	private final Queue<Task<?>> queue = new ArrayDeque<>();

	public AsyncHttpDispatcher(int maxConcurrent) {
		this.maxConcurrent = maxConcurrent;
	}

	public synchronized <T> CompletableFuture<T> submit(Supplier<CompletableFuture<T>> supplier) {
		CompletableFuture<T> result = new CompletableFuture<>();
		queue.add(new Task<>(supplier, result));
		pump();
		return result;
	}

	private synchronized void pump() {
		while (running < maxConcurrent && !queue.isEmpty()) {
			Task<?> task = queue.poll();
			running++;
			execute(task);
		}
	}

	private <T> void execute(Task<T> task) {
		try {
			task.supplier.get().whenComplete((res, ex) -> {
				synchronized (AsyncHttpDispatcher.this) {
					running--;
					pump();
				}
				if (ex != null) {
					task.future.completeExceptionally(ex);
				} else {
					task.future.complete(res);
				}
			});
		} catch (Exception e) {
			synchronized (AsyncHttpDispatcher.this) {
				running--;
				pump();
			}
			task.future.completeExceptionally(e);
		}
	}

	private static class Task<T> {
		final Supplier<CompletableFuture<T>> supplier;
		final CompletableFuture<T> future;

		Task(Supplier<CompletableFuture<T>> supplier, CompletableFuture<T> future) {
			this.supplier = supplier;
			this.future = future;
		}
	}
}
