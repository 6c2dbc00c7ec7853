package com.welsavel.qsm.app.core.common;

import android.support.v4.content.FileProvider;

/**
 * 应用内部使用的FileProvider
 */
public class JoyinwiseFileProvider extends FileProvider {
}
