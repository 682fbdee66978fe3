/*
 * Immutable pair of a status code and a wait time before the next request, with value equality and
 * hashing over both fields.
 */
package app.core;

final class BackendResponseValue extends BackendResponse {
    private final int status;
    private final long nextRequestWaitMillis;

    BackendResponseValue(int status, long nextRequestWaitMillis) {
        // Status 0 is treated as a missing value and rejected with a NullPointerException, so a
        // constructed instance never holds 0.
        if (status == 0) {
            throw new NullPointerException("Null status");
        } else {
            this.status = status;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
        }
    }

    @Override
    public final long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public final int getStatus() {
        return this.status;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // Accepts any BackendResponse, not just this class; status is compared through
            // CommonUtils.matchesCode and the wait time exactly.
            if (obj instanceof BackendResponse) {
                BackendResponse backendResponse = (BackendResponse) obj;
                if (!CommonUtils.matchesCode(this.status, backendResponse.getStatus())) {
                    return false;
                }
                return this.nextRequestWaitMillis == backendResponse.getNextRequestWaitMillis();
            }
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int hash = (1000003 * (CommonUtils.decrementNonZero(this.status) ^ 1000003));
        // The long is folded to an int by XORing its high and low halves; for 1L << 32 that gives
        // 0x1_0000_0001, which truncates to 1.
        long j = this.nextRequestWaitMillis;
        return hash ^ ((int) (j ^ (j >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("BackendResponse{status=");
        stringBuilder.append(MiscHelpers.statusName(this.status));
        stringBuilder.append(", nextRequestWaitMillis=");
        return HashCombiner.concatLong(stringBuilder, this.nextRequestWaitMillis, "}");
    }
}
