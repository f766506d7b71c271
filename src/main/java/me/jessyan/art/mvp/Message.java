package me.jessyan.art.mvp;

/**
 * 在 presenter 与 view 之间传递的消息, 持有发送它的 view, 回复时在调用者的线程直接调用 view 的 handleMessage.
 * recycle 之后消息被清空, 不能再使用.
 */
public final class Message {
    public int what;
    public Object obj;
    private IView target;

    private Message() {
    }

    public static Message obtain() {
        return new Message();
    }

    public static Message obtain(IView target) {
        Message m = new Message();
        m.target = target;
        return m;
    }

    public IView getTarget() {
        return target;
    }

    /**
     * 分发给 target 后回收
     */
    public void handleMessageToTarget() {
        handleMessageToTargetUnrecycle();
        recycle();
    }

    /**
     * 分发给 target, 不回收, 消息还要复用
     */
    public void handleMessageToTargetUnrecycle() {
        if (target == null) {
            throw new IllegalStateException("Message has no target (already recycled?)");
        }
        target.handleMessage(this);
    }

    public void recycle() {
        what = 0;
        obj = null;
        target = null;
    }
}
