/*
 * Holds home-screen state as LiveData: an unread flag, two refresh counters, a free-VIP hint flag
 * and coupon loaders. The unread flag and the VIP hint map network responses to Boolean through
 * the nested mappers. Both are cast to MutableLiveData so they can be written to later, and
 * observeMessages writes into hasUnread. The VIP request is skipped when the stored shown date is
 * today, and each coupon loader call starts a fresh request.
 */
package app.home.data

import androidx.arch.core.util.Function
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import app.common.util.DateUtil
import com.jalroria.app.music.home.bean.CouponActivityInfo
import com.jalroria.app.music.home.bean.CouponInfoList
import com.jalroria.app.music.home.bean.CouponSource
import com.jalroria.app.music.home.bean.MessageResponse
import com.jalroria.app.music.home.bean.VipQualificationResponse
import com.jalroria.lib.biz.network.BizLiveData
import com.jalroria.lib.biz.network.BizResponse
import com.jalroria.lib.biz.network.DefaultObserver
import com.jalroria.lib.storage.kv.StorageManager
import lib.network.ApiServiceFactory
import java.util.Date

class HomeViewModel : ViewModel() {

    /**
     * Sends a second unread-count request, separate from the one behind hasUnread, and writes its
     * result into hasUnread while owner is active. An error clears the dot, and null data keeps
     * the last value.
     */
    fun observeMessages(owner: LifecycleOwner) {
        //网络请判断是否有未读消息
        ApiServiceFactory.create(MessageApi::class.java)
            .getUnreadMessageAmount()
            .observe(owner, object : DefaultObserver<MessageResponse>() {
                override fun onData(data: MessageResponse?) {
                    if (null != data) {
                        // Any positive count shows the dot: 3 gives true, 0 gives false.
                        hasUnread.value = (data.count > 0)
                    }
                }

                override fun onError(code: Int, message: String) {
                    hasUnread.value = false
                }

            })
    }

    /**
     * map returns a MediatorLiveData, so this cast holds and observeMessages can
     * write to it.
     */
    val hasUnread =
        ApiServiceFactory.create(MessageApi::class.java).getUnreadMessageAmount()
            .map(HasMessageMapper()::apply) as MutableLiveData<Boolean>

    /** The unread-message red dot (hasUnread). */
    fun getRedDot() = hasUnread

    /**
     * Both counters start at 0. Nothing in this class changes them, so callers bump them through
     * the getters below.
     */
    val badgeCount = MutableLiveData(0)
    val pageCount = MutableLiveData(0)

    /** Bumped on login, logout and membership changes: the tabs reload (badgeCount). */
    fun getMembershipRefreshCount() = badgeCount

    /** Bumped when AI rights are got: the home tab refetches its AI products (pageCount). */
    fun getRightsRefreshCount() = pageCount

    /**
     * Chosen once, when the view model is created. If the dialog was shown today, no request is
     * made and the hint stays false.
     */
    val vipHintVisible =
        if (vipShownToday()) {
            MutableLiveData(false)
        } else {
            ApiServiceFactory.create(VipApi::class.java).checkExperientialVipQualification()
                .map(VipQualificationMapper()::apply) as MutableLiveData<Boolean>
        }

    /** Whether the free-VIP dialog was shown today (HomeActivity stores the date it shows it). */
    fun vipShownToday() = DateUtil.instance.isToday(StorageManager.getInstance().get("vip_shown_date") as Date?)

    fun loadCouponActivity(): BizLiveData<CouponActivityInfo> {
        return ApiServiceFactory.create(CouponActivityApi::class.java)
            .getParticipatedCouponActivity()
    }

    fun loadCouponList(): BizLiveData<CouponInfoList> {
        return ApiServiceFactory.create(CouponSourceApi::class.java)
            .getSourceCouponList(CouponSource(2))
    }

    class HasMessageMapper : Function<BizResponse<MessageResponse>, Boolean> {
        override fun apply(input: BizResponse<MessageResponse>): Boolean {
            // Missing data counts as 0, so it maps to false, the same as a zero count.
            return (input.data?.count ?: 0) > 0
        }

    }

    class VipQualificationMapper : Function<BizResponse<VipQualificationResponse>, Boolean> {
        override fun apply(input: BizResponse<VipQualificationResponse>): Boolean {
            // The hint texts are stored as a side effect of mapping, each time this LiveData emits
            // with data while observed. Missing data stores nothing and yields false.
            input.data?.let {
                StorageManager.getInstance().put("vipHint", it.tip)
                StorageManager.getInstance().put("vipSubHint", it.subTip)
            }
            return input.data?.acquirable ?: false
        }
    }
}
