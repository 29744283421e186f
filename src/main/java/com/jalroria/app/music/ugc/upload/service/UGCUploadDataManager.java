/*
 * Keeps a list of upload tasks as JSON strings under one key-value storage entry, plus a single
 * publish request under a second key. The list methods load it through list(), edit it in memory
 * and write the whole list back with put. Entries are found by searching their JSON text for an
 * object key. updateStatus registers a StatusRefresher as a listener on task executor 0.
 */
package com.jalroria.app.music.ugc.upload.service;

import com.jalroria.app.music.ugc.upload.ShowReqBean;
import lib.util.JsonUtils;
import com.jalroria.lib.storage.kv.StorageManager;
import task.scheduler.TaskExecutor;
import com.jalroria.lib.task.manager.TaskManager;

import java.util.ArrayList;

import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UGCUploadDataManager {

    public static final String STORAGE_UPLOAD_KEY = "BYStorageKey_UGCUpload";

    public static final String STORAGE_PUBLISH_KEY = "BYStorageKey_UGCPublish";

    public static final UGCUploadDataManager INSTANCE = new UGCUploadDataManager();

    /**
     * Never returns null: a missing or empty stored list yields a new empty list, so callers can
     * mutate and store the result.
     */
    final ArrayList<String> list() {
        ArrayList list = (ArrayList) StorageManager.Companion.getInstance().get(STORAGE_UPLOAD_KEY);
        boolean isEmpty = list == null || list.isEmpty();
        if (isEmpty) {
            return new ArrayList<>();
        }
        return list;
    }

    /**
     * add并保存一个上传任务 如果之前已存在则替换
     */
    public final void add(@NotNull UploadEntity uploadData) {
        ArrayList<String> uploadList = list();
        String tempKey = uploadData.getObjectKey();

        String tempTask = JsonUtils.INSTANCE.toJson(uploadData);
        int i;
        if (uploadList.size() > 0) {
            int count = uploadList.size();
            for (i = 0; i < count; i++) {
                // Case-sensitive search for the key anywhere in the entry's JSON text; the first
                // entry containing it counts as the match.
                if (StringsKt.contains(uploadList.get(i), tempKey, false)) {
                    break;
                }
            }
            // Falling through the loop leaves i equal to count, which becomes -1 for not found;
            // e.g. with 3 entries and no match, i is 3, then -1, and the task is appended.
            if (i == count) {
                i = -1;
            }

            if (i >= 0) {
                // Replacing at the same index keeps the list order.
                uploadList.remove(i);
                uploadList.add(i, tempTask);
            } else {
                uploadList.add(tempTask);
            }

        } else {
            uploadList.add(tempTask);
        }

        StorageManager.Companion.getInstance().put(STORAGE_UPLOAD_KEY, uploadList);
    }

    /**
     * 删除本地保存的上传任务根据objectKey
     * 0 成功 -1 失败
     */
    public final int del(@NotNull String objKey) {
        // An empty key is refused because every string contains it, so it would delete the first
        // entry.
        if (objKey.length() == 0) {
            return -1;
        }

        int i;
        ArrayList<String> uploadList = list();
        if (uploadList.size() > 0) {
            int count = uploadList.size();
            for (i = 0; i < count; i++) {
                if (StringsKt.contains(uploadList.get(i), objKey, false)) {
                    break;
                }
            }
            if (i == count) {
                i = -1;
            }

            if (i >= 0) {
                uploadList.remove(i);
            } else {
                return -1;
            }
        } else {
            return -1;
        }

        // Written back only when an entry was removed.
        StorageManager.Companion.getInstance().put(STORAGE_UPLOAD_KEY, uploadList);

        return 0;
    }

    /**
     * 清空上传队列数据
     */
    public final void delAll() {
        StorageManager.Companion.getInstance().remove(STORAGE_UPLOAD_KEY);
    }

    /**
     * 根据objectKey查找对应的任务数据
     */
    @Nullable
    public final UploadEntity get(@NotNull String objKey) {
        UploadEntity uploadEntity = null;
        ArrayList<String> uploadList = list();
        if (uploadList.size() > 0) {
            int count = uploadList.size();
            for (int i = 0; i < count; i++) {
                String tempTask = uploadList.get(i);
                // Same first-substring-match rule as add and del; a matching entry that fails to
                // parse ends the search with null.
                if (StringsKt.contains(tempTask, objKey, false)) {

                    JsonUtils jsonUtils = JsonUtils.INSTANCE;
                    try {
                        uploadEntity = (UploadEntity) jsonUtils.getGson().fromJson(tempTask, UploadEntity.class);
                    } catch (Exception unused) {
                    }
                    break;
                }
            }
        }
        return uploadEntity;
    }

    public final void savePublishData(@NotNull ShowReqBean showReqBean) {
        StorageManager.Companion.getInstance().put(STORAGE_PUBLISH_KEY, showReqBean);
    }

    public final void clearPublishData() {
        StorageManager.Companion.getInstance().remove(STORAGE_PUBLISH_KEY);
    }

    @Nullable
    public final ShowReqBean getPublishData() {
        // Null when no publish data has been saved or it was cleared.
        return (ShowReqBean) StorageManager.Companion.getInstance().get(STORAGE_PUBLISH_KEY);
    }

    /**
     * 运行状态更新器
     */
    public final void updateStatus() {
        TaskManager taskManager = TaskManager.instance;
        TaskExecutor executor = taskManager.getExecutor(0);
        // Without executor 0 no refresh is scheduled.
        if (executor != null) {
            executor.addListener(new StatusRefresher());
        }
    }

}
