// Stand-in for MobPush (com.mob.pushsdk): an asynchronous answer of the SDK.
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T data);
}
