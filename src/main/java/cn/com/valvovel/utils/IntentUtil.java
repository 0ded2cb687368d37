/*
 * Starts another activity from an Activity, either with name/value pairs as string extras or with
 * a chosen transition: sliding in from the left, sliding in from the right while waiting for a
 * result, or no animation. The two variants that take pairs share buildIntent; the two slide
 * variants send no extras.
 */
package cn.com.valvovel.utils;

import android.app.Activity;
import android.content.Intent;

import cn.com.valvovel.R;

import org.apache.http.message.BasicNameValuePair;

/**
 * 页面跳转工具，参数以字符串 extra 传递
 */
public class IntentUtil {

    public static void start_activity(Activity activity, Class<?> cls, BasicNameValuePair... params) {
        activity.startActivity(buildIntent(activity, cls, params));
    }

    /** 新页面从左侧滑入 */
    public static void start_activity_from_left(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        // overridePendingTransition has to follow startActivity to affect this transition; here it
        // uses the platform's slide animations.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** 新页面从右侧滑入，等待返回结果 */
    public static void start_activity_from_right_for_result(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
        activity.overridePendingTransition(R.anim.intent_util_in_from_right, R.anim.intent_util_out_to_left);
    }

    /** 无切换动画 */
    public static void start_activity_no_anim(Activity activity, Class<?> cls, BasicNameValuePair... params) {
        activity.startActivity(buildIntent(activity, cls, params));
        // Passing 0 for both animations turns off the transition.
        activity.overridePendingTransition(0, 0);
    }

    private static Intent buildIntent(Activity activity, Class<?> cls, BasicNameValuePair... params) {
        Intent intent = new Intent(activity, cls);
        // Each pair becomes a string extra keyed by its name. A repeated name keeps the last
        // value, and no pairs give a bare intent.
        for (BasicNameValuePair param : params) {
            intent.putExtra(param.getName(), param.getValue());
        }
        return intent;
    }
}
