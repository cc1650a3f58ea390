/*
 * Defines the integer order-status codes as static constants, with a single INSTANCE whose getters
 * return the same values.
 */
package com.mq.kiddo.mall.ui.order;

public final class OrderState {
    //订单状态  -1 全部 0待支付  1待发货  2待收货 3已完成 4已关闭
    public final static OrderState INSTANCE = new OrderState();
    public final static int ALL = -1;
    public final static int WAIT_PAY = 0;
    public final static int WAIT_DELIVERY = 1;
    public final static int WAIT_RECEIVE = 2;
    public final static int FINISHED = 3;
    public final static int CLOSED = 4;

    /**
     * The private constructor keeps INSTANCE the only object, so static and getter access give
     * identical numbers.
     */
    private OrderState(){

    }

    public final int getALL() {
        return ALL;
    }

    public final int getCLOSED() {
        return CLOSED;
    }

    public final int getFINISHED() {
        return FINISHED;
    }

    public final int getWAIT_DELIVERY() {
        return WAIT_DELIVERY;
    }

    public final int getWAIT_PAY() {
        return WAIT_PAY;
    }

    public final int getWAIT_RECEIVE() {
        return WAIT_RECEIVE;
    }
}
