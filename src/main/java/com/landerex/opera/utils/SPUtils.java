/*
 * Wraps one SharedPreferences file, opened from the App instance with MODE_MULTI_PROCESS, behind a
 * lazily created singleton with typed getters and setters for login state, user data, settings,
 * playback position and search history. The preferences and one shared Editor are static and
 * created in the first constructor call, so every setter writes through the same Editor and
 * commits synchronously, returning commit's success flag. Getters read straight from the
 * preferences and supply defaults when a key is missing. App.getInstance() must already be
 * available when getInstance() is first called.
 */
package com.landerex.opera.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.landerex.opera.app.App;
import com.landerex.opera.bean.UserBean;

public class SPUtils {
    /**
     * Used both as the preferences file name and as the prefix of every key below.
     */
    public static final String SP_BASE = "nursery_parent_";
    //登录信息
    public static final String LOGIN_USER_DATA = SP_BASE + "user_data";
    //登录状态
    public static final String IS_LOGIN = SP_BASE + "is_login";
    //用户ID
    public static final String LOGIN_USER_ID = SP_BASE + "user_id";
    //点击计时
    public static final String TIME_COUNT = SP_BASE + "time_count";
    //推送消息id
    public static final String MSG_ID = SP_BASE + "msg_id";
    //音乐播放模式
    public static final String MUSIC_CIRCLE_TYPE = SP_BASE + "music_circle_type";
    //字号大小
    public static final String TEXT_SIZE = SP_BASE + "text_size";
    //搜索历史
    public static final String SEARCH_HISTORY = SP_BASE + "search_history";
    //播放器进度
    public static final String PLAYING_POSITION = SP_BASE + "playing_position";
    public static final String PLAYING_TIME = SP_BASE + "playing_time";
    //协议
    public static final String IS_AGREEMENT = SP_BASE + "is_agreement";
    //服务器地址
    public static final String BASE_URL = SP_BASE + "base_url";

    private static SharedPreferences sharedPreferences;
    /**
     * Reused for every write; each setter puts and then commits at once, so no edit is left
     * pending between calls.
     */
    private static SharedPreferences.Editor mEditor;
    private static SPUtils mSPUtils = null;

    /**
     * Synchronized so two threads calling it at the same moment cannot create two instances.
     */
    public synchronized static SPUtils getInstance() {
        if (mSPUtils == null) {
            mSPUtils = new SPUtils();
        }
        return mSPUtils;
    }

    private SPUtils() {
        if (sharedPreferences == null) {
            sharedPreferences = App.getInstance().getSharedPreferences(SP_BASE, Context.MODE_MULTI_PROCESS);
            mEditor = sharedPreferences.edit();
        }
    }

    /**
     * 设置用户信息
     *
     * @param user
     * @return
     */
    public boolean setUserData(UserBean user) {
        // Null means logout: the login flag is committed as false first, then the user JSON and
        // user id are blanked in a second commit; a non-null user is stored as Gson JSON and
        // leaves the stored user id unchanged.
        if (user == null) {
            setIsLogin(false);
            mEditor.putString(LOGIN_USER_DATA, "");
            mEditor.putString(LOGIN_USER_ID, "");
        } else {
            setIsLogin(true);
            String obj = new Gson().toJson(user);
            mEditor.putString(LOGIN_USER_DATA, obj);
        }
        // Returns the result of this commit only; the login flag was committed separately above.
        return mEditor.commit();
    }

    /**
     * 获取用户数据
     *
     * @return
     */
    public UserBean getUserData() {
        String obj = sharedPreferences.getString(LOGIN_USER_DATA, "");
        // The empty string written on logout, or the default when nothing was saved, gives null
        // without a parse attempt.
        if (TextUtils.isEmpty(obj)) {
            return null;
        }
        return new Gson().fromJson(obj, UserBean.class);
    }

    /**
     * 设置用户ID
     *
     * @param uid
     * @return
     */
    public boolean setUserId(String uid) {
        mEditor.putString(LOGIN_USER_ID, uid);
        return mEditor.commit();
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getUserId() {
        return sharedPreferences.getString(LOGIN_USER_ID, "");
    }

    /**
     * 是否登录
     *
     * @return
     */
    public boolean isLogin() {
        return sharedPreferences.getBoolean(IS_LOGIN, false);
    }

    /**
     * 设置登录状态
     *
     * @param login
     * @return
     */
    public boolean setIsLogin(boolean login) {
        mEditor.putBoolean(IS_LOGIN, login);
        return mEditor.commit();
    }

    /**
     * 设置侧滑计时标记
     *
     * @return
     */
    public boolean setTimeCount(long time) {
        mEditor.putLong(TIME_COUNT, time);
        return mEditor.commit();
    }

    /**
     * 获取侧滑计时标记
     *
     * @return
     */
    public long getTimeCount() {
        return sharedPreferences.getLong(TIME_COUNT, 0);
    }

    /**
     * 设置消息ID
     *
     * @return
     */
    public boolean setMsgID(String msgid) {
        mEditor.putString(MSG_ID, msgid);
        return mEditor.commit();
    }

    /**
     * 获取消息ID
     *
     * @return
     */
    public String getMsgId() {
        return sharedPreferences.getString(MSG_ID, "");
    }

    /**
     * 设置音乐播放模式
     *
     * @return
     */
    public boolean setMusicCircleType(int type) {
        mEditor.putInt(MUSIC_CIRCLE_TYPE, type);
        return mEditor.commit();
    }

    /**
     * 获取音乐播放模式
     *
     * @return
     */
    public int getMusicCircleType() {
        return sharedPreferences.getInt(MUSIC_CIRCLE_TYPE, 0);
    }

    /**
     * 设置字号大小
     *
     * @param textSize
     * @return
     */
    public boolean setTextSize(int textSize) {
        mEditor.putInt(TEXT_SIZE, textSize);
        return mEditor.commit();
    }

    /**
     * 获取字体大小
     *
     * @return
     */
    public int getTextSize() {
        // Defaults to 14 when no size has been saved.
        return sharedPreferences.getInt(TEXT_SIZE, 14);
    }

    /**
     * 获取搜索历史
     *
     * @return
     */
    public String[] getHistory() {
        // History is one comma-separated string, newest first; a keyword that contains a comma
        // comes back split into several entries.
        String history = sharedPreferences.getString(SEARCH_HISTORY, "");
        if (StringUtils.isBlank(history)) {
            return new String[0];
        } else {
            return history.split(",");
        }
    }

    /**
     * 添加搜索历史
     *
     * @param keyword
     * @return
     */
    public boolean addHistory(String keyword) {
        // Moves the keyword to the front and keeps the other entries in order without repeating
        // it, with no limit on length; e.g. stored "b,a" plus "a" gives "a,b", and stored "b,a"
        // plus "c" gives "c,b,a".
        String[] history = getHistory();
        boolean saved = false;
        if (history != null && history.length > 0) {
            for (int i = 0; i < history.length; i++) {
                if (history[i].equals(keyword)) {
                    saved = true;
                }
            }
        }
        String[] histories;
        // A keyword already present keeps the array size, because its old copy is skipped in the
        // copy loop below; a new keyword needs one extra slot.
        if (saved) {
            histories = new String[history.length];
        } else {
            histories = new String[history.length + 1];
        }
        histories[0] = keyword;
        if (history != null && history.length > 0) {
            int index = 1;
            for (int i = 0; i < history.length; i++) {
                if (!history[i].equals(keyword)) {
                    histories[index] = history[i];
                    index++;
                }

            }
        }
        // Joins with commas and no trailing comma, so the split in getHistory gives back the same
        // entries.
        String h = "";
        for (int j = 0; j < histories.length; j++) {
            if (j == histories.length - 1) {
                h = h + histories[j];
            } else {
                h = h + histories[j] + ",";
            }
        }

        mEditor.putString(SEARCH_HISTORY, h);
        return mEditor.commit();
    }

    /**
     * 清除历史
     *
     * @return
     */
    public boolean clearHistory() {

        // An empty string makes getHistory return an empty array.
        mEditor.putString(SEARCH_HISTORY, "");
        return mEditor.commit();
    }

    /**
     * 播放位置
     *
     * @param position
     * @return
     */
    public boolean setPlayingPosition(int position) {
        mEditor.putInt(PLAYING_POSITION, position);
        return mEditor.commit();
    }

    public int getPlayingPosition() {
        return sharedPreferences.getInt(PLAYING_POSITION, 0);
    }

    /**
     * 播放时间
     *
     * @param time
     * @return
     */
    public boolean setPlayingTime(long time) {
        mEditor.putLong(PLAYING_TIME, time);
        return mEditor.commit();
    }

    public long getPlayingTime() {
        return sharedPreferences.getLong(PLAYING_TIME, 0);
    }

    /**
     * 是否同意协议
     *
     * @return
     */
    public boolean isAgree() {
        return sharedPreferences.getBoolean(IS_AGREEMENT, false);
    }

    /**
     * Only ever stores true; nothing in this class sets the flag back to false.
     */
    public boolean setAgree() {
        mEditor.putBoolean(IS_AGREEMENT, true);
        return mEditor.commit();
    }

    public String getBaseUrl() {
        // Falls back to a built-in default when no base URL has been saved.
        return sharedPreferences.getString(BASE_URL, "http://localhost:8080/");
    }

    public boolean setBaseUrl(String baseUrl) {
        mEditor.putString(BASE_URL, baseUrl);
        return mEditor.commit();
    }


}
