/*
 * Casts each accepted object to ReportingListener and reports the source's result as read at that
 * moment; an object of any other type throws ClassCastException.
 */
package unnamed;

public final class ResultConsumer implements ConsumerThree {
  public final ResultSource source;

  public ResultConsumer(ResultSource resultSource) {
    this.source = resultSource;
  }

  @Override
  public final void accept(Object obj) {
    l36ToReportingListener(obj);
  }

  private void l36ToReportingListener(Object obj) {
    ReportingListener reportingInfo = (ReportingListener) obj;
    int i = ResultFlags.DEFAULT;
    reportingInfo.onReport(source.result);
  }
}
