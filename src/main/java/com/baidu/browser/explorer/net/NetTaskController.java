/*
 * Binds a request to one BdNet and dispatches it. start links the request to this net and back to
 * this controller. It then passes the request straight to an idle handler polled from NetManager,
 * or queues it at the net's priority when no handler is idle. stop unlinks and stops the current
 * request.
 */
package com.baidu.browser.explorer.net;

import com.baidu.browser.explorer.utils.BdLog;

public class NetTaskController {
    private NetRequest task;
    private TaskHandler handler;
    private BdNet net;

    public NetTaskController(BdNet net){
        this.net = net;
    }

    public void attachHandler(TaskHandler handler){
        this.handler = handler;
        this.handler.setNet(net);
    }

    public boolean hasTask(){
        return task != null;
    }

    public void setTask(NetRequest task) {
        this.task = task;
    }

    /**
     * Returns true once the request is handed off or queued. It returns false only when something
     * throws, such as a null task failing at setNet. The handler field is overwritten by the poll
     * result, replacing any handler set through attachHandler.
     */
    public boolean start(NetRequest task){
        try {
            this.task = task;
            this.task.setNet(net);
            this.task.setController(this);
            this.handler = NetManager.getInstance().pollIdleHandler();
            if(this.handler != null){
                this.handler.setNet(net);
                this.handler.handleTask(this.task);
            }else{
                NetManager.getInstance().enqueueTask(this.task,net.getPriority());
            }
            return true;
        } catch (Exception e) {
            BdLog.w("start Exception",e);
        }
        return false;
    }

    /**
     * The controller link is cleared before the request is stopped. Afterwards hasTask returns
     * false.
     */
    public void stop(){
        if(this.task != null){
            this.task.setController(null);
            this.task.stop();
            this.task = null;
        }
    }
}
