/*
 * Holds one account's profile as a flat set of fields: login and token data, personal,
 * health-cycle and baby details, community counters, the bindingQq, bindingSina and bindingWechat
 * groups, a bound phone and a delivery address. Every accessor only reads or writes its own field.
 * None of them validates, converts or checks one field against another, so any rule about which
 * values belong together has to be kept by the callers. Persistence is driven by annotations:
 * userId carries @Unique and columnId carries @Id mapped to the column named columnId. The class
 * builds on BaseAccountDO and declares Serializable.
 */
package com.velmefen.baby.common.data;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.sdk.common.database.annotation.Id;
import com.oblatia.sdk.common.database.annotation.Unique;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping a field changes that value, and copies serialized before the change will then fail
 * to deserialize.
 */
public class AccountDO extends BaseAccountDO implements Serializable {

    /**
     * Static, so it belongs to the class and is not part of any instance's state or of what Java
     * serialization writes for an instance.
     */
    public static final int STATUS_LAST = 100;
    private String authToken;
    /**
     * type, status and roleMode are raw ints with no constants or range checks here, and a fresh
     * instance reads 0 for each until it is set.
     */
    private int type;
    private int status;
    private int roleMode;
    /**
     * userId is the only boxed numeric field (Long), so it stays null until set. Callers that
     * unbox it to long before then will throw NullPointerException.
     */
    @Unique
    private Long userId;

    private String avatar;

    private String nickname;

    private String screenName;

    /**
     * Dates such as birthday, babyBirthday, duedate and lastMenses are kept as Strings. Nothing
     * here parses them, so their format is whatever the caller stored.
     */
    private String birthday;

    private String babyBirthday;

    private String location;

    private String hashkey;

    /**
     * height and babyWeight are floats that default to 0.0f, so an unset value can't be told apart
     * from a stored zero.
     */
    private float height;

    private String duedate;

    private int userrank;

    private String hospital;

    private String contactEmail;

    private float babyWeight;

    private int gravidityValue;

    private int diaryNumber;//社区帖子数量

    private int menstrualCycle;

    private int durationOfMenstruation;

    private String lastMenses;

    /**
     * isMarried, isvip and inGestation are booleans that default to false. Their getters use the
     * get prefix (getIsMarried, getIsvip, getInGestation) instead of is, so property names
     * inferred from the accessors keep the field's own spelling.
     */
    private boolean isMarried;

    private int userDiaryNumber;//社区发帖和回复数量总和

    private int actdays;

    private String babyNick;

    private int skipQuickSetting;

    private int mode;
    /**
     * isLogin is an int, not a boolean, so it accepts any value. The class itself gives no meaning
     * to values other than what callers assign.
     */
    private int isLogin;
    private int platform;
    /**
     * 是否分娩过
     */
    private int isEutocia;

    private int hospitalCityId;

    private boolean isvip;
    private boolean inGestation;
    /** 宝宝信息 */
    private int babySex = -1;// 宝宝性别，-1表示未设置

    /**
     * diaryCount is stored apart from diaryNumber and userDiaryNumber. No setter keeps the three
     * in step, so each is only as current as its last write.
     */
    private int diaryCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRoleMode() {
        return roleMode;
    }

    public void setRoleMode(int roleMode) {
        this.roleMode = roleMode;
    }

    /**
     * Returns the boxed value as stored, which is null if setUserId was never called or was passed
     * null.
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getHashkey() {
        return hashkey;
    }

    public void setHashkey(String hashkey) {
        this.hashkey = hashkey;
    }

    public int getUserDiaryNumber() {
        return userDiaryNumber;
    }

    public void setUserDiaryNumber(int userDiaryNumber) {
        this.userDiaryNumber = userDiaryNumber;
    }

    public int getDiaryNumber() {
        return diaryNumber;
    }

    public void setDiaryNumber(int diaryNumber) {
        this.diaryNumber = diaryNumber;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public boolean getIsMarried() {
        return isMarried;
    }

    public void setIsMarried(boolean isMarried) {
        this.isMarried = isMarried;
    }

    public int getDurationOfMenstruation() {
        return durationOfMenstruation;
    }

    public void setDurationOfMenstruation(int durationOfMenstruation) {
        this.durationOfMenstruation = durationOfMenstruation;
    }

    public int getMenstrualCycle() {
        return menstrualCycle;
    }

    public void setMenstrualCycle(int menstrualCycle) {
        this.menstrualCycle = menstrualCycle;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean getInGestation() {
        return inGestation;
    }

    public void setInGestation(boolean inGestation) {
        this.inGestation = inGestation;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getBabyBirthday() {
        return babyBirthday;
    }

    public void setBabyBirthday(String babyBirthday) {
        this.babyBirthday = babyBirthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getSkipQuickSetting() {
        return skipQuickSetting;
    }

    public void setSkipQuickSetting(int skipQuickSetting) {
        this.skipQuickSetting = skipQuickSetting;
    }

    public boolean getIsvip() {
        return isvip;
    }

    public void setIsvip(boolean isvip) {
        this.isvip = isvip;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public int getHospitalCityId() {
        return hospitalCityId;
    }

    public void setHospitalCityId(int hospitalCityId) {
        this.hospitalCityId = hospitalCityId;
    }

    public String getDuedate() {
        return duedate;
    }

    public void setDuedate(String duedate) {
        this.duedate = duedate;
    }

    public int getUserrank() {
        return userrank;
    }

    public void setUserrank(int userrank) {
        this.userrank = userrank;
    }

    public int getActdays() {
        return actdays;
    }

    public void setActdays(int actdays) {
        this.actdays = actdays;
    }

    public String getLastMenses() {
        return lastMenses;
    }

    public void setLastMenses(String lastMenses) {
        this.lastMenses = lastMenses;
    }

    public String getBabyNick() {
        return babyNick;
    }

    public void setBabyNick(String babyNick) {
        this.babyNick = babyNick;
    }

    /**
     * Returns -1 on a fresh instance because of the field initializer. setBabySex accepts any int,
     * including -1 again.
     */
    public int getBabySex() {
        return babySex;
    }

    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public float getBabyWeight() {
        return babyWeight;
    }

    public void setBabyWeight(float babyWeight) {
        this.babyWeight = babyWeight;
    }

    public int getIsEutocia() {
        return isEutocia;
    }

    public void setIsEutocia(int isEutocia) {
        this.isEutocia = isEutocia;
    }

    public int getGravidityValue() {
        return gravidityValue;
    }

    public void setGravidityValue(int gravidityValue) {
        this.gravidityValue = gravidityValue;
    }

    public int getDiaryCount() {
        return diaryCount;
    }

    public void setDiaryCount(int diaryCount) {
        this.diaryCount = diaryCount;
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    @Id(column = "columnId")
    private int columnId;

    /**
     * Each of the bindingQq, bindingSina and bindingWechat groups has four parallel Strings (base,
     * Uid, Name, Token). They are set one by one, so nothing keeps a group complete, and changing
     * one group leaves the others as they were.
     */
    private String bindingQq;
    private String bindingSina;

    private String bindingWechat;

    private String bindingQqUid;

    private String bindingSinaUid;

    private String bindingWechatUid;

    private String bindingQqName;

    private String bindingSinaName;

    private String bindingWechatName;

    private String bindingQqToken;

    private String bindingSinaToken;

    private String bindingWechatToken;

    /**
     * bindingPhone, mainAccount and loginPlatform are free-form Strings. loginPlatform is text
     * while platform above is an int, and nothing links the two.
     */
    private String bindingPhone;

    private String mainAccount;

    private String loginPlatform;

    /**
     * The receiver fields hold a delivery contact and address as plain text, with no format checks
     * on the phone or zip code.
     */
    private String receiverName;

    private String receiverPhone;

    private String receiverAddress;

    private String receiverZipCode;

    /**
     * These four address fields are public, so code can change them directly as well as through
     * their accessors. Both routes touch the same field.
     */
    public int userProvinceId;
    public int userCityId;
    public int userZoneId;

    public String userAddressId;


    public String getBindingQq() {
        return bindingQq;
    }


    public void setBindingQq(String bindingQq) {
        this.bindingQq = bindingQq;
    }


    public String getBindingQqName() {
        return bindingQqName;
    }


    public void setBindingQqName(String bindingQqName) {
        this.bindingQqName = bindingQqName;
    }


    public String getBindingQqToken() {
        return bindingQqToken;
    }


    public void setBindingQqToken(String bindingQqToken) {
        this.bindingQqToken = bindingQqToken;
    }


    public String getBindingQqUid() {
        return bindingQqUid;
    }


    public void setBindingQqUid(String bindingQqUid) {
        this.bindingQqUid = bindingQqUid;
    }


    public String getBindingSina() {
        return bindingSina;
    }


    public void setBindingSina(String bindingSina) {
        this.bindingSina = bindingSina;
    }


    public String getBindingSinaName() {
        return bindingSinaName;
    }


    public void setBindingSinaName(String bindingSinaName) {
        this.bindingSinaName = bindingSinaName;
    }


    public String getBindingSinaToken() {
        return bindingSinaToken;
    }


    public void setBindingSinaToken(String bindingSinaToken) {
        this.bindingSinaToken = bindingSinaToken;
    }


    public String getBindingSinaUid() {
        return bindingSinaUid;
    }


    public void setBindingSinaUid(String bindingSinaUid) {
        this.bindingSinaUid = bindingSinaUid;
    }


    public String getBindingWechat() {
        return bindingWechat;
    }


    public void setBindingWechat(String bindingWechat) {
        this.bindingWechat = bindingWechat;
    }


    public String getBindingWechatName() {
        return bindingWechatName;
    }


    public void setBindingWechatName(String bindingWechatName) {
        this.bindingWechatName = bindingWechatName;
    }


    public String getBindingWechatToken() {
        return bindingWechatToken;
    }


    public void setBindingWechatToken(String bindingWechatToken) {
        this.bindingWechatToken = bindingWechatToken;
    }


    public String getBindingWechatUid() {
        return bindingWechatUid;
    }


    public void setBindingWechatUid(String bindingWechatUid) {
        this.bindingWechatUid = bindingWechatUid;
    }


    public String getBindingPhone() {
        return bindingPhone;
    }


    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }


    public String getMainAccount() {
        return mainAccount;
    }


    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }


    public String getLoginPlatform() {
        return loginPlatform;
    }


    public void setLoginPlatform(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }


    public String getReceiverName() {
        return receiverName;
    }


    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }


    public String getReceiverPhone() {
        return receiverPhone;
    }


    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }


    public String getReceiverAddress() {
        return receiverAddress;
    }


    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }


    public String getReceiverZipCode() {
        return receiverZipCode;
    }


    public void setReceiverZipCode(String receiverZipCode) {
        this.receiverZipCode = receiverZipCode;
    }


    public int getUserProvinceId() {
        return userProvinceId;
    }


    public void setUserProvinceId(int userProvinceId) {
        this.userProvinceId = userProvinceId;
    }


    public int getUserCityId() {
        return userCityId;
    }


    public void setUserCityId(int userCityId) {
        this.userCityId = userCityId;
    }


    public int getUserZoneId() {
        return userZoneId;
    }


    public void setUserZoneId(int userZoneId) {
        this.userZoneId = userZoneId;
    }


    public String getUserAddressId() {
        return userAddressId;
    }


    /**
     * The address id is stored as a String, unlike the int province, city and zone ids beside it.
     */
    public void setUserAddressId(String userAddressId) {
        this.userAddressId = userAddressId;
    }

}
