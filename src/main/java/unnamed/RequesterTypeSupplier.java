/*
 * Supplies a fixed type code and runs a check on the task runner. The check tests whether the
 * requester type for the stored request equals "requester_type_2" and wraps the answer in a
 * result.
 */
package unnamed;

/**
 * 请求者类型提供者实现
 */
public final class RequesterTypeSupplier implements RequesterProvider {
    private final ExecutorPool taskRunner;
    private final ConfigData userRecord;

    /**
     * 构造函数
     */
    RequesterTypeSupplier(ExecutorPool taskRunner, ConfigData userRecord) {
        this.taskRunner = taskRunner;
        this.userRecord = userRecord;
    }

    /**
     * 获取类型代码
     */
    @Override
    public final int getTypeCode() {
        return 0x15;
    }

    /**
     * 异步判断请求者类型是否为 requester_type_2
     */
    @Override
    public final FutureResult loadRequesterType() {
        return taskRunner.submit(() -> {
            String requesterType = AnalyticsReporter.getRequesterType(userRecord.request);
            // Calling equals on the literal makes a null requester type give false instead of
            // throwing.
            boolean isVariant = "requester_type_2".equals(requesterType);
            return new RequesterTypeResult(isVariant);
        });
    }
}
