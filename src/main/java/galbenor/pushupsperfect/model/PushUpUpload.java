package galbenor.pushupsperfect.model;

public class PushUpUpload
{
    public int count;
    public int pushup_id;
    public long time;
    public int time_taken;

    public PushUpUpload() {
    }

    /**
     * @param count pushup count
     * @param pushup_id pushup Id
     * @param time date of doing push up
     * @param time_taken time taken to complete pushups
     */
    public PushUpUpload(int pushup_id, int time_taken, long time, int count) {
        this.pushup_id = pushup_id;
        this.time_taken = time_taken;
        this.time = time;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getPushup_id() {
        return pushup_id;
    }

    public long getTime() {
        return time;
    }

    public int getTime_taken() {
        return time_taken;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPushup_id(int pushup_id) {
        this.pushup_id = pushup_id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTime_taken(int time_taken) {
        this.time_taken = time_taken;
    }
}
