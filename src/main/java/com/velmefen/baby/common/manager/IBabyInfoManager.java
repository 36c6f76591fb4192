/*
 * Contract for reading and storing the current baby's profile. It covers saving or updating a
 * BabyInfoDO and requesting baby info over HTTP, plus per-field getters and setters for name,
 * nickname, birthday, gender, weight, index, id and photo.
 */
package com.velmefen.baby.common.manager;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

public interface IBabyInfoManager {

    int saveBabyInfo(long userId, BabyInfoDO babyInfoDO);

    int updateBabyInfo(BabyInfoDO babyInfoDO, int babyId);

    BabyInfoDO getCurrentBabyInfo();

    /**
     * Takes sex, birthday and nickname as strings along with a token and an int index, and returns
     * a result typed BabyInfoDO.
     */
    HttpResult<BabyInfoDO> requestBabyInfo(HttpHelper httpHelper, String sex, String birthday, String baby_token, int index, String nickname);

    void setBabyWeight2(float value);

    void setBabyId(long value);

    void setBabyNickname(String value);

    void updateBabyField(String field, int value);

    void setBabyGender(int value);

    BabyInfoDO getBabyInfo();

    void setBabyIndex(int value);

    void setBabyBirthday(String birthday);

    String getBabyName();

    void setBabyName(String value);

    String getBabyBirthday();

    /**
     * The current baby's birthday.
     */
    String getBirthday();

    int getBabyGender();

    String getBabyNickname();

    String getBabyPhoto();

    float getBabyWeight2();
}
