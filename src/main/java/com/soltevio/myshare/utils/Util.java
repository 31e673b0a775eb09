/*
 * Stateless static helpers: an 11-digit mobile number format check, a mapping from numeric server
 * error codes to user-facing messages, and JSON readers that fall back to a default instead of
 * throwing. AuthenticationActivity calls isMobileNO before it requests a code.
 */
package com.soltevio.myshare.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Util
{
    /**
     * Two minutes in milliseconds; AuthenticationActivity builds its countdown from the same
     * literal 120000 rather than from this field.
     */
    public final static long time = 120000;

    /**
     * Throws NullPointerException on null. Longer input keeps only its last 11 characters, so a
     * leading country code is ignored: "+8613812345678" (14 chars) becomes "13812345678", which
     * matches.
     */
    public static boolean isMobileNO(String mobiles)
    {
        if (mobiles.length() < 11)
        {
            return false;
        }
        else
        {
            // Only the last 11 digits are checked
            if (mobiles.length() > 11)
            {
                mobiles = mobiles.substring(mobiles.length() - 11, mobiles.length());
            }

            // Allows prefixes 13x, 15x except 154, 17x and 18x, followed by exactly eight digits;
            // the class [^4,\D] rejects '4', ',' and any non-digit.
            Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
            Matcher m = p.matcher(mobiles); 
            return m.matches();
        }
    }

    /**
     * Codes 31056 and 31058 share one message, and any unlisted code yields the generic default.
     */
    public static String getErrorMsg(int errorCode)
    {
        String errorMsg;
        switch (errorCode)
        {
            // 用户名不存在
            case 31045:
                errorMsg = "用户名不存在";
                break;
            // 账号或密码错误
            case 31047:
                errorMsg = "账号或密码错误";
                break;
            // 验证码输入错误
            case 31023:
                errorMsg = "验证码输入错误";
                break;

            // 用户已经存在
            case 31046:
                errorMsg = "用户已经存在";
                break;
            // 用户已经注册
            case 31054:
                errorMsg = "用户已经注册";
                break;
            case 31209:
                errorMsg = "用户不存在";
                break;
            // 该用户已被绑定
            case 31055:
                errorMsg = "此用户已被绑定,请更换其他账号...";
                break;
            // 该账号没有注册
            case 31056:
            case 31058:
                errorMsg = "此账号没有注册";
                break;
            // 不能解绑
            case 31059:
                errorMsg = "不能解除绑定";
                break;
            default:
                errorMsg = "出错";
                break;
        }

        return errorMsg;
    }

    // 安全的方式获取json中的内容（string类型）
    public static String getJsnString(JSONObject jsnObj, String name)
    {
        String result = "";
        // Returns an empty string when the key is missing or the read throws; the exception is
        // only printed, so callers see no failure.
        if (jsnObj.has(name))
        {
            try
            {
                result = jsnObj.getString(name);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }

    // 安全的方式获取json中的内容（int类型）
    public static int getJsnInt(JSONObject jsnObj, String name)
    {
        int result = 0;
        // Returns 0 when the key is missing or the read throws, so callers can't tell an absent
        // field from a real 0.
        if (jsnObj.has(name))
        {
            try
            {
                result = jsnObj.getInt(name);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return result;
    }
}
