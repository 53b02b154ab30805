package a.a.a.g;

/**
 * Shared between a.a.a.h.AbstractTask and whoever watches it: the task's state, kind, total
 * work, result and failure, and the request to cancel. Fields are volatile because a background
 * task writes them while another thread reads them.
 */
public class ProgressMonitor {
  private volatile State state = State.READY;
  private volatile Task currentTask = Task.NONE;
  private volatile long totalWork;
  private volatile Result result;
  private volatile Exception exception;
  private volatile boolean cancelAllTasks;

  /** Makes the monitor ready for a new task: nothing done, no result, no cancel request. */
  public void reset() {
    state = State.READY;
    currentTask = Task.NONE;
    totalWork = 0;
    result = null;
    exception = null;
    cancelAllTasks = false;
  }

  /** The task finished normally. */
  public void endWork() {
    result = Result.SUCCESS;
    state = State.READY;
  }

  /** The task stopped with e; a cancelled task keeps its CANCELLED result. */
  public void endWork(Exception e) {
    if (result != Result.CANCELLED) {
      result = Result.ERROR;
    }
    exception = e;
    state = State.READY;
  }

  public State getState() {
    return state;
  }

  public void setState(State state) {
    this.state = state;
  }

  public Task getCurrentTask() {
    return currentTask;
  }

  public void setCurrentTask(Task currentTask) {
    this.currentTask = currentTask;
  }

  public long getTotalWork() {
    return totalWork;
  }

  public void setTotalWork(long totalWork) {
    this.totalWork = totalWork;
  }

  public Result getResult() {
    return result;
  }

  public void setResult(Result result) {
    this.result = result;
  }

  public Exception getException() {
    return exception;
  }

  public boolean isCancelAllTasks() {
    return cancelAllTasks;
  }

  public void setCancelAllTasks(boolean cancelAllTasks) {
    this.cancelAllTasks = cancelAllTasks;
  }

  public enum State { READY, BUSY }

  public enum Result { SUCCESS, ERROR, CANCELLED }

  public enum Task { NONE, EXTRACT_ENTRY }
}
