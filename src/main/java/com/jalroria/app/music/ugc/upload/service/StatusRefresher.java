/*
 * Rewrites persisted upload entries in place: each stored JSON string is parsed, states 0 and 1
 * become 3, states 2 and 4 become 6, and the rebuilt list replaces the stored one.
 */
package com.jalroria.app.music.ugc.upload.service;

import lib.util.JsonUtils;
import com.jalroria.lib.storage.kv.StorageManager;
import task.scheduler.UnzipTaskBase;

import java.util.ArrayList;

public final class StatusRefresher extends UnzipTaskBase {

    @Override
    public void execute() {
        ArrayList<String> uploadList = UGCUploadDataManager.INSTANCE.list();
        ArrayList<String> list = new ArrayList<>();
        int size = uploadList.size();
        for (int i = 0; i < size; i++) {
            String upload = uploadList.get(i);
            JsonUtils jsonUtils = JsonUtils.INSTANCE;
            UploadEntity entity = null;
            try {
                // Unparsable entries stay null and are dropped from the rebuilt list.
                entity = (UploadEntity) jsonUtils.getGson().fromJson(upload, UploadEntity.class);
            } catch (Exception unused) {
            }
            if (entity != null) {
                if (entity.getState() == 0 || entity.getState() == 1) {
                    entity.setState(3);
                }

                // 3 is neither 2 nor 4, so each entry changes at most once.
                if (entity.getState() == 2 || entity.getState() == 4) {
                    entity.setState(6);
                }
                list.add(JsonUtils.INSTANCE.toJson(entity));
            }
        }
        // If nothing parsed, storage keeps its old list.
        if (!list.isEmpty()) {
            StorageManager.Companion.getInstance().put(UGCUploadDataManager.STORAGE_UPLOAD_KEY, list);
        }

    }

}
