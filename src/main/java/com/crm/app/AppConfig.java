/*
 * Default image save folder on external storage; it ends in a separator, so a file name can be
 * appended directly.
 */
package com.crm.app;

import android.os.Environment;

import java.io.File;

public class AppConfig {
	/**
	 * 默认的图片保存在手机的路径
	 */
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "CrmApp" + File.separator + "download" + File.separator;

}
