/*
 * Makes each watcher a Runnable whose run() performs the subclass's blocking directory watch.
 */
package com.zallador.configuration.watcher;

public abstract class ConfigurationDirectoryWatcher implements Runnable {

    protected abstract void watchForDirectoryChange();

    @Override
    public void run() {
        watchForDirectoryChange();
    }
}
