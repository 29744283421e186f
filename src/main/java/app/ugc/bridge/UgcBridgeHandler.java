/*
 * Handles UGC requests that arrive through the bridge, dispatching on the request's method name.
 * It can delete a cached upload entry, decide whether a cached upload may proceed, or ignore a
 * status update. Upload decisions read an UploadEntity from UGCUploadDataManager by the
 * "objectkey" parameter and start UploadService with flag 1 (after checking the original file) or
 * flag 2 (cached entry). The callback then receives a "canUpload" value of 1 or 0, and entries
 * judged unusable are deleted from the manager in the same step.
 */
package app.ugc.bridge;

import android.content.Intent;

import com.jalroria.app.music.ugc.upload.service.UGCUploadDataManager;
import com.jalroria.app.music.ugc.upload.service.UploadEntity;
import com.jalroria.app.music.ugc.upload.service.UploadService;
import com.sankuai.waimai.router.annotation.RouterService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import lib.util.AppUtil;
import app.activity.tracker.bridge.BridgeCallback;
import app.activity.tracker.bridge.BridgeRequest;
import app.activity.tracker.BridgeService;
import com.jalroria.lib.util.ToastUtil;

/**
 * js bridge for ugc
 */
@RouterService
public final class UgcBridgeHandler implements BridgeService {
    /**
     * Requests with null params get no callback at all. Dispatch compares the method's hash code
     * first and then confirms the name with equals, so a hash match on a different name falls
     * through to onFail. "updateUploadStatus" and a debug-mode "uploadItem" also return without
     * calling the callback.
     */
    @Override
    public void handle(BridgeRequest bridgeRequest, BridgeCallback bridgeCallback) {
        Intrinsics.checkParameterIsNotNull(bridgeRequest, "bridgeRequest");
        Intrinsics.checkParameterIsNotNull(bridgeCallback, "callback");
        Map<String, Object> params = bridgeRequest.getParams();
        if (params != null) {
            String method = bridgeRequest.getMethod();
            int hashCode = method.hashCode();
            if (hashCode != 1634872508) {
                if (hashCode != -243395404) {
                    if (hashCode == 1902842491 && method.equals("deleteShowItem")) {
                        Object obj = params.get("objectkey");
                        // A missing objectkey skips the delete, but success is still reported with
                        // a null payload.
                        if (obj != null) {
                            UGCUploadDataManager.INSTANCE.del(obj.toString());
                        }
                        bridgeCallback.onSuccess(null);
                        return;
                    }
                } else if (method.equals("uploadItem")) {
                    // While debug mode is set, only a fixed toast is shown, and the caller
                    // receives neither success nor failure.
                    if (UgcBridgeState.companion.isDebugMode()) {
                        ToastUtil.INSTANCE.show(AppUtil.Companion.getInstance(), "您有一条视频正在发布，请稍后");
                        return;
                    }else{
                      // 通过对象Id获取相应的缓存对象 uploadEntity
                        Object obj2 = params.get("objectkey");
                        // Without an objectkey, nothing is sent back to the callback.
                        if (obj2 != null) {
                            UploadEntity uploadEntity = UGCUploadDataManager.INSTANCE.get(obj2.toString());
                            HashMap<String, Integer> hashMap = new HashMap<>();
                            if (uploadEntity != null) {
                                // State 6 on its own starts the cached upload, without checking
                                // any file on disk.
                                if (uploadEntity.getState() == 6) {
                                    hashMap.put("canUpload", 1);
                                    startUploadService(obj2.toString());
                                }else{
                                    String filePath = uploadEntity.getFilePath();
                                    String originFilePath = uploadEntity.getOriginFilePath();
                                    // A null or empty processed path leaves only the original file
                                    // to try.
                                    if ((filePath == null || filePath.length() <= 0 ? 1 : 0) != 0) {
                                        startUploadIfReady(originFilePath, obj2.toString(), hashMap);
                                    } else if (new File(filePath).exists()) {
                                      // 缓存中的视频存在，则上传可用，缓存id到uploadservice中
                                        hashMap.put("canUpload", 1);
                                          startUploadService(obj2.toString());
                                    } else {
                                      // 缓存中的视频不存在，则按原始文件重新上传
                                        startUploadIfReady(originFilePath, obj2.toString(), hashMap);
                                    }
                                }
                            } else {
                              // 如果没有,上传不可用，删除该视频
                                hashMap.put("canUpload", 0);
                                UGCUploadDataManager.INSTANCE.del(obj2.toString());
                            }
                            // Every branch above puts exactly one canUpload entry, e.g.
                            // {canUpload=0} when no entry was cached and the key has been deleted.
                            bridgeCallback.onSuccess(hashMap);
                        }
                        return;
                    }
                }
            } else if (method.equals("updateUploadStatus")) {
                return;
            }
            // Reached for unknown methods; onFail sends the default error code.
            bridgeCallback.onFail("method not supported!");
        }
    }

    /**
     * Records canUpload=1 and starts UploadService with flag 1 and the object key when the
     * original path is non-empty and exists on disk. Otherwise it records canUpload=0 and deletes
     * the entry. The passed map is mutated and also returned, so callers may ignore the return
     * value.
     */
    public final HashMap<String, Integer> startUploadIfReady(String str, String str2, HashMap<String, Integer> hashMap) {
      // 原始文件存在时，上传可用，启动上传服务
        if (((str == null || str.length() == 0) ? 1 : 0) == 0 && new File(str).exists()) {
            hashMap.put("canUpload", 1);
            Intent intent = new Intent(AppUtil.Companion.getInstance(), UploadService.class);
            intent.putExtra("flag", 1);
            intent.putExtra("obj_key", str2);
            AppUtil.Companion.getInstance().startService(intent);
        }else{
          // 否则上传不可用，删除该视频
            hashMap.put("canUpload", 0);
            UGCUploadDataManager.INSTANCE.del(str2);
        }
        return hashMap;
    }

  // 启动上传服务
    public final void startUploadService(String str) {
        // Flag 2 is sent for entries whose state is 6 or whose processed file still exists, unlike
        // the flag 1 that startUploadIfReady sends.
        Intent intent = new Intent(AppUtil.Companion.getInstance(), UploadService.class);
        intent.putExtra("flag", 2);
        intent.putExtra("obj_key", str);
        AppUtil.Companion.getInstance().startService(intent);
    }
}
