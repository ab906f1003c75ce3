package com.apps.rct;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executor;

/**
 * Starts a fresh WorkManager for each test, as the manifest's InitializationProvider does on a phone, but on
 * an in-memory database and running its work on the calling thread, so a test sees the work done.
 */
public class TestWorkManager {

    public static void start() {
        Executor direct = new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        };
        Configuration configuration = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }
}
