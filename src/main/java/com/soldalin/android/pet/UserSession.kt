/*
 * Holds the user's session: login credentials, user profile, cid data, and the ad and tourist
 * flags, all kept in KeyValueStore. The login and user objects are cached in fields and loaded
 * from the store on first read. Derived values such as VIP state, nickname, avatar, token and gold
 * read through userInfo and fall back to defaults when no user is stored. Saving a user also
 * switches LoginStateManager by its visitor flag.
 */
package com.soldalin.android.pet

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.lorlelor.xxzc.R
import com.norrovex.lib.storage.KeyValueStore
import com.soldalin.android.model.event.RefreshUserInfoEvent
import com.soldalin.android.model.home.AppCidEntity
import com.soldalin.android.model.login.LoginEntity
import com.soldalin.android.model.login.SyncUserInfoEntity
import com.soldalin.android.model.login.UserEntity
import com.soldalin.android.model.login.UserInfo
import com.soldalin.android.ui.login.state.GuestLoginState
import com.soldalin.android.ui.login.state.LoginStateManager
import com.soldalin.android.ui.login.state.UserLoginState
import com.soldalin.android.util.TimeFormatter
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus

class UserSession private constructor() {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserSession() }
    }

    private var adClose = 0
    private var user: UserEntity? = null

    private var login: LoginEntity? = null

    /**
     * 获取保存的cid信息
     */
    fun getCidInfo(): AppCidEntity? {
        val data = KeyValueStore.getInstance().getString("cid_info")
        if (data.isNullOrEmpty()) {
            return null
        }
        // Only reached with a non-empty stored string; Gson turns the stored text back into an
        // AppCidEntity.
        return Gson().fromJson(data, AppCidEntity::class.java)
    }

    /**
     * 保存cid信息
     */
    fun saveCidInfo(cidInfoEntity: AppCidEntity?) {
        // Only entities with non-empty at and st are stored; anything else is dropped and the
        // earlier value stays.
        if (cidInfoEntity != null && !TextUtils.isEmpty(cidInfoEntity.at) && !TextUtils.isEmpty(cidInfoEntity.st)) {
            KeyValueStore.getInstance().putString("cid_info", Gson().toJson(cidInfoEntity))
        }
    }

    fun saveAdClose(close: Int) {
        adClose = close
        KeyValueStore.getInstance().putInt("ad_close", adClose)
    }

    /**
     * Reads the stored value rather than the adClose field; only 1 counts as closed, and the
     * default 0 applies when nothing was saved.
     */
    fun isAdClosed() = KeyValueStore.getInstance().getInt("ad_close", 0) == 1
    val baseInfo: UserEntity.BaseInfo?
        get() {
            val user = getUserEntity()
            return user?.baseInfo
        }
    val vipConfig: UserEntity.BaseInfo.VipConfig?
        get() {
            val user = getUserEntity()
            return user?.baseInfo?.vipConfig
        }

    /**
     * 获取登录信息
     */
    val loginData: LoginEntity?
        get() {
            // The stored object is read only while the field is null, so after saveLogin the field
            // is served without another read.
            if (login == null) {
                login = KeyValueStore.getInstance()
                    .getObject("login_data", LoginEntity::class.java)
            }
            return login
        }

    val userName: String?
        get() {
            val loginData = loginData
            return loginData?.userName
        }
    val password: String?
        get() {
            val loginData = loginData
            return loginData?.password
        }

    /**
     *  更新cid信息
     */
    fun updateCid(cid: String) {
        //更新Cid
        getUserEntity()?.userInfo?.cid = cid
        // Passes the field, which getUserEntity has just filled, and false so that no refresh
        // event is posted for a cid change.
        saveUser(user, false)
    }

    /**
     * 保存或者更新登陆账号
     */
    fun saveLogin(loginEntity: LoginEntity?) {
        login = loginEntity
        KeyValueStore.getInstance().putObject("login_data", loginEntity)
    }

    fun saveUser(userEntity: UserEntity?, updateEvent: Boolean = true) {
        // The field and the store are updated together; routing runs before the write and only
        // when userInfo carries a visitor value.
        user = userEntity
        user?.let {
            it.userInfo?.visitor?.let { type ->
                routeByVisitor(type)
            }
        }
        KeyValueStore.getInstance().putObject("user_info", userEntity)
        if (!updateEvent) {
            return
        }
        EventBus.getDefault().post(RefreshUserInfoEvent(true))
    }

    fun setTouristAccount(touristAccount: Boolean) {
        KeyValueStore.getInstance().putBoolean("tourist_account", touristAccount)
        // Switching to tourist mode drops both the cached and the stored login; switching back to
        // false leaves the login untouched.
        if (touristAccount) {
            login = null
            KeyValueStore.getInstance().remove("login_data")
        }
    }

    fun getUserEntity(): UserEntity? {
        if (user == null) {
            user = KeyValueStore.getInstance().getObject("user_info", UserEntity::class.java)
        }
        return user
    }

    val userInfo: UserInfo?
        get() = getUserEntity()?.userInfo

    fun getNickNameOrDefault(context: Context): String? {
        val nickNameOr = userInfo?.nickName
        return if (nickNameOr.isNullOrEmpty()) {
            context.getString(R.string.me_default_nick_name)
        } else nickNameOr
    }

    /**
     * Yields "UID：NULL" when either the user info or its uuid is missing.
     */
    fun getUidText() = userInfo?.let {
        it.uuid?.let {
            "UID：$it"
        }
    } ?: "UID：NULL"

    val avatarImage: Any
        get() {
            // Defaults to the bundled avatar drawable; a non-empty avatar string goes to
            // ResourceUrls instead, so the result is either a resource id or whatever
            // resolveDomain returns.
            var resource: Any = R.drawable.ic_avatar
            val user = userInfo
            val avatar = user?.avatar
            if (!avatar.isNullOrEmpty()) {
                resource = ResourceUrls.instance.resolveDomain(avatar)
            }
            return resource
        }

    /**
     * 是否是游客
     */
    val isVisitor: Boolean
        get() {
            val user = userInfo
            // A missing user counts as a visitor, as does any visitor value other than 0.
            return user == null || user.visitor != 0
        }

    fun getVipIcon(context: Context): Drawable {
        return ContextCompat.getDrawable(
            context,
            if (isVip) R.drawable.ic_vip else R.drawable.ic_not_vip
        )!!
    }

    val vipText: String
        get() {
            val expire = this.vipExpireTime
            // Example: a non-VIP user or an expire time of 0 gets the join prompt; a VIP with -1
            // gets the permanent text; a VIP with a positive time gets the dated text; other
            // negative values fall to the error text.
            if (!isVip || expire == 0L) {
                return "快来加入VIP会员吧"
            }
            var content = if (isPermanentVip) "您是永久VIP会员" else "VIP异常"
            if (isVip && expire > 0) {
                content = "VIP会员" + TimeFormatter.format(expire) + "到期"
            }
            return content
        }

    /**
     * 是否是永久会员
     */
    val isPermanentVip: Boolean
        get() {
            val time = this.vipExpireTime
            // -1 marks a permanent membership, but only together with isVip.
            return time == -1L && isVip
        }

    /**
     * 判断是否是会员
     */
    val isVip: Boolean
        get() {
            val user = userInfo
            return user != null && user.isVip == 1
        }

    /**
     * 是否开启了游客登录模式
     */
    val isTouristAccount: Boolean
        get() = KeyValueStore.getInstance().getBoolean("tourist_account")

    fun getToken(): String? {
        val userInfo = userInfo

        return  userInfo?.token ?: ""
    }

    val signCount: Int
        get() {
            val user = userInfo

            return user?.signCount ?: 0
        }
    val vipExpireTime: Long
        get() {
            val user = userInfo
            var expireTime: Long = 0
            if (user != null) {
                expireTime = user.vipExpireTime
            }
            return expireTime
        }

    val gold2: Long
        get() {
            val user = userInfo

            return user?.gold ?: 0
        }
    fun getCreateTime(): String? {
        val user = userInfo

        return user?.createTime ?: "0"
    }
    fun logout() {
        // Clears the login and turns tourist mode off, but leaves the stored user profile in
        // place.
        saveLogin(null)
        KeyValueStore.getInstance().putBoolean("tourist_account", false)
    }

    fun routeByVisitor(visitor: Int) {
        if (visitor == 0) {
            LoginStateManager.instance.setState(UserLoginState())
        } else if (visitor == 1) {
            LoginStateManager.instance.setState(GuestLoginState())
        }
    }

    fun setNickName(nickName: String) {
        // Acts only on an already loaded user; the store is not read here.
        user?.let {
            it.userInfo?.nickName = nickName
            saveUser(user)
        }
    }

    /**
     * 同步用户信息，gold2 为 0 时沿用宠物属性中的金币
     */
    fun syncUserInfo(syncUserInfoEntity: SyncUserInfoEntity, gold2: Long) {
        // Loads the stored user first so the sync applies on top of it; with no stored user
        // nothing changes, though saveUser still runs.
        if (user == null) {
            user = getUserEntity()
        }
        user?.let {
            it.userInfo = syncUserInfoEntity.userInfo
            // Example: gold2 = 0 keeps the pet property's gold, or the synced gold when no pet
            // property exists; gold2 = 150 sets gold to 150.
            if (gold2 == 0L) {
                val curGold = PetManager.instance.getPetProperty()
                    ?.userExtra?.gold ?: it.userInfo.gold
                it.userInfo.gold = curGold
            } else {
                it.userInfo.gold = gold2
            }
        }
        saveUser(user)
    }

}
