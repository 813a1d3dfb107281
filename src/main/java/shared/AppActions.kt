package shared

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.kq.bjmfdj.data.GoldTask
import com.kq.bjmfdj.data.UserInfoEntity

// Welfare page state; user info and the card task are the backend-loaded ones of appstate.
object AppActions {
    val sUserInfo: LiveData<UserInfoEntity> get() = appstate.AppActions.userInfo
    val sLotteryTicketsData: LiveData<GoldTask> get() = appstate.AppActions.goldTask
    val sAppState = MutableLiveData<Any?>()
    val sUserProfile = MutableLiveData<Any?>()
    val sRewardStatus = MutableLiveData<Any?>()
    val sTaskStatus = MutableLiveData<Any?>()
    val sTodayFortuneBriefData = MutableLiveData<Any?>()
    val sUserBalance = MutableLiveData<Any?>()
    val sTaskTodayCount = MutableLiveData<Any?>()
    val sTaskMoneyIncome = MutableLiveData<Any?>()
    val sUserFortune = MutableLiveData<Any?>()
    val sTaskData = MutableLiveData<Any?>()
    val sGoldPerLevelRewardStatus = MutableLiveData<Any?>()
    val sTaskFamilyPerTimeStatus = MutableLiveData<Any?>()
    val sTaskAnimationStatus = MutableLiveData<Any?>()
    val sPendingTaskStatus = MutableLiveData<Any?>()
    val sLotteryTicketsStatus = MutableLiveData<Any?>()
    val sTouTiaoLogWidthSdk = MutableLiveData<Any?>()
    val sStatProduceDrain = MutableLiveData<Any?>()
}
