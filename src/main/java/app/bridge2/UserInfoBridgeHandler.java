/*
 * Answers bridge requests for the current user's details. handle dispatches on the request's
 * method name, and only "getUserInfo" reaches sendUserInfo. sendUserInfo reads the stored user
 * through UserHelper and returns a five-entry map built by buildUserInfo, or sends "user not
 * login" when no user is stored.
 */
package app.bridge2;

import app.common.util.UserHelper;
import app.activity.tracker.bridge.BridgeCallback;
import app.activity.tracker.bridge.BridgeRequest;
import app.activity.tracker.BridgeService;
import com.jalroria.app.common.service.user.UserEntity;
import com.sankuai.waimai.router.annotation.RouterService;

import java.util.HashMap;
import java.util.Map;

@RouterService
public final class UserInfoBridgeHandler implements BridgeService {

  @Override
  public void handle(BridgeRequest bridgeRequest, BridgeCallback callback) {
    String m = bridgeRequest.getMethod();
    // The hash only narrows the match and equals confirms it; a null method name throws
    // NullPointerException at hashCode.
    switch (m.hashCode()) {
      case 1811096719: {
        if (m.equals("getUserInfo")) {
          sendUserInfo(callback);
          break;
        }
        // same hash but another method name: falls through to the error
      }
      default:
        callback.error("method not supported!");
    }
  }

  public Map<String, Object> buildUserInfo(UserEntity entity) {
    Map<String, Object> userInfo = new HashMap<>();
    // Getter results go into the map unchanged, nulls included, since HashMap accepts null values.
    userInfo.put("userId", entity.getUserId());
    userInfo.put("gender", entity.getGender());
    userInfo.put("avatarUrl", entity.getAvatarUrl());
    userInfo.put("nickName", entity.getNickName());
    userInfo.put("phoneNumber", entity.getPhoneNumber());
    return userInfo;
  }

  public void sendUserInfo(BridgeCallback callback) {
    UserEntity entity = UserHelper.getUserEntity();
    if (entity != null) {
      callback.onSuccess(buildUserInfo(entity));
    } else {
      callback.error("user not login");
    }
  }
}
