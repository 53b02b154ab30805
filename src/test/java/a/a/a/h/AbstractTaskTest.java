/*
 * JUnit tests of AbstractTask, observed through a shared ProgressMonitor. CountTask is a small
 * subclass whose workload is its integer input. Its executeTask records the thread it runs on, the
 * monitor state it sees and each unit it finishes, and it can be made to fail the workload, throw
 * an IOException, or ask for cancellation part way through. Each test runs it in the foreground
 * with no executor or on a single-thread executor, then checks the monitor's result, state,
 * current task and total work, and any ZipException thrown.
 */
package a.a.a.h;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import a.a.a.c.ZipException;
import a.a.a.g.ProgressMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AbstractTaskTest {
  /**
   * JUnit builds a new instance for each test method, so each test starts with a fresh monitor.
   */
  private final ProgressMonitor monitor = new ProgressMonitor();

  /** Does units 0..n-1, checking for a cancel before each; cancels itself before unit cancelAt. */
  private static class CountTask extends AbstractTask<Integer> {
    final List<Integer> done = new ArrayList<>();
    /**
     * Stays null until executeTask runs, which lets a test prove the task never started.
     */
    Thread thread;
    ProgressMonitor.State stateSeen;
    /**
     * -1 matches no unit, so by default nothing asks for cancellation.
     */
    int cancelAt = -1;
    /**
     * When set, it is thrown on unit 0 right after the cancel check, so done stays empty.
     */
    IOException failure;
    ZipException workloadFailure;

    CountTask(ExecutorService executor, boolean background, ProgressMonitor monitor) {
      super(new Config(executor, background, monitor));
    }

    @Override
    protected long calculateWorkload(Integer n) throws ZipException {
      // Thrown before any unit runs, so the failure happens at the workload stage.
      if (workloadFailure != null) throw workloadFailure;
      return n;
    }

    @Override
    protected ProgressMonitor.Task taskType() {
      return ProgressMonitor.Task.EXTRACT_ENTRY;
    }

    @Override
    protected void executeTask(Integer n, ProgressMonitor monitor) throws IOException {
      thread = Thread.currentThread();
      stateSeen = monitor.getState();
      for (int i = 0; i < n; i++) {
        // Sets the flag on the monitor itself; checkCancelled is expected to throw at this same
        // unit, so unit cancelAt is never added.
        if (i == cancelAt) monitor.setCancelAllTasks(true);
        checkCancelled();
        if (failure != null) throw failure;
        done.add(i);
      }
    }
  }

  @Test
  public void runsOnTheCallersThread() throws Exception {
    CountTask task = new CountTask(null, false, monitor);
    // A foreground run returns only after executeTask is done, so its fields can be read straight
    // away.
    task.execute(3);

    assertSame(Thread.currentThread(), task.thread);
    // The monitor reads BUSY during the run and READY afterwards.
    assertEquals(ProgressMonitor.State.BUSY, task.stateSeen);
    assertEquals(Arrays.asList(0, 1, 2), task.done);
    assertEquals(ProgressMonitor.Result.SUCCESS, monitor.getResult());
    assertEquals(ProgressMonitor.State.READY, monitor.getState());
    assertEquals(ProgressMonitor.Task.EXTRACT_ENTRY, monitor.getCurrentTask());
  }

  @Test
  public void runsInTheBackgroundWithItsWorkloadAndShutsTheExecutorDown() throws Exception {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    CountTask task = new CountTask(executor, true, monitor);
    task.execute(4);

    // The test never calls shutdown, so a true result shows the background run shut the executor
    // down itself.
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    assertNotSame(Thread.currentThread(), task.thread);
    assertEquals(ProgressMonitor.State.BUSY, task.stateSeen);
    // Total work is the value from calculateWorkload, here 4.
    assertEquals(4, monitor.getTotalWork());
    assertEquals(4, task.done.size());
    assertEquals(ProgressMonitor.Result.SUCCESS, monitor.getResult());
    assertEquals(ProgressMonitor.State.READY, monitor.getState());
  }

  @Test
  public void aBackgroundRunIsRefusedWhileBusyButAForegroundRunIsNot() throws Exception {
    // With the monitor already BUSY, the background run must throw and leave the state as it was.
    monitor.setState(ProgressMonitor.State.BUSY);
    ExecutorService executor = Executors.newSingleThreadExecutor();
    CountTask background = new CountTask(executor, true, monitor);
    try {
      background.execute(2);
      fail("a busy monitor must refuse a background run");
    } catch (ZipException expected) {
      assertEquals(ProgressMonitor.State.BUSY, monitor.getState());
    }
    // The refused run did not shut the executor down, so the test does it.
    executor.shutdown();
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    // A null thread shows executeTask never ran.
    assertEquals(null, background.thread);

    // A foreground run proceeds even though the monitor is still BUSY.
    CountTask foreground = new CountTask(null, false, monitor);
    foreground.execute(2);
    assertEquals(2, foreground.done.size());
    assertEquals(ProgressMonitor.Result.SUCCESS, monitor.getResult());
  }

  @Test
  public void aFailedWorkloadIsRecordedAndTheNextBackgroundRunIsNotRefused() throws Exception {
    ExecutorService executor = Executors.newSingleThreadExecutor();
    CountTask task = new CountTask(executor, true, monitor);
    task.workloadFailure = new ZipException("cannot read the input file");
    try {
      task.execute(2);
      fail("a failed workload must throw");
    } catch (ZipException e) {
      // The workload's ZipException is rethrown as the same object, not wrapped.
      assertSame(task.workloadFailure, e);
    }
    assertEquals(ProgressMonitor.State.READY, monitor.getState());
    assertEquals(ProgressMonitor.Result.ERROR, monitor.getResult());

    task.workloadFailure = null;
    // Reuses the same executor; the run completing shows the failed run left the executor open and
    // the monitor free.
    task.execute(2);
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    assertEquals(Arrays.asList(0, 1), task.done);
  }

  @Test
  public void stopsOnCancelAndRecordsCancelled() throws Exception {
    CountTask task = new CountTask(null, false, monitor);
    // With 5 units and cancelAt 2, units 0 and 1 finish, and the cancel at unit 2 ends the run
    // with TASK_CANCELLED_EXCEPTION and a CANCELLED result.
    task.cancelAt = 2;
    try {
      task.execute(5);
      fail("a cancelled task must throw");
    } catch (ZipException e) {
      assertEquals(ZipException.Type.TASK_CANCELLED_EXCEPTION, e.getType());
    }
    assertEquals(Arrays.asList(0, 1), task.done);
    assertEquals(ProgressMonitor.Result.CANCELLED, monitor.getResult());
    assertEquals(ProgressMonitor.State.READY, monitor.getState());
  }

  @Test
  public void aFailureIsWrappedAndRecordedAsAnError() throws Exception {
    CountTask task = new CountTask(null, false, monitor);
    IOException failure = new IOException("disk full");
    task.failure = failure;
    try {
      task.execute(3);
      fail("a failing task must throw");
    } catch (ZipException e) {
      // The IOException becomes the cause of the ZipException, while the monitor keeps the
      // IOException itself as its recorded exception.
      assertSame(failure, e.getCause());
    }
    assertEquals(ProgressMonitor.Result.ERROR, monitor.getResult());
    assertSame(failure, monitor.getException());
    assertEquals(ProgressMonitor.State.READY, monitor.getState());
  }
}
