/*
 * An activity with no members of its own; it only inherits My_BaseActivity.
 */
package cn.com.valvovel.login.activity;

import cn.com.valvovel.My_BaseActivity;

public class ProgremActivity extends My_BaseActivity{
}
