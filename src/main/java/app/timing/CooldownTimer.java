package app.timing;

/**
 * Tracks whether more than limit milliseconds have passed since the last recordTime().
 */
public class CooldownTimer {

    /**
     * The max time limit. Always > 0.
     */
    private long limit;

    /**
     * The time the last action is started.  = -1 used to mark that the action hasn't been done.
     */
    private long lastTime = -1;

    public CooldownTimer(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("limit time must > 0");
        }

        this.limit = limit;
    }

    public boolean isExpired() {
        // Expired before any recordTime(). The gap must strictly exceed limit, so exactly limit ms
        // later still counts as not expired.
        return lastTime < 0 ||
               System.currentTimeMillis() - lastTime > limit;
    }

    public void recordTime() {
        lastTime = System.currentTimeMillis();
    }

}
