/*
 * Keeps one process-wide queue of QueueOperation wrappers around Runnables, guarded by locking on
 * the list itself, plus a flag that gates execution. addOperation appends to the back and
 * pushOperation inserts at the front; while the flag is set, each also calls
 * QueueExecutor.startExecution. pollOperation hands out the front item only while the flag is set,
 * so disableExecutions pauses draining without dropping queued work, and startQueueExecutions
 * resumes it.
 */
package com.pritavex.utilities.networkcontrol;

import com.pritavex.utilities.logger.TUBaseLogCode;
import com.pritavex.utilities.logger.TULog;

import java.util.LinkedList;

public class TUNetworkQueue {

    private static final String TAG = "TUNetworkQueue";
    
    private static boolean executionEnabled = true;

    private static final LinkedList<QueueOperation> operationsQueue = new LinkedList<QueueOperation>();

    static boolean isExecutionEnabled() {
        return executionEnabled;
    }

    static void setExecutionEnabled(boolean value) {
        executionEnabled = value;
    }

    static LinkedList<QueueOperation> getOperationsQueue() {
        return operationsQueue;
    }

    /**
     * A null result covers three cases callers cannot tell apart: the queue is empty, execution is
     * disabled, or pop threw and the error was logged.
     */
    static QueueOperation pollOperation() {

        QueueOperation operation = null;
        try {
            synchronized (operationsQueue) {
                if (!operationsQueue.isEmpty() && executionEnabled) {
                    operation = operationsQueue.pop();
                }
            }
        }
        catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error retrieve first element from queue:", e);
            operation = null;
        }

        return operation;
    }

    static void pushOperation(Runnable runnable, String operationDescription) {
        synchronized (operationsQueue) {
            QueueOperation queueOperation = new QueueOperation(runnable, operationDescription);
            // push inserts at the head, so this operation is polled next: with A,B queued, pushing
            // C gives C,A,B.
            operationsQueue.push(queueOperation);
            if (executionEnabled) {
                QueueExecutor.startExecution();
            }
        }
    }

    static int getQueueSize() {
        return operationsQueue.size();
    }

    static void addOperation(Runnable runnable, String operationDescription) {
        synchronized (operationsQueue) {
            QueueOperation queueOperation = new QueueOperation(runnable, operationDescription);
            // add appends at the tail; while execution is disabled the item just waits until
            // startQueueExecutions runs.
            operationsQueue.add(queueOperation);
            if (executionEnabled) {
                QueueExecutor.startExecution();
            }
        }
    }

    public static void flushOperationsQueue() {
    	synchronized (operationsQueue) {
    		operationsQueue.clear();
    	}
    }

    static void disableExecutions() {
        executionEnabled = false;
    }

    public static void startQueueExecutions() {
        executionEnabled = true;
        QueueExecutor.startExecution();
    }

}
