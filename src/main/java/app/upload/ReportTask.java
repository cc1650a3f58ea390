/*
 * Runnable that passes its stored query string to reporter.reportProgress, so a report can be
 * posted to a Handler or thread.
 */
package app.upload;

/**
 * 类说明：报告任务
 */
@SuppressWarnings("ALL")
public class ReportTask implements Runnable
{
    public final UploadReporter reporter;

    public final String query;

    /**
     * @Note 复写运行方法
     */
    @Override
    public void run()
    {
        // reportProgress treats this argument as the access key secret, using it plus "&" as the
        // HMAC key.
        this.reporter.reportProgress(this.query);
    }

    /**
     * @Note 构造方法
     */
    public ReportTask(UploadReporter reporter, String query)
    {

        this.reporter = reporter;
        this.query = query;
    }
}
