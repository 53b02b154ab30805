/*
 * Runs one unit of zip work either on the calling thread or on a supplied executor, reporting
 * state, result and errors through a ProgressMonitor shared with the caller. execute resets the
 * monitor and marks it BUSY, then either computes the workload and submits runTask, or calls
 * runTask directly. Subclasses supply the workload, task kind and work, and may poll
 * checkCancelled during the work.
 */
package a.a.a.h;

import a.a.a.c.ZipException;
import a.a.a.g.ProgressMonitor;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public abstract class AbstractTask<T> {
  private final ProgressMonitor progressMonitor;
  private final boolean runInBackground;
  private final ExecutorService executorService;

  public AbstractTask(Config config) {
    this.progressMonitor = config.progressMonitor;
    this.runInBackground = config.runInBackground;
    this.executorService = config.executorService;
  }

  public void execute(T task) throws ZipException {
    // The BUSY check applies only in background mode, where the monitor stays BUSY until the
    // submitted task ends; in foreground mode the call simply proceeds.
    if (runInBackground && ProgressMonitor.State.BUSY.equals(progressMonitor.getState())) {
      throw new ZipException("invalid operation - Zip4j is in busy state");
    }

    prepareTask();

    if (runInBackground) {
      // Computed on the calling thread, so a ZipException from it reaches the caller and no task
      // is submitted; the monitor records it as an error and is READY again.
      try {
        long workload = calculateWorkload(task);
        progressMonitor.setTotalWork(workload);
      } catch (ZipException e) {
        progressMonitor.endWork(e);
        throw e;
      }

      executorService.execute(() -> {
        try {
          runTask(task, progressMonitor);
        } catch (ZipException e) {
          // runTask already reports the failure through the progress monitor
        } finally {
          // The executor is shut down after this single task, so later submissions to the same
          // executor are rejected.
          executorService.shutdown();
        }
      });
    } else {
      runTask(task, progressMonitor);
    }
  }

  /**
   * Meant to be polled from executeTask; on cancellation it records CANCELLED, returns the monitor
   * to READY and aborts the work with a TASK_CANCELLED exception.
   */
  protected void checkCancelled() throws ZipException {
    if (progressMonitor.isCancelAllTasks()) {
      progressMonitor.setResult(ProgressMonitor.Result.CANCELLED);
      progressMonitor.setState(ProgressMonitor.State.READY);
      throw new ZipException("Task cancelled", ZipException.Type.TASK_CANCELLED_EXCEPTION);
    }
  }

  private void runTask(T task, ProgressMonitor progressMonitor) throws ZipException {
    try {
      executeTask(task, progressMonitor);

      progressMonitor.endWork();
    } catch (ZipException e) {
      progressMonitor.endWork(e);
      throw e;
    } catch (Exception e) {
      progressMonitor.endWork(e);
      // Any non-zip exception is recorded on the monitor and then wrapped, so callers of runTask
      // only ever see ZipException.
      throw new ZipException(e);
    }
  }

  private void prepareTask() {
    progressMonitor.reset();
    progressMonitor.setState(ProgressMonitor.State.BUSY);
    progressMonitor.setCurrentTask(taskType());
  }

  protected abstract long calculateWorkload(T task) throws ZipException;

  protected abstract ProgressMonitor.Task taskType();

  protected abstract void executeTask(T task, ProgressMonitor progressMonitor) throws IOException;

  public static class Config {
    private final ExecutorService executorService;
    private final boolean runInBackground;
    private final ProgressMonitor progressMonitor;

    public Config(ExecutorService executorService, boolean runInBackground, ProgressMonitor progressMonitor) {
      this.executorService = executorService;
      this.runInBackground = runInBackground;
      this.progressMonitor = progressMonitor;
    }
  }
}
