package com.mq.kiddo.mall.live.view.gift;

/**
 * A gift shown by RewardLayout: who sent which gift, how many per send, how long it stays, and the
 * running count of a combo.
 */
public abstract class BaseGiftBean implements Cloneable {
    private int theGiftCount;

    public abstract String getTheGiftId();

    public abstract void setTheGiftId(String gid);

    public abstract String getTheUserId();

    public abstract void setTheUserId(String uid);

    public abstract long getTheGiftStay();

    public abstract void setTheGiftStay(long stay);

    public abstract int getTheSendGiftSize();

    public abstract void setTheSendGiftSize(int size);

    public int getTheGiftCount() {
        return theGiftCount;
    }

    public void setTheGiftCount(int theGiftCount) {
        this.theGiftCount = theGiftCount;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
