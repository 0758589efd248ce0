/*
 * Stores strings in one private SharedPreferences file and keeps there a list of recently used
 * accounts, saved as Gson JSON that is Base64-encoded under the key account. initContext must run
 * first with an application-wide Context, since checkInitialization throws for a null context or
 * an Activity. The account list lives in the static mUserAccountData, is loaded on the first read,
 * moved to most recent first and cut to five on save, then written back in full. mCacheBuffer
 * holds the last Base64 text so later reads skip the file.
 */
package com.valroren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valroren.protocol.request.SimpleUserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 对 SharedPreferences 的封装类
 * 提供几个对 SP 操作的常用接口来方便业务层的操作
 * 1. 存储 与 读取
 * 2. 用户 帐号 的 存储
*/
public final class SGSharedUtils {
    private SGSharedUtils() {
    }

    private static final String TAG = "SGSharedUtils";

    private static final String FILE_NAME = "com.valroren.game.config";
    private static final String UNKNOWN_STRING = "";

    /**
     * 应用程序的 ApplicationContext
     */
    private static Context context = null;

    /**
     * 必须提前设置一下 ApplicationContext
     * ApplicationContext 是一个全局的 Context 对象,不存在内存泄漏问题
     *
     * @param applicationContext 必须是全局的Context对象，不能是 Activity 或者 Service
     */
    public static final void initContext(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Throws NullPointerException, with a message, when initContext never ran or was given null,
     * and also when it was given an Activity.
     */
    private static final void checkInitialization() {
        Objects.requireNonNull(context, "SGSharedUtils context can not be initialized with null");
        if (context instanceof Activity) {
            throw new NullPointerException("SGSharedUtils context can not be initialized with Activity");
        }
    }

    /**
     * 将指定的 字符串值 key,value(键值对) 类型存储到 SharePreferences 中
     *
     * @param key   关键字
     * @param value 键对应的值,这里是指字符串
     * @return 存储是否成功
     */
    public static final boolean putString(String key, String value) {
        checkInitialization();
        final SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk synchronously, and its success flag is what callers receive.
        return editor.commit();
    }


    /**
     * 根据 key 这个键, 只到指定的 sp配置文件 中读取存储的 字符串值 key,value(键值对) 类型
     * 只是从 FILE_NAME 这个存储文件中获取数据
     *
     * @param key          关键字
     * @param defaultValue 找不到key 这个键对应的value  返回的默认值
     * @return 与 指定的 key关键字 相对应的字符串，如果没有查询到，就返回 defaultValue
     */
    public static final String getString(String key, String defaultValue) {
        checkInitialization();
        final SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    private static final int ACCOUNT_MAX_STORAGE_COUNT = 5;

    /**
     * readAllUserSimpleUserInfo returns this list object itself, so callers that change the
     * returned list change the cache too.
     */
    private static final List<SimpleUserInfo> mUserAccountData = new ArrayList<>();

    private static final String LOGIN_SIMPLE_USER_INFO = "account";
    private static final HashMap<String, Object> mCacheBuffer = new HashMap<>();

    /************************暴露给外部调用的  帐号 其增删查改的 方法***************************************************************************/
    public static final void saveUserAccount(SimpleUserInfo userAccount) {
        checkInitialization();

        final List<SimpleUserInfo> accountList = readAllUserSimpleUserInfo();

        // Matching uses SimpleUserInfo's equals; either branch leaves the account at index 0,
        // keeping the list most recent first.
        if (!accountList.contains(userAccount)) {
            accountList.add(0, userAccount);
        } else {
            accountList.remove(userAccount);
            accountList.add(0, userAccount);
        }

        saveAllUserSimpleUserInfo(accountList);

    }

    /**
     * accountList replaces mUserAccountData, which is what gets written.
     */
    public static final void saveAllUserSimpleUserInfo(List<SimpleUserInfo> accountList) {
        checkInitialization();

        // A null or empty list writes nothing and leaves the stored data as it was.
        if (accountList != null && !accountList.isEmpty()) {
            if (accountList.size() > ACCOUNT_MAX_STORAGE_COUNT) {
                // Trims from the end: with 7 entries indexes 6 and 5 go, leaving 0 to 4, the five
                // most recent.
                final int fromIndex = accountList.size() - 1;//删除第 index 位置的账号， 越靠后的 帐号越早登录
                for (int index = fromIndex; index > ACCOUNT_MAX_STORAGE_COUNT - 1; index--) {
                    accountList.remove(index);
                }
            }
            // Identity check: when the caller passes the cache itself, clearing it first would
            // empty the list before addAll copied it.
            if (accountList != mUserAccountData) {
                mUserAccountData.clear();
                mUserAccountData.addAll(accountList);
            }

            saveUserAccount();
        }
    }

    /**
     * 查询 帐号  方法
     */
    public static final SimpleUserInfo findUserAccountByUsername(String username) {
        checkInitialization();

        SimpleUserInfo accountInfo = null;
        final List<SimpleUserInfo> accountList = readAllUserSimpleUserInfo();
        if (accountList != null) {
            for (SimpleUserInfo info : accountList) {
                // username must not be null; since the list runs most recent first, the first
                // match is the latest save for that name.
                if (info != null && username.equals(info.getUserName())) {
                    accountInfo = info;
                    break;
                }
            }
        }

        return accountInfo;
    }


    /**
     * 查询  帐号 集合  方法
     */
    public static final List<SimpleUserInfo> readAllUserSimpleUserInfo() {
        checkInitialization();

        // Storage is read only while the list is empty; after all accounts are deleted each call
        // decodes the stored data again.
        if (mUserAccountData.isEmpty()) {
            final String jsonString = readUserAccount();
            SGLog.d(TAG, "readAllUserSimpleUserInfo ---->jsonString length: " + jsonString.length());
            final Gson gson = new Gson();

            Type type = new TypeToken<ArrayList<SimpleUserInfo>>() {
            }.getType();

            // readUserAccount gives an empty string when nothing is stored, and Gson returns null
            // for that, hence the null check.
            final List<SimpleUserInfo> list = gson.fromJson(jsonString, type);// 将Json 格式字符串转换为集合

            if (list != null) {
                mUserAccountData.addAll(list);
            }
        }

        return mUserAccountData;
    }

    public static final void deleteUserAccount(SimpleUserInfo info) {
        checkInitialization();

        if (mUserAccountData.contains(info)) {
            mUserAccountData.remove(info);
        }

        // Rewrites storage from mUserAccountData even when info was not in it.
        saveUserAccount();
    }

    /************************私有辅助 帐号 其增删查改的 方法********************************************************/
    private static final void saveUserAccount() {
        final Gson gson = new Gson();
        // An empty list becomes [], which is not empty, so deleting the last account still reaches
        // storage.
        final String jsonString = gson.toJson(mUserAccountData);
        SGLog.d(TAG, "saveAllUserSimpleUserInfo ---->jsonString length: " + jsonString.length());

        saveUserAccount(jsonString);
    }

    /**
     * 将账号的数据转换称为 Base64 的String格式， 键为 LOGIN_SIMPLE_USER_INFO,再次放入到sp中进行保存，值为Base64的String
     *
     * @param account 转换成字符串后的 账号数据
     * @return 是否将数据保存在 sp 中成功
     */
    private static final boolean saveUserAccount(String account) {
        checkInitialization();

        if (!TextUtils.isEmpty(account)) {
            try {
                final byte[] utf8Bytes = account.getBytes("UTF-8");

                // Base64.DEFAULT adds line breaks to the output; decoding with the same flag
                // accepts them.
                final String base64Str = new String(Base64.encode(utf8Bytes, Base64.DEFAULT), "UTF-8");

                // The cache is set before commit, so later reads see this value even if commit
                // returns false.
                mCacheBuffer.put(LOGIN_SIMPLE_USER_INFO, base64Str);//缓存起来

                return putString(LOGIN_SIMPLE_USER_INFO, base64Str);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 从 sp 中读取账号数据，这个数据是 Base64 编码过的数据，需要解码
     */
    private static final String readUserAccount() {
        String base64String = null;

        if (mCacheBuffer.containsKey(LOGIN_SIMPLE_USER_INFO)) {
            base64String = (String) mCacheBuffer.get(LOGIN_SIMPLE_USER_INFO);
        } else {
            base64String = getString(LOGIN_SIMPLE_USER_INFO, UNKNOWN_STRING);
            // An empty result is cached as well, so later reads return empty without touching the
            // file until the next save.
            mCacheBuffer.put(LOGIN_SIMPLE_USER_INFO, base64String);
        }

        if (!TextUtils.isEmpty(base64String)) {
            try {
                final byte[] decodedData = Base64.decode(base64String, Base64.DEFAULT);

                return new String(decodedData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return "";
    }

}
