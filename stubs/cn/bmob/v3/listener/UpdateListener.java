// Stand-in for Bmob's UpdateListener: answers the outcome of an update or check (e is null on success).
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class UpdateListener {
    public abstract void done(BmobException e);
}
