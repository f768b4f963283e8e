package com.crm.app.base;

import android.support.v4.app.Fragment;

/**
 * 首页各个 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
