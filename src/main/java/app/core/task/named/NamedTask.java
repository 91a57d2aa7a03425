/*
 * Pairs a fixed name with a task builder whose result type is Result.
 */
package app.core.task.named;

import app.task.TaskBuilder;

/**
 * 带名称的任务
 */
public class NamedTask<Result> {

    private final String name;
    private final TaskBuilder<?, Result> builder;

    public NamedTask(String name, TaskBuilder<?, Result> builder) {
        this.name = name;
        this.builder = builder;
    }
}
