package com.tencent.mtt.external.reader;

/**
 * What a reader plug-in calls back with: an action, its arguments and a result.
 */
public interface IReaderCallbackListener {
    /** The plug-in could not open the file; args holds the file's path. */
    int NOTIFY_OPEN_FAILED = 19;

    /**
     * actionType arrives boxed. Comparing it with == to an int unboxes it, so implementers must
     * expect it to be non-null.
     */
    void onCallBackAction(Integer actionType, Object args, Object result);
}
