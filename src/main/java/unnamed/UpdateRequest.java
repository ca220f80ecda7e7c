/*
 * One unit of update work run on the updater's worker thread; its result, or its exception, is
 * posted back to the main thread by UploadTaskRunnable kind 8.
 */
package unnamed;

public interface UpdateRequest {
    Object execute() throws Exception;
}
