/*
 * Error that BaseTask reports to onError when a task is cancelled.
 */
package app.task;

public class TaskCancelledException extends Exception {}
